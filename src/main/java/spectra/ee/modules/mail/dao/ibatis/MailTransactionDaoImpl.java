/*
 * Turns a fetched mail into a Qna inquiry and deletes such inquiries, using the shared
 * SqlMapClient through one lazily created instance. insertQna reserves an id with selectNextKey in
 * its own short transaction, then opens a second one in which insertAttach files and records the
 * attachments before the Qna row, its first QnaProcess row and the question text are inserted.
 * deleteQnaByQnaIdList removes everything stored under each id inside one transaction.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.mail.model.MailSet;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaContents;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.mail.core.POP3Attach;
import spectra.ee.modules.mail.core.POP3Item;
import spectra.ee.modules.mail.dao.IMailTransactionDao;

public class MailTransactionDaoImpl implements IMailTransactionDao {
	
	private static Logger logger = Logger.getLoggerInstance( MailTransactionDaoImpl.class.getName( ) );
	
	protected static MailTransactionDaoImpl singleton = null;
	protected SqlMapClient sqlMap = null;		
	
	private MailTransactionDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static MailTransactionDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new MailTransactionDaoImpl( );
		}
		return singleton;
	}	

	
	/**
	 * All deletes share one transaction: commit is reached only if every id succeeds, otherwise
	 * endTransaction rolls the whole batch back and the exception propagates; a null list commits
	 * nothing.
	 */
	public void deleteQnaByQnaIdList( List qnaIdList ) throws SQLException {
		String strQnaId = null;
		
		try {
			sqlMap.startTransaction( );
			
			for ( int i = 0; qnaIdList != null && i < qnaIdList.size( ); i++ ) {
				strQnaId = (String)qnaIdList.get( i );
				
				// Dependent rows (attachments keyed by the qna id as kb id, contents, process
				// steps) are removed first and the Qna row last.
				sqlMap.delete( "Attach.deleteByKbId", strQnaId );
				sqlMap.delete( "QnaContents.deleteByQnaId", strQnaId );
				sqlMap.delete( "QnaProcess.deleteByQnaId", strQnaId );
				sqlMap.delete( "Qna.deleteByQnaId", strQnaId );
			}
			
			sqlMap.commitTransaction( );
			
		}
		finally {
			sqlMap.endTransaction( );
		}
	}
	
	
	public String insertQna( MailSet mailSet, String comAttachDir ) throws SQLException {
		String strQnaId = "";
		
		try {
			// The key is taken before this transaction starts because selectNextKey opens, commits
			// and ends its own; the reserved id therefore stays used even if the inserts below
			// roll back.
			strQnaId = selectNextKey( );
			
			sqlMap.startTransaction( );
			
			String strCurrDate = DateUtil.getCurrDateTimeStamp( );
			
			// inbound 
			POP3Item pop3Item = mailSet.getPop3Item( );
			String strDomainId = mailSet.getDomainId( );
			String strNodeId = mailSet.getNodeId( );
			String strAccountId = mailSet.getAccountId( );
			
			List attachList = pop3Item.getAttachList( );
			// Attachments are stored first; the returned count covers only those actually
			// recorded, and an attachment failure does not stop the Qna insert.
			int iAttachCount = insertAttach( attachList, strQnaId, strCurrDate, comAttachDir, strNodeId );
			
			Qna qna = new Qna( );
			qna.setQnaId( strQnaId );
			qna.setNodeId( strNodeId );
			// Starting state for a mail no agent has handled: unanswered, unapproved, every action
			// result AINIT, counters and times at 0.
			qna.setAccountId( "{NO-AGENT}" );
			qna.setQuestionChannelId( "CHNL0000000012" );
			qna.setAnswerChannelId( "CHNL0000000001" );
			qna.setDomainId( strDomainId );
			qna.setCustomerId( "" );
			qna.setCustomerTel( "" );
			qna.setCustomerNo( "" );
			qna.setSpamFlag( "I" );
			qna.setSpamPassId( "" );
			qna.setQuestionAttachCount( iAttachCount );
			qna.setAnswerTitle( "" );
			qna.setSaveStatus( "SNONE" );
			qna.setAnswerStatus( "ANNOT" );
			qna.setAnswerAttachCount( 0 );
			qna.setActionStatus( "INITS" );
			qna.setMailActionResult( "AINIT" );
			qna.setMobileActionResult( "AINIT" );
			qna.setWebActionResult( "AINIT" );
			qna.setApprovalId( "" );
			qna.setApprovalStatus( "APNOT" );
			qna.setTotalFeedback( 0 );
			qna.setFeedbackCount( 0 );
			qna.setDeleteFlag( "N" );
			qna.setFirstAssignedDate( "" );
			qna.setLastAssignedDate( "" );
			qna.setFirstProcessTime( 0 );
			qna.setFirstAccountProcessTime( 0 );
			qna.setFirstAssignedDate( "" );
			qna.setLastAccountProcessTime( 0 );
			qna.setLastAssignedDate( "" );
			qna.setLastProcessTime( 0 );
			qna.setGoalTime( 0 );
			// Subjects over 256 characters are cut in the POP3Item itself, so both the Qna and
			// QnaProcess titles get the shortened text; a blank subject becomes "No subject".
			if ( pop3Item.getSubject( ) != null  && pop3Item.getSubject( ).length( ) > 256 ) {
				pop3Item.setSubject( pop3Item.getSubject( ).substring( 0, 256 ) );
			}
			qna.setQuestionTitle( StringUtil.defaultIfBlank( pop3Item.getSubject( ), "No subject" ) );
			qna.setCustomerEmail( pop3Item.getFromAddress( ) );
			qna.setCustomerName( pop3Item.getFromName( ) );
			qna.setCreatedBy( "admin" );
			qna.setCreatedDate( strCurrDate );
			qna.setUpdatedBy( "admin" );
			qna.setUpdatedDate( strCurrDate );
			
			sqlMap.insert( "Qna.insert", qna );
			
			this.print( strNodeId, "[" + strQnaId + "] Qna inserted!" );
			
			QnaProcess process = new QnaProcess( );
			process.setQnaId( strQnaId );
			process.setProcessSeq( 0 );
			process.setNodeId( strNodeId );
			process.setAccountId( strAccountId );
			process.setChannelId( "CHNL0000000012" );
			process.setDomainId( strDomainId );
			process.setEmail( pop3Item.getFromAddress( ) );
			process.setType( "ANNOT" );
			process.setTitle( StringUtil.defaultIfBlank( pop3Item.getSubject( ), "No subject" ) );
			process.setActionStatus( "INITS" );
			process.setMailActionResult( "AINIT" );
			process.setMobileActionResult( "AINIT" );
			process.setWebActionResult( "AINIT" );
			process.setFeedback( -1 );
			process.setFeedbackDate( "" );
			process.setReadDate( "" );
			process.setAttachCount( iAttachCount );
			process.setAssignedDate( "" );
			process.setCreatedBy( "admin" );
			process.setCreatedDate( strCurrDate );
			process.setUpdatedBy( "admin" );
			process.setUpdatedDate( strCurrDate );
			
			sqlMap.insert( "QnaProcess.insert", process );
			
			this.print( strNodeId, "[" + strQnaId + "] QnaProcess inserted!" );
			
			QnaContents questionContents = new QnaContents( );
			questionContents.setQnaId( strQnaId );
			questionContents.setProcessSeq( 0 );
			questionContents.setCreatedDate( strCurrDate );
			questionContents.setContentsType( "Q" );
			
			String strContents = StringUtil.defaultString( pop3Item.getText( ) );
			// CRLF is replaced first so a Windows line ending becomes one <br> rather than a
			// carriage return followed by <br>.
			if ( pop3Item.getTextType( ).equalsIgnoreCase( "text/plain" ) ) {
				strContents = StringUtil.replaceAll( strContents, "\r\n", "<br>" );
				strContents = StringUtil.replaceAll( strContents, "\n", "<br>" );
			}
			
			// Each piece returned for the 650 limit becomes its own row numbered from 0; the same
			// QnaContents object is reused, with only sequence and text changing.
			String[] arContents = StringUtil.splitContents( strContents, 650 );
			for ( int k = 0; k < arContents.length; k++ ) {
				questionContents.setContentsSeq( k );
				questionContents.setContents( arContents[ k ] );
				
				sqlMap.insert( "QnaContents.insert", questionContents );
			}
			questionContents = null;
			
			this.print( strNodeId, "[" + strQnaId + "] QnaContents inserted!" );
			
			sqlMap.commitTransaction( );
			
		} catch ( Exception e ) {
			logger.info( LP.EXCEPTION, e.getMessage( ) );
			throw new SQLException( );
		} finally {
			try {
				sqlMap.endTransaction( );
			} catch ( Exception e ) {}
		}
		
		return strQnaId;
	}	
	
	
	/**
	 * Moves each POP3Attach file into a dated inbound folder under comAttachDir and inserts an
	 * Attach row for it. Any exception ends the loop and is only logged, so the count covers
	 * attachments handled before the failure, whose rows stay in the caller's transaction.
	 */
	protected int insertAttach( List attachList, String qnaId, String currDate, String comAttachDir, String nodeId ) {
		int iRet = 0;
		String strDatePath = null;
		String strFilename = null;
		String strOutboundPath = null;
		File attachFile = null;
		POP3Attach pop3Attach = null;
		Attach attach = null;
		
		try {
			if ( attachList == null ) {
				return iRet;
			}
			
			// currDate must begin with yyyyMMdd digits, giving /qna/inbound/yyyy/MM/dd; a stamp
			// shorter than 8 characters throws inside the try and 0 is returned.
			strDatePath = "/qna/inbound/" + currDate.substring( 0, 4 ) + "/" + currDate.substring( 4, 6 ) + "/" + currDate.substring( 6, 8 );
			strOutboundPath = comAttachDir + strDatePath;
			attachFile = new File( strOutboundPath );
			if ( !attachFile.exists( ) ) {
				attachFile.mkdirs( );
			}
			attachFile = null;
			
			for ( int l = 0; l < attachList.size( ); l++ ) {
				pop3Attach = (POP3Attach)attachList.get( l );
				
				// Stored names are qnaId, an underscore, Util.getUniqueID and the extension; the
				// sender's file name is kept in attachName.
				strFilename = qnaId + "_" + Util.getUniqueID( ) + "." + pop3Attach.getExt( );
				
				FileUtil.moveFile( pop3Attach.getFilePath( ), strOutboundPath + "/" + strFilename, true );
				
				attach = new Attach( );
				attach.setKbId( qnaId );
				attach.setProcessSeq( 0 );
				attach.setAttachSeq( l );
				attach.setAttachName( pop3Attach.getName( ) );
				attach.setAttachPath( strDatePath + "/" + strFilename );
				attach.setAttachExt( pop3Attach.getExt( ) );
				attach.setAttachSize( pop3Attach.getSize( ) );
				attach.setCreatedBy( "admin" );
				attach.setCreatedDate( currDate );
				
				sqlMap.insert( "Attach.insert", attach );
				
				iRet++;
				
				this.print( nodeId, "[" + qnaId + "] Attach inserted! : " + strFilename );;
			}
		}
		catch ( Exception e ) {
			logger.error( LP.EXCEPTION, e.getMessage( ) );
		}
		
		return iRet;
	}
	
	
	/**
	 * Requests a key with head QNAS and length 10 and commits on the raw connection. If the
	 * statement returns nothing, the key is read from paramMap's v_key_id entry, where the
	 * statement is expected to write it. On any exception a warning is logged and
	 * Qna.selectNextKey supplies the key; an error from that fallback propagates.
	 */
	public String selectNextKey( ) throws SQLException {
		String ret = null;
		Map paramMap = null;

		try {
			paramMap = new HashMap( );
			paramMap.put( "v_key_head", "QNAS" );
			paramMap.put( "v_key_length", new Integer( 10 ) );
			
			sqlMap.startTransaction( );
			
			ret = (String)sqlMap.queryForObject( "KeyCreation.selectNextKey", paramMap );
			if ( ret == null ) {
				ret = (String)paramMap.get( "v_key_id" );
			}
			
			sqlMap.getCurrentConnection( ).commit( );
		}
		catch ( Exception e ) {
			logger.warn( LP.NOTE, "Failed to create Key.", e );
			
			ret = (String)sqlMap.queryForObject( "Qna.selectNextKey" );
		}
		finally {
			try {
				sqlMap.endTransaction( );
			}
			catch ( SQLException e ) {
				logger.warn( e.getMessage( ) );
			}
		}
		
		return ret;
	}	
	
		
	/**
	 * Prefixes the node id, so nodeId N1 and message M log as "N[N1] M".
	 */
	protected void print( String nodeId, String msg ) {
		logger.info( LP.NOTE, "N[" + nodeId + "] " + msg );
	}
}
