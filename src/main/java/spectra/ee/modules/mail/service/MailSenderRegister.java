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
public class MailSenderRegister {

	/**
	 * logging 을 위한 Logger
	 */
	private static Logger logger = Logger.getLoggerInstance(MailSenderRegister.class.getName());

	/**
	 * node 리스트를 가져오기 위한 dao
	 */
	protected INodeDao nodeDao;

	/**
	 * 환경값을 읽기 위한 dao
	 */
	protected IEnvValueDao envValueDao;

	public MailSenderRegister(){

		this.nodeDao = NodeDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();

	}

	/**
	 * Timer 가 의존한 스케줄링 정보를 복귀시킨다.
	 * @return List
	 * <pre>
	 * 스케줄링 정보의 형태, ( 위의 key 가 key 로 된 hash map 을 갖는 list )
	 *   key : DOMAIN_ID    value : MAIL SMTP 를 실행할 노드의 id
	 *   key : PERIOD       value : 스케줄정보 (예:  10 0/10 * * * ? )
	 *   key : CLASS        value : 위의 스케줄대로 실행하기 위해 사용할 클래스명
	 * </pre>
	 */
	public List  getExecuteList() {

		logger.info(LP.BEGIN);

		// An empty list, never null, is returned both when no domain qualifies and when an
		// exception occurs.
		ArrayList sendList = new ArrayList();

		// 0. 도메인 정보를 validation 이고 NODE_TYPE 가DNODE 인것을 가져온다
		List domainList = null;
		try {

			domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
			if( domainList == null || domainList.size() == 0 ) {
				logger.debug( LP.NOTE, "No node!" );
				logger.debug( LP.END );
				return sendList;
			}

			// 1. 각 도메인(노드)들을 처리한다
			Node     domain    = null;
			EnvValue envValue  = null;

			String   strPeriod = null;
			int      iPeriod   = 0;
			HashMap  map       = null;
			for( int i=0; i < domainList.size(); i++ ) {

				map      = new HashMap();
				domain   = (Node) domainList.get( i );

				// 1.1 해당 도메인의 환경설정값중 QNA_SMTP_SEND_PERIOD 값으로 스케줄링 시간을 설정한다.
				envValue = null;
				envValue = envValueDao.selectByPK( "QNA_SMTP_SEND_PERIOD", domain.getNodeId() );
				if(  envValue == null ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] No env 'QNA_SMTP_SEND_PERIOD'"  );
					continue;
				}
				// A null value counts as empty and surrounding spaces are trimmed, so a blank
				// setting is skipped instead of scheduled.
				strPeriod = StringUtil.defaultString( envValue.getEnvValue() ).trim();
				envValue = null;
				if( strPeriod.length() == 0 ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] Wrong env 'QNA_SMTP_SEND_PERIOD'"  );
					continue;
				}

				//   해당 도메인의 id
				map.put("DOMAIN_ID", domain.getNodeId());

				//   MAIL SMTP SEND 를 실행하기 위한 스케줄링 설정값을 설정
				try {
					iPeriod = Integer.parseInt( strPeriod );
				} catch( NumberFormatException nfe ) {
					logger.info( LP.NOTE, "D["+ domain.getNodeId() + "] Wrong env 'QNA_SMTP_SEND_PERIOD'"  );
					continue;
				}
				// This builds a Quartz cron string. A period of 5 gives "10 0/5 * * * ?", which
				// fires at second 10 of every fifth minute. The fetch schedule fires at second 20
				// instead, so the two jobs start 10 seconds apart.
				strPeriod = "10 0/"+ iPeriod +" * * * ?";
				map.put("PERIOD", strPeriod);
				map.put("CLASS", "spectra.ee.modules.mail.service.MailSender");

				sendList.add(map);
			}
		} catch( Exception ex ) {
			// If a lookup fails, the entries built so far are returned
			// and later domains get no send schedule.
			logger.error(LP.NOTE, ex.getMessage());
			return sendList;
		}

		logger.info(LP.END);

		return  sendList;
	}

}
