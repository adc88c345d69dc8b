/*
 * Stores records of failed mail sends through a single lazily created instance; insert passes the
 * MailSendFail model straight to its mapped statement.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.MailSendFail;
import spectra.ee.modules.common.dao.IMailSendFailDao;

public class MailSendFailDaoImpl extends SqlMapClientDaoSupport implements IMailSendFailDao {
	private static Logger logger = Logger.getLoggerInstance(MailSendFailDaoImpl.class.getName());
	
	private static MailSendFailDaoImpl instance = null;
	private SqlMapClient sqlMap = null;
	
	private MailSendFailDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	
	public static MailSendFailDaoImpl getInstance()
	{
		if (instance == null)
		{
			instance = new MailSendFailDaoImpl();
		}
		return instance;
	}
	
	/**
	 * 실패 발송 로그를 DB에 저장합니다.
	 * @param mailSendFail
	 */
	public void insert(MailSendFail mailSendFail)
	{
		try
		{
			// Any exception is caught and logged as two error lines, a fixed text and the
			// exception message, without the stack trace. The caller therefore continues with no
			// sign that the insert failed.
			sqlMap.insert("MailSendFail.insert", mailSendFail);
		}
		catch (Exception e) 
		{
			logger.error(LP.EXCEPTION, "qnaSendFailLog insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
		}
	}
}
