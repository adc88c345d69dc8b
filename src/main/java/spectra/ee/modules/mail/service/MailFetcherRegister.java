package spectra.ee.modules.mail.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;

/**
 *
 * Timer가 의존한 스케줄링 정보를 관리한다.
 *
 */
public class MailFetcherRegister {

	/**
	 * logging 을 위한 Logger
	 */
	private static Logger logger = Logger.getLoggerInstance(MailFetcherRegister.class.getName());

	/**
	 * node 리스트를 가져오기 위한 dao
	 */
	protected INodeDao nodeDao;

	/**
	 * 환경값을 가져오기 위한 dao
	 */
	protected IEnvValueDao envValueDao;

	public MailFetcherRegister(){

		this.nodeDao = NodeDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
	}

	/**
	 * Timer 가 의존한 스케줄링 정보를 복귀시킨다.
	 * @return List
	 * <pre>
	 * 스케줄링 정보의 형태, ( 위의 key 가 키로 된 hash map 을 갖는 list )
	 *   key : DOMAIN_ID    value : MAIL FETCHING 를 실행할 도메인(노드) 의 id
	 *   key : PERIOD       value : 스케줄정보 (예:  20 0/10 * * * ? )
	 *   key : CLASS        value : 위의 스케줄대로 실행하기 위해 사용할 클래스명
	 * </pre>
	 */
	public List  getExecuteList() {

		logger.debug(LP.BEGIN);

		// An empty list, never null, is returned both when no domain qualifies and when an
		// exception occurs.
		ArrayList fetchList = new ArrayList();

		try {

			// 0. validate 노드 중 타입이 DNODE 인 노드를 가져온다
			List domainList = null;

			domainList = nodeDao.selectValidNodeListByNodeType( "DNODE" );
			if( domainList == null || domainList.size() == 0 ) {
				logger.debug( LP.NOTE, "No Node" );
				logger.debug( LP.END );
				return  fetchList;
			}

			// 1. 각 도메인(노드)들을 처리한다
			List     nodeList = null;
			Node     domain    = null;
			EnvValue envValue  = null;

			String   strPeriod = null;
			int      iPeriod   = 0;
			HashMap  map       = null;

			for( int i=0; i < domainList.size(); i++ ) {

				map      = new HashMap();
				domain   = (Node) domainList.get( i );

				// 1.2 해당 도메인이 POP3 정보가 설정되어 있는지 확인한다
				nodeList = nodeDao.selectListForPop3( domain.getNodeId() );
				// Domains with no POP3 setting are skipped, so they never get a fetch schedule.
				if( nodeList == null || nodeList.size() == 0 ) {
					continue;
				}

				// 1.3 해당 도메인의 환경설정값중 QNA_POP3_RECEIVE_PERIOD 값으로 스케줄링 시간을 설정한다.
				envValue = null;
				envValue = envValueDao.selectByPK( "QNA_POP3_RECEIVE_PERIOD", domain.getNodeId() );
				if(  envValue == null ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] No env 'QNA_POP3_RECEIVE_PERIOD'"  );
					continue;
				}
				// A null value counts as empty and surrounding spaces are trimmed, so a blank
				// setting is skipped instead of scheduled.
				strPeriod = StringUtil.defaultString( envValue.getEnvValue() ).trim();
				envValue = null;
				if( strPeriod.length() == 0 ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] Wrong env 'QNA_POP3_RECEIVE_PERIOD'"  );
					continue;
				}
		
				//   해당 도메인의 id
				map.put("DOMAIN_ID", domain.getNodeId());
				
				//   MAIL FETCHING 를 실행하기 위한 스케줄링 설정값을 설정
				try {
					iPeriod = Integer.parseInt( strPeriod );
				} catch( NumberFormatException nfe ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] Wrong env 'QNA_POP3_RECEIVE_PERIOD'"  );
					continue;
				}
				// This builds a Quartz cron string. A period of 10 gives "20 0/10 * * * ?", which
				// fires at second 20 of minutes :00, :10 ... :50. The value must be a whole number
				// of minutes.
				strPeriod = "20 0/"+ iPeriod +" * * * ?";
				map.put("PERIOD", strPeriod);
				map.put("CLASS", "spectra.ee.modules.mail.service.MailFetcher");

				fetchList.add(map);

			}

		} catch( Exception ex ) {
			// On any other exception the domains already collected are
			// returned and the rest of the loop is not run.
			logger.info( LP.NOTE, "getExecuteList failed : " + ex );
			return  fetchList;
		}

		logger.debug(LP.END);

		return  fetchList;
	}

}
