package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.survey.model.Mapping;
import spectra.ee.modules.chat.common.dao.IMappingDao;

public class MappingDaoImpl implements IMappingDao {
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public Mapping selectByPK(String mappingId) throws SQLException {
        Mapping rows = (Mapping)sqlMap.queryForObject("Mapping.selectByPK", mappingId);
        return rows;
    }

    public int executeMappingQuery(String query) throws SQLException {
        int iRet = sqlMap.update("Mapping.updateWithQuery", query);
        return iRet;
    }
}
