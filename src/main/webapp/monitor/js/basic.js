/*
 * Visitor monitoring script of one domain. A page of the customer's web site loads it with
 *   <script src="URL_CHAT_WEBAPPS/Check/?method=makeJs&domainId=...&nodeId=..."></script>
 * CheckServlet fills in the settings of the domain and node. The page may set, before that tag, enomixCustomer =
 * {customer_id: ..., customer_name: ..., customer_email: ..., customer_tel: ..., customer_no: ..., <survey field>: ...}.
 * Each ping loads an image of CheckServlet whose size tells what to offer: width = type (1 nothing,
 * 2 web push, 3 outbound chat, 7 auto advertisement, 9 monitoring off), height = place (1..9).
 */
var enomixUrl = '<%URL_CHAT_WEBAPPS%>';
var enomixCheckUrl = enomixUrl + '/Check/';
var enomixDomainId = '<%DOMAIN_ID%>';
var enomixNodeId = '<%NODE_ID%>';
var enomixFlagMonitor = '<%FLAG_MONITOR%>';
var enomixFlagBlock = '<%FALG_BLOCK%>';
var enomixTerm = <%TIMER_MONITOR_TERM%>;
var enomixMaxRequestTime = <%TIMER_MONITOR_REQUEST%>;
var enomixImageMoveTime = <%SPEED_OUTBOUND_IMG%>;
var enomixFlashWidth = <%MAX_FLASH_WIDTH%>;
var enomixFlashHeight = <%MAX_FLASH_HEIGHT%>;
var enomixOutboundUseType = '<%CHT_OUTBOUND_USE_TYPE%>';
var enomixDurationTimes = <%CHK_DURATION_TIME%>;
var enomixStart = new Date().getTime();
var enomixTimer = null;
var enomixShown = 0;

/* query string of the page values and the customer values */
function enomixParams(first) {
	var p = 'domainId=' + encodeURIComponent(enomixDomainId) + '&nodeId=' + encodeURIComponent(enomixNodeId)
		+ '&first=' + first + '&dmy=' + new Date().getTime();
	if (first == 'Y') {
		p += '&url=' + encodeURIComponent(location.href) + '&title=' + encodeURIComponent(document.title)
			+ '&referrer=' + encodeURIComponent(document.referrer)
			+ '&la_navigator=' + (document.referrer != '' ? 'Y' : 'N');
		if (typeof enomixCustomer == 'object') {
			for (var k in enomixCustomer) {
				p += '&' + encodeURIComponent(k) + '=' + encodeURIComponent(enomixCustomer[k]);
			}
		}
	}
	return p;
}

/* one ping: records the visit (first) or keeps it alive, then acts on the answer's size */
function enomixPing(first) {
	var img = new Image();
	img.onload = function() { enomixAnswer(img.width, img.height); };
	img.src = enomixCheckUrl + '?method=customerCheck&' + enomixParams(first);
}

function enomixAnswer(type, place) {
	if (type == 9) {
		enomixStop();
	} else if (type == 2) {
		window.open(enomixCheckUrl + '?method=webpushConfirm', 'enomixPush', 'width=320,height=220');
	} else if (type == 7) {
		enomixOffer('autoImg', 'openAutoImg', 'autoAdAccept', 'autoAdCancel', place);
	} else if (type == 3) {
		enomixOffer('chatImg', 'openChatImg', 'chatAccept', 'chatRefuse', place);
	}
}

/* shows an accept and a reject image at the given place (1 top left ... 9 bottom right) */
function enomixOffer(imageMethod, openMethod, acceptMethod, rejectMethod, place) {
	if (enomixShown) return;
	enomixShown = 1;
	var box = document.createElement('div');
	var row = Math.floor((place - 1) / 3), col = (place - 1) % 3;
	box.id = 'enomixOffer';
	box.style.position = 'fixed';
	box.style.zIndex = 10000;
	box.style.top = ['5%', '40%', '75%'][row];
	box.style.left = ['5%', '40%', '75%'][col];
	var accept = new Image(), reject = new Image();
	accept.onload = function() { new Image().src = enomixCheckUrl + '?method=' + openMethod + '&dmy=' + new Date().getTime(); };
	accept.src = enomixCheckUrl + '?method=' + imageMethod + '&strImgKind=accept&dmy=' + new Date().getTime();
	reject.src = enomixCheckUrl + '?method=' + imageMethod + '&strImgKind=reject&dmy=' + new Date().getTime();
	accept.style.cursor = reject.style.cursor = 'pointer';
	accept.onclick = function() {
		window.open(enomixCheckUrl + '?method=' + acceptMethod + '&dmy=' + new Date().getTime(), 'enomixChat', 'width=500,height=600');
		enomixClose(box);
	};
	reject.onclick = function() {
		new Image().src = enomixCheckUrl + '?method=' + rejectMethod + '&dmy=' + new Date().getTime();
		enomixClose(box);
	};
	box.appendChild(accept);
	box.appendChild(reject);
	document.body.appendChild(box);
}

function enomixClose(box) {
	box.parentNode.removeChild(box);
	enomixShown = 0;
}

function enomixStop() {
	if (enomixTimer) clearInterval(enomixTimer);
	enomixTimer = null;
}

/* pings every enomixTerm seconds for at most enomixMaxRequestTime seconds, plus one at each duration of a rule */
function enomixMonitor() {
	if (enomixFlagMonitor != 'Y' || enomixFlagBlock == 'Y') return;
	enomixPing('Y');
	enomixTimer = setInterval(function() {
		if (new Date().getTime() - enomixStart > enomixMaxRequestTime * 1000) enomixStop();
		else enomixPing('N');
	}, enomixTerm * 1000);
	if (enomixDurationTimes != null) {
		for (var i = 0; i < enomixDurationTimes.length; i++) {
			setTimeout(function() { enomixPing('N'); }, enomixDurationTimes[i] * 1000);
		}
	}
}

/* chat button: its image says whether an agent is available; a click opens the chat (or the offline page) */
function enomixChatButton() {
	document.write('<a href="javascript:enomixOpenChat()"><img border="0" src="' + enomixCheckUrl
		+ '?method=checkAccountAvailable&domainId=' + encodeURIComponent(enomixDomainId)
		+ '&nodeId=' + encodeURIComponent(enomixNodeId) + '&dmy=' + new Date().getTime() + '"></a>');
}

function enomixOpenChat() {
	window.open(enomixCheckUrl + '?method=forwardSurvey&chatType=SVCHI&cmd=openchat&surveyType=CUSBE&' + enomixParams('Y'), 'enomixChat', 'width=500,height=600');
}

function enomixOpenOffchat() {
	window.open(enomixCheckUrl + '?method=forwardOffchatRequest&' + enomixParams('Y'), 'enomixChat', 'width=500,height=600');
}

enomixMonitor();
