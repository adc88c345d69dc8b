package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <pre>
 * 메일 수신자 Data Access Object Inteface
 * MailReceiver
 * </pre>
 */
public interface IMailReceiverDao {

	/**
	 * selectInitListByPK
	 * @param receiverId
	 * @throws SQLException
	 * @return List
	 */
    public List selectInitListByPK( String receiverId ) throws SQLException;

   /**
    * 처리이력의 Action Result 변경
    * @param map
    * @throws SQLException
    * @return
    */
   public int updateActionResultByPK( HashMap map ) throws SQLException;

}
