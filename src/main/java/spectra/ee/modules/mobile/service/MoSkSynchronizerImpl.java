/*
 * Copies SMS send results from SK sender rows back onto the Qna answers that produced them. Each
 * row's userVar holds a 14-character Qna id, one separator character, and a process sequence
 * number. From it, the Qna, the matching QnaProcess and, when present, the MoExtension record are
 * updated. Finally, userInt is overwritten with 1 or 2 so the row's check outcome is recorded.
 */
package spectra.ee.modules.mobile.service;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.mobile.model.SkbSmsSender;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.service.IScriptService;
import spectra.ee.modules.mail.service.ScriptServiceImpl;
import spectra.ee.modules.mobile.MobilePublic;
import spectra.ee.modules.mobile.dao.IMoExtensionDao;
import spectra.ee.modules.mobile.dao.IMoSkTransactionDao;
import spectra.ee.modules.mobile.dao.ISkSmsSenderDao;
import spectra.ee.modules.mobile.dao.ibatis.MoExtensionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoSkTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.SkSmsSenderDaoImpl;

public class MoSkSynchronizerImpl implements IMoSynchronizer{

	private static Logger logger=Logger.getLoggerInstance(MoSkSynchronizerImpl.class.getName());

	private IQnaDao qnaDao;

	private IQnaProcessDao qnaProcessDao;

	private ISkSmsSenderDao skSmsSenderDao;

	private IMoExtensionDao moExtensionDao;

	protected IEnvValueDao envValueDao;

	protected IScriptService scriptService;

	protected IMoSkTransactionDao moTransactionDao;

	public MoSkSynchronizerImpl(){
		qnaDao=QnaDaoImpl.getInstance();
		qnaProcessDao=QnaProcessDaoImpl.getInstance();
		skSmsSenderDao=SkSmsSenderDaoImpl.getInstance();
		moExtensionDao=MoExtensionDaoImpl.getInstance();
		envValueDao=EnvValueDaoImpl.getInstance();
		scriptService=ScriptServiceImpl.getInstance();
		moTransactionDao=MoSkTransactionDaoImpl.getInstance();
	}

	public void execute(){
		this.checkResultForSkSmsSender();
	}

	protected boolean checkResultForSkSmsSender(){
		logger.info(LP.BEGIN);
		
		String strMobileActionResult;
		String strQnaId;
		SkbSmsSender skbSmsSender;
		String strCurrDate;
		String strMobileContents="";
		
		try{
			List list=skSmsSenderDao.selectListOnTimeForResultCheck(MobilePublic.getFromDate(7));

			for(int i=0;((list!=null)&&(i<list.size()));i++){
				skbSmsSender=(SkbSmsSender)list.get(i);
				int iFetchResult=1;
				try{
					// Rows whose userVar fails MobilePublic.verifyQnaId are marked 2 and skipped.
					// The finally block still writes that mark.
					if(!MobilePublic.verifyQnaId(skbSmsSender.getUserVar())){
						iFetchResult=2;
						continue;
					}

					// The first 14 characters are the Qna id, the character at index 14 is
					// skipped, and the rest is the sequence. For example, a 14-character id
					// followed by one separator and "3" gives process 3.
					strQnaId=skbSmsSender.getUserVar().substring(0,14);
					String strProcessSeq=skbSmsSender.getUserVar().substring(15);

					if(skbSmsSender.getProcResult() == 1){
						strMobileActionResult="ASEND";
					}
					else{
						iFetchResult=2;					
						strMobileActionResult="AFAIL";
					}

					// One timestamp is shared by the Qna update and the QnaProcess update.
					strCurrDate=DateUtil.getCurrDateTimeStamp();

					Qna qna=new Qna();
					qna.setQnaId(strQnaId);
					qna.setUpdatedDate(strCurrDate);
					qna.setMobileActionResult(strMobileActionResult);

					// The Qna row is updated before the sequence is parsed. A non-numeric tail
					// therefore throws after the Qna already holds the new result, and the row is
					// marked 2.
					qnaDao.updateMobileActionResult(qna);

					QnaProcess qnaProcess=new QnaProcess();
					qnaProcess.setQnaId(strQnaId);
					qnaProcess.setProcessSeq(Integer.parseInt(strProcessSeq));
					qnaProcess.setUpdatedDate(strCurrDate);
					qnaProcess.setMobileActionResult(strMobileActionResult);

					qnaProcessDao.updateMobileActionResult(qnaProcess);

					logger.info(LP.NOTE,new StringBuilder().append("mobile sms result : ").append(strQnaId).append(".").
										  append(qnaProcess.getProcessSeq()).append(",").append(strMobileActionResult).toString());
					
					// mo_extension 정보 갱신

					MoExtension moExtension=moExtensionDao.selectByPK(strQnaId);
					// The MoExtension record is keyed by the Qna id. When it exists, it gets sync
					// status SYRST and the sender's result time, copied unchanged.
					if(moExtension != null){
						moExtension.setSyncStatus("SYRST");
						String strDate = skbSmsSender.getResultTime();
						moExtension.setTranRsltdate(strDate);
						moExtensionDao.updateByPK(moExtension);
					}									
				} 
				catch(Exception loopEx){
					iFetchResult=2;
					logger.error(LP.NOTE,loopEx.getMessage());
				} 
				finally{
					// The finally block runs after continue as well, so every selected row
					// receives userInt 1 (success) or 2 (skipped, AFAIL or error). A failed write
					// is only logged.
					try{
						skbSmsSender.setUserInt(iFetchResult);
						skSmsSenderDao.updateUserInt(skbSmsSender);
					} 
					catch(Exception failEx){
						logger.error(LP.NOTE,failEx.getMessage());
					}
				}
			}
			list=null;
		}
		catch(Exception e){
			logger.error(LP.NOTE,e.getMessage());
		} 

		logger.info(LP.END);
		// The method always returns true. Failures are reported only through the log.
		return true;
	}
}
