package spectra.ee.modules.chat.chatserver.service.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.web.WebUtil;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.command.Command;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * Chat Message Syncronizer
 *
 */
public class Synchronizer {

	private static final String FQCN = Synchronizer.class.getName();
	static Logger logger = Logger.getLoggerInstance(FQCN);

    /**
     * Read from ChatConfig once, when the class loads; later config changes are not seen here.
     */
    private static final String CHAT_QUEUE_NAME = ChatConfig.getChatQueueName();

    private static final String CHAT_FLAG_SYNC = ChatConfig.getChatFlagSync();
    private static final String[] CHAT_SYNC_SERVER = ChatConfig.getChatSyncServer();
    private static final String[] CHAT_SYNC_PORT = ChatConfig.getChatSyncPort();
    private static final String[] CHAT_SYNC_URL = ChatConfig.getChatSyncUrl();

    /**
     * True only for the exact value "Y"; the methods of this class do not check it before posting.
     */
    public static boolean useSync = false;

    static {
        String flagSync = CHAT_FLAG_SYNC;
        if ( "Y".equals(flagSync)) {
            useSync = true;
        }
    }


	/**
	 * Channel 개체 추가. channel add 정보를 sync/callback url 서버에 송신한다
	 * @param Channel
	 */
	public boolean addChannel(Channel channel){
		HashMap params = new HashMap();
        String accountId = channel.getAccountId();
        // The queue id sent is the account id itself.
        String queueId = accountId;
        String queueName = CHAT_QUEUE_NAME;

        params.put("Command", "addChannel");
        params.put("accountId", accountId);
        params.put("queueId", queueId);
        params.put("queueName",queueName );

		return postRequest(params);

	}

	/**
	 * Channel 개체 삭제. sync/callback url 서버에도 해당 metadata 삭제할 것을 통보.
	 * @param String channelId
	 */
	public void removeChannel(String channelId){

			HashMap params = new HashMap();

			params.put("Command", "removeChannel");
			params.put("channelId", channelId);

			postRequest(params);

	}

	/**
	 * CommandQueue 생성하게 되고, 각 큐의 매핑 정보를 sync/callback url 서버에 송신한다.
	 * @param String channelId, String queueId, String queueName, String serverName
	 */
	public boolean createQueue(String channelId, String queueId, String queueName, String serverName){
		HashMap params = new HashMap();

		params.put("Command", "createQueueAgent");
		params.put("channelId", channelId);
		params.put("queueId", queueId);
		params.put("queueName", queueName);
		params.put("serverName", serverName);

		return postRequest(params);
	}

	/**
	 * CommandQueue 생성하게 되고, 각 큐의 매핑 정보를 sync/callback url 서버에 송신한다.
	 * @param String channelId, String queueId, String chatId, String domainId, String queueName, String serverName
	 */
    public boolean createQueue(String channelId, String queueId, String chatId, String domainId, String queueName, String serverName){
        HashMap params = new HashMap();

        // customer queue 생성과 agent queue 생성 메시지를 따로 받아야 함
        params.put("Command", "createQueueCustomer");
        params.put("channelId", channelId);
        params.put("queueId", queueId);
        params.put("chatId", chatId);
        params.put("domainId", domainId);
        params.put("queueName", queueName);
        params.put("serverName", serverName);

        return postRequest(params);
    }

	/**
	 * CommandQueue 삭제, 해당 커맨드큐가 의미하는 큐 매핑 에러 발생시 delete
	 * @param String channelId, String queueId
	 */
	public boolean removeQueue(String channelId, String queueId){
		HashMap params = new HashMap();

		params.put("Command", "removeQueue");
		params.put("channelId", channelId);
		params.put("queueId", queueId);

		return postRequest(params);

	}

	/**
	 * 커맨드 큐내의 커맨드 객체를 json 데이터로 sync/callback url 서버에 전송한다.
	 * @param String channelId, Command
	 */
	public boolean sendMessage(String channelId, Command cmd){
		HashMap params = new HashMap();

		params.put("Command", "sendMessage");
		params.put("channelId", channelId);

		JSONObject jsonResult = new JSONObject();
		try {
			// 커맨드 객체의 헤더부분과 데이터 분리 전송
			jsonResult.put("Head", cmd.toJSONCommand(0));
			jsonResult.put("Data",  cmd.toJSON(0));

			params.put("strJSONData", jsonResult.toString());
		} catch (JSONException e) {
			params.put("strJSONData", jsonResult.toString());
		}

		return postRequest(params);

	}

	/**
	 * 변경 내용들을 커맨드 인자로 받을 경우 해당 내용의 정보를 sync/callback url 서버에 전송한다.
	 * program flow is not carried off
	 * @param params
	 */
	private boolean postRequest(HashMap params) {

        // Every path returns true, including a refused connection and any other exception, so
        // callers cannot learn of a failed post from the result. A failed server does not stop
        // the post to the next one.
        try {
    		URL url = null;
    		String[] arrSyncServer = CHAT_SYNC_SERVER;
    		String[] arrSyncPort = CHAT_SYNC_PORT;

        	for(int j = 0; j < arrSyncServer.length; j++){

                // Server and port arrays are paired by index; a non-numeric or missing port
                // throws, which is logged and still yields true.
                url = new URL("http", arrSyncServer[j], Integer.parseInt(arrSyncPort[j]), "/enomix/SyncServlet");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                DataOutputStream out = null;
                BufferedReader in = null;
                try {

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");

                out = new DataOutputStream(conn.getOutputStream());
                Set set = params.keySet();
                Object[] kset = set.toArray();

                String key = null;
                logger.info(LP.NOTE,"요청 : ------------->>"+arrSyncServer[j]+":"+arrSyncPort[j]);
                for(int k = 0; k < kset.length; k++) {
                	key = (String)kset[k];

                	// Keys and values are form-encoded, the values with UTF-8; pairs are joined by
                	// "&" with none after the last.
                	out.writeBytes(URLEncoder.encode(key)+"="+URLEncoder.encode((String)params.get(key),"UTF-8"));
                	if(k < kset.length -1) {
                		out.writeBytes("&");
                	}

                	if ("Command".equals(key)) {
                		logger.info(LP.NOTE,key+":"+(String)params.get(key));
                	}
                	logger.info(LP.NOTE,key+":"+(String)params.get(key));
                }

                out.flush();

    			// getResponseCode completes the request and blocks until the server answers.
    			int responseCode = conn.getResponseCode();
    			logger.info(LP.NOTE,"Response Code : " + responseCode);

    			// Only a 200 response body is read and logged line by line; other codes are logged
    			// by number alone.
    			if(responseCode == HttpURLConnection.HTTP_OK) { //success
    				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    				String line = null;

    				while ((line = in.readLine()) != null) {
    					// print result
    					logger.info(LP.NOTE,line);
    				}

    				in.close();
    			}

                out.close();

                } catch (ConnectException ce) {
                    // A refused server is skipped without a log line; the next one is still posted.
                } catch (IOException e) {
                    logger.error(LP.EXCEPTION, e);
                } finally {
                    if (in != null) {
                        try { in.close(); } catch (IOException ignore) { }
                    }
                    if (out != null) {
                        try { out.close(); } catch (IOException ignore) { }
                    }
                    conn.disconnect();
                }
            }
        }
        catch (ConnectException ce) {
        	// A refused post is caught per server in the loop above.
        	return true;
        }
        catch (Exception e) {
        	logger.error(LP.EXCEPTION, e);
        }

        return true;
	}


	/**
	 * http로 데이터를 송신하는 메소드 (신버전)
	 * @param params
	 * @return boolean : always true
	 */
	private boolean postRequestNew(HashMap params) {

		logger.debug(LP.BEGIN);

		String[] arrSyncUrl = CHAT_SYNC_URL;
		String strSyncUrl = "";
		String strUrlParam = "";

		String strResult = "";
		String strCookies = "";

		try {
			for(int i = 0; i < arrSyncUrl.length; i++) {
				strSyncUrl = arrSyncUrl[i] + "/ChatServlet?";
				strUrlParam = "";

				Set set = params.keySet();
				Object[] kset = set.toArray();

				String key = null;

				logger.info(LP.NOTE,"요청 : ------------->>"+strSyncUrl);
				for(int k = 0; k < kset.length; k++) {

					key = (String)kset[k];
					String name = key;
					String value = (String)params.get(key);

					// Parameters travel in the query string; only values are URL-encoded, with
					// UTF-8, and each pair ends with "&".
					strUrlParam += name + "=" + URLEncoder.encode(value, "UTF-8") + "&";

					if ("Command".equals(key)) {
						logger.info(LP.NOTE,key+":"+(String)params.get(key));
					}
					logger.info(LP.NOTE,key+":"+(String)params.get(key));
				}

				// Each request waits up to 60000 ms, i.e. 60 seconds, and is sent with an empty
				// cookie string.
				strResult = WebUtil.getResponseContent(strSyncUrl + strUrlParam, "POST",
						60000, "UTF-8", strCookies);

			}

		} catch(Exception e) {
			logger.error(e.getMessage());
			logger.error("strUrlParam : " + strUrlParam);
			logger.error("strCookies : " + strCookies);
		}

		logger.debug(LP.END);

		return true;
	}
}
