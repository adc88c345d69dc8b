/*
 * Turns inbound KT mobile messages into Q&A records and queues outbound KT SMS or LMS rows, all
 * through the inherited sqlMap inside explicit transactions. insertMobileKtQna reserves a key,
 * records attachments and the Q&A, then marks the inbound row as read. sendReplyMobile and
 * insertSMS pick a single SMS, an LMS, or a split series of SMS rows based on the default-encoding
 * byte length of the text. Each public method starts a transaction, commits only on full success
 * and always ends the transaction in finally, so an early return or an exception leaves nothing
 * committed.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.KtTLmsSd;
import spectra.ee.commons.mobile.model.KtTSmsSd;
import spectra.ee.commons.mobile.model.KtVSmsHistRv;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.modules.mobile.dao.IMoKtTransactionDao;

public class MoKtTransactionDaoImpl extends AbstractMoTransactionDaoImpl implements IMoKtTransactionDao {
	private static Logger logger = Logger.getLoggerInstance(MoKtTransactionDaoImpl.class.getName());
	/**
	 * Lazily created shared instance; getInstance is synchronized so only one is ever built.
	 */
	protected static MoKtTransactionDaoImpl singleton = null;
	
	public static synchronized MoKtTransactionDaoImpl getInstance() {
		if (singleton == null) singleton = new MoKtTransactionDaoImpl();
		return singleton;
	}
	
	/**
	 * Synchronized because it writes per-message values into instance fields of the shared
	 * singleton, and concurrent calls would otherwise overwrite each other's values. Returns the
	 * new Q&A id.
	 */
	public synchronized String insertMobileKtQna(KtVSmsHistRv ktVSmsHistRv, String wapFlag, String mmsFlag, String domainId, String nodeId, String accountId, String title, String contents, String attachDir, List attachList) throws SQLException {
		String strQnaId = "";
		try {
			// The key is fetched before the transaction starts, so it is taken even if the later
			// inserts roll back.
			strQnaId = selectNextKey();
			sqlMap.startTransaction();
			
			strSendPhone = ktVSmsHistRv.getCallbackNo();						//1 발신 전화번호
			strMoDate = ktVSmsHistRv.getInTime();									//1 휴대폰 인입시간
			iTranCode = ktVSmsHistRv.getMsgKey();
			// Null becomes an empty string before trimming, so the carrier name is never null.
			strTranNet = StringUtil.defaultString(ktVSmsHistRv.getRvSectName()).trim();									//1 통신사
			strRecivePhone = ktVSmsHistRv.getCalleeNo();  					//1 수신번호
			// The inbound record supplies no representative number, so it is stored empty.
			strReciveApnPhone = "";				//1 대표번호
			
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			
			/* 2. Attach */
			HashMap hMap = insertMobileAttach(attachList, domainId, nodeId, strQnaId, strCurrDate, attachDir);
			// insertMobileAttach always fills both keys, so these casts and the parse see a String
			// even when it failed internally.
			strAttachHtml = (String)hMap.get("HTML");
			iAttachCount = Integer.parseInt((String)hMap.get("COUNT"), 10);
			
			/* 3. Qna */
			insertMobileQna(wapFlag, mmsFlag, domainId, nodeId, strQnaId, accountId, title, contents);
			
			/* 4. Read Flag Update */
			ktVSmsHistRv.setReadFlag(1);
			// The stamp is read as yyyyMMdd..., so characters 4–6 give the month, for example
			// "20240315..." gives 3.
			int month = Integer.parseInt(strCurrDate.substring(4,6));
			ktVSmsHistRv.setMonth(month);
			int updateCnt = sqlMap.update("KtVSmsHistRv.updateReadFlag", ktVSmsHistRv);
			// nothing updated for the current month: retry with the previous month
			if (updateCnt == 0) {
				// Wrapping from January: month 1 becomes 0, which is reset to 12, so the lookup
				// tries December.
				--month;
				if (month <= 0) month = 12;
				ktVSmsHistRv.setMonth(month);
				updateCnt = sqlMap.update("KtVSmsHistRv.updateReadFlag", ktVSmsHistRv);
			}
			
			print(nodeId, strQnaId + " KtVSmsHistRv update!");
			// Clears only the local reference; the caller's object still carries read flag 1 and
			// the month that was tried last.
			ktVSmsHistRv = null;
			
			/* 5. Commit */
			sqlMap.commitTransaction();
		}
		catch (Exception e) {
			// Only the message is logged, and the caller receives a new SQLException with no
			// message or cause.
			logger.error(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
		finally {
			try {
				// Runs on both paths; after a commit it just closes, and without one it rolls back
				// the whole Q&A insert.
				sqlMap.endTransaction();
			} catch (Exception ee) {}
		}
		return strQnaId;
	}
	
	/**
	 * Stores no attachments; it returns a map with "COUNT" set to the number of list entries as a
	 * String and "HTML" set to an empty string.
	 */
	protected HashMap insertMobileAttach(List attachList, String domainId, String nodeId, String qnaId, String currDate, String comAttachDir) {
		HashMap hRet = new HashMap();
		String strHtml = "";
		int iCount = 0;
		
		try {
			// A null list yields a count of 0; otherwise the count equals the list size.
			for (int i=0; attachList!=null && i<attachList.size(); i++) { iCount++; }
			
			hRet.put("COUNT", new StringBuilder().append(iCount).toString());
			hRet.put("HTML", new StringBuilder().append(strHtml).toString());
			return hRet;
		}
		catch (Exception e) {
			logger.info(e.getMessage());
			hRet.put("COUNT", "0");
			hRet.put("HTML", "");
			return hRet;
		}
	}
	
	/**
	 * Returns false when the message is empty or any step throws, and true after a commit.
	 */
	@Override
	public boolean sendReplyMobile(List attachList, String tranCallback, String subject, String tranMsg, String tranPhone, String qnaId, int processSeq, int qnaMobileSplitCount, String etc1) {
		
		
		try {
			sqlMap.startTransaction();
			
			// HTML tags are stripped and null becomes empty, so the length checks below run on
			// plain text.
			String strSubject 		= StringUtil.removeHtmlTag(StringUtil.defaultString(subject));
			String strMessage 		= StringUtil.removeHtmlTag(StringUtil.defaultString(tranMsg));
			// Returning from inside the try still runs finally, which ends the transaction
			// uncommitted.
			if (strMessage.length() == 0) {
				logger.info(LP.NOTE, "본문길이 0 : " + qnaId);
				return false;
			}
			
			String strServiceCode 	= "0";
			
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			
			int year = Integer.parseInt(strCurrDate.substring(0, 4));
			int month = Integer.parseInt(strCurrDate.substring(4, 6)) - 1;
			int day = Integer.parseInt(strCurrDate.substring(6, 8));
			int hour = Integer.parseInt(strCurrDate.substring(8, 10));
			int min = Integer.parseInt(strCurrDate.substring(10, 12));
			int sec = Integer.parseInt(strCurrDate.substring(12, 14));
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);
			
			boolean bMoExtentionFlag = true;
			String strMmsFlag = "N";
			// The Q&A's mobile extension row supplies the carrier and MMS flag; when it is
			// missing, the carrier field keeps its previous value.
			MoExtension moExtension = (MoExtension)sqlMap.queryForObject("Mail_MoExtension.selectByPK", qnaId);
			if (moExtension == null) bMoExtentionFlag = false;
			else {
				strTranNet = StringUtil.defaultIfBlank(moExtension.getTranNet()); 
				strMmsFlag = StringUtil.defaultIfBlank(moExtension.getMmsFlag());
				// For a first reply ("REPLY00"), the stored transmission result date is blanked
				// before the new message is queued.
				if ("REPLY00".equals(etc1)) {
					moExtension.setTranRsltdate("");
					sqlMap.update("Mail_MoExtension.updateByPK", moExtension);
				}
			}
			// The LMS decision below uses the MO_LMS_USE setting, defaulting to "Y", not the flag
			// read from the extension row.
			strMmsFlag = StringUtil.defaultString(BaseConfig.getString("MO_LMS_USE"), "Y");
			// Byte length depends on the platform default encoding. Any text of 80 bytes or less
			// goes out as one SMS row.
			if (strMessage.getBytes().length <= 80) {
				logger.info(LP.NOTE, "단문 SMS : qnaId="+qnaId+",processSeq="+processSeq);
				
				KtTSmsSd ktTSmsSd = new KtTSmsSd();
				ktTSmsSd.setCalleeNo(tranPhone);
				ktTSmsSd.setCallbackNo(tranCallback);
				ktTSmsSd.setServiceCode(strServiceCode);
				ktTSmsSd.setSaveTime(strCurrDate);
				ktTSmsSd.setSendTime(strCurrDate);
				ktTSmsSd.setSmsMsg(strMessage);
				ktTSmsSd.setProcSts(-1);
				ktTSmsSd.setOrderFlag(0);
				// The user variable ties the queued row back to its Q&A and process step, for
				// example "Q123.2".
				ktTSmsSd.setUserVar(qnaId+"."+processSeq);
				ktTSmsSd.setUserInt(0);
				
				sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
			}
			else {
				if ("Y".equalsIgnoreCase(strMmsFlag)) {
					logger.info(LP.NOTE, "LMS : qnaId="+qnaId+",processSeq="+processSeq);
					
					KtTLmsSd ktTLmsSd = new KtTLmsSd();
					ktTLmsSd.setCalleeNo(tranPhone);
					ktTLmsSd.setCallbackNo(tranCallback);
					ktTLmsSd.setServiceCode(strServiceCode);
					ktTLmsSd.setSaveTime(strCurrDate);
					ktTLmsSd.setSendTime(strCurrDate);
					ktTLmsSd.setProcSts(-1);
					ktTLmsSd.setOrderFlag(0);
					
					// A subject over 80 bytes keeps only the first piece of a 77-size split plus
					// "...", giving 77 + 3 = 80.
					if (strSubject.getBytes().length > 80) {
						List list = StringUtil.splitStringBySize(strSubject, 77, 1);
						if (list.size() > 0) {
							strSubject = (String)list.get(0) + "...";
						}
					}
					ktTLmsSd.setSubject(strSubject);
					if (strMessage.getBytes().length > 2000) {
						// Bodies over 2000 bytes are cut to at most 2000 bytes of the default
						// encoding, at a character boundary.
						strMessage = cutByBytes(strMessage, 2000);
					}
					ktTLmsSd.setLmsMsg(strMessage);
					ktTLmsSd.setUserVar(qnaId+"."+processSeq);
					ktTLmsSd.setUserInt(0);
					
					sqlMap.insert("KtTLmsSd.insert", ktTLmsSd);
				}
				else {
					logger.info(LP.NOTE, "단문 N개 SMS : qnaId="+qnaId+",processSeq="+processSeq);
					
					// Pieces are split at size 75 so that a suffix such as "(1/3)", five
					// characters, brings each piece to 80.
					if (qnaMobileSplitCount != 1) {
						List list = StringUtil.splitStringBySize(strMessage, 75, qnaMobileSplitCount);
						for (int i = 0; i < list.size(); i++) {
							String strMsg = (String)list.get(i);
							strMsg += "(" + (i+1) + "/" + list.size() + ")";
							
							KtTSmsSd ktTSmsSd = new KtTSmsSd();
							ktTSmsSd.setCalleeNo(tranPhone);
							ktTSmsSd.setCallbackNo(tranCallback);
							ktTSmsSd.setServiceCode(strServiceCode);
							ktTSmsSd.setSaveTime(strCurrDate);
							ktTSmsSd.setSendTime(strCurrDate);
							ktTSmsSd.setSmsMsg(strMsg);
							ktTSmsSd.setProcSts(-1);
							ktTSmsSd.setOrderFlag(0);
							// Only the first piece carries the Q&A id; the following pieces are
							// marked "REPLY99".
							if (i == 0) {
								ktTSmsSd.setUserVar(qnaId+"."+processSeq);
							}
							else {
								ktTSmsSd.setUserVar("REPLY99");	/* 다음 나누어진 MO */
							}
							ktTSmsSd.setUserInt(0);
							
							sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
						}
					}
					else {
						// With a split count of 1, only the first 80-size piece is sent and the
						// rest of the text is dropped.
						List list = StringUtil.splitStringBySize(strMessage, 80, 1);
						
						KtTSmsSd ktTSmsSd = new KtTSmsSd();
						ktTSmsSd.setCalleeNo(tranPhone);
						ktTSmsSd.setCallbackNo(tranCallback);
						ktTSmsSd.setServiceCode(strServiceCode);
						ktTSmsSd.setSaveTime(strCurrDate);
						ktTSmsSd.setSendTime(strCurrDate);
						ktTSmsSd.setSmsMsg((String)list.get(0));
						ktTSmsSd.setProcSts(-1);
						ktTSmsSd.setOrderFlag(0);
						ktTSmsSd.setUserVar(qnaId+"."+processSeq);
						ktTSmsSd.setUserInt(0);
						
						sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
					}
				}
			}
			
			sqlMap.commitTransaction();
		}
		catch (Exception e) {
			logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}
		finally {
			try {
				sqlMap.endTransaction();
			} catch (Exception ee) { }
		}
		return true;
	}
	
	
	/**
	 * Sets read flag 2 on the given inbound row. It returns false on any exception, with nothing
	 * committed.
	 */
	public boolean updateReadFlag(KtVSmsHistRv ktVSmsHistRv){	
		
		try {
			sqlMap.startTransaction();
			
			ktVSmsHistRv.setReadFlag(2);

			sqlMap.update("KtVSmsHistRv.updateReadFlag", ktVSmsHistRv);
			
			sqlMap.commitTransaction();
			
		}
		catch (Exception e) {
			logger.error(LP.EXCEPTION, "insert KT mobile readFlag Update fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}
		finally {
			try {
				sqlMap.endTransaction();
			} catch (Exception ee) { }
		}
		return true;
	}
	
	/**
	 * Queues a notification SMS. It returns false for an empty message, an empty number or any
	 * exception, including a non-numeric etc1.
	 */
	@Override
	public boolean insertSMS(String tel, String callback, int splitCount, String message, String etc1, String etc2) {
		try {
			sqlMap.startTransaction();
			
			// etc1 becomes the row's user integer; a null etc1 gives -1.
			int iEtc = -1;
			if (etc1 != null) iEtc = Integer.parseInt(etc1);
			// A null or empty etc2 becomes "QNOTI00", so the first row always has a user variable.
			if (etc2 == null) {
				etc2 = "QNOTI00";
			}
			else if ("".equals(etc2)) {
				etc2 = "QNOTI00";
			}
			
			// A message that is only whitespace counts as empty. Later branches use the untrimmed
			// text.
			if (StringUtil.defaultString(message).trim().length() == 0) {
				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "본문길이 0");
				return false;
			}
			
			String strServiceCode 	= "0";
			
			String strTel = tel;
			String strCallback = callback;
			
			// Hyphens and spaces are stripped, so "010-1234 5678" becomes "01012345678".
			strTel = StringUtil.remove(strTel, '-');
			strTel = StringUtil.remove(strTel, ' ');
			
			strCallback = StringUtil.remove(strCallback, '-');
			strCallback = StringUtil.remove(strCallback, ' ');
			
			// Checked after stripping, so a number made only of separators is rejected.
			if (strTel.length() == 0) {
				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "핸드폰 번호 길이 0");
				return false;
			}
			
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			
			int year = Integer.parseInt(strCurrDate.substring(0, 4));
			int month = Integer.parseInt(strCurrDate.substring(4, 6)) - 1;
			int day = Integer.parseInt(strCurrDate.substring(6, 8));
			int hour = Integer.parseInt(strCurrDate.substring(8, 10));
			int min = Integer.parseInt(strCurrDate.substring(10, 12));
			int sec = Integer.parseInt(strCurrDate.substring(12, 14));
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);
			
			
			// 80 bytes or less goes out unsplit as one row, whatever splitCount says.
			if (message.getBytes().length <= 80) {
				KtTSmsSd ktTSmsSd = new KtTSmsSd();
				ktTSmsSd.setCalleeNo(strTel);
				ktTSmsSd.setCallbackNo(strCallback);
				ktTSmsSd.setServiceCode(strServiceCode);
				ktTSmsSd.setSaveTime(strCurrDate);
				ktTSmsSd.setSendTime(strCurrDate);
				ktTSmsSd.setSmsMsg(message);
				ktTSmsSd.setProcSts(-1);
				ktTSmsSd.setOrderFlag(0);
				ktTSmsSd.setUserVar(etc2);
				ktTSmsSd.setUserInt(iEtc);
				
				sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
			}
			else {
				// With a split count of 1, only the first 80-size piece is sent.
				if (splitCount == 1) {
					List list = StringUtil.splitStringBySize(message, 80, 1);
					
					KtTSmsSd ktTSmsSd = new KtTSmsSd();
					ktTSmsSd.setCalleeNo(strTel);
					ktTSmsSd.setCallbackNo(strCallback);
					ktTSmsSd.setServiceCode(strServiceCode);
					ktTSmsSd.setSaveTime(strCurrDate);
					ktTSmsSd.setSendTime(strCurrDate);
					ktTSmsSd.setSmsMsg((String)list.get(0));
					ktTSmsSd.setProcSts(-1);
					ktTSmsSd.setOrderFlag(0);
					ktTSmsSd.setUserVar(etc2);
					ktTSmsSd.setUserInt(iEtc);
					
					sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
				}
				else {
					// Up to splitCount pieces of size 75, each with an "(m/n)" suffix, go out
					// under the same etc1 value.
					List list = StringUtil.splitStringBySize(message, 75, splitCount);
					for (int m = 0; list!=null && m < list.size(); m++) {
						String strMsg = (String)list.get(m);
						strMsg += "(" + (m+1) + "/" + list.size() + ")";
						
						KtTSmsSd ktTSmsSd = new KtTSmsSd();
						ktTSmsSd.setCalleeNo(strTel);
						ktTSmsSd.setCallbackNo(strCallback);
						ktTSmsSd.setServiceCode(strServiceCode);
						ktTSmsSd.setSaveTime(strCurrDate);
						ktTSmsSd.setSendTime(strCurrDate);
						ktTSmsSd.setSmsMsg(strMsg);
						ktTSmsSd.setProcSts(-1);
						ktTSmsSd.setOrderFlag(0);
						// Only the first piece carries etc2; the following pieces are marked
						// "MHIST99".
						if (m == 0) {
							ktTSmsSd.setUserVar(etc2);
						} else {
							ktTSmsSd.setUserVar("MHIST99");
						}
						ktTSmsSd.setUserInt(iEtc);
						
						
						sqlMap.insert("KtTSmsSd.insert", ktTSmsSd);
					}
				}
			}
			sqlMap.commitTransaction();
		}
		catch (Exception e) {
			logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}
		finally {
			try {
				sqlMap.endTransaction();
			} catch (Exception ee) { }
		}
		return true;
	}

}
