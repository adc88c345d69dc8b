/*
 * Quartz job that turns inbound SMS rows into Qna records for one domain, then asks the web
 * application to route them. execute reads DOMAIN_ID from the job data and hands it to
 * executeByDomainId. That method reads the domain's settings and loops over its mobile-enabled
 * nodes. For each node it resolves a target node and a receive number, selects the pending
 * messages, and inserts one Qna per message through the transaction DAO. When a message fails, the
 * DAO flags the row as read instead. As a StatefulJob it is not run concurrently by Quartz for the
 * same job detail, and its DAO singletons live in instance fields set by the constructor.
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
import spectra.ee.commons.mobile.model.SkbSmsReceiver;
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
import spectra.ee.modules.mobile.dao.IMoSkTransactionDao;
import spectra.ee.modules.mobile.dao.ISkSmsReceiverDao;
import spectra.ee.modules.mobile.dao.ibatis.MoSkTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.SkSmsReceiverDaoImpl;

public class MoSkFetcher implements StatefulJob{

	
	private static Logger logger=Logger.getLoggerInstance(MoSkFetcher.class.getName());
	
	/**
	 * The DAO fields are filled only by the constructor, which first nulls each one and then
	 * assigns the getInstance() singleton. Every run of this job object uses those same DAOs.
	 */
	protected ISkSmsReceiverDao skSmsReceiverDao;
	
	protected IQnaDao qnaDao;
	
	protected INodeDao nodeDao;
	
	protected IAccountDao accountDao;	
	
	protected IEnvValueDao envValueDao;
	
	protected IMoSkTransactionDao moTransactionDao;
	
	public MoSkFetcher(){
		
		skSmsReceiverDao=null;
		
		qnaDao=null;
		
		nodeDao=null;
		
		accountDao=null;
		
		envValueDao=null;
		
		moTransactionDao=null;
		
		skSmsReceiverDao=SkSmsReceiverDaoImpl.getInstance();
		
		qnaDao=QnaDaoImpl.getInstance();
		
		nodeDao=NodeDaoImpl.getInstance();
		
		accountDao=AccountDaoImpl.getInstance();
		
		envValueDao=EnvValueDaoImpl.getInstance();
		
		moTransactionDao=MoSkTransactionDaoImpl.getInstance();
	}
	
	/**
	 * Log lines are prefixed with the node id, so print("D1", "done") logs "N[D1] done" at NOTE
	 * level.
	 */
	protected void print(String nodeId,String msg){
        logger.info(LP.NOTE,new StringBuilder().append("N[").append(nodeId).append("] ").append(msg).toString());
    }

	public void execute(JobExecutionContext context)throws JobExecutionException{
        JobDataMap jobDataMap=context.getJobDetail().getJobDataMap();
        String strDomainId=jobDataMap.getString("DOMAIN_ID");
		this.executeByDomainId(strDomainId);
    }

    /**
     * Domain-wide settings are read once, before the node loop: the receive count, the attachment
     * directory and the previous-agent flag. Each node is then handled on its own, and callRule
     * fires after any node that produced at least one Qna. An exception escaping the loop is only
     * logged, ends the remaining nodes, and the END line is still written.
     */
    public void executeByDomainId(String domainId)throws JobExecutionException{

        logger.info(LP.BEGIN);

        try {
			
			EnvValue envValue=envValueDao.selectByPK("QNA_MOBILE_RECEIVE_COUNT",domainId);

	        // The value 30 is the default handed to MailUtil.getEnvInt. The result is later sent
	        // as the selectCount condition of the message query.
	        int iDomainReceiveCount=MailUtil.getEnvInt(envValue,30);

			List nodeList=nodeDao.selectListForMobile(domainId);			

	        // With no mobile-enabled nodes the method returns before reading any other setting,
	        // and the log line carries the domain id in place of a node id.
	        if((nodeList==null) || (nodeList.size()==0)){
                // no mobile-enabled nodes
                print(domainId,"Mobile Use Flag: N");
                return;
            }

			String strComAttachDir=null;

			Node node=null;

			envValue=envValueDao.selectByPK("COM_ATTACH_DIR",domainId);

            // A missing or blank COM_ATTACH_DIR falls back to the DIR_DATAFILE_HOME config value.
            // That value is trimmed, and becomes an empty string if it is null.
            if(!verifyEnv(envValue,"COM_ATTACH_DIR",domainId)){
				strComAttachDir=StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim();
            }
            else{
				strComAttachDir= StringUtil.defaultString(envValue.getEnvValue()).trim();
            }

			envValue=envValueDao.selectByPK("QNA_MOBILE_PREV_ACCOUNT_FLAG",domainId);

			// Only the exact value "Y" enables reuse of the customer's previous agent below.
			String strPrevAccountFlag=MailUtil.getEnvStr(envValue,"");

			for(int i=0 ; i < nodeList.size() ; i++){

				node=(Node)nodeList.get(i);

				String strTargetNodeId="";

				// A DNODE does not receive Qnas under its own id. Its target node comes from the
				// QNA_MOBILE_NODE_ID setting keyed by the node id, and the node is skipped when
				// that setting is missing or blank. Every other node type targets itself.
				if("DNODE".equals(node.getNodeType())){
					envValue=envValueDao.selectByPK("QNA_MOBILE_NODE_ID",node.getNodeId());
                    if(!verifyEnv(envValue,"QNA_MOBILE_NODE_ID",node.getNodeId())){
                        continue;
                    }
                    strTargetNodeId=MailUtil.getEnvStr(envValue,"");
				}
				else{
					strTargetNodeId=node.getNodeId();
				}

                // The receive number is keyed by the node's own id even for a DNODE. Without it
                // the node is skipped entirely.
                envValue=envValueDao.selectByPK("QNA_MOBILE_RECEIVE_NO",node.getNodeId());

                if(!verifyEnv(envValue,"QNA_MOBILE_RECEIVE_NO",node.getNodeId())){
                    continue;
                }

                String strReceiveNo=MailUtil.getEnvStr(envValue,"");

				envValue=envValueDao.selectByPK("QNA_MOBILE_RECEIVE_APP_NO",node.getNodeId());

				int iMobileCount=0;				
				
				// Messages are selected by the receive number (tranMonum), with the domain receive
				// count passed as a string, for example "30".
				HashMap conditionMap=new HashMap();
				conditionMap.put("tranMonum",strReceiveNo);
				conditionMap.put("selectCount",new StringBuilder().append(iDomainReceiveCount).toString());

				List moList=skSmsReceiverDao.selectMoList(conditionMap);
				
				// A null result leaves the count at 0, so the message loop does not run.
				if(moList != null)
					iMobileCount=moList.size();

				print(strTargetNodeId , new StringBuilder().append("Mobile count : ").append(iMobileCount).toString());

                // The list collects the ids of the Qnas created for this node. It is used only to
                // decide whether callRule runs.
                ArrayList qnaIdList=new ArrayList();

				for(int iMobileNo=0 ; iMobileNo < iMobileCount ; iMobileNo++){

					List attachList=new ArrayList();

					String strTemp="";
					String strQnaTitle="";
					String strQnaContents="";
					String strMmsFlag="N";
					String strWapFlag="N";
					String strLastPhoneNo="";
					// The row is fetched before the try block so the catch block can still pass it
					// to updateReadFlag.
					SkbSmsReceiver skbSmsReceiver=(SkbSmsReceiver)moList.get(iMobileNo);
					try{
						print(strTargetNodeId,"Mobile[" + (iMobileNo+1) + "] processing...");
						strMmsFlag="N";

						strTemp=StringUtil.defaultString(skbSmsReceiver.getCallingNumber());

						// Only the last four digits of the caller are kept, so "01012345678" gives
						// "5678". A number shorter than four characters leaves an empty value and
						// the title starts with "()".
						if(strTemp.length() >= 4)
							strLastPhoneNo=strTemp.substring(strTemp.length()-4 , strTemp.length());

						strTemp=StringUtil.defaultString(skbSmsReceiver.getMessage());

						// A message of 80 or more characters is cut to its first 80 and followed
						// by "...", so a 100-character text yields "(5678)" plus 80 characters
						// plus "...". A message of exactly 80 characters also gets the suffix. The
						// contents keep the full text.
						if(strTemp.length() >= 80)
							strQnaTitle=new StringBuilder().append("(").append(strLastPhoneNo).append(")").append(strTemp.substring(0,80)).append("...").toString();
						else
							strQnaTitle=new StringBuilder().append("(").append(strLastPhoneNo).append(")").append(strTemp).toString();

						strQnaContents=strTemp;

						// The Qna is saved with "{NO-AGENT}" unless an earlier agent is found and
						// qualifies.
						String strAccountId="{NO-AGENT}";

						if("Y".equals(strPrevAccountFlag)){								
							// The lookup window starts one year back. The first eight characters
							// of the timestamp (yyyyMMdd) set the calendar date, with the month
							// reduced by one because Calendar months count from zero. The time of
							// day stays as Calendar.getInstance() set it, and the result is
							// formatted as yyyyMMddHHmmss.
							String strCurrDate=DateUtil.getCurrDateTimeStamp();
							Calendar fromDate=Calendar.getInstance();
							fromDate.set(Integer.parseInt(strCurrDate.substring(0,4) , 10), 
									 Integer.parseInt(strCurrDate.substring(4,6) , 10) - 1,
									 Integer.parseInt(strCurrDate.substring(6,8) , 10)) ;
							fromDate.add(Calendar.YEAR , -1) ;							
							String strFromDate=DateUtil.getStringFromDate(fromDate.getTime(),"yyyyMMddHHmmss");

							// The previous Qna is looked up by calling number, the number stored as
							// the customer phone.
							Qna lastQna=qnaDao.selectLastQnaByCustomerTel(StringUtil.defaultString(skbSmsReceiver.getCallingNumber()).trim(),strFromDate);

							if(lastQna != null){
								Account account=accountDao.selectByPK(lastQna.getAccountId());
								// The agent is reused only when not deleted and the work status
								// starts with "Y". A null or empty status leaves {NO-AGENT}.
								if((account != null) && ("N".equals(account.getDeleteFlag()))
									&& (StringUtil.defaultString(account.getWorkStatus()).startsWith("Y"))){ 
									strAccountId=account.getAccountId();
									print(strTargetNodeId,"Prev account assigned : " + strAccountId);
								}
							}							
						}

						// The WAP and MMS flags are always passed as "N", and the attachment list
						// is always empty. The returned id is recorded so that routing is
						// triggered for this node.
						String strQnaId=moTransactionDao.insertMobileSkQna(skbSmsReceiver,strWapFlag,strMmsFlag,node.getDomainId(),strTargetNodeId,strAccountId,strQnaTitle,strQnaContents,strComAttachDir,attachList);						
                        qnaIdList.add(strQnaId);
					}
					catch(Exception ex){
						// Any failure for one message flags the row through updateReadFlag instead
						// of creating a Qna. The exception is logged and the loop goes on.
						logger.error(LP.EXCEPTION,new StringBuilder().append("N[").append(strTargetNodeId).append("] ").append(ex.toString()).toString());
						moTransactionDao.updateReadFlag(skbSmsReceiver);						
					}

					print(strTargetNodeId,"Mobile[" + (iMobileNo+1) + "] processed.");
				}

                // callRule runs once per node, and only after at least one Qna was inserted for
                // that node, not once per message.
                if((qnaIdList != null) && (qnaIdList.size() > 0)){
                    callRule();
                }
			}
        }
        catch (SQLException se) {
            logger.error(LP.NOTE,se.getMessage());
        }
        catch (Exception e) {
            logger.error(LP.NOTE,e.getMessage());
        }

        logger.info(LP.END);
    }
		
	/**
	 * The response body is read as UTF-8, and its lines are joined without separators. A malformed
	 * URL, a protocol error or an I/O error is logged with the URL and returns "F". The finally
	 * block closes the stream and the reader and ignores any errors from closing.
	 */
	protected String callUrl(String targetUrl,String method){
		URL url=null;
		URLConnection conn=null;
		HttpURLConnection httpConn=null;
		InputStream is=null;
		BufferedReader br=null;

		String str="";
		StringBuffer msgBuffer=new StringBuffer(4096);
		try {
			url=new URL(targetUrl);

			conn=url.openConnection();

			// Only HTTP connections get the request method. Other URL schemes are read with
			// caching disabled and the method is ignored.
			if (conn instanceof HttpURLConnection) {                
                httpConn=(HttpURLConnection)conn;
                httpConn.setRequestMethod(method);
                httpConn.setUseCaches(false);
                is=httpConn.getInputStream();
            } 
			else {
                conn.setUseCaches(false);
                is=conn.getInputStream();
            }

            br=new BufferedReader(new InputStreamReader(is,"UTF-8"));

            while((str=br.readLine()) != null){
                msgBuffer.append(str);    
            }			
		} 
		catch (MalformedURLException exUrl) {
			logger.error(new StringBuilder().append("call url :").append(targetUrl).toString());
			return "F";				
		} 
		catch(ProtocolException exProtocal){
			logger.error(new StringBuilder().append("call url :").append(targetUrl).toString());	
			return "F";	
		} 
		catch(IOException exIO){
			logger.error(new StringBuilder().append("call url :").append(targetUrl).toString());
			return "F";	
		} 
		finally{
			try{
				if(is != null)
					is.close();
			}
			catch(Exception ex1){}

			try{
				if(br != null)
					br.close();
			}
			catch(Exception ex1){}
		}		

		return msgBuffer.toString();
	}

    /**
     * The request POSTs the RULE_COMMAND_ROUTE_QNA command to the rule runner under URL_WEBAPPS,
     * with 30000 passed as the last argument. The reply is URL-decoded and unpacked by TransAjax,
     * and its RESULT and TARGET_COUNT entries are logged. Any exception is logged and swallowed,
     * so a routing failure never undoes the inserted Qnas.
     */
    protected void callRule(){
        try{
            String strUrl=new StringBuilder().append(BaseConfig.getString("URL_WEBAPPS")).append("/rule/ruleRunnerBySchedule.ex?ruleCommand=RULE_COMMAND_ROUTE_QNA").toString();
            String strResult=WebUtil.getResponseContent(strUrl,"POST",30000);

            TransAjax transAjax=TransAjax.reverseTransform(URLDecoder.decode(strResult),(byte)1);
            Hashtable htResult=transAjax.get();
            
            logger.info(LP.NOTE,"RESULT : " + htResult.get("RESULT"));
            logger.info(LP.NOTE,"TARGET_COUNT : " + htResult.get("TARGET_COUNT"));
        }
        catch(Exception ex){
            logger.error(LP.EXCEPTION,ex.getMessage());
        }
    }
	
	/**
	 * The method returns false, and logs why, when the setting row is absent ("No env") or its
	 * trimmed value is empty ("Wrong env"). Callers then either skip the node or use a fallback.
	 */
	protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId) {

        if (envValue == null) {
            print(nodeId,"No env '" + envId +"'");
            return false;
        }
		
		String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
		if(strTemp.length() == 0) {
			print(nodeId,"Wrong env '" + envId + "'");
			return false;
		}
		return true;
	}

	/**
	 * The method removes uppercase IMG tags whose SRC is "cid:" followed by lowercase letters or
	 * digits, any single character, and more lowercase letters or digits. For example, <IMG
	 * SRC="cid:abc.png"> is removed. Lowercase tags are left in place.
	 */
	protected String removeCidLick(String src){
		return src.replaceAll("<IMG SRC=\"cid:[a-z0-9]*.[a-z0-9]*\">","");
	}
}
