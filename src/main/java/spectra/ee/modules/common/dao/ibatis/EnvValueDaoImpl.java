package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.CollectionUtil;
import spectra.ee.EEConfig;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.env.model.form.EnvForm;
import spectra.ee.modules.common.dao.IEnvValueDao;

public class EnvValueDaoImpl implements IEnvValueDao
{
	SqlMapClient sqlMap = null;

	private static Logger logger = Logger
			.getLoggerInstance(EnvValueDaoImpl.class.getName());

	private static EnvValueDaoImpl instance = null;

	/**
	 * Cache filled by selectAllEnvValue; it is null until the first successful call and is then
	 * reused until EEConfig reports a change.
	 */
	private Hashtable htDomainEnv = null;
	
	private EnvValueDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static EnvValueDaoImpl getInstance()
	{
		if (instance == null)
		{
			instance = new EnvValueDaoImpl();
		}
		return instance;
	}

	/**
	 * ENV_VALUE 테이블의 레코드를 upadate 합니다.
	 * 
	 * @param envValue
	 * @return
	 */
	public int updateByPK(EnvValue envValue) throws SQLException {
		
		int iRet = sqlMap.update("EnvValue.updateByPK", envValue);
		
		return iRet;
	}

	/**
	 * PrimaryKey를 참조하여 환경 설정 정보 테이블을 조회합니다.
	 * 
	 * @param envId
	 * @param targetId
	 * @return
	 * @exception SQLException
	 */
	public EnvValue selectByPK(String envId, String targetId) throws SQLException
	{
		EnvValue envValue = new EnvValue();
		envValue.setEnvId(envId);
		envValue.setTargetId(targetId);
		
		EnvValue rows = (EnvValue) sqlMap.queryForObject(
				"EnvValue.selectByPK", envValue);
		return rows;
	}
	
	public List selectEnvValueListByMenu(String menuId, String domainId) throws SQLException
	{
		EnvForm formEnv = new EnvForm();
		formEnv.setMenuId(menuId);
		formEnv.setDomainId(domainId);
		
		return sqlMap.queryForList("EnvValue.selectEnvValueListByMenu", formEnv);
	}
	
	public List selectEnvValueListBySubMenu(EnvForm formEnv) throws SQLException
	{
		return sqlMap.queryForList("EnvValue.selectEnvValueListBySubMenu", formEnv);
	}
	
	public List selectEnvValueListByTargetIdList(IdListForm idListForm) throws SQLException
	{
		return sqlMap.queryForList("EnvValue.selectEnvValueListByTargetIdList",
				idListForm);
	}
	
    /**
     * 전체 환경 설정 값을 캐시하여 리턴합니다. 변경되었을 때만 다시 구성합니다.
     * "targetId$envId" 키에는 EnvValue를, targetId 키에는 구분자(char 30)로 이은 envId 목록을 담습니다.
     * @return
     * @throws SQLException 
     */
	public Hashtable selectAllEnvValue() throws SQLException
	{
		// The first call always rebuilds because the table is still null; after that, the rebuild
		// happens only when EEConfig reports an update.
		if (htDomainEnv != null && !EEConfig.getIsUpdatedEnvValue())
		{
			return htDomainEnv;
		}
		
		logger.debug(LP.NOTE, "Rebuild DOMAIN EnvValue.");
		
		// A new table replaces the old one rather than clearing it, so a caller still holding the
		// previous table keeps its old contents.
		Hashtable htDomainEnv = new Hashtable();
		
		List list = sqlMap
				.queryForList("EnvValue.selectAllEnvValue");

		int iListSize = CollectionUtil.size(list);

		EnvValue envValue = null;
		for (int i = 0; i < iListSize; i++)
		{
			envValue = (EnvValue) list.get(i);
			// Example: target D1 with envs A and B yields key "D1$A" and key "D1$B" holding their
			// EnvValue objects, and key "D1" holding A, char 30, B.
			htDomainEnv.put(envValue.getTargetId() + '$'
					+ envValue.getEnvId(), envValue);

			if (htDomainEnv.containsKey(envValue.getTargetId()))
			{
				// Appends after a char 30 separator, so the list keeps the order of the query
				// result.
				htDomainEnv.put(envValue.getTargetId(), String
						.valueOf((String) htDomainEnv.get(envValue.getTargetId()))
						+ (char) 30 + envValue.getEnvId());
			}
			else
			{
				htDomainEnv.put(envValue.getTargetId(), envValue.getEnvId());
			}
		}
		
		// Reached only after every row is stored; if the query throws, this is skipped and
		// the cached table stays as the previous one.
		this.htDomainEnv = htDomainEnv;
		EEConfig.setIsUpdatedEnvValue();

		return htDomainEnv;
	}
}
