/*
 * Manual test harness for queuing mobile messages. main builds an instance so that the constructor
 * sets the static emTranDao, then calls sendSMS, which splits a fixed short message and inserts
 * one EmTran row per piece. sendMMS builds EmMmtTran and EmClientInfo objects for a long message
 * and prints a line. Both methods print progress to standard output and report failure by
 * returning false instead of throwing.
 */
package spectra.ee.modules.scheduler.service;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import spectra.base.BaseConfig;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.commons.mobile.model.EmTran;
import spectra.ee.modules.mobile.dao.IEmTranDao;
import spectra.ee.modules.mobile.dao.ibatis.EmTranDaoImpl;

/**
 * 모바일전송 시험환경 작업
 */
public class TestDriveMt {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveMt.class.getName());
	static IEmTranDao emTranDao = null;
		
	public TestDriveMt() {
		emTranDao = EmTranDaoImpl.getInstance();
	}
	
	public static void main(String[] args){
		// Created only for its constructor, which sets the static emTranDao; calling sendSMS
		// without it leaves the DAO null, and the resulting exception is caught and turned into a
		// false return.
		@SuppressWarnings("unused")
		TestDriveMt emTestDrive = new TestDriveMt();
		sendSMS();
	}
	/**
	 * 단문 SMS 전송
	 * 
	 * @return 처리 성공 여부
	 */
	public static boolean sendSMS() {
		
		try {
			
			List attachList = null;
			
			String tranCallback		= "#13001";
			String tranMsg			= "1234567890";
			String tranPhone = "01012345678";
			
			tranMsg = StringUtil.defaultString(tranMsg);
			tranMsg = StringUtil.removeHtmlTag(tranMsg);
			
			String strTranNet		= "KTF";
			String strMmsFlag		= "N";
					 
			String strTest =BaseConfig.getDirDatafileHome();
			System.out.println("test : " + strTest);
				  
			//단문 메시지 인지 판단하여 단문 메시지 처리
			if( ( ((tranMsg.getBytes().length > 0 && tranMsg.getBytes().length <= 80)) && 
					(attachList==null || attachList.size()==0) ) || ( !"LGT".equalsIgnoreCase(strTranNet) || !"Y".equalsIgnoreCase(strMmsFlag) ) ) {
				
				System.out.println("단문 SMS");
				
				// Pieces come from StringUtil.splitStringBySize called with 75 and 5, and each
				// gets a (number/total) suffix, so a body kept in one piece is inserted as
				// 1234567890(1/1).
				List list = StringUtil.splitStringBySize(tranMsg, 75, 5);
				
				for(int i = 0; i < list.size(); i++){
					String strMsg = (String)list.get(i);
					strMsg += "("+(i+1)+"/"+list.size()+")";
					
					EmTran emTran = new EmTran();
					emTran.setTranPhone(tranPhone);
					emTran.setTranCallback(tranCallback);
					emTran.setTranMsg(strMsg);
					emTran.setTranStatus("1");

					String strCurrDate = DateUtil.getCurrDateTimeStamp();
					int year = Integer.parseInt(strCurrDate.substring(0, 4));
					int month = Integer.parseInt(strCurrDate.substring(4, 6));
					// Calendar months start at 0, so the month taken from the stamp is lowered by
					// one; set leaves the current milliseconds in place.
					month = month - 1;
					int day = Integer.parseInt(strCurrDate.substring(6, 8));
					int hour = Integer.parseInt(strCurrDate.substring(8, 10));
					int min = Integer.parseInt(strCurrDate.substring(10, 12));
					int sec = Integer.parseInt(strCurrDate.substring(12, 14));

					Calendar calendar = Calendar.getInstance(); 
					calendar.set(year, month, day, hour, min, sec);
					
					emTran.setTranDate(calendar.getTime());
					emTran.setTranEtc1("TEST");
					emTran.setTranEtc2("");

					System.out.println("단문 SMS step 1");
					emTranDao.insert(emTran);
					System.out.println("단문 SMS step 2");
				}
			}else{
				System.out.println("MT fail ");
				System.out.println("Contents length : " + tranMsg.getBytes().length);
			}
			
		} catch (SQLException se) {
			System.out.println("sendReplyMobile insert fail");
			System.out.println(se.getMessage());
			return false;
		}
		 catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		return true;

	}	
	
	
	/**
	 * 장문 MMS 전송 데이터 구성
	 * 
	 * @return 처리 성공 여부
	 */

	
	public static boolean sendMMS() {	
				
		try {

			List attachList = null;
			
			String tranCallback		= "#13001";
			String subject = "테스트제목";
			String tranMsg			= "12345678901234567890123456789012345678901234567890123456789012345678901234567890";
			String tranPhone = "01012345678";
			String qnaId 		= "QNAS0000000000";
			int processSeq		= 0;
			
			subject = StringUtil.defaultString(subject);
			tranMsg = StringUtil.defaultString(tranMsg);
			tranMsg = StringUtil.removeHtmlTag(tranMsg);
						
			String strTranNet		= "KTF";
			String strMmsFlag		= "N";
					 
			String strTest =BaseConfig.getDirDatafileHome();
			System.out.println("test : " + strTest);
			
			 
			//장문 메시지 인지 판단하여 장문 메시지 전송	
			if( tranMsg.getBytes().length <= 80 && (attachList==null || attachList.size()<=0) ) {
				
				System.out.println("MT fail ");
				System.out.println("Contents length : " + tranMsg.getBytes().length);
				
			}else{				
 					
				System.out.println("장문 SMS");						
											
						
				EmMmtTran emMmtTran = new EmMmtTran();
				emMmtTran.setFileSeq(0);
				emMmtTran.setTranCallback(tranCallback);
				emMmtTran.setTranCount(1);
				emMmtTran.setTranStatus("0");
				
				Date date = new Date();
				emMmtTran.setTranDate(date);
				// A subject over 80 bytes is cut to the first piece that
				// StringUtil.splitStringBySize returns for 77 and 1, followed by three dots; the
				// fixed five-character subject is well below that.
				if(subject.getBytes().length > 80){
					List list = StringUtil.splitStringBySize(subject, 77, 1);
					if(list.size() > 0 ){
						subject = ((String)list.get(0)) + "...";
					}
				}
				emMmtTran.setTranSubject(subject);
				emMmtTran.setTranMsg(tranMsg);
				emMmtTran.setFileSeq(0);

				emMmtTran.setTranEtc1("REPLY00");
				// The question id and the process sequence are joined with a dot, giving
				// QNAS0000000000.0 here.
				emMmtTran.setTranEtc2(qnaId + "." + processSeq);
			
				EmClientInfo emClientInfo = new EmClientInfo();
				emClientInfo.setTranSeq(1);
				emClientInfo.setTranPhone(tranPhone.trim());
				emClientInfo.setTranMsgtype("4");
				
				System.out.println("Mt sendt! ");
			}
		} catch(Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		return true;
	}

}
