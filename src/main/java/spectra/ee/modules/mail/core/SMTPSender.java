/*
 * Sends queued SMTPItem messages over one JavaMail SMTP connection, reporting each outcome as a
 * boolean and logging errors instead of throwing them. A caller sets host, port, SSL, auth and
 * debug options, then calls connect(), queues items with addSendMessages or setSendMessage, calls
 * sendMessages() and finally disconnect(). connect() fills the shared props, session,
 * smtpTransport, connectFlag and dsnFlag fields, and sendMessages() reads them to build and send
 * each SMTPMessage. Each item's To, Cc and Bcc strings, subject, sender name and attachment file
 * names are MIME-encoded in the item's own charset.
 */
package spectra.ee.modules.mail.core;

import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPSendFailedException;
import com.sun.mail.smtp.SMTPTransport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;

public class SMTPSender {
	
	private static Logger logger = Logger.getLoggerInstance(SMTPSender.class.getName());
		
	/**
	 * Created in connect() and used to build every SMTPMessage in sendMessages(); disconnect()
	 * sets it back to null.
	 */
	protected Session session = null;

	protected Properties props = null;

	protected SMTPTransport smtpTransport = null;	
	
	protected String host = ""; 
	
	protected int port = 25;
	
	/**
	 * Holds SMTPItem objects in send order; sendMessages() does not empty it, so calling it again
	 * resends the same items unless setSendMessage replaced the queue.
	 */
	protected ArrayList smtpItemList = null;
	
	protected boolean debug = false;

	/**
	 * Passed to SMTPTransport.setUseRset in connect(), so it must be set before connecting to have
	 * an effect.
	 */
	protected boolean rsetFlag = true;

	/**
	 * Becomes true only after the transport connects without an exception; sendMessages() and
	 * disconnect() return false while it is false.
	 */
	protected boolean connectFlag = false;
	
	protected String authUser;

	protected String authPass;

	protected boolean authFlag = false;

	protected boolean sslFlag = false;
	
	/**
	 * Starts true but connect() overwrites it with what the server advertised, so the RET and
	 * ENVID decision depends on the live connection.
	 */
	protected boolean dsnFlag = true;
	
	protected String protocol = null;

	/**
	 * Written into mail.smtp.ehlo; when false JavaMail greets with HELO, gets no extension list,
	 * and the DSN check in connect() then finds no DSN.
	 */
	protected boolean esmtpFlag = true;

	/**
	 * Remains null unless authFlag is set, in which case Session.getInstance receives no
	 * authenticator.
	 */
	protected Authenticator authenticator = null;

	public SMTPSender() {
		protocol = "mail.smtp.host";
		props = new Properties();
		smtpItemList = new ArrayList();
		connectFlag = false;
		esmtpFlag = true;
		rsetFlag = true;
		debug = false;
	}
	
	/**
	 * Appends to the queue, whereas setSendMessage below clears it first so only the given item is
	 * sent.
	 */
	public void addSendMessages(SMTPItem message) {
		smtpItemList.add(message);
	}
	
	public void setSendMessage(SMTPItem message) {
		smtpItemList.clear();
		smtpItemList.add(message);
	}
		
	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port= port;
	}
		
	public void setSslFlag(boolean sslFlag) {
		this.sslFlag = sslFlag;
	}
		
	public void setAuthFlag(boolean authFlag) {
		this.authFlag = authFlag;
	}

	public void setUserPass(String user, String pass) {
		this.authUser = user;
		this.authPass = pass;
	}

	public void setRsetFlag(boolean rsetFlag) {
		this.rsetFlag = rsetFlag;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Returns false on any exception, after logging only its message; the props object is reused,
	 * so keys written by an earlier call stay in it.
	 */
	public boolean connect() {
		try {
			props.put("mail.smtp.host", host);
			// Both timeouts are in milliseconds, so connecting and each read wait at most 10
			// seconds.
			props.put("mail.smtp.connectiontimeout", "10000");
			props.put("mail.smtp.timeout", "10000");
			props.put("mail.smtp.port", "" + port);

			if (esmtpFlag)
				props.put("mail.smtp.ehlo", "true");
			else
				props.put("mail.smtp.ehlo", "false");

			// The SSL socket factory wraps the connection from the start on the same port, and
			// fallback false stops JavaMail from retrying without SSL if the handshake fails.
			if (sslFlag)
			{
				String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
				props.put("mail.smtp.socketFactory.class", SSL_FACTORY);
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.port", port + "");
				props.put("mail.smtp.starttls.enable", "true");
			}
			
			if (authFlag) {
				props.put("mail.smtp.auth", "true");
				// The credentials are read from authUser and authPass when the session asks for
				// them during connect, not when this object is created.
				authenticator = new Authenticator(){
		    		protected PasswordAuthentication getPasswordAuthentication() {
		    			return new PasswordAuthentication(authUser,  authPass);
		    		}
		    	};
			}
			
			session = Session.getInstance(props, authenticator);
			session.setDebug(debug);

			smtpTransport = new SMTPTransport(session, null);
			smtpTransport.setUseRset(rsetFlag);
			// Null user and password make JavaMail take the credentials from the session's
			// Authenticator when mail.smtp.auth is true.
			smtpTransport.connect(host, port, null, null);
			
			connectFlag = true;
			// This decides whether RET and ENVID are sent later. A server without the DSN
			// extension gets neither.
			dsnFlag = smtpTransport.supportsExtension("DSN");
			// The DSN parameter is only logged; nothing else reads it.
			String dsnParameter = smtpTransport.getExtensionParameter("DSN");
			logger.info(LP.NOTE,"DSN Flag: " + dsnFlag + ", DSN parameter: " + dsnParameter);	
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}
		return true; 
	}
	
	public boolean disconnect() {
		try {
			if(!connectFlag) return false;
			if (smtpTransport != null) 
				smtpTransport.close();
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}
		finally
		{
			session = null;	
		}
		return true;
	}
	
	/**
	 * Sends the queued items in order. An address or connection failure stops the loop and returns
	 * false, leaving later items unsent. SMTPSendFailedException is a subclass of
	 * SendFailedException, so its catch must stay first. A rejected command (MAIL FROM, DATA) also
	 * returns false.
	 */
	public boolean sendMessages() {
		try {			
			if(!connectFlag) return false;

			for (int i = 0; i < smtpItemList.size(); i++) {
				SMTPItem smtpItem = (SMTPItem) smtpItemList.get(i);
				
				SMTPMessage smtpMessage = new SMTPMessage(session);
				// Asks the server to report a recipient only on delivery failure.
				smtpMessage.setNotifyOptions(SMTPMessage.NOTIFY_FAILURE); 
				// With envId "ABC" the MAIL FROM extension becomes "RET=HDRS ENVID=ABC"; with the
				// default empty string from SMTPItem it is just "RET=HDRS". RET=HDRS requests only
				// headers in bounce reports.
				if (dsnFlag && smtpItem.getDsnEnvId().length() > 0)
					smtpMessage.setMailExtension("RET=HDRS ENVID=" + smtpItem.getDsnEnvId());
				else if (dsnFlag)
					smtpMessage.setMailExtension("RET=HDRS");

				/** set From Address */
				InternetAddress from = new InternetAddress(smtpItem.getFromAddress(), smtpItem.getFromName() == null ? null : javax.mail.internet.MimeUtility.encodeText(smtpItem.getFromName(), smtpItem.getCharset(), "B"));
				// The sender name was B-encoded in the item's charset; a null name leaves the
				// address alone in the From header.
				smtpMessage.setFrom(from);
				
				/** set To Address */
				ArrayList toList = smtpItem.getTo();
				// Each array matches its list's size; a string that is not a valid address makes
				// InternetAddress throw, which the outer catch turns into false.
				InternetAddress to[] = new InternetAddress[toList.size()];
				for (int j = 0; j < smtpItem.getTo().size(); j++) {
					to[j] = new InternetAddress((String)toList.get(j));
				}

				/** set Cc Address */
				ArrayList ccList = smtpItem.getCc();
				InternetAddress cc[] = new InternetAddress[ccList.size()];
				for (int j = 0; j < smtpItem.getCc().size(); j++) {
					cc[j] = new InternetAddress((String)ccList.get(j));
				}

				/** set Bcc Address */
				ArrayList bccList = smtpItem.getBcc();
				InternetAddress bcc[] = new InternetAddress[bccList.size()];
				for (int j = 0; j < smtpItem.getBcc().size(); j++) {
					bcc[j] = new InternetAddress((String)bccList.get(j));
				}

				/** set Recipients */
				smtpMessage.setRecipients(Message.RecipientType.TO, to);
				smtpMessage.setRecipients(Message.RecipientType.CC, cc);
				smtpMessage.setRecipients(Message.RecipientType.BCC, bcc);

				// B-encoding lets a subject in a charset such as EUC-KR pass through headers
				// limited to ASCII.
				smtpMessage.setSubject(javax.mail.internet.MimeUtility.encodeText(smtpItem.getSubject(), smtpItem.getCharset(), "B"));
				
				// Extended headers
				Iterator iterator =  smtpItem.getXheaders().entrySet().iterator();
				Map.Entry entry;
				while (iterator.hasNext()) {
					entry = (Map.Entry<?, ?>) iterator.next();
					// setHeader replaces any value already present under that name, so an extra
					// header can override the Subject set above.
					smtpMessage.setHeader((String)entry.getKey(), (String)entry.getValue());
				}
				
				// The date is set after the extra headers, so a Date entry among them is replaced
				// here.
				smtpMessage.setSentDate(new Date());
				
				/** set Content and Attach */
				if(smtpItem.getAttachList() == null || smtpItem.getAttachList().size() == 0) {
					// Without attachments the body is a single text/html part in the item's
					// charset.
					smtpMessage.setContent(smtpItem.getContent(), "text/html; charset="+smtpItem.getCharset());
				}else{
					ArrayList attachList = smtpItem.getAttachList();
					Multipart multipart = new MimeMultipart();

					//메시지부분을 만든다.
					MimeBodyPart mbpContent = new MimeBodyPart();
					//기본 contentType을 설정한다.
					mbpContent.setContent(smtpItem.getContent(), "text/html; charset="+smtpItem.getCharset());
					multipart.addBodyPart(mbpContent);

					for (int j = 0; j < attachList.size(); j++) {
						HashMap tempMap = (HashMap) attachList.get(j);
						String strFileName = (String)tempMap.get("FILENAME");
						String strFilePath = (String)tempMap.get("FILEPATH");
						MimeBodyPart mbp = new MimeBodyPart();
						// The file is opened only when the message content is written during
						// sending, so a missing path fails then, not here.
						FileDataSource fds = new FileDataSource(strFilePath);
						mbp.setDataHandler(new DataHandler(fds));
						mbp.setFileName(javax.mail.internet.MimeUtility.encodeText(strFileName, smtpItem.getCharset(), "B"));
						multipart.addBodyPart(mbp);
					} // END of FOR j LOOP

					smtpMessage.setContent(multipart);
				} // END of IF

				// Recomputes headers such as Content-Type from the parts before sending.
				smtpMessage.saveChanges();

				smtpTransport.isConnected();

				try {
					// getAllRecipients joins To, Cc and Bcc for the envelope, so Bcc addresses
					// receive the mail while JavaMail leaves the Bcc header out of the written
					// message.
					smtpTransport.sendMessage(smtpMessage, smtpMessage.getAllRecipients());
				}
				catch (SMTPSendFailedException ssfe) {
					logger.error(LP.EXCEPTION, "SMTP Command error : " + ssfe.getMessage());
					return false;
				}
				catch (SendFailedException sfe) {	
					if (to != null) {
						for (int cnt = 0; cnt < to.length; cnt++) {
							// Every To address is logged, not only the rejected ones, and Cc and
							// Bcc addresses are not logged.
							logger.info(LP.EXCEPTION, "Invalid address[" + cnt + "] : " + StringUtil.defaultString(to[cnt].getAddress(), ""));
						}
					}
					return false;	
				}
				catch (MessagingException me) {
					logger.error(LP.EXCEPTION, "Connection error : " + me.getMessage() );
					return false;
				}
			}
		} catch(MessagingException me) {
			// Catches failures from building a message, such as a bad address or an unsupported
			// charset during encoding; the loop stops at that item.
			logger.error(LP.EXCEPTION, me.getMessage());
			return false;
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * SMTPTransport.isConnected sends a NOOP to test the link, so the result shows whether the
	 * server still answers.
	 */
	public boolean sendNOOP() {
		return smtpTransport.isConnected();
	}	
}
