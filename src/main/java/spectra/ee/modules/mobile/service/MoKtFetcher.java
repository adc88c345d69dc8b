/*
 * Turns received SMS records into Qna entries, one domain per run. execute reads the domain id
 * from the Quartz job data and hands it to executeByDomainId. That method reads domain-level
 * settings and walks the mobile-enabled nodes. For each node it resolves the target node and
 * receive number, fetches pending messages, builds a title and body, and may pick the caller's
 * previous agent. Each message is inserted through the transaction DAO. After a node's batch
 * yields Qna ids, callRule asks the web app to route them. The DAO fields are filled once from
 * singletons in the constructor and shared by every run of the instance.
 */
package spectra.ee.modules.mobile.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.ajax.TransAjax;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.base.web.WebUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mobile.model.KtVSmsHistRv;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.modules.common.dao.IAccountDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.mail.service.MailUtil;
import spectra.ee.modules.mobile.dao.IKtVSmsHistRvDao;
import spectra.ee.modules.mobile.dao.IMoKtTransactionDao;
import spectra.ee.modules.mobile.dao.ibatis.KtVSmsHistRvDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoKtTransactionDaoImpl;

/**
 * @description 
 * <p> SMS 수신 처리 서비스
 *     SMS 서버에서 SMS를 수신
 *	   Qna로 등록 
 */
public class MoKtFetcher implements StatefulJob {

	private static Logger logger = Logger.getLoggerInstance(MoKtFetcher.class.getName());

	/**
	 * Data access objects used by executeByDomainId; being protected, subclasses can reassign them
	 * after construction.
	 */
	protected IKtVSmsHistRvDao ktVSmsHistRvDao = null;
	protected IQnaDao qnaDao = null;
	protected INodeDao nodeDao = null;
	protected IAccountDao accountDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IMoKtTransactionDao moTransactionDao = null;

	public MoKtFetcher() {
		ktVSmsHistRvDao = KtVSmsHistRvDaoImpl.getInstance();
		qnaDao = QnaDaoImpl.getInstance();
		nodeDao = NodeDaoImpl.getInstance();
		accountDao = AccountDaoImpl.getInstance();
		envValueDao = EnvValueDaoImpl.getInstance();
		moTransactionDao = MoKtTransactionDaoImpl.getInstance();
	}

	/**
	 * Prefixes each note with the node id (or the domain id in one case) so log lines can be
	 * grouped per node.
	 */
	protected void print(String nodeId, String msg) {
		logger.info(LP.NOTE, "N[" + nodeId + "] " + msg);
	}

	/**
	 * Quartz entry point; the domain comes only from the "DOMAIN_ID" entry of the job data map.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		String strDomainId = jobDataMap.getString("DOMAIN_ID");
		executeByDomainId(strDomainId);
	}

	/**
	 * Exceptions from settings lookup or node iteration are logged and swallowed, so the job
	 * always ends normally, but the remaining nodes of that run are skipped.
	 */
	public void executeByDomainId(String domainId) throws JobExecutionException {
		logger.info(LP.BEGIN);

		try {
			EnvValue envValue;
			envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_COUNT", domainId);
			// Falls back to 30 messages per node when the receive-count setting is absent.
			int iDomainReceiveCount = MailUtil.getEnvInt(envValue, 30);
			List nodeList = nodeDao.selectListForMobile(domainId);

			// Returns before any further settings are read; the log line uses the domain id in the
			// node slot.
			if (nodeList == null || nodeList.size() == 0) {
				print(domainId, "Mobile Use Flag: N");
				return;
			}

			String strComAttachDir = null;
			envValue = envValueDao.selectByPK("COM_ATTACH_DIR", domainId);
			// A missing or blank attachment-directory setting falls back to the global
			// DIR_DATAFILE_HOME config value.
			if (verifyEnv(envValue, "COM_ATTACH_DIR", domainId) == false) {
				strComAttachDir = StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim();
			} else {
				strComAttachDir = StringUtil.defaultString(envValue.getEnvValue()).trim();
			}

			envValue = envValueDao.selectByPK("QNA_MOBILE_PREV_ACCOUNT_FLAG", domainId);
			// Only the exact value "Y" turns on previous-agent assignment further down.
			String strPrevAccountFlag = MailUtil.getEnvStr(envValue, "");

			for (int i = 0; i < nodeList.size(); i++) {
				Node node = (Node) nodeList.get(i);

				String strTargetNodeId = "";

				// A "DNODE" node is skipped unless QNA_MOBILE_NODE_ID names another node to
				// receive its Qnas; any other node type files Qnas under itself.
				if ("DNODE".equals(node.getNodeType())) {
					envValue = envValueDao.selectByPK("QNA_MOBILE_NODE_ID", node.getNodeId());
					if (verifyEnv(envValue, "QNA_MOBILE_NODE_ID", node.getNodeId()) == false) {
						continue;
					}

					strTargetNodeId = MailUtil.getEnvStr(envValue, "");
				} else {
					strTargetNodeId = node.getNodeId();
				}

				String strReceiveNo = null;
				// The receive number is keyed by the listed node's id, not the target id; without
				// it the node is skipped.
				envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_NO", node.getNodeId());
				if (verifyEnv(envValue, "QNA_MOBILE_RECEIVE_NO", node.getNodeId()) == false) {
					continue;
				}
				strReceiveNo = MailUtil.getEnvStr(envValue, "");

				envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_APP_NO", node.getNodeId());
				// The looked-up value is discarded, so this setting does not affect processing.
				MailUtil.getEnvStr(envValue, "");

				int iMobileCount = 0;
				int iMobileNo;
				HashMap conditionMap = new HashMap();
				// The receive number filters messages and selectCount caps the batch, passed as a
				// string.
				conditionMap.put("tranMonum", strReceiveNo);
				conditionMap.put("selectCount", iDomainReceiveCount + "");
				List moList = ktVSmsHistRvDao.selectMoList(conditionMap);

				// A null result is treated as an empty batch.
				if (moList != null)
					iMobileCount = moList.size();

				print(strTargetNodeId, "Mobile count : " + iMobileCount);

				ArrayList qnaIdList = new ArrayList();
				for (iMobileNo = 0; iMobileNo < iMobileCount; iMobileNo++) {
					List attachList = new ArrayList();
					String strTemp = "";
					String strQnaTitle = "";
					String strQnaContents = "";
					// Both flags stay "N" and attachList stays empty for every SMS passed to the
					// insert.
					String strMmsFlag = "N";
					String strWapFlag ="N";					
					String strLastPhoneNo = "";

					KtVSmsHistRv ktVSmsHistRv = (KtVSmsHistRv) moList.get(iMobileNo);
					try {
						print(strTargetNodeId, "Mobile[" + (iMobileNo + 1) + "] processing...");
						
						strMmsFlag = "N";
						// msgType이 0, 1 일 경우만 제목과 내용을 채운다
						if ((ktVSmsHistRv.getMsgType() == 0 || ktVSmsHistRv.getMsgType() == 1)) {
							// For message types 0 and 1, the title takes the caller's last four
							// digits. A caller "…5678" with a 100-character message gives "(5678)"
							// plus the first 80 characters and "...". A caller number shorter than
							// four characters gives "()". A message of exactly 80 characters also
							// gets the ellipsis.
							strTemp = StringUtil.defaultString(ktVSmsHistRv.getCallerNo());

							if (strTemp.length() >= 4) {
								strLastPhoneNo = strTemp.substring(strTemp.length() - 4, strTemp.length());
							}

							strTemp = StringUtil.defaultString(ktVSmsHistRv.getSmsMsg());
							if (strTemp.length() >= 80) {
								strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp.substring(0, 80) + "...";
							} else {
								strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp;
							}

							strQnaContents = strTemp;
						} else if (ktVSmsHistRv.getMsgType() >= 2) {
							// Types 2 and above are only logged, then inserted with an empty title
							// and body; negative types pass through silently the same way.
							print(strTargetNodeId, "[" + ktVSmsHistRv.getMsgType() + "] tran_type is etc!");
						}

						// Default owner when previous-agent lookup is off or finds no usable
						// agent.
						String strAccountId = "{NO-AGENT}";
						if ("Y".equals(strPrevAccountFlag)) {
							// 직전배정우선 처리, 1년이내 문의에서 직전 담당자가 삭제가 되었거나, 근무중이 아닌 경우 no_agent에 배정한다.
							String strCurrDate;
							// Builds a cutoff one year back. The month is reduced by 1 because
							// Calendar months start at 0. The time of day keeps whatever
							// Calendar.getInstance set.
							strCurrDate = DateUtil.getCurrDateTimeStamp();
							Calendar fromDate = Calendar.getInstance();
							fromDate.set(Integer.parseInt(strCurrDate.substring(0, 4), 10),
									Integer.parseInt(strCurrDate.substring(4, 6), 10) - 1,
									Integer.parseInt(strCurrDate.substring(6, 8), 10));
							fromDate.add(Calendar.YEAR, -1);
							String strFromDate = DateUtil.getStringFromDate(fromDate.getTime(), "yyyyMMddHHmmss");

							// The previous Qna is matched on the callback number, not the caller
							// number used for the title.
							Qna lastQna = qnaDao.selectLastQnaByCustomerTel(
									StringUtil.defaultString(ktVSmsHistRv.getCallbackNo()).trim(), strFromDate);
							if (lastQna != null) {
								Account account = accountDao.selectByPK(lastQna.getAccountId());
								// The earlier agent is reused only if not deleted and their work
								// status starts with "Y".
								if (account != null && "N".equals(account.getDeleteFlag())
										&& StringUtil.defaultString(account.getWorkStatus()).startsWith("Y")) {
									strAccountId = account.getAccountId();
									print(strTargetNodeId, "Prev account assigned : " + strAccountId);
								}
							}
						}

						String strQnaId = moTransactionDao.insertMobileKtQna(ktVSmsHistRv, strWapFlag,
								strMmsFlag, node.getDomainId(), strTargetNodeId, strAccountId, strQnaTitle, strQnaContents,
								strComAttachDir, attachList);
						
						// The id is collected as returned, even if null, and only its count
						// matters below.
						qnaIdList.add(strQnaId);
					} catch (Exception e) {
						logger.error(LP.EXCEPTION, "N[" + strTargetNodeId + "] Mobile[" + (iMobileNo + 1) + "] " + e.getMessage());
						// A failed message is marked via updateReadFlag. If that call itself
						// throws, the outer catch ends the whole run.
						moTransactionDao.updateReadFlag(ktVSmsHistRv);
					} // try
					print(strTargetNodeId, "Mobile[" + (iMobileNo + 1) + "] processed.");
				} // for(iMobileNo)
				//룰처리
				if(qnaIdList != null && qnaIdList.size() > 0) {
					// Routing runs at most once per node, and only when at least one insert
					// returned.
					callRule();
				}
			} // for(i)
		} catch (SQLException se) {
			logger.error(LP.NOTE, se.getMessage());
		} catch (Exception e) {
			logger.error(LP.NOTE, e.getMessage());
		}

		logger.info(LP.END);
	} // ExecuteByDomainId

	/**
	 * Fetches a URL and returns the body with line breaks removed, or "F" on malformed URLs,
	 * protocol or I/O errors. A body that is literally "F" is indistinguishable from failure.
	 */
	protected String callUrl(String targetUrl, String method) {
		URL url = null;
		URLConnection conn = null;
		HttpURLConnection httpConn = null;
		InputStream is = null;
		BufferedReader br = null;
		String line = "";
		StringBuffer msgBuffer = new StringBuffer(4096);

		try {
			url = new URL(targetUrl);
			conn = url.openConnection();

			// Non-HTTP connections cannot take a request method, so only caching is disabled for
			// them.
			if (conn instanceof HttpURLConnection) {
				httpConn = (HttpURLConnection) conn;
				httpConn.setRequestMethod(method);
				httpConn.setUseCaches(false);
				is = httpConn.getInputStream();
			} else {
				conn.setUseCaches(false);
				is = conn.getInputStream();
			}

			// Lines are read as UTF-8 and appended without separators.
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				msgBuffer.append(line);
			}
		} catch (MalformedURLException exUrl) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (ProtocolException exProtocal) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (IOException exIO) {
			logger.error("call url :" + targetUrl);
			return "F";
		} finally {
			// The stream and reader are closed separately so one failing close does not skip the
			// other; close errors are ignored.
			try {
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
			try {
				if (br != null)
					br.close();
			} catch (Exception ex) {
			}
		}

		return msgBuffer.toString();
	} // End of method 'callUrl'
	
	/**
	 * POSTs the route-Qna rule command to the configured web app base URL. The response is
	 * URL-decoded and unpacked with TransAjax, and only RESULT and TARGET_COUNT are logged. Any
	 * failure is logged and not rethrown, so the caller continues with the next node.
	 */
	protected void callRule() {
		try {
			String strUrl = BaseConfig.getString("URL_WEBAPPS");
			strUrl += "/rule/ruleRunnerBySchedule.ex?ruleCommand=RULE_COMMAND_ROUTE_QNA";

			String strResult = WebUtil.getResponseContent(strUrl, "POST", 30000);
			TransAjax transAjax = TransAjax.reverseTransform(java.net.URLDecoder.decode(strResult), (byte) 1);
			Hashtable htResult = transAjax.get();
			logger.info(LP.NOTE, "RESULT : " + htResult.get("RESULT"));
			logger.info(LP.NOTE, "TARGET_COUNT : " + htResult.get("TARGET_COUNT"));
		} catch (Exception ex) {
			logger.error(LP.EXCEPTION, ex.getMessage());
		}
	}

	/**
	 * Rejects both a missing setting and one whose value is blank after trimming, logging which
	 * case occurred.
	 */
	protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId) {
		if (envValue == null) {
			print(nodeId, "No env '" + envId + "'");
			return false;
		}

		String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();

		if (strTemp.length() == 0) {
			print(nodeId, "Wrong env '" + envId + "'");
			return false;
		}

		return true;
	}

	/**
	 * Removes tags like <IMG SRC="cid:abc.png"> where the name uses lowercase letters and digits.
	 * The dot in the pattern matches any single character.
	 */
	protected String removeCidLick(String src) {
		return src.replaceAll("<IMG SRC=\"cid:[a-z0-9]*.[a-z0-9]*\">", "" );
	}
}
