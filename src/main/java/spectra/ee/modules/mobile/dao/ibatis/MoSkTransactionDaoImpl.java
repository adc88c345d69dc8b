/*
 * Stores one carrier's mobile Q&A traffic through the inherited iBATIS client sqlMap. An incoming
 * SkbSmsReceiver row becomes a Q&A record and is marked read, and replies or notices become one or
 * more SkbSmsSender rows queued with procSts 0. Each of the four data methods opens its own
 * transaction, commits only at the end of its normal path and calls endTransaction in finally, so
 * a failure or early return leaves nothing committed. insertMobileSkQna fills inherited instance
 * fields before it calls insertMobileQna, so those assignments must stay ahead of that call.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.SkbSmsReceiver;
import spectra.ee.commons.mobile.model.SkbSmsSender;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.modules.mobile.dao.IMoSkTransactionDao;

/**
 * 이동통신사 관련 데이터를 처리하는 클래스
 */
public class MoSkTransactionDaoImpl extends AbstractMoTransactionDaoImpl implements IMoSkTransactionDao {
	private static Logger logger = Logger.getLoggerInstance(MoSkTransactionDaoImpl.class.getName());

	/**
	 * Lazily created shared instance; getInstance is synchronized, so concurrent first calls still
	 * build only one object.
	 */
	protected static MoSkTransactionDaoImpl singleton = null;

	/**
	 * 이동통신사 관련 데이터를 처리하는 DAO 클래스의 singleton 인스턴스를 반환한다.
	 * @return MoSkTransactionDaoImpl
	 */
	public static synchronized MoSkTransactionDaoImpl getInstance() {
		if (singleton == null) {
			singleton = new MoSkTransactionDaoImpl();
		}
		return singleton;
	}

	/**
	 * SMS로 받은 Q&A에 대해서 정보를 insert 처리하는 메소드이다.
	 * @param		SkbSmsReceiver		skbSmsReceiver	수신된 SMS 객체
	 * @param		String				wapFlag		WAP을 통해서 접속했는지 여부 Flag
	 * @param		String				mmsFlag		MMS를 통해서 접속했는지 여부 Flag
	 * @param		String				domainId	도메인 ID
	 * @param		String				nodeId		노드 ID
	 * @param		String				accountId	사용자 ID
	 * @param		String				title		Q&A 제목
	 * @param		String				contents	Q&A 내용
	 * @param		String				attachDir	첨부파일 저장 디렉토리
	 * @param		List				attachList	첨부파일 정보
	 */
	public synchronized String insertMobileSkQna(SkbSmsReceiver skbSmsReceiver,
									String wapFlag,
									String mmsFlag,
									String domainId,
									String nodeId,
									String accountId,
									String title,
									String contents,
									String attachDir,
									List   attachList
									) throws SQLException {
		// 수신된 데이터를 이용해서 Q&A를 등록한다.
		String strQnaId = "";
		try
		{
			// The ID is fetched before startTransaction and is reused as the attachment owner and
			// as the return value.
			strQnaId = selectNextKey(); // Qna의 일련번호(ID)를 생성한다.

			sqlMap.startTransaction();

			// These inherited fields hold the SMS details for this call. tranNet is fixed to NON
			// and the APN number is left empty on this path.
			this.strSendPhone       = skbSmsReceiver.getCallingNumber(); //거래 발신번호(휴대폰번호)
			this.strMoDate          = skbSmsReceiver.getInTime();      //MO 수신 날짜
			this.iTranCode          = skbSmsReceiver.getMsgKey();         //SMS로 받은 코드: 매번 틀림
			this.strTranNet         = "NON";
			this.strRecivePhone     = skbSmsReceiver.getCalledNumber();    // sms 수신번호(지정된 실제 수신 번호)
			this.strReciveApnPhone  = "";                              //APN으로 받은 수신번호
			String strCurrDate = DateUtil.getCurrDateTimeStamp();

			// 첨부파일 처리
			HashMap hMap = insertMobileAttach(attachList, domainId, nodeId, strQnaId,
																			strCurrDate, attachDir);
			this.strAttachHtml = (String) hMap.get("HTML");
			// COUNT is stored as a decimal string, so it is parsed back with radix 10;
			// insertMobileAttach always puts a numeric string there, even in its fallback.
			this.iAttachCount  = Integer.parseInt((String) hMap.get("COUNT"), 10);

			// Called only after every instance field above, including the attachment fields, has
			// been assigned.
			insertMobileQna(wapFlag, mmsFlag,
							domainId, nodeId, strQnaId, accountId, title, contents);
			//sk
			skbSmsReceiver.setReadFlag(1);
			// Flag 1 is written in the same transaction as the Q&A insert, so both commit or
			// neither does; updateReadFlag below writes 2 instead.
			sqlMap.update("SkbSmsReceiver.updateReadFlag", skbSmsReceiver);
			print(nodeId, strQnaId + " SkbSmsReceiver update!");
			skbSmsReceiver = null;

			sqlMap.commitTransaction();
        }
        catch (Exception e) {
            // Any failure, such as a null receiver or a parse error, is logged by its message and
            // rethrown as a new SQLException with no message or cause.
            logger.error(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally
        {
			try
			{
				// Ending without a commit rolls the iBATIS transaction back; errors while ending
				// are swallowed so they cannot replace the thrown SQLException or the return
				// value.
				sqlMap.endTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
        // Reached only on success; on failure the method throws instead of returning.
        return strQnaId;
	}
	
	/**
	 * 첨부파일 개수를 센다.
	 * 첨부파일 정보가 없거나 오류가 발생한 경우에는 RET 값의 결과는 0으로 리턴된다.
	 * @param		attachList	첨부파일 정보
	 * @param		domainId	도메인 ID
	 * @param		nodeId		노드 ID
	 * @param		qnaId		Qna ID
	 * @param		currDate	현재 시간정보
	 * @param		comAttachDir	첨부파일 저장 위치
	 * @return		RET			HashMap
	 * 				RETURN		"HTML" : HTML 루틴
	 * 							"COUNT" : 첨부파일 개수
	 */
	protected HashMap insertMobileAttach(List   attachList,
										 String domainId,
										 String nodeId,
										 String qnaId,
										 String currDate,
										 String comAttachDir) {

		// Only counts the list and writes nothing to the database: a null list gives COUNT "0",
		// and a list of 3 entries gives COUNT "3".
		HashMap hRet = new HashMap();
		String  strHtml = "";

		int iCount = 0;
	
		try {
			// 첨부파일 개수를 세어서 처리한다.
			for (int i = 0; attachList != null && i < attachList.size(); i++)
			{
				iCount++;
			}
			hRet.put("COUNT" ,""+ iCount);
			hRet.put("HTML", ""+ strHtml);

			return hRet;
		}
		catch (Exception e) {
			// The fallback fills both keys as well, so the cast and parse in insertMobileSkQna
			// always find a value.
			logger.info(e.getMessage());
			hRet.put("COUNT" ,"0");
			hRet.put("HTML", "");
			return hRet;
		}
	}

	/**
	 * Queues a reply to the asker's phone. HTML tags are stripped from the subject and message,
	 * and the message's byte length picks one of four paths: a single SMS, an MMS path that only
	 * logs, numbered parts, or a single 80-size piece. It returns true whenever the commit is
	 * reached, including on the MMS path that inserts nothing, and false on an empty message or
	 * any exception.
	 */
	@Override
	public boolean sendReplyMobile(List attachList,
			 						String tranCallback,
			 						String subject,
			 						String tranMsg,
			 						String tranPhone,
			 						String qnaId,
			 						int processSeq,
			 						int qnaMobileSplitCount,
			 						String etc1
			 						) {
		try
		{
			sqlMap.startTransaction();

			String strSubject = StringUtil.removeHtmlTag(StringUtil.defaultString(subject));
			String strMessage = StringUtil.removeHtmlTag(StringUtil.defaultString(tranMsg));
			// This return is inside the try, so finally still ends the transaction opened above.
			if(strMessage.length()==0)
			{
				logger.info(LP.NOTE, "본문길이 0 : " + qnaId);
				return false;
			}
			String strCurrDate = DateUtil.getCurrDateTimeStamp();

			// 현재 시간을 Calendar 객체에 담는다.
			int year  = Integer.parseInt(strCurrDate.substring(0,4));
			int month = Integer.parseInt(strCurrDate.substring(4,6)) - 1;
			int day   = Integer.parseInt(strCurrDate.substring(6,8));
			int hour  = Integer.parseInt(strCurrDate.substring(8,10));
			int min   = Integer.parseInt(strCurrDate.substring(10,12));
			int sec   = Integer.parseInt(strCurrDate.substring(12,14));
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);

			//이동통신사의 기본정보를 구함
			boolean bMoExtentionFlag = true;
			MoExtension moExtension = null;
			String strMmsFlag = "N";
			// Without a MoExtension row, strMmsFlag stays N, so a long message goes the SMS-parts
			// way, and strTranNet keeps whatever value it already held.
			moExtension = (MoExtension)sqlMap.queryForObject("Mail_MoExtension.selectByPK", qnaId);
			if(moExtension == null)
			{
				bMoExtentionFlag = false;
			}
			else
			{
				strTranNet = StringUtil.defaultIfBlank(moExtension.getTranNet());
				strMmsFlag = StringUtil.defaultIfBlank(moExtension.getMmsFlag());
				// When etc1 is REPLY00, the stored result date is cleared through updateByPK in
				// this same transaction, so the change is undone if a later insert fails.
				if("REPLY00".equals(etc1))
				{
					//첫 답변인 경우 전송결과 일자를 초기화한다.
					moExtension.setTranRsltdate("");
					sqlMap.update("Mail_MoExtension.updateByPK", moExtension);
				}
			}

			// getBytes uses the platform default charset. With a charset that encodes each Korean
			// character in 2 bytes, 40 such characters give 80 bytes and still go as one SMS.
			if(strMessage.getBytes().length <= 80) //단문SMS
			{
				logger.info(LP.NOTE, "단문 SMS : qnaId=" + qnaId + ",processSeq=" + processSeq);
				SkbSmsSender skbSmsSender = new SkbSmsSender();
				skbSmsSender.setCalledNumber(tranPhone);
				skbSmsSender.setCallingNumber(tranCallback);
				skbSmsSender.setCallbackNumber(tranCallback);
				skbSmsSender.setSaveTime(strCurrDate);
				skbSmsSender.setMessage(strMessage);
				skbSmsSender.setProcSts(0);
				// userVar joins qnaId and processSeq with a dot; for example, qnaId Q1 with
				// processSeq 2 gives Q1.2.
				skbSmsSender.setUserVar(qnaId + "." + processSeq);
				skbSmsSender.setUserInt(0);
				sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
			}
			else
			{
				//MMS의 경우 로그만 남긴다.
				if("Y".equalsIgnoreCase(strMmsFlag))
				{
					// The LMS path only logs: no sender row is inserted, yet the method still
					// commits and returns true.
					logger.info(LP.NOTE, "LMS : qnaId=" + qnaId + ",processSeq=" + processSeq);
				}
				else{
					logger.info(LP.NOTE, "단문 N개 SMS : qnaId=" + qnaId + ",processSeq=" + processSeq);

					// A split count other than 1 sends numbered parts of size 75. A count of 1
					// queues only the first 80-size piece.
					if(qnaMobileSplitCount!=1)
					{
						List list = StringUtil.splitStringBySize(strMessage, 75, qnaMobileSplitCount);
						for(int i = 0; i < list.size(); i++){
							String strMsg = (String)list.get(i);
							// The suffix, for example (2/3), adds five characters to a 75-size
							// part for a total of 80. Only the first part carries
							// qnaId.processSeq; the rest are tagged REPLY99.
							strMsg += "(" + (i+1) + "/" + list.size() + ")";
							SkbSmsSender skbSmsSender = new SkbSmsSender();
							skbSmsSender.setCalledNumber(tranPhone);
							skbSmsSender.setCallingNumber(tranCallback);
							skbSmsSender.setCallbackNumber(tranCallback);
							skbSmsSender.setSaveTime(strCurrDate);
							skbSmsSender.setMessage(strMsg);
							skbSmsSender.setProcSts(0);
							if(i==0)
							{
								skbSmsSender.setUserVar(qnaId + "." + processSeq);
							}
							else
							{
								skbSmsSender.setUserVar("REPLY99");
							}
							skbSmsSender.setUserInt(0);
							sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
						}
					}
					else
					{
						List list = StringUtil.splitStringBySize(strMessage, 80, 1);
						SkbSmsSender skbSmsSender = new SkbSmsSender();
						skbSmsSender.setCalledNumber(tranPhone);
						skbSmsSender.setCallingNumber(tranCallback);
						skbSmsSender.setCallbackNumber(tranCallback);
						skbSmsSender.setSaveTime(strCurrDate);
						skbSmsSender.setMessage((String)list.get(0));
						skbSmsSender.setProcSts(0);
						skbSmsSender.setUserVar(qnaId + "." + processSeq);
						skbSmsSender.setUserInt(0);
						sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
					}
				}
			}
			sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
            logger.error(LP.EXCEPTION, e.getMessage());
            // Failures are reported by the false return rather than rethrown, unlike in
            // insertMobileSkQna.
            return false;
        }
        finally
        {
			try
			{
				sqlMap.endTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
        return true;
	}

	/**
	 * Writes read flag 2 on the given received row in its own transaction and returns false on any
	 * error; insertMobileSkQna writes 1 instead.
	 */
	public boolean updateReadFlag(SkbSmsReceiver skbSmsReceiver) {
		try
		{
			sqlMap.startTransaction();
			skbSmsReceiver.setReadFlag(2);
			sqlMap.update("SkbSmsReceiver.updateReadFlag", skbSmsReceiver);

			sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.error(LP.EXCEPTION, "insert KT mobile readFlag Update fail");
            logger.error(LP.EXCEPTION, e.getMessage());
            return false;
        }
        finally
        {
			try
			{
				sqlMap.endTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
        return true;
	}

	/**
	 * Queues a stand-alone SMS. etc1 must be null or a decimal integer and is stored in userInt,
	 * which is -1 when etc1 is null; etc2 becomes userVar, with QNOTI00 used when it is null or
	 * empty. The splitting follows sendReplyMobile, except that HTML is not stripped and every
	 * part keeps the same userInt.
	 */
	@Override
	public boolean insertSMS(String tel, String callback, int splitCount, String message, String etc1, String etc2) {
		try
		{
			sqlMap.startTransaction();

			int iEtc = -1;
			// A non-numeric etc1 throws NumberFormatException, which is caught below, so the call
			// returns false.
			if(etc1 != null) iEtc = Integer.parseInt(etc1);

			if(etc2 == null) etc2 = "QNOTI00";
			else if("".equals(etc2)) etc2 = "QNOTI00";

			// The blank check trims the message, so a message of only spaces is rejected even
			// though it is not empty.
			if(StringUtil.defaultString(message).trim().length() == 0)
			{
				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: "+ etc2);
				logger.info(LP.NOTE, "본문길이 0");
				return false;
			}
			String strTel = tel;
			String strCallback = callback;
			// Dashes and spaces are removed from both numbers; for example, 12-34 56 becomes
			// 123456. The length check below runs on the cleaned number.
			strTel  = StringUtil.remove(strTel, '-');
			strTel  = StringUtil.remove(strTel, ' ');
			strCallback  = StringUtil.remove(strCallback, '-');
			strCallback  = StringUtil.remove(strCallback, ' ');
			if(strTel.length()==0)
			{
				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: "+ etc2);
				logger.info(LP.NOTE, "핸드폰 번호 길이 0");
				return false;
			}
			String strCurrDate = DateUtil.getCurrDateTimeStamp();

			// 현재 시간을 Calendar 객체에 담는다.
			int year  = Integer.parseInt(strCurrDate.substring(0,4));
			int month = Integer.parseInt(strCurrDate.substring(4,6)) - 1;
			int day   = Integer.parseInt(strCurrDate.substring(6,8));
			int hour  = Integer.parseInt(strCurrDate.substring(8,10));
			int min   = Integer.parseInt(strCurrDate.substring(10,12));
			int sec   = Integer.parseInt(strCurrDate.substring(12,14));
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);



			// The byte length of the unstripped message in the default charset chooses between one
			// row, one 80-size piece and numbered parts.
			if(message.getBytes().length <= 80) //단문SMS
			{
				SkbSmsSender skbSmsSender = new SkbSmsSender();
				skbSmsSender.setCalledNumber(strTel);
				skbSmsSender.setCallingNumber(strCallback);
				skbSmsSender.setCallbackNumber(strCallback);
				skbSmsSender.setSaveTime(strCurrDate);
				skbSmsSender.setMessage(message);
				skbSmsSender.setProcSts(0);
				skbSmsSender.setUserVar(etc2);
				skbSmsSender.setUserInt(iEtc);
				sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
			}
			else if(splitCount == 1) //1회만 요청했는데 80Byte이상인 경우
			{
				List list = StringUtil.splitStringBySize(message, 80, 1);
				SkbSmsSender skbSmsSender = new SkbSmsSender();
				skbSmsSender.setCalledNumber(strTel);
				skbSmsSender.setCallingNumber(strCallback);
				skbSmsSender.setCallbackNumber(strCallback);
				skbSmsSender.setSaveTime(strCurrDate);
				skbSmsSender.setMessage((String)list.get(0));
				skbSmsSender.setProcSts(0);
				skbSmsSender.setUserVar(etc2);
				skbSmsSender.setUserInt(iEtc);
				sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
			}
			else{
				List list = StringUtil.splitStringBySize(message, 75, splitCount);
				// If the splitter returns null, nothing is inserted and the method still commits
				// and returns true.
				for(int m = 0; list != null && m < list.size(); m++){
					String strMsg = (String)list.get(m);
					strMsg += "(" + (m+1) + "/" + list.size() + ")";
					SkbSmsSender skbSmsSender = new SkbSmsSender();
					skbSmsSender.setCalledNumber(strTel);
					skbSmsSender.setCallingNumber(strCallback);
					skbSmsSender.setCallbackNumber(strCallback);
					skbSmsSender.setSaveTime(strCurrDate);
					skbSmsSender.setMessage(strMsg);
					skbSmsSender.setProcSts(0);
					if(m==0)
					{
						skbSmsSender.setUserVar(etc2);
					}
					else
					{
						// Later parts get MHIST99, so only the first part carries the caller's
						// etc2 tag.
						skbSmsSender.setUserVar("MHIST99");
					}
					skbSmsSender.setUserInt(iEtc);
					sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
				}
			}
			sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
            logger.error(LP.EXCEPTION, e.getMessage());
            return false;
        }
        finally
        {
			try
			{
				sqlMap.endTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
        return true;
	}
}
