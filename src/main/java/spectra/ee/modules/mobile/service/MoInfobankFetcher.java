/*
 * Quartz job that turns stored mobile-originated messages into Q&A records, one domain per run.
 * execute reads DOMAIN_ID from the job data map and hands it to executeByDomainId. That method
 * loads domain settings, then walks each mobile-enabled node: it reads node settings, fetches
 * pending messages through emMoTranDao and builds a title and body for each one. It may reuse the
 * customer's previous agent, then stores the result through moTransactionDao. After a node's
 * messages, callRule fires one HTTP request to the rule runner if anything was stored.
 */
package spectra.ee.modules.mobile.service;

import java.io.BufferedReader;
import java.io.File;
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
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.web.WebUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mobile.model.EmMmofileInfo;
import spectra.ee.commons.mobile.model.EmMoTran;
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
import spectra.ee.modules.mobile.dao.IEmMmofileInfoDao;
import spectra.ee.modules.mobile.dao.IEmMoTranDao;
import spectra.ee.modules.mobile.dao.IMoInfobankTransactionDao;
import spectra.ee.modules.mobile.dao.ibatis.EmMmofileInfoDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.EmMoTranDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoInfobankTransactionDaoImpl;

public class MoInfobankFetcher implements StatefulJob
{
	private static Logger logger = Logger.getLoggerInstance(MoInfobankFetcher.class.getName());

	/**
	 * Each DAO field is filled in the constructor from that DAO's getInstance() and shared by
	 * every message this job handles.
	 */
	protected IEmMoTranDao emMoTranDao = null;
	protected IEmMmofileInfoDao emMmofileInfoDao = null;
	protected IQnaDao qnaDao = null;
	protected INodeDao nodeDao = null;
	protected IAccountDao accountDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IMoInfobankTransactionDao moTransactionDao = null;

	public MoInfobankFetcher() {
		this.emMoTranDao = EmMoTranDaoImpl.getInstance();
		this.emMmofileInfoDao = EmMmofileInfoDaoImpl.getInstance();
		this.qnaDao = QnaDaoImpl.getInstance();
		this.nodeDao = NodeDaoImpl.getInstance();
		this.accountDao = AccountDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
		this.moTransactionDao = MoInfobankTransactionDaoImpl.getInstance();
	}

	/**
	 * Prefixes the message with the given id; the caller also passes a domain id here when no node
	 * applies.
	 */
	protected void print(String nodeId, String msg) {
		logger.info(LP.NOTE, "N[" + nodeId + "] " + msg);
	}

	/**
	 * As a Quartz StatefulJob, the scheduler does not run this job concurrently with itself; the
	 * job data map must carry the domain id under the DOMAIN_ID key.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		String strDomainId = jobDataMap.getString("DOMAIN_ID");

		executeByDomainId(strDomainId);
	}

	/**
	 * Every Exception raised outside the per-message try is logged and swallowed here. A settings
	 * or DAO failure while looping therefore ends processing of all remaining nodes, not just the
	 * current one.
	 */
	public void executeByDomainId(String domainId) throws JobExecutionException {
		logger.info(LP.BEGIN);
		try {
			EnvValue envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_COUNT", domainId);
			// The value from QNA_MOBILE_RECEIVE_COUNT caps how many messages one node fetches per
			// run; 30 is the default passed to getEnvInt when the setting is absent.
			int iDomainReceiveCount = MailUtil.getEnvInt(envValue, 30);
			List nodeList = this.nodeDao.selectListForMobile(domainId);
			if ((nodeList == null) || (nodeList.size() == 0)) {
				print(domainId, "Mobile Use Flag: N");
				return;
			}
			String strComAttachDir = null;
			envValue = envValueDao.selectByPK("COM_ATTACH_DIR", domainId);
			// A missing or blank COM_ATTACH_DIR falls back to DIR_DATAFILE_HOME + "/attach".
			if (!verifyEnv(envValue, "COM_ATTACH_DIR", domainId)) {
				strComAttachDir = BaseConfig.getString("DIR_DATAFILE_HOME");
				strComAttachDir = StringUtil.defaultString(strComAttachDir).trim() + "/attach";
			} else {
				strComAttachDir = StringUtil.defaultString(envValue.getEnvValue()).trim();
			}
			// Only the exact value "Y" turns on previous-agent lookup further down; an absent
			// setting yields "".
			envValue = envValueDao.selectByPK("QNA_MOBILE_PREV_ACCOUNT_FLAG", domainId);
			String strPrevAccountFlag = MailUtil.getEnvStr(envValue, "");
			for (int i = 0; i < nodeList.size(); i++) {
				Node node = (Node)nodeList.get(i);
				String strTargetNodeId = "";
				// For a DNODE, messages are filed under the node named by its QNA_MOBILE_NODE_ID
				// setting; other node types file under themselves. A DNODE without that setting is
				// skipped.
				if ("DNODE".equals(node.getNodeType()))
				{
					envValue = envValueDao.selectByPK("QNA_MOBILE_NODE_ID", node.getNodeId());
					if (!verifyEnv(envValue, "QNA_MOBILE_NODE_ID", node.getNodeId())) {
						continue;
					}
					strTargetNodeId = MailUtil.getEnvStr(envValue, "");
				} else { strTargetNodeId = node.getNodeId();
				}
				// The receive number is required, and a node without it is skipped; the app number
				// may be absent and is then sent as "".
				envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_NO", node.getNodeId());
				if (!verifyEnv(envValue, "QNA_MOBILE_RECEIVE_NO", node.getNodeId())) {
					continue;
				}
				String strReceiveNo = MailUtil.getEnvStr(envValue, "");
				envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_APP_NO", node.getNodeId());
				String strReceiveAppNo = MailUtil.getEnvStr(envValue, "");
				HashMap conditionMap = new HashMap();
				conditionMap.put("tranMonum", strReceiveNo);
				conditionMap.put("tranApndnum", strReceiveAppNo);
				// All conditions are passed as strings, so the count becomes, for example, "30".
				conditionMap.put("selectCount", iDomainReceiveCount + "");
				int iMobileCount = 0;
				List moList = this.emMoTranDao.selectMoList(conditionMap);
				if (moList != null) {
					iMobileCount = moList.size();
				}
				print(strTargetNodeId, "Mobile count : " + iMobileCount);
				// Collects ids stored for this node only; it is used just to decide whether
				// callRule runs.
				ArrayList qnaIdList = new ArrayList();
				for (int iMobileNo = 0; iMobileNo < iMobileCount; iMobileNo++)
				{
					List attachList = new ArrayList();
					// Cleared when a needed file is missing or a subject has no body; the message
					// is then not stored.
					boolean bAttachExist = true;

					String strTemp = "", strQnaTitle = "", strQnaContents = "", strMmsFlag = "N", strWapFlag = "N";
					String strLastPhoneNo = "";

					EmMoTran emMoTran = (EmMoTran)moList.get(iMobileNo);
					// Each message has its own try, so one failure marks that row and the loop
					// moves on to the next message.
					try
					{
						print(strTargetNodeId, "Mobile[" + (iMobileNo + 1) + "] processing...");
						// ask the gateway whether the sender's phone can receive MMS
						String strParameter = "?xmldata=<REQUEST><MDNINFO><MDN>" + emMoTran.getTranPhone() + 
								"</MDN><QUERYTYPE>MMS-Enable</QUERYTYPE><CARRIER>" + emMoTran.getTranNet() + 
								"</CARRIER></MDNINFO></REQUEST>";
						String strUrl = BaseConfig.getString("EMMA_URL_CHECK_MMS_ENABLE") + strParameter;
						String strUrlResult = callUrl(strUrl, "GET");
						// The MMS flag becomes "Y" only if the reply contains <RESULT>Y</RESULT>.
						// The reply "F" means callUrl failed; in that case, and for any other
						// reply, the flag stays "N".
						if (strUrlResult.indexOf("<RESULT>Y</RESULT>") > -1) {
							strMmsFlag = "Y";
						} else if ("F".equals(strUrlResult)) {
							print(strTargetNodeId, "callUrl fail. Can't check MMS info.");
							strMmsFlag = "N";
						}
						// Types 0 and 3 carry their text in the row. The title is "(" + the last
						// four phone digits + ")" + up to 80 characters, with "..." added once the
						// text reaches 80. So a 100-character text from a number ending 5678 gives
						// "(5678)" + its first 80 characters + "...". A phone number under four
						// characters gives "()".
						if ((emMoTran.getTranType() == 3) || (emMoTran.getTranType() == 0)) {
							strTemp = StringUtil.defaultString(emMoTran.getTranPhone());
							if (strTemp.length() >= 4) {
								strLastPhoneNo = strTemp.substring(strTemp.length() - 4, strTemp.length());
							}
							strTemp = StringUtil.defaultString(emMoTran.getTranMsg());
							if (strTemp.length() >= 80) {
								strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp.substring(0, 80) + "...";
							} else {
								strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp;
							}
							strQnaContents = strTemp;
						} else if ((emMoTran.getTranType() == 5) || (emMoTran.getTranType() == 10)) {
							List tempList = this.emMmofileInfoDao.selectListByTranPr(emMoTran.getTranPr());
							for (int f = 0; (tempList != null) && (f < tempList.size()); f++)
							{
								EmMmofileInfo fileInfo = (EmMmofileInfo)tempList.get(f);
								String strFileType = StringUtil.defaultString(fileInfo.getFileType()).trim();
								if ((strFileType.equalsIgnoreCase("x-sktxt")) || 
									(strFileType.equalsIgnoreCase("html")) || 
									(strFileType.equalsIgnoreCase("txt")))
								{
									String strEmFilePath = StringUtil.defaultString(fileInfo.getFilePath()).trim();
									// A leading '.' is dropped so that a relative path such as
									// "./mms" becomes "/mms" under EMMA_HOME.
									if ((strEmFilePath.length() > 0) && (strEmFilePath.charAt(0) == '.')) {
										strEmFilePath = strEmFilePath.substring(1);
									}
									String strContentsFilePath = BaseConfig.getString("EMMA_HOME") + strEmFilePath + 
											"/" + fileInfo.getFileName();
									File existFile = new File(strContentsFilePath);
									// One missing, unreadable, non-regular or empty file stops the
									// scan, and the whole message is not stored.
									if ((!existFile.exists()) || (!existFile.canRead()) || (!existFile.isFile()) || (existFile.length() <= 0L))
									{
										bAttachExist = false;
										break;
									}
									byte[] bQnaCotnent = FileUtil.readFileToByteArray(strContentsFilePath);
									// The charset comes from EMMA_LANG_FILE and falls back to
									// euc-kr. An unsupported name throws, which is caught by the
									// per-message handler.
									String strFileLang = StringUtil.defaultString(BaseConfig.getString("EMMA_LANG_FILE"), "euc-kr");
									strQnaContents = new String(bQnaCotnent, strFileLang);
									strQnaContents = StringUtil.defaultString(strQnaContents);
									if (strQnaContents.length() <= 0) {
										bQnaCotnent = FileUtil.readFileToByteArray(strContentsFilePath);
										strFileLang = StringUtil.defaultString(BaseConfig.getString("EMMA_LANG_FILE"), "euc-kr");
										strQnaContents = new String(bQnaCotnent, strFileLang);
										strQnaContents = StringUtil.defaultString(strQnaContents);
									}
									// First the cid image tags are removed. The regex then strips
									// HTML comments and any tag, including quoted attribute values
									// that contain '>'.
									strQnaContents = removeCidLick(strQnaContents);
									strQnaContents = strQnaContents.replaceAll("(?:<!--.*?(?:--.*?--\\s*)*.*?-->)|(?:<(?:[^>'\"]|\"[^\"]*\"|'[^']*')+>)", "");
									strQnaContents = strQnaContents.trim();
									print(strTargetNodeId, "SKT Sentence Remove Tag");
								}
								else if ((strFileType.equalsIgnoreCase("jpg")) || 
										(strFileType.equalsIgnoreCase("jpeg")) || 
										(strFileType.equalsIgnoreCase("gif")))
								{
									String strEmFilePath = StringUtil.defaultString(fileInfo.getFilePath()).trim();
									if ((strEmFilePath.length() > 0) && (strEmFilePath.charAt(0) == '.')) {
										strEmFilePath = strEmFilePath.substring(1);
									}
									String strContentsFilePath = BaseConfig.getString("EMMA_HOME") + strEmFilePath + 
											"/" + fileInfo.getFileName();
									File existFile = new File(strContentsFilePath);
									if ((!existFile.exists()) || (!existFile.canRead()) || (!existFile.isFile()) || (existFile.length() <= 0L))
									{
										bAttachExist = false;
										break;
									}
									attachList.add(fileInfo);
								} else {
									attachList.add(fileInfo);
								}
							}
							// Unlike the text-message branch, a phone number under four characters
							// is used whole here.
							strTemp = StringUtil.defaultString(emMoTran.getTranPhone());
							if (strTemp.length() >= 4) {
								strLastPhoneNo = strTemp.substring(strTemp.length() - 4, strTemp.length());
							} else {
								strLastPhoneNo = strTemp;
							}
							strTemp = StringUtil.defaultString(emMoTran.getTranSubject());
							// Without a subject, the title is cut from the body and has its HTML
							// tags removed. With a subject, the title is cut from the subject, but
							// an empty body makes the message be skipped.
							if (strTemp.length() == 0) {
								if (strQnaContents.length() >= 80)
									strQnaTitle = "(" + strLastPhoneNo + ")" + strQnaContents.substring(0, 80) + "...";
								else {
									strQnaTitle = "(" + strLastPhoneNo + ")" + strQnaContents;
								}
								strQnaTitle = StringUtil.removeHtmlTag(strQnaTitle);
							} else {
								if (strQnaContents.length() <= 0) {
									bAttachExist = false;
								}
								if (strTemp.length() >= 80)
									strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp.substring(0, 80) + "...";
								else {
									strQnaTitle = "(" + strLastPhoneNo + ")" + strTemp;
								}
							}
							// Line breaks and the control characters \035 and \036 become spaces
							// so the title stays on one line.
							strQnaTitle = strQnaTitle.replace('\n', ' ');
							strQnaTitle = strQnaTitle.replace('\r', ' ');
							strQnaTitle = strQnaTitle.replace('\035', ' ');
							strQnaTitle = strQnaTitle.replace('\036', ' ');
						} else {
							// Other types keep an empty title and body; because bAttachExist is
							// still true, they are still stored.
							print(strTargetNodeId, "[" + emMoTran.getTranType() + "] tran_type is etc!");
						}
						// Default account used when no previous agent is found or the lookup is
						// off.
						String strAccountId = "{NO-AGENT}";
						if ("Y".equals(strPrevAccountFlag))
						{
							// look back one year for the customer's last question
							String strCurrDate = DateUtil.getCurrDateTimeStamp();
							Calendar fromDate = Calendar.getInstance();
							// Builds today's date from the yyyyMMdd prefix of the timestamp,
							// subtracting one from the month because Calendar months start at 0.
							// The time-of-day fields keep their current values.
							fromDate.set(Integer.parseInt(strCurrDate.substring(0, 4), 10), 
								Integer.parseInt(strCurrDate.substring(4, 6), 10) - 1, 
								Integer.parseInt(strCurrDate.substring(6, 8), 10));
							// Field 1 is Calendar.YEAR, so this moves the start of the search
							// window back one year.
							fromDate.add(1, -1);
							String strFromDate = DateUtil.getStringFromDate(fromDate.getTime(), "yyyyMMddHHmmss");
							Qna lastQna = this.qnaDao.selectLastQnaByCustomerTel(StringUtil.defaultString(emMoTran.getTranPhone()).trim(), strFromDate);
							if (lastQna != null)
							{
								Account account = this.accountDao.selectByPK(lastQna.getAccountId());
								// The previous agent is reused only if the account is not deleted
								// (flag "N") and its work status starts with "Y".
								if ((account != null) && 
										("N".equals(account.getDeleteFlag())) && 
										(StringUtil.defaultString(account.getWorkStatus()).startsWith("Y"))) {
									strAccountId = account.getAccountId();
									print(strTargetNodeId, "Prev account assigned : " + strAccountId);
								}

							}


						}

						if (bAttachExist) {
							String strQnaId = this.moTransactionDao.insertMobileInfobankQna(emMoTran, strWapFlag, 
									strMmsFlag, node.getDomainId(), strTargetNodeId, strAccountId, strQnaTitle, 
									strQnaContents, strComAttachDir, attachList);
							qnaIdList.add(strQnaId);
						}
					} catch (Exception eEmTran) {
						logger.error(LP.NOTE, "N[" + strTargetNodeId + "] Mobile[" + (iMobileNo + 1) + "] " + eEmTran.getMessage());
						emMoTran.setTranEtc1("FETCH02");
						emMoTran.setTranEtc2("");
						this.emMoTranDao.updateEtc(emMoTran);
					}
					print(strTargetNodeId, "Mobile[" + (iMobileNo + 1) + "] processed.");
				}

				// Runs once per node, and only when at least one message was stored; qnaIdList is
				// never null here.
				if ((qnaIdList != null) && (qnaIdList.size() > 0)) {
					callRule();
				}
			}
		} catch (SQLException se) {
			logger.error(LP.NOTE, se.getMessage());
		} catch (Exception e) {
			logger.error(LP.NOTE, e.getMessage());
		}
		logger.info(LP.END);
	}

	/**
	 * Reads the whole response as UTF-8 and joins the lines without line breaks. Returns "F" on a
	 * malformed URL, protocol or I/O error, and treats non-HTTP connections as plain streams.
	 */
	protected String callUrl(String targetUrl, String method)
	{
		URL url = null;
		URLConnection conn = null;
		HttpURLConnection httpConn = null;
		InputStream is = null;
		BufferedReader br = null;
		String str = "";
		StringBuffer msgBuffer = new StringBuffer(4096);
		try
		{
			url = new URL(targetUrl);
			conn = url.openConnection();
			if ((conn instanceof HttpURLConnection)) {
				httpConn = (HttpURLConnection)conn;
				httpConn.setRequestMethod(method);
				httpConn.setUseCaches(false);
				is = httpConn.getInputStream();
			} else {
				conn.setUseCaches(false);
				is = conn.getInputStream();
			}
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((str = br.readLine()) != null)
				msgBuffer.append(str);
		}
		catch (MalformedURLException exUrl) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (ProtocolException exProtocal) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (IOException exIO) {
			logger.error("call url :" + targetUrl);
			return "F";
		} finally {
			// Each close runs in its own try, so a failed close neither hides the result nor stops
			// the other close.
			try {
				if (is != null) is.close(); } catch (Exception e) {
				}
			try { if (br != null) br.close(); }
			catch (Exception e) {
			}
		}
		return msgBuffer.toString();
	}

	/**
	 * POSTs the QnA routing command to the rule runner with 30000 passed as the timeout. It
	 * URL-decodes the reply, unpacks it with TransAjax and logs RESULT and TARGET_COUNT. Any
	 * failure is only logged, so records that were already stored stay.
	 */
	protected void callRule() {
		try {
			String strUrl = BaseConfig.getString("URL_WEBAPPS") + "/rule/ruleRunnerBySchedule.ex?" + "ruleCommand=" + "RULE_COMMAND_ROUTE_QNA";
			String strResult = WebUtil.getResponseContent(strUrl, "POST", 30000);

			TransAjax transAjax = TransAjax.reverseTransform(URLDecoder.decode(strResult), (byte) 1);
			Hashtable htResult = transAjax.get();
			logger.info(LP.NOTE, "RESULT : " + htResult.get("RESULT"));
			logger.info(LP.NOTE, "TARGET_COUNT : " + htResult.get("TARGET_COUNT"));
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * Returns false, logging "No env", for a missing row, and false, logging "Wrong env", for a
	 * value that is blank after trimming; otherwise it returns true.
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
	 * Matching is case-sensitive, and the unescaped '.' matches any character. So <IMG
	 * SRC="cid:ab12.jpg"> is removed, while a name with capital letters is left in place.
	 */
	protected String removeCidLick(String src) {
		return src.replaceAll("<IMG SRC=\"cid:[a-z0-9]*.[a-z0-9]*\">", "");
	}
}
