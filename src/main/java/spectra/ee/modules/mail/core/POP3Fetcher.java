/*
 * Connects to a POP3 mailbox through JavaMail, over a plain or SSL socket, and works on its
 * messages by number: counting, fetching, sizing, flagging for deletion, dropping cached data, and
 * saving the raw message to a file. The session, store and folder fields carry state between
 * calls, so the order is: setters, then connect, then openFolder, then the message methods, then
 * closeFolder, then disconnect. Each message method reads the folder field, so it needs openFolder
 * to have run first. connect, disconnect, openFolder and closeFolder log the cause of a failure
 * and rethrow it as a bare Exception with no message.
 */
package spectra.ee.modules.mail.core;

import com.sun.mail.pop3.POP3Message;
import com.sun.mail.pop3.POP3SSLStore;
import com.sun.mail.pop3.POP3Store;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

import spectra.base.log.LP;
import spectra.base.log.Logger;

public class POP3Fetcher {

	private static Logger logger = Logger.getLoggerInstance(POP3Fetcher.class.getName());
	
	/**
	 * session
	 */
	protected Session session = null;
	/**
	 * store
	 */
	protected Store store = null;
	/**
	 * folders
	 */
	protected Folder folder = null;

	/**
	 * protocol : 기본값은 pop3
	 */
	protected String protocol = null;
	/**
	 * host
	 */
	protected String host = null;
	/**
	 * username
	 */
	protected String username = null;
	/**
	 * password
	 */
	protected String password = null;
	/**
	 * mailbox(folder) 기본값은 inbox
	 */
	protected String mailbox = null;
	
	/**
	 * 디버그 모드
	 */
	protected boolean debug = false;
	/**
	 * sslFlag : SSL 사용여부
	 */
	protected boolean sslFlag = false;
	/**
	 * port : 기본값은 110
	 */
	protected int port = 110;

	/**
	 * constructor
	 */
	public POP3Fetcher() {
		// With the field default, a new instance targets the INBOX folder over plain pop3 on port
		// 110; enabling SSL does not change the port unless setPort is also called.
		protocol = "pop3";
		mailbox = "INBOX";
		sslFlag = false;
		debug = false;
	}

	/**
	 * 디버그모드 설정
	 *
	 * @param  debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * SSL 사용여부 설정
	 *
	 * @param  sslFlag
	 */
	public void setSslFlag(boolean sslFlag) {
		this.sslFlag = sslFlag;
	}

	/**
	 * set host
	 *
	 * @param  host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * set username
	 *
	 * @param  username
	 */
	public void setUser(String username) {
		this.username = username;
	}

	/**
	 * set password
	 *
	 * @param  password
	 */
	public void setPass(String password) {
		this.password = password;
	}

	/**
	 * set port
	 *
	 * @param  port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 메일개수
	 *
	 * @return int
	 */
	public int getMessageCount() throws Exception {
		return folder.getMessageCount();
	}

	/**
	 * 접속
	 *
	 * @return boolean
	 */
	public boolean connect() throws Exception {
		Properties props = new Properties();
		try {
			// The SSL branch installs the JDK SSLSocketFactory and turns fallback off, so a failed
			// SSL handshake is not retried on a plain socket; the port is set both for the
			// protocol and for the socket factory.
			if ( sslFlag ) {
				final String sslFactory = "javax.net.ssl.SSLSocketFactory";
				props.setProperty("mail.pop3.socketFactory.class", sslFactory);
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
				props.setProperty("mail.pop3.port", "" + port);
				props.setProperty("mail.pop3.socketFactory.port", "" + port);
				session = Session.getInstance(props, null);
				session.setDebug(debug);
				// The credentials travel inside the URLName, which is why store.connect() is
				// called with no arguments.
				URLName url = new URLName(protocol, host, port, "", username, password);
				store = new POP3SSLStore(session, url);
				store.connect();
			} else {
				session = Session.getInstance(props, null);
				session.setDebug(debug);
				URLName url = new URLName(protocol, host, port, "", username, password);
				store = new POP3Store(session, url);
				store.connect();
			}
			return true;
		} catch (Exception e) {
			logger.info(LP.NOTE,"connect Exception : " + e.getMessage());
			// The caught exception is neither chained nor included, so callers see only an empty
			// Exception and the real cause is only in the log.
			throw new Exception();
		}
	}

	/**
	 * 접속종료
	 *
	 * @return boolean
	 */
	public boolean disconnect() throws Exception {
		try {
			if ( store != null ) {
				store.close();
			}
			session = null;
			return true;
		} catch( Exception e ) {
			logger.info(LP.NOTE,"disconnect Exception : " + e.getMessage());
			throw new Exception();
		}
	}

	/**
	 * 폴더접속
	 *
	 * @return boolean
	 */
	public boolean openFolder() throws Exception {
		try {
			// The folder opens READ_WRITE because a DELETED flag set by setDelete only takes
			// effect on a folder that can be written.
			folder = store.getDefaultFolder();
			folder = folder.getFolder(mailbox);
			folder.open(Folder.READ_WRITE);
			return true;
		} catch( Exception e ) {
			logger.info(LP.NOTE,"openFolder Exception : " + e.getMessage());
			throw new Exception();
		}
	}

	/**
	 * 폴더접속종료
	 *
	 * @param  deleteFlag
	 * @return boolean
	 */
	public boolean closeFolder(boolean deleteFlag) throws Exception {
		try {
			if ( folder != null ) {
				// close(true) expunges every message flagged by setDelete, and close(false) keeps
				// them; clearing the field makes a second call do nothing.
				folder.close( deleteFlag );
				folder = null;
			}
			return true;
		} catch( Exception e ) {
			logger.info(LP.NOTE,"closeFolder Exception : " + e.getMessage());
			throw new Exception();
		}
	}

	/**
	 * 메일 조회
	 *
	 * @param  messageNo
	 * @return POP3Message
	 */
	public POP3Message getMessage( int messageNo ) throws Exception{
		// Message numbers start at 1, as in JavaMail, so the valid range is 1 to
		// getMessageCount().
		return (POP3Message)folder.getMessage( messageNo );
	}

	/**
	 * IN Param : 메일index
	 *
	 * @param  messageNo
	 */
	public void setDelete( int messageNo ) throws Exception {
		POP3Message pop3Message = null;
		pop3Message = (POP3Message)folder.getMessage( messageNo );
		// Only flags the message; it is removed from the server when closeFolder(true) runs.
		pop3Message.setFlag(Flags.Flag.DELETED, true);
	}

	/**
	 * header 초기화
	 *
	 */
	public void invalidate( int messageNo ) throws Exception {
		POP3Message pop3Message = null;
		pop3Message = (POP3Message)folder.getMessage( messageNo );
		// invalidate(true) drops the cached headers and content, so the next access fetches them
		// again from the server.
		pop3Message.invalidate(true);
	}
	
	/**
	 * IN Param : 메일index
	 *
	 * @param  messageNo
	 * @return int
	 */
	public int getMessageSize( int messageNo ) throws Exception {
		POP3Message pop3Message = null;
		pop3Message = (POP3Message)folder.getMessage( messageNo );
		if ( pop3Message == null ) return -1;
		return pop3Message.getSize();
	}

	/**
	 * IN Param : 메일index
	 * IN Param : 파일 저장경로
	 *
	 * @param  messageNo
	 * @param  filePath
	 */
	public void writeToFile(int messageNo, String filePath) throws Exception {

		POP3Message pop3Message = null;
		pop3Message = (POP3Message)folder.getMessage( messageNo );
		// FileOutputStream creates the file or truncates an existing one at filePath.
		OutputStream datOs = new DataOutputStream( new FileOutputStream( filePath ) );

		if ( datOs != null )
		{
			try {
				// writeTo writes the whole raw message, headers and body, and the finally block
				// closes the file even if the write fails.
				pop3Message.writeTo(datOs);
			} finally {
				datOs.close(); datOs = null;
			}
		}
	}
}
