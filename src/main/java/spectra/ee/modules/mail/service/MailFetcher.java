/*
 * Quartz job that pulls mail for one domain over POP3 and turns each message either into a new
 * inquiry record or into a failure mark on an earlier outgoing mail. executeByDomainId reads
 * domain settings, then for each POP3 node reuses one POP3Fetcher: connect, openFolder, walk the
 * messages, then closeFolder and disconnect in a finally block. Each message is size-checked,
 * parsed, and routed through a fixed order of filters, bounce detectors and the insert path, and
 * every handled message is saved as a tagged .eml backup. Per node, the backup paths and inserted
 * IDs are kept so that a failure can undo them, and the routing rule is called over HTTP when
 * anything was inserted.
 */
package spectra.ee.modules.mail.service;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import spectra.base.util.Util;
import spectra.base.web.WebUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mail.model.MailSet;
import spectra.ee.commons.qna.model.MailSendFail;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IAccountDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IMailHistoryDao;
import spectra.ee.modules.common.dao.IMailReceiverDao;
import spectra.ee.modules.common.dao.IMailSendFailDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.MailHistoryDaoImpl;
import spectra.ee.modules.common.dao.ibatis.MailReceiverDaoImpl;
import spectra.ee.modules.common.dao.ibatis.MailSendFailDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.MailPublic;
import spectra.ee.modules.mail.core.POP3Attach;
import spectra.ee.modules.mail.core.POP3Dsn;
import spectra.ee.modules.mail.core.POP3Fetcher;
import spectra.ee.modules.mail.core.POP3Item;
import spectra.ee.modules.mail.core.POP3Parser;
import spectra.ee.modules.mail.dao.IMailTransactionDao;
import spectra.ee.modules.mail.dao.ibatis.MailTransactionDaoImpl;

/**
 * POP3 메일 수신
 *
 */
public class MailFetcher implements StatefulJob {

  /**
   * Static and shared by every instance; print() prefixes its messages with the node label.
   */
  private static Logger logger = Logger.getLoggerInstance(MailFetcher.class.getName());

  /**
   * Each DAO is a singleton obtained in the constructor, so every method here uses the same
   * instances and none of them is ever null after construction.
   */
  protected IQnaDao              qnaDao              = null;
  protected IQnaProcessDao       qnaProcessDao       = null;
  protected INodeDao             nodeDao             = null;
  protected IEnvValueDao         envValueDao         = null;
  protected IAccountDao         accountDao        = null;
  protected IMailTransactionDao  mailTransactionDao = null;
  protected IMailSendFailDao     mailSendFailDao     = null;
  protected IMailReceiverDao     mailReceiverDao     = null;
  protected IMailHistoryDao      mailHistoryDao      = null;


  /**
   * Quartz creates a new instance for each run, so the DAO lookups happen once per execution; as a
   * StatefulJob, runs of the same job detail are not executed concurrently.
   */
  public MailFetcher() {
    qnaDao              = QnaDaoImpl.getInstance();
    qnaProcessDao       = QnaProcessDaoImpl.getInstance();
    nodeDao             = NodeDaoImpl.getInstance();
    envValueDao         = EnvValueDaoImpl.getInstance();
    accountDao         = AccountDaoImpl.getInstance();
    mailTransactionDao  = MailTransactionDaoImpl.getInstance();
    mailSendFailDao     = MailSendFailDaoImpl.getInstance();
    mailReceiverDao     = MailReceiverDaoImpl.getInstance();
    mailHistoryDao      = MailHistoryDaoImpl.getInstance();
  }


  /**
   * Builds "N[<nodeId>] <msg>" at info level; some callers pass a mail ID or domain ID as nodeId,
   * which only changes the label.
   */
  protected void print(String nodeId, String msg) {
    logger.info(LP.NOTE, new StringBuilder("N[").append(nodeId).append("] ").append(msg).toString());
  }


  /**
   * POP3에서 메일 가져와 DB에 넣기
   */
  public void execute(JobExecutionContext context) throws JobExecutionException {
    // DOMAIN_ID must be stored in the job's data map when the job is scheduled; if the key is
    // absent, the value passed on is null.
    JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
    String strDomainId = jobDataMap.getString("DOMAIN_ID");

    executeByDomainId(strDomainId);
  }

  /**
   * Domain-level settings are read once before the node loop. A missing receive count, size limit
   * or locale ends the whole run, while a missing attach dir falls back to a default path.
   * Failures inside a node skip only that node, but an exception that escapes the per-node blocks
   * reaches the final catch and stops the remaining nodes.
   */
  public void executeByDomainId(String domainId) throws JobExecutionException {
    logger.info(LP.BEGIN);
    try {
      // One fetcher is shared by all nodes; its host, port, user, password and SSL flag are
      // overwritten for each node before connect().
      POP3Fetcher pop3Fetcher = new POP3Fetcher();

      // POP3 사용하는 Node list
      // 도메인별 Receive module 설정 : QNA_POP3_NODE_ID
      List nodeList = this.nodeDao.selectListForPop3(domainId);
      // Returning here skips the domain settings entirely, so no directories are created when no
      // node uses POP3.
      if (nodeList == null || nodeList.size() == 0) {
        logger.info(LP.NOTE, new StringBuilder("D[").append(domainId).append("] for POP3 : NONE").toString());
        return;
      }

      // 메일 첨부파일 허용 확장자 목록 HashTable 만들기
      String strAttachExtList = BaseConfig.getString("ATTACH_EXT_LIST_EMAIL", "");
      // The extension list is upper-cased and split on ";" before it goes to the parser, so a
      // setting like "pdf;Doc" becomes keys PDF and DOC.
      Hashtable hAttachExtList = StringUtil.splitToHashtable(strAttachExtList.toUpperCase().trim(), ";");

      EnvValue envValue = this.envValueDao.selectByPK("QNA_POP3_RECEIVE_COUNT", domainId);
      // The third argument of verifyEnv only labels the log line; here a false result ends the run
      // for every node.
      if (!this.verifyEnv(envValue, "QNA_POP3_RECEIVE_COUNT", domainId)) {
        return;
      }

      // POP3로 수신할 메일 메시지수 제한
      int iMaxMsgCount = MailUtil.getEnvInt(envValue, 30);

      envValue = this.envValueDao.selectByPK("QNA_POP3_MESSAGE_MAX_SIZE", domainId);
      if (!this.verifyEnv(envValue, "QNA_POP3_MESSAGE_MAX_SIZE", domainId)) {
        return;
      }
      // POP3 수신할 메시지 사이즈 제한
      int iMaxMsgSize = MailUtil.getEnvInt(envValue, 20); // Mega byte
      // Byte 단위로 변경
      iMaxMsgSize = iMaxMsgSize * 1024 * 1024;

      envValue = this.envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
      // Not validated with verifyEnv; messages whose From equals this address are discarded as
      // self-sent.
      String strDomainQnaSmtpEmail = MailUtil.getEnvStr(envValue, "NONE");

      // back up home
      String strMailRootPath = new StringBuilder(StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim()).append("/mailroot").toString();
      // If DIR_DATAFILE_HOME/mailroot does not exist, the root moves under the home path's
      // datafiles folder and that directory is created instead; the first path is never created
      // here.
      if (!FileUtil.existFile(strMailRootPath)) {
        strMailRootPath = new StringBuilder(String.valueOf(BaseConfig.getEnomixHome())).append("/datafiles/mailroot").toString();
        File windowsPath = new File(strMailRootPath);
        if (!windowsPath.exists()) {
          windowsPath.mkdirs();
        }
      }

      String strComAttachDir = null;
      envValue = this.envValueDao.selectByPK("COM_ATTACH_DIR", domainId);
      if (!this.verifyEnv(envValue, "COM_ATTACH_DIR", domainId)) {
        // verifyEnv returning false here does not abort; the attach dir falls back to
        // DIR_DATAFILE_HOME/attach.
        strComAttachDir = new StringBuilder(StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim()).append("/attach").toString();
      }
      else {
        strComAttachDir = StringUtil.defaultString(envValue.getEnvValue()).trim();
      }


      envValue = null;
      envValue = this.envValueDao.selectByPK("COM_DOMAIN_LOCALE", domainId);
      if (!this.verifyEnv(envValue, "COM_DOMAIN_LOCALE", domainId)) {
        return;
      }

      String strLocale = MailUtil.getEnvStr(envValue, "113");
      // The locale code (default "113") is mapped to the charset that the parser uses for messages
      // without their own charset.
      String strDomainCharset = MailPublic.resolveLocaleToCharset(strLocale.trim());

      // POP3 서버의 메일을 삭제할 것인지 결정하는 Flag
      envValue = this.envValueDao.selectByPK("QNA_POP3_DELETE_FLAG", domainId);
      // Only consulted for DNODE nodes: with "Y", their mail is backed up and dropped instead of
      // becoming an inquiry.
      String strPop3DeleteFlag = MailUtil.getEnvStr(envValue, "Y");

      // 과거의 사용자가 유입되는 경우 최근 처리자의 아이디를 링크 할 것인지 설정
      envValue = this.envValueDao.selectByPK("QNA_POP3_PREV_ACCOUNT_FLAG", domainId);
      String strPrevAccountLinkFlag = MailUtil.getEnvStr(envValue, "N");

      // 실제 메일을 수신할 노드를 결정
      for (int iNodeNo = 0; iNodeNo < nodeList.size(); iNodeNo++) {
        // Collects every .eml backup written for this node so the catch block can delete them if
        // the message loop fails.
        ArrayList emlFileList = new ArrayList();

        // 돌릴 노드
        Node   node   = (Node) nodeList.get(iNodeNo);

        // 실제 대상자에게 제공할 노드 ID
        String strTargetNodeId = "";

        // 임시 메일 저장 경로
        String strMailTempPath = "";
        String strBackupPath = "";

        try {
          // A DNODE reads the mailbox itself but files messages under the node ID stored in its
          // own QNA_POP3_NODE_ID setting; other node types use their own ID as the target.
          if (node.getNodeType().equals("DNODE")) {
            envValue = this.envValueDao.selectByPK("QNA_POP3_NODE_ID", node.getNodeId());
            if (!this.verifyEnv(envValue, "QNA_POP3_NODE_ID", domainId)) {
              continue;
            }
            // strTargetNodeId decides both the mailroot subfolder and the node recorded on
            // inserted inquiries.
            strTargetNodeId = StringUtil.defaultString(envValue.getEnvValue()).trim();
            envValue = null;
          }
          else {
            // 메일 접촉할 노드와 실제 메일주소를 제공할 노드가 같은 경우
            strTargetNodeId = node.getNodeId();
          }

          // Host, port, user and password are keyed by the reading node's own ID, not the target
          // node's; a missing one skips this node only.
          envValue = this.envValueDao.selectByPK("QNA_POP3_IP", node.getNodeId());
          if (!this.verifyEnv(envValue, "QNA_POP3_IP", node.getNodeId())) {
            continue;
          }
          String strPop3Host = MailUtil.getEnvStr(envValue, "");

          envValue = this.envValueDao.selectByPK("QNA_POP3_PORT", node.getNodeId());
          if (!this.verifyEnv(envValue, "QNA_POP3_PORT", node.getNodeId())) {
            continue;
          }
          int iPop3Port = MailUtil.getEnvInt(envValue, 110);

          envValue = this.envValueDao.selectByPK("QNA_POP3_USER", node.getNodeId());
          if (!this.verifyEnv(envValue, "QNA_POP3_USER", node.getNodeId())) {
            continue;
          }
          String strPop3User = MailUtil.getEnvStr(envValue, "");

          envValue = this.envValueDao.selectByPK("QNA_POP3_PASSWORD", node.getNodeId());
          if (!this.verifyEnv(envValue, "QNA_POP3_PASSWORD", node.getNodeId())) {
            continue;
          }
          String strPop3Pass = MailUtil.getEnvStr(envValue, "");

          // Unlike the connection settings, the SSL flag is read with the domain ID, so every node
          // in one run gets the same SSL setting.
          envValue = this.envValueDao.selectByPK("QNA_POP3_SSL_USE_FLAG", domainId);
          if (!this.verifyEnv(envValue, "QNA_POP3_SSL_USE_FLAG", domainId)) {
            continue;
          }
          String strPop3SslUseFlag = MailUtil.getEnvStr(envValue, "N");

          // Temp files go under mailroot/<target>/temp; backups go under mailroot/<target> plus
          // three folders cut from the timestamp's first eight characters (4, 2, 2), e.g. a stamp
          // starting ABCDEFGH gives .../ABCD/EF/GH.
          strMailTempPath = new StringBuilder(strMailRootPath).append("/").append(strTargetNodeId).append("/temp").toString();
          String strDate = DateUtil.getCurrDateTimeStamp();
          strBackupPath = new StringBuilder(strMailRootPath).append("/").append(strTargetNodeId).toString();
          // substring(0, 8) assumes the timestamp is at least eight characters long; a shorter one
          // throws and the outer per-node catch skips the node.
          strBackupPath = new StringBuilder(strBackupPath).append("/").append(strDate.substring(0, 4)).toString();
          strBackupPath = new StringBuilder(strBackupPath).append("/").append(strDate.substring(4, 6)).toString();
          strBackupPath = new StringBuilder(strBackupPath).append("/").append(strDate.substring(6, 8)).toString();

          File tempFile = new File(strMailTempPath);
          if (!tempFile.exists()) {
            tempFile.mkdirs();
          }
          tempFile = null;

          tempFile = new File(strBackupPath);
          if (!tempFile.exists()) {
            tempFile.mkdirs();
          }
          tempFile = null;

          // 기존의 파일 존재하면 삭제
          FileUtil.deleteAll(new StringBuilder(strMailTempPath).append("/*.*").toString());

          pop3Fetcher.setHost(strPop3Host);
          pop3Fetcher.setPort(iPop3Port);
          pop3Fetcher.setUser(strPop3User);
          pop3Fetcher.setPass(strPop3Pass);
          // Only the exact value "Y" turns SSL on; "y" or any other value leaves it off.
          if ("Y".equals(strPop3SslUseFlag)) {
            pop3Fetcher.setSslFlag(true);
          }
          else {
            pop3Fetcher.setSslFlag(false);
          }

          print(strTargetNodeId, "POP3 connecting...");
          print(strTargetNodeId, new StringBuilder("Host : ").append(strPop3Host).append(",").append(iPop3Port).toString());
          print(strTargetNodeId, new StringBuilder("User : ").append(strPop3User).toString());
          // A failed connect skips the node without calling disconnect.
          try {
            pop3Fetcher.connect();
          }
          catch (Exception connectEx) {
            print(strTargetNodeId, new StringBuilder("POP3 server connect fail : ").append(connectEx.getMessage()).toString());
            continue;
          }

          print(strTargetNodeId, "POP3 connected.");

          try {
            pop3Fetcher.openFolder();
          }
          catch (Exception openFolderEx) {
            print(strTargetNodeId, new StringBuilder("POP3 server openFolder fail : ").append(openFolderEx.getMessage()).toString());

            // After a failed openFolder the connection is closed here, because the finally block
            // that normally disconnects belongs to the message loop, which is never reached.
            try {
              pop3Fetcher.disconnect();
            }
            catch (Exception disconnectEx) {
              print(strTargetNodeId, new StringBuilder("POP3 server disconnect fail : ").append(disconnectEx.getMessage()).toString());
            }
            continue;
          }
        }
        catch (Exception ex) {
          logger.error(LP.EXCEPTION, ex.getMessage());
          continue;
        }

        // Runs outside the per-node try, so an exception here escapes to the final catch and ends
        // the run for the remaining nodes. The count is then cut to iMaxMsgCount, e.g. 45 waiting
        // with a limit of 30 reads messages 1..30.
        int iMsgCount = pop3Fetcher.getMessageCount();

        // read count 가 정해진 개수보다 큰 경우 그 개수 만큼만 read
        if (iMsgCount > iMaxMsgCount) {
          iMsgCount = iMaxMsgCount;
        }

        print(strTargetNodeId, new StringBuilder("Email count : ").append(iMsgCount).toString());

        // Stays true unless the message loop throws; it is handed to closeFolder in the finally
        // block and controls the folder close for all messages of this node.
        boolean bDeleteFlag = true;    // Transaction 처리 하기 위함

        // DB insert를 처리할 프로세스 아이디를 담아둔다.
        ArrayList qnaIdList = new ArrayList();

        // Message numbers run from 1 to iMsgCount. Each message is flagged with setDelete first,
        // and every branch that ends processing calls invalidate, so the fetcher sees each message
        // as handled.
        try {
          for (int iMsgNo = 1; iMsgNo <= iMsgCount; iMsgNo++) {
            // 메일 DELETE 표시.
            pop3Fetcher.setDelete(iMsgNo);
            // 메일의 사이즈
            int iMsgSize = pop3Fetcher.getMessageSize(iMsgNo);

            // -1 from getMessageSize is treated the same as an oversize message: no parse, no
            // backup, only invalidate.
            print(strTargetNodeId, new StringBuilder(String.valueOf(iMsgNo)).append(" iMsgSize : ").append(iMsgSize).toString());

            // Compared in bytes against iMaxMsgSize, e.g. a 25 MB message against the default 20
            // MB limit is skipped.
            if (iMsgSize == -1 || iMsgSize > iMaxMsgSize) {
              print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] exceed size : ").append(iMsgSize).toString());
              pop3Fetcher.invalidate(iMsgNo);
              continue;
            }

            // 메일 1건을 처리한다.
            print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] parsing...").toString());

            // A new parser is built per message with the domain charset, the node's temp folder as
            // output path and the allowed extensions; attachment files it writes there are later
            // removed or moved by deleteAttachList or insertQna.
            POP3Parser pop3Parser = new POP3Parser();
            pop3Parser.setDefaultCharset(strDomainCharset);
            pop3Parser.setOutputPath(strMailTempPath);
            pop3Parser.setPermitAttachExtList(hAttachExtList);

            // getMessage(iMsgNo) hands over the raw message; a null result means parsing failed,
            // and that case is handled next.
            POP3Item pop3Item = pop3Parser.parseEmail(pop3Fetcher.getMessage(iMsgNo));
            pop3Parser = null;
            print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] parsed.").toString());

            // Messages that fail parsing are still written to backup with a [Delete-Parsing]
            // prefix before invalidate, so the raw mail is kept on disk.
            if (pop3Item == null) {
              print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] pop3Item is null!").toString());

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Delete-Parsing]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // from address 값이 없는 경우
            if (pop3Item.getFromAddress() == null || pop3Item.getFromAddress().length() == 0) {
              logger.info(LP.NOTE, "continue : Can't find FROM address.");

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Delete-From]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // from address 값이 smtp account 값과 동일한 경우
            if (pop3Item.getFromAddress().equalsIgnoreCase(strDomainQnaSmtpEmail)) {
              // Checked before any bounce test: mail whose From equals the configured SMTP address
              // (case-insensitive) is backed up as [Delete-Self] and never inserted.
              logger.info(LP.NOTE, "continue : From account equal to System account!");

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Delete-Self]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // Bounce detection order matters. A multipart/report is handled first and always ends
            // as a [Return-Report] backup. Plain messages are then checked for the reply return
            // marker and the mail-history return marker in the body. Only mail that passes all of
            // these reaches the insert path.
            int iFind = -1;
            // content type : multipart/report 일때만
            if (pop3Item.getContentType().indexOf("multipart/report") > -1) {
              // wrong email address

              print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Report mail : multipart/report found").toString());

              // Action, Original-Envelope-Id and Diagnostic-Code come from the DSN part;
              // equalsIgnoreCase and indexOf on them throw if the parser returns null, and that
              // aborts the node through loopEx.
              POP3Dsn pop3Dsn = pop3Item.getPop3Dsn();
              // The four branches below are tried in order: DSN envelope ID with the reply marker,
              // reply marker in the header, DSN envelope ID with the mail-history marker, then
              // mail-history marker in the header. Only the first matching branch runs.
              String strDsnAction = pop3Dsn.getValue("Action");
              String strDsnEnvId = pop3Dsn.getValue("Original-Envelope-Id");
              String diagnosticCode = pop3Dsn.getValue("Diagnostic-Code");

              // qna 발송시에 환송메일 값을 enomix keyword 를 넣어주었을 경우만 가능하다.(envId값으로 확인처리용)
              if (strDsnAction.equalsIgnoreCase("failed") && strDsnEnvId.indexOf("ENOMIX-ID") > -1) {
                // A match marks the inquiry and its process step as AFAIL and logs a send-fail row
                // of type SDQNA with the diagnostic text.
                HashMap retMap = this.verifyReturnEnomixId(strDsnEnvId);
                if ("S".equals(retMap.get("RESULT"))) {
                  String strQnaId = (String) retMap.get("ID");
                  int iProcessSeq = Util.str2i((String) retMap.get("SEQ"));

                  print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned(ReplyMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in DSN.").toString());

                  // update Qna as fail
                  this.updateQnaAsFail(strTargetNodeId, strQnaId, iProcessSeq);

                  // insert mailSendFail
                  this.insertMailSendFail(strTargetNodeId, strQnaId, iProcessSeq, diagnosticCode, "SDQNA");
                }
              }
              else if ((iFind = pop3Item.getEmlHeader().indexOf("X-ENOMIX-RETURN")) > -1) {
                // Header path: the ID is searched in the whole header text, and the
                // Diagnostic-Code read above still goes into the send-fail row.
                HashMap retMap = this.verifyReturnEnomixId(pop3Item.getEmlHeader());
                if ("S".equals(retMap.get("RESULT"))) {
                  print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned(ReplyMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in emlHeader.").toString());

                  String strQnaId = (String) retMap.get("ID");
                  int iProcessSeq = Util.str2i((String) retMap.get("SEQ"));

                  // update Qna as fail
                  this.updateQnaAsFail(strTargetNodeId, strQnaId, iProcessSeq);

                  // insert mailSendFail
                  this.insertMailSendFail(strTargetNodeId, strQnaId, iProcessSeq, diagnosticCode, "SDQNA");
                }

                // The NOTIFY / EXTERNAL / ALARM checks only log which kind of mail bounced; they
                // run whether or not an ID was found.
                if (pop3Item.getEmlHeader().indexOf("ENOMIX-NOTIFY") > -1) {
                  print(strTargetNodeId, "Notify returned.");
                }
                else if (pop3Item.getEmlHeader().indexOf("ENOMIX-EXTERNAL") > -1) {
                  print(strTargetNodeId, "Exteranl returned.");
                }
                else if (pop3Item.getEmlHeader().indexOf("ENOMIX-ALARM") > -1) {
                  print(strTargetNodeId, "Alarm returned.");
                }
              }
              else if (strDsnAction.equalsIgnoreCase("failed") && strDsnEnvId.indexOf("ENOMIX_MAIL_HISTORY_ID") > -1) {
                // Mail-history bounces mark the receiver row and the history row AFAIL and log the
                // send-fail with type SDNEW, using the receiver sequence as processSeq.
                HashMap retMap = this.verifyReturnMailHistory(strDsnEnvId);
                if ("S".equals(retMap.get("RESULT"))) {
                  print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned(NewMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in DSN.").toString());

                  String strMailId = (String) retMap.get("ID");
                  int iReceiverSeq = Util.str2i((String) retMap.get("SEQ"));

                  // update MailReceiver as fail
                  this.updateMailReceiverAsFail(strMailId, iReceiverSeq);

                  // update MailHistory as fail
                  this.updateMailHistoryAsFail(strMailId);

                  // insert mailSendFail
                  this.insertMailSendFail(strTargetNodeId, strMailId, iReceiverSeq, diagnosticCode, "SDNEW");
                }
              }
              else if ((iFind = pop3Item.getEmlHeader().indexOf("X-ENOMIX-MAIL_HISTORY_RETURN")) > -1) {
                // Same as the DSN mail-history branch, but the ID is searched in the header text.
                HashMap retMap = this.verifyReturnMailHistory(pop3Item.getEmlHeader());
                if ("S".equals(retMap.get("RESULT"))) {
                  print(strTargetNodeId, new StringBuilder("New Message[").append(iMsgNo).append("] Returned(NewMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in emlHeader.").toString());

                  String strMailId = (String) retMap.get("ID");
                  int iReceiverSeq = Util.str2i((String) retMap.get("SEQ"));

                  // update MailReceiver as fail
                  this.updateMailReceiverAsFail(strMailId, iReceiverSeq);

                  // update MailHistory as fail
                  this.updateMailHistoryAsFail(strMailId);

                  // insert mailSendFail
                  this.insertMailSendFail(strTargetNodeId, strMailId, iReceiverSeq, diagnosticCode, "SDNEW");
                }

                if (pop3Item.getEmlHeader().indexOf("ENOMIX-NOTIFY") > -1) {
                  print(strTargetNodeId, "Notify returned.");
                }
                else if (pop3Item.getEmlHeader().indexOf("ENOMIX-EXTERNAL") > -1) {
                  print(strTargetNodeId, "Exteranl returned.");
                }
                else if (pop3Item.getEmlHeader().indexOf("ENOMIX-ALARM") > -1) {
                  print(strTargetNodeId, "Alarm returned.");
                }
              }
              else {
                print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Report mail : no enomix id").toString());
              }

              // attach file listing
              deleteAttachList(pop3Item.getAttachList());

              // Every report message, matched or not, has its attachment files removed and is kept
              // only as a [Return-Report] backup; no inquiry is created.
              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Return-Report]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // 수신된 메일 본문에 "X-ENOMIX-RETURN" 이 존재하는 경우는 환송메일로 판단
            if ((iFind = pop3Item.getText().indexOf("X-ENOMIX-RETURN")) > -1) {
              // Only messages that are not multipart/report reach this check; the marker is
              // searched in the parsed body text.
              print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned mail : X-ENOMIX-RETURN found in Content.").toString());

              // The ID is looked for only in a short window after the marker: at most 32
              // characters, trimmed, and cut short at the end of the text.
              int iLen = "X-ENOMIX-RETURN".length();
              // Example: text "...X-ENOMIX-RETURN ENOMIX-ID#QNAS0000000001.2#..." gives a window
              // starting with " ENOMIX-ID#QNAS0000000001.2#", which trims to a string
              // verifyReturnEnomixId can match.
              String strValue = pop3Item.getText().substring(iFind + iLen, Math.min(iFind + iLen + 2 + 30, pop3Item.getText().length())).trim();

              // A body-text bounce only marks the inquiry AFAIL; unlike the report branches, no
              // send-fail row is written here.
              HashMap retMap = this.verifyReturnEnomixId(strValue);
              if ("S".equals(retMap.get("RESULT"))) {
                print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned(ReplyMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in Content").toString());

                String strQnaId = (String) retMap.get("ID");
                int iProcessSeq = Util.str2i((String) retMap.get("SEQ"));

                // update Qna as fail
                this.updateQnaAsFail(strTargetNodeId, strQnaId, iProcessSeq);
              }

              if (strValue.indexOf("ENOMIX-NOTIFY") > -1) {
                print(strTargetNodeId, "Notify returned.");
              }
              else if (strValue.indexOf("ENOMIX-EXTERNAL") > -1) {
                print(strTargetNodeId, "Exteranl returned.");
              }
              else if (strValue.indexOf("ENOMIX-ALARM") > -1) {
                print(strTargetNodeId, "Alarm returned.");
              }

              // attach file listing
              deleteAttachList(pop3Item.getAttachList());

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Return-Content]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }
            // 수신된 메일 본문에 "X-ENOMIX-MAIL_HISTORY_RETURN" 이 존재하는 경우는 환송메일로 판단
            if ((iFind = pop3Item.getText().indexOf("X-ENOMIX-MAIL_HISTORY_RETURN")) > -1) {
              print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned mail : X-ENOMIX-MAIL_HISTORY_RETURN found in Content.").toString());

              int iLen = "X-ENOMIX-MAIL_HISTORY_RETURN".length();
              // Same window logic with a 52-character window, because the mail-history ID marker
              // is longer than the reply one.
              String strValue = pop3Item.getText().substring(iFind + iLen, Math.min(iFind + iLen + 2 + 50, pop3Item.getText().length())).trim();

              // A match marks the receiver and history rows AFAIL; no send-fail row is inserted on
              // this path.
              HashMap retMap = this.verifyReturnMailHistory(strValue);
              if ("S".equals(retMap.get("RESULT"))) {
                print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Returned(NewMail) : ").append(retMap.get("ID")).append(".").append(retMap.get("SEQ")).append(" in Content").toString());

                String strMailId = (String) retMap.get("ID");
                int iReceiverSeq = Util.str2i((String) retMap.get("SEQ"));

                // update MailReceiver as fail
                this.updateMailReceiverAsFail(strMailId, iReceiverSeq);

                // update MailHistory as fail
                this.updateMailHistoryAsFail(strMailId);
              }

              if (strValue.indexOf("ENOMIX-NOTIFY") > -1) {
                print(strTargetNodeId, "Notify returned.");
              }
              else if (strValue.indexOf("ENOMIX-EXTERNAL") > -1) {
                print(strTargetNodeId, "Exteranl returned.");
              }
              else if (strValue.indexOf("ENOMIX-ALARM") > -1) {
                print(strTargetNodeId, "Alarm returned.");
              }

              // attach file listing
              deleteAttachList(pop3Item.getAttachList());

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Return-Content]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // 실제 노드이고 delete flag가 Y인 경우 qna를 생성하지 않고 백업만 한다.
            if ("DNODE".equals(node.getNodeType()) && "Y".equalsIgnoreCase(strPop3DeleteFlag)) {
              // Reached only by ordinary customer mail: DNODE nodes with the delete flag "Y"
              // (case-insensitive) keep a [Delete] backup and create no inquiry.
              logger.info(LP.NOTE, "continue : Delete flag is Y");

              String strMsgFilePath = new StringBuilder(strBackupPath).append("/[Delete]").append(Util.getUniqueID()).append(".eml").toString();
              pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
              pop3Fetcher.invalidate(iMsgNo);
              emlFileList.add(strMsgFilePath);

              continue;
            }

            // 과거에 qna 처리 담당자가 있었을 경우 담당자 아이디를 삽입
            String strAccountId = "{NO-AGENT}";

            // strAccountId stays "{NO-AGENT}" unless the flag is on, the body carries a reply ID,
            // that process step exists, and its account is present with delete flag "N".
            if ("Y".equalsIgnoreCase(strPrevAccountLinkFlag)) {
              // Must run before removeEnomixUniqueString, which strips the same ID marker out of
              // the text.
              HashMap retMap = this.verifyReplyEnomixId(pop3Item.getText());
              if ("S".equals(retMap.get("RESULT"))) {
                String strQnaId = (String) retMap.get("ID");
                int iProcessSeq = Util.str2i((String) retMap.get("SEQ"));

                print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Customer Reply : ").append(strQnaId).append(".").append(iProcessSeq).toString());

                // The account is taken from the earlier process step named by the reply ID; a
                // missing step or a deleted account leaves the placeholder.
                QnaProcess tempObj = this.qnaProcessDao.selectByPK(strQnaId, iProcessSeq);
                if (tempObj != null) {
                  Account account = this.accountDao.selectByPK(StringUtil.defaultString(tempObj.getAccountId()));
                  if (account != null && "N".equals(account.getDeleteFlag())) {
                    strAccountId = account.getAccountId();

                    print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] Previous account_id : ").append(strAccountId).toString());
                  }
                }
              }
            }

            // Note삽입할 때 URL_OPENED_EMAIL 등록될 수 있는 링크 삭제(이후 URL_OPENED_EMAIL의 변경을 위해서)
            String strTemp = removeEnomixUniqueString(pop3Item.getText());
            // The cleaned text replaces the parsed body, so the stored inquiry contains no reply
            // ID marker, no open-tracking URL and no customer-after block.
            pop3Item.setText(strTemp);

            // 멀티 도메인 지원을 위해서 (node.domain_id)
            MailSet mailSet = new MailSet();
            // The domain comes from the node rather than from the job's domainId, and the node ID
            // is the target node, not the one that read the mailbox.
            mailSet.setPop3Item(pop3Item);
            mailSet.setDomainId(node.getDomainId());
            mailSet.setNodeId(strTargetNodeId);
            mailSet.setAccountId(strAccountId);

            // insertQna receives the attach root and returns the new ID, which is used in the
            // backup file name and collected for rollback.
            String strQnaId = this.mailTransactionDao.insertQna(mailSet, strComAttachDir);

            // 원본 메시지로 eml 파일 만들기
            String strMsgFilePath = new StringBuilder(strBackupPath).append("/[").append(strQnaId).append("]").append(Util.getUniqueID()).append(".eml").toString();
            // Written after the insert so the file name can carry the new ID, e.g.
            // "[<qnaId>]<uniqueId>.eml".
            pop3Fetcher.writeToFile(iMsgNo, strMsgFilePath);
            emlFileList.add(strMsgFilePath);

            // insert 된 qna id를 담는다.
            qnaIdList.add(strQnaId);
            // invalidate runs only after the insert, the backup and the list update have
            // succeeded; if any of them throws, control goes to loopEx.
            pop3Fetcher.invalidate(iMsgNo);

            print(strTargetNodeId, new StringBuilder("Message[").append(iMsgNo).append("] processed.").toString());
          }
        }
        catch (Exception loopEx) {
          // Any exception in the loop undoes this node's work: the backups written so far are
          // deleted, the delete flag is cleared, and the inquiries inserted so far are removed by
          // ID.
          logger.error(LP.EXCEPTION, loopEx.getMessage());

          // 이번에 백업한 eml 파일을 지운다.
          for (int i = 0; emlFileList != null && i < emlFileList.size(); i++) {
            // Each delete has its own try so one failing file does not stop the rest from being
            // removed.
            try {
              logger.info(LP.NOTE, new StringBuilder("delete : ").append((String) emlFileList.get(i)).toString());
              FileUtil.deleteAll((String) emlFileList.get(i));
            }
            catch (Exception exEml) {
              logger.error(LP.EXCEPTION, exEml.getMessage());
            }
          }

          // 오류 발생시 delete flag를 false로 하여 orphan mail 이 남도록 한다.
          bDeleteFlag = false;

          // transaction delete
          try {
            // Removes every inquiry inserted in this run for this node; qnaIdList itself is not
            // cleared, so callRule below still runs if any were inserted before the failure.
            this.mailTransactionDao.deleteQnaByQnaIdList(qnaIdList);
          }
          catch (Exception exTrans) {
            logger.error(LP.EXCEPTION, exTrans.getMessage());
          }
        }
        finally {
          // Runs for success and failure alike; an exception from closeFolder or disconnect
          // escapes to the final catch and ends the run for the remaining nodes.
          pop3Fetcher.closeFolder(bDeleteFlag);
          pop3Fetcher.disconnect();
        }

        // Called once per node that inserted at least one inquiry, not once per message.
        if (qnaIdList != null && qnaIdList.size() > 0) {
          // 수신된 메일을 접수처리를 한다.
          callRule();
        }
      }
    }
    catch (Exception e) {
      // Logs the message only; the run ends and the END log line still follows.
      logger.error(LP.NOTE, e.getMessage());
    }

    logger.info(LP.END);
  }


  /**
   * 접수룰 실행
   */
  protected void callRule() {
    try {
      // Posts to URL_WEBAPPS plus the rule-runner path with the route-inquiry command and passes
      // 30000 to WebUtil as the timeout.
      String strUrl = new StringBuilder(String.valueOf(BaseConfig.getString("URL_WEBAPPS"))).append("/rule/ruleRunnerBySchedule.ex?ruleCommand=RULE_COMMAND_ROUTE_QNA").toString();
      String strResult = WebUtil.getResponseContent(strUrl, "POST", 30000);

      // The one-argument URLDecoder.decode uses the platform default charset. The decoded text is
      // turned back into a Hashtable by TransAjax, and its RESULT and TARGET_COUNT are only
      // logged, never acted on.
      TransAjax transAjax = TransAjax.reverseTransform(URLDecoder.decode(strResult), (byte) 0x01);
      Hashtable htResult = transAjax.get();

      logger.info(LP.NOTE, new StringBuilder("RESULT : ").append(htResult.get("RESULT")).toString());
      logger.info(LP.NOTE, new StringBuilder("TARGET_COUNT : ").append(htResult.get("TARGET_COUNT")).toString());
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }


  /**
   * Used by the bounce branches, whose messages create no inquiry, so the attachment files the
   * parser wrote are removed. A null list is skipped by the loop condition.
   */
  protected void deleteAttachList(List attachList) {
    // attach file listing
    try {
      for (int f = 0; attachList != null && f < attachList.size(); f++) {
        // The per-file try keeps one failing delete, or an element that is not a POP3Attach, from
        // stopping the rest.
        try {
          POP3Attach attach = (POP3Attach) attachList.get(f);

          FileUtil.forceDelete(new File(attach.getFilePath()));
        }
        catch (Exception fe) {
          logger.error(LP.EXCEPTION, fe.getMessage());
        }
      }
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }


  /**
   * update qna as fail
   */
  protected void updateQnaAsFail(String nodeId, String qnaId, int processSeq) {
    // Two separate updates share one timestamp; if the inquiry update throws, the process-step
    // update is skipped and the error is only logged.
    try {
      String strCurrDate = DateUtil.getCurrDateTimeStamp();

      // update Qna as fail
      Qna tempQna = new Qna();
      // Only ID, updated date and result are set; the DAO call decides which columns change.
      tempQna.setQnaId(qnaId);
      tempQna.setUpdatedDate(strCurrDate);
      tempQna.setMailActionResult("AFAIL");

      this.qnaDao.updateMailActionResult(tempQna);

      print(nodeId, new StringBuilder("[").append(qnaId).append("]").append(" Qna updated as fail").toString());

      // update QnaProcess as fail
      QnaProcess tempQnaProcess = new QnaProcess();
      tempQnaProcess.setQnaId(qnaId);
      tempQnaProcess.setProcessSeq(processSeq);
      tempQnaProcess.setUpdatedDate(strCurrDate);
      tempQnaProcess.setMailActionResult("AFAIL");

      // The process step is identified by qnaId plus processSeq from the parsed marker; a sequence
      // that failed to parse is passed as whatever Util.str2i returned.
      this.qnaProcessDao.updateMailActionResult(tempQnaProcess);

      print(nodeId, new StringBuilder("[").append(qnaId).append("] QnaProcess updated as fail").toString());
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }

  /**
   * insert mail send fail
   */
  protected void insertMailSendFail(String nodeId, String kmId, int processSeq, String diagnosticCode, String sendType) {
    // Strips the SMTP status prefix from the diagnostic text and stores the rest as the failure
    // message. Example: "SMTP; 550 5.1.1 User unknown" matches the first pattern as "SMTP; 550
    // 5.1.1 " and leaves "User unknown".
    try {
      // diagnosticCode 에서 에러코드값 추출
      Pattern p = Pattern.compile("^SMTP; [0-9]...[0-9]*.[0-9]*.[0-9]*.", Pattern.CASE_INSENSITIVE);
      // A null diagnosticCode makes matcher() throw, so nothing is inserted and the error is only
      // logged.
      Matcher m = p.matcher(diagnosticCode);
      boolean result = m.find();

      // 5.1.1 에러 살패를 위해서
      if (!result) {
        // Fallback when the enhanced status code is absent: "SMTP; 550 Mailbox full" loses only
        // "SMTP; 550 ", leaving "Mailbox full".
        p = Pattern.compile("^SMTP; [0-9]...", Pattern.CASE_INSENSITIVE);
        m = p.matcher(diagnosticCode);
        result = m.find();
      }

      StringBuffer sb = new StringBuffer();
      // Both patterns are anchored with ^ and MULTILINE is not set, so at most one match is
      // replaced; the loop ends after that.
      while(result) {
        m.appendReplacement(sb, "");
        result = m.find();
      }
      // appendTail adds everything after the match, or the whole text when nothing matched, so an
      // unrecognised code is stored unchanged.
      m.appendTail(sb);

      String message = sb.toString();

      String strCurrDate = DateUtil.getCurrDateTimeStamp();

      // qna send fail log 생성
      MailSendFail tempMailSendFail = new MailSendFail();
      tempMailSendFail.setKmId(kmId);
      tempMailSendFail.setProcessSeq(processSeq);
      tempMailSendFail.setSendType(sendType);
      tempMailSendFail.setCreatedDate(strCurrDate);
      tempMailSendFail.setUpdatedDate(strCurrDate);
      tempMailSendFail.setMessage(message);

      // kmId holds either an inquiry ID or a mail-history ID, depending on sendType (SDQNA or
      // SDNEW).
      this.mailSendFailDao.insert(tempMailSendFail);

      print(nodeId, new StringBuilder("[").append(kmId).append(".").append(processSeq).append("] QnaSendFailLog insert.").toString());
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }


  /**
   * update mailReceiver as fail
   */
  protected void updateMailReceiverAsFail(String mailId, int receiverSeq) {
    try {
      String strCurrDate = DateUtil.getCurrDateTimeStamp();

      // update MailReceiver as fail
      HashMap hParam = new HashMap();
      hParam.put("mailId", mailId);
      // The DAO gets a parameter map; the keys mailId, receiverSeq, actionResult and updatedDate
      // must match the names its statement uses.
      hParam.put("receiverSeq", new Integer(receiverSeq));
      hParam.put("actionResult", "AFAIL");
      hParam.put("updatedDate", strCurrDate);

      this.mailReceiverDao.updateActionResultByPK(hParam);

      // The mail ID fills the node label in the log prefix, since no node ID is passed here.
      print(mailId, new StringBuilder("[").append("receiverSeq : ").append(receiverSeq).append("] MailReceiver updated as fail").toString());
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }


  /**
   * update mailHistory as fail
   */
  protected void updateMailHistoryAsFail(String mailId) {
    // Marks the whole history entry AFAIL even when only one receiver bounced.
    try {
      String strCurrDate = DateUtil.getCurrDateTimeStamp();

      // update MailHistory as fail
      HashMap hParam = new HashMap();
      hParam.put("mailId", mailId);
      hParam.put("actionResult", "AFAIL");
      hParam.put("updatedDate", strCurrDate);

      this.mailHistoryDao.updateActionResultByPK(hParam);

      print(mailId, new StringBuilder("[").append(mailId).append("] MailHistory updated as fail").toString());
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());
    }
  }


  /**
   * env verify
   */
  protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId) {
    // Returns false and logs for a null setting or one that is blank after trimming, so "  " is
    // rejected the same way as a missing row.
    if (envValue == null) {
      print(nodeId, new StringBuilder("No env '").append(envId).append("'").toString());
      return false;
    }

    String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
    if (strTemp.length() == 0) {
      print(nodeId, new StringBuilder("Wrong env '").append(envId).append("'").toString());
      return false;
    }

    return true;
  }


  /**
   * Qna에서 접수 ID가 검증되는 경우
   */
  protected HashMap verifyReturnEnomixId(String src) {
    // Returns a map where RESULT is "S" or "F"; ID and SEQ are present only on "S". Exceptions are
    // logged and turned into "F".
    HashMap retMap = new HashMap();

    try {
      // The unescaped "." matches any character, but iDot below needs a real dot, so a match like
      // "#QNAS0000000001x5#" still yields "F".
      Pattern pattern = Pattern.compile("ENOMIX-ID#QNAS[0-9]{10}.[0-9]+#");

      Matcher matcher = pattern.matcher(StringUtil.defaultString(src));
      if (matcher.find()) {
        String strMatch = StringUtil.defaultString(src.substring(matcher.start(), matcher.end()));

        // iStart = 9 + 1 = 10 skips the prefix and its "#". For "ENOMIX-ID#QNAS0000000001.12#", ID
        // = "QNAS0000000001" and SEQ = "12", cut just before the closing "#".
        int iStart = "ENOMIX-ID".length() + 1;
        int iDot = strMatch.indexOf(".");
        // The shortest possible match is 9 + 1 + 4 + 10 + 1 + 1 + 1 = 27 characters, which equals
        // this bound.
        if (strMatch.length() >= "ENOMIX-ID".length() + 18 && iDot > -1) {
          String strQnaId = strMatch.substring(iStart, iDot);
          // SEQ goes through str2i and back to text, so "007" is returned as "7".
          String strProcessSeq = strMatch.substring(iDot + 1, strMatch.length() - 1);
          int iProcessSeq = Util.str2i(strProcessSeq);

          retMap.put("RESULT", "S");
          retMap.put("ID", strQnaId);
          retMap.put("SEQ", new StringBuilder().append(iProcessSeq).toString());

          return retMap;
        }
      }
      retMap.put("RESULT", "F");
      return retMap;
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());

      retMap.put("RESULT", "F");
      return retMap;
    }
  }


  /**
   * MailReceiver에서 접수 ID가 검증되는 경우
   */
  protected HashMap verifyReturnMailHistory(String src) {
    // Same contract as verifyReturnEnomixId: RESULT is "S" with ID and SEQ, or "F".
    HashMap retMap = new HashMap();

    try {
      // ID is "MAIL" plus ten digits; the trailing number is the receiver sequence.
      Pattern pattern = Pattern.compile("ENOMIX_MAIL_HISTORY_ID#MAIL[0-9]{10}.[0-9]+#");

      Matcher matcher = pattern.matcher(StringUtil.defaultString(src));
      if (matcher.find()) {
        String strMatch = StringUtil.defaultString(src.substring(matcher.start(), matcher.end()));

        // iStart = 22 + 1 = 23. For "ENOMIX_MAIL_HISTORY_ID#MAIL0000000009.3#", ID =
        // "MAIL0000000009" and SEQ = "3".
        int iStart = "ENOMIX_MAIL_HISTORY_ID".length() + 1;
        int iDot = strMatch.indexOf(".");
        // 22 + 18 = 40, which equals the shortest possible match (22 + 1 + 4 + 10 + 1 + 1 + 1).
        if (strMatch.length() >= "ENOMIX_MAIL_HISTORY_ID".length() + 18 && iDot > -1) {
          String strMailId = strMatch.substring(iStart, iDot);
          String strReceiverSeq = strMatch.substring(iDot + 1, strMatch.length() - 1);
          int iReceiverSeq = Util.str2i(strReceiverSeq);

          retMap.put("RESULT", "S");
          retMap.put("ID", strMailId);
          retMap.put("SEQ", new StringBuilder().append(iReceiverSeq).toString());

          return retMap;
        }
      }
      retMap.put("RESULT", "F");
      return retMap;
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());

      retMap.put("RESULT", "F");
      return retMap;
    }
  }


  /**
   * 참조자로 접수 ID가 검증되는 경우
   */
  protected HashMap verifyReplyEnomixId(String src) {
    // Finds the reply ID only when it is wrapped in an HTML comment, which is the form a
    // customer's quoted reply carries. The result is used only to link a previous agent.
    HashMap retMap = new HashMap();

    try {
      Pattern pattern = Pattern.compile("<!--ENOMIX-ID#QNAS[0-9]{10}.[0-9]+#-->");

      Matcher matcher = pattern.matcher(StringUtil.defaultString(src));
      if (matcher.find()) {
        String strMatch = StringUtil.defaultString(src.substring(matcher.start(), matcher.end()));
        // Removing the comment wrappers leaves the same string the other parsers handle, so the
        // same offsets apply: for "<!--ENOMIX-ID#QNAS0000000001.4#-->", ID = "QNAS0000000001" and
        // SEQ = "4".
        strMatch = StringUtil.replaceAll(strMatch, "<!--", "");
        strMatch = StringUtil.replaceAll(strMatch, "-->", "");

        int iStart = "ENOMIX-ID".length() + 1;
        int iDot = strMatch.indexOf(".");
        if (strMatch.length() >= "ENOMIX-ID".length() + 18 && iDot > -1) {
          String strQnaId = strMatch.substring(iStart, iDot);
          String strProcessSeq = strMatch.substring(iDot + 1, strMatch.length() - 1);
          int iProcessSeq = Util.str2i(strProcessSeq);

          retMap.put("RESULT", "S");
          retMap.put("ID", strQnaId);
          retMap.put("SEQ", new StringBuilder().append(iProcessSeq).toString());

          return retMap;
        }
      }
      retMap.put("RESULT", "F");
      return retMap;
    }
    catch (Exception e) {
      logger.error(LP.EXCEPTION, e.getMessage());

      retMap.put("RESULT", "F");
      return retMap;
    }
  }


  /**
   * 메일 수신사 oepn url 삭제하기
   */
  protected String removeEnomixUniqueString(String src) {
    // Strips tracking text from a body before it is stored; null becomes an empty string first.
    try {
      src = StringUtil.defaultString(src);

      // Removes every reply ID marker and return keyword; mail-history markers are left in place.
      src = src.replaceAll("ENOMIX-ID#QNAS[0-9]{10}.[0-9]+#", "");
      src = src.replaceAll("X-ENOMIX-RETURN", "");

      // Only the first start tag and the first end tag are used, and the block is cut only when
      // the start comes before the end: "a<ENOMIX_CUSTOMER_AFTER>x</ENOMIX_CUSTOMER_AFTER>b"
      // becomes "ab".
      int iStart = src.indexOf("<ENOMIX_CUSTOMER_AFTER>");
      int iEnd = src.indexOf("</ENOMIX_CUSTOMER_AFTER>");
      if (iStart > -1 && iEnd > -1 && iStart < iEnd) {
        String strTemp = src;
        src = strTemp.substring(0, iStart);
        src += strTemp.substring(iEnd+"</ENOMIX_CUSTOMER_AFTER>".length());
      }

      // String.valueOf turns a missing setting into the text "null", so the search string becomes
      // "null?qnaInfo=".
      String strEmailOpenUrl = new StringBuilder(String.valueOf(BaseConfig.getServiceString("QNA", "URL_OPENED_EMAIL"))).append("?qnaInfo=").toString();

      if (src.indexOf(strEmailOpenUrl) > -1) {
        logger.info(LP.NOTE, new StringBuilder("삭제 문자열 발견 : ").append(strEmailOpenUrl).toString());
      }

      // Pattern.quote makes "?" and "." in the URL literal; only the URL prefix through
      // "?qnaInfo=" is removed, and any query value after it stays in the text.
      src = src.replaceAll(Pattern.quote(strEmailOpenUrl), "");
      // Here the "." is a regex wildcard, so any character between "ReplyMailOpen" and "jsp" is
      // matched as well.
      src = src.replaceAll("ReplyMailOpen.jsp", "");
      return src;
    }
    catch (Exception e) {
      // Returns src with whatever replacements had already been applied before the exception.
      return src;
    }
  }

}
