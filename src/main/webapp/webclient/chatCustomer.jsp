<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="spectra.ee.modules.chat.chatserver.service.Member" %><%--
  The customer's chat window. CustomerServlet (chat, survey/openchat without a survey) forwards here with the session
  attribute member (chatId, monitoringId, domainId, nodeId, name). The script talks to ChatServlet: POST
  strReturnType=2 and strJSONData={"Head":{"Method":cmd},"Data":{isCustomer:"Y", monitoringId, chatId, ...}}, and
  polls with GET (same fields, up to 20 s). It joins the lobby (JOINCHN) and asks for an agent (CALROUT, again on each
  ROUTING notice); when the agent accepts (INVTCHN) it joins the agent's channel; it says (SAY2CHN), tells when it
  types (WRITSTA/WRITEND) and leaves (EXITCHN); at the end it offers the survey after the chat (CustomerServlet survey).
--%><%!
	/** value escaped for a JavaScript string in an HTML page, null as "" */
	static String js(String value) {
		if (value == null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 32) {
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
%><%
	Member member = (Member) session.getAttribute("member");
	if (member == null) {
		member = new Member();
	}
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Chat</title>
<script type="text/javascript">
var ctx = '<%= js(request.getContextPath()) %>';
var me = {chatId: '<%= js(member.getChatId()) %>', monitoringId: '<%= js(member.getMonitoringId()) %>',
	domainId: '<%= js(member.getDomainId()) %>', nodeId: '<%= js(member.getNodeId()) %>', name: '<%= js(member.getName()) %>'};
var LOBBY = 'SPECTRA_SYSTEM_LOBBY';
var channelId = LOBBY, accountId = '', ended = false, writing = false;

function jsonData(method, data) {
	var d = {isCustomer: 'Y', monitoringId: me.monitoringId, chatId: me.chatId, domainId: me.domainId, nodeId: me.nodeId,
		senderName: me.name, channelId: channelId, accountId: accountId};
	for (var k in data) d[k] = data[k];
	return JSON.stringify({Head: {Method: method}, Data: d});
}
function send(method, data, done) {
	var x = new XMLHttpRequest();
	x.open('POST', ctx + '/ChatServlet', true);
	if (done) x.onreadystatechange = function() { if (x.readyState == 4) done(); };
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.send('strReturnType=2&strJSONData=' + encodeURIComponent(jsonData(method, data || {})));
}
function show(html) {
	if (!html) return;
	var div = document.createElement('div');
	div.innerHTML = html;
	document.getElementById('messages').appendChild(div);
}
function end() {
	ended = true;
	document.getElementById('sayForm').style.display = 'none';
	var a = document.getElementById('after');
	a.href = ctx + '/CustomerServlet?cmd=survey&surveyType=CUSAF&chatType=SVCHI&chatId=' + encodeURIComponent(me.chatId)
		+ '&domainId=' + encodeURIComponent(me.domainId) + '&nodeId=' + encodeURIComponent(me.nodeId)
		+ '&monitoringId=' + encodeURIComponent(me.monitoringId);
	a.style.display = 'inline';
}
function handle(cmd) {
	var id = cmd.commandId;
	if (id == 'WRITSTA' || id == 'WRITEND') {
		document.getElementById('typing').style.display = (id == 'WRITSTA' && cmd.senderId != me.monitoringId) ? 'block' : 'none';
		return;
	}
	if (id == 'CHECK') return;
	show(cmd.message);
	if (id == 'INVTCHN' && channelId == LOBBY) {
		accountId = cmd.accountId;
		send('JOINCHN', {channelId: 'SPECTRA_' + accountId, beforeChannelId: LOBBY, chatType: 'SVCHI', accountId: accountId});
		channelId = 'SPECTRA_' + accountId;
	} else if (id == 'ROUTING' && channelId == LOBBY) {
		send('CALROUT', {channelId: LOBBY});
	} else if (id == 'FOWDAWT' || id == 'FOWJOIN') {
		if (cmd.forwardFlag == 'FOWDEND' || id == 'FOWJOIN') {
			accountId = id == 'FOWJOIN' ? cmd.accountId : cmd.senderId;
			channelId = 'SPECTRA_' + accountId;
		}
	} else if (id == 'KICKCHN' || id == 'WAITEND' || id == 'NETWERR' || id == 'AGNTERR' || id == 'ABORTED'
			|| id == 'EXITCHN' || (id == 'CLOSE' && cmd.monitoringId == me.monitoringId)) {
		end();
	}
}
function poll() {
	if (ended) return;
	var x = new XMLHttpRequest();
	x.open('GET', ctx + '/ChatServlet?strReturnType=2&strJSONData=' + encodeURIComponent(jsonData('GET', {})), true);
	x.onreadystatechange = function() {
		if (x.readyState != 4) return;
		var r = null;
		try { r = JSON.parse(x.responseText); } catch (e) {}
		if (r && r.Data) {
			for (var i = 0; i < r.Data.length; i++) handle(r.Data[i]);
		} else if (r && r.Head && r.Head.ErrorCode != '0') {
			end();
			return;
		}
		setTimeout(poll, 100);
	};
	x.send(null);
}
function say() {
	var f = document.getElementById('message');
	if (f.value == '') return false;
	send('SAY2CHN', {message: f.value});
	f.value = '';
	typed(false);
	return false;
}
function typed(now) {
	if (now != writing && channelId != LOBBY) {
		writing = now;
		send(now ? 'WRITSTA' : 'WRITEND', {});
	}
}
function leave() {
	send('EXITCHN', {});
	end();
}
window.onload = function() {
	send('JOINCHN', {channelId: LOBBY, chatType: 'SVCHI'}, function() {
		send('CALROUT', {channelId: LOBBY});
		poll();
	});
};
</script>
</head>
<body>
<h3>Chat</h3>
<div id="messages" style="border:1px solid #999; height:300px; overflow:auto"></div>
<div id="typing" style="display:none">The agent is typing...</div>
<form id="sayForm" onsubmit="return say();">
<input type="text" id="message" size="50" onkeyup="typed(this.value != '');">
<input type="submit" value="Send">
<button type="button" onclick="leave();">Leave</button>
</form>
<a id="after" style="display:none" href="#">Tell us how we did</a>
</body>
</html>
