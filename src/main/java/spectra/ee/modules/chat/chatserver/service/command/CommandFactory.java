/*
 * Maps a command code from a request to a new Command subclass built from the same properties and
 * channel id. createCommand trims the code and compares it exactly against a fixed list of codes.
 * It returns null for a null code, an unknown code or a constructor that throws, so callers must
 * check for null. The codes match the name() values of the shown commands; for example, "NETWERR"
 * builds CmdNetworkError, whose name() is "NETWERR".
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;

public class CommandFactory 
{
	private static Logger logger = Logger.getLoggerInstance(CommandFactory.class.getName());


	public Command createCommand(String command, Properties parameters, String channelId) 
	{
		logger.debug(LP.BEGIN);

		// A null code is logged and returns null before any trimming.
		if(command == null) 
		{
			logger.error("command is null");
			return null;
		}

		Command cmd = null;

		try 
		{
			// Trimming makes " SAY2CHN " match, but the comparison stays case-sensitive, so
			// "say2chn" falls through to the unknown branch.
			command = command.trim();

			if (command.equals("SAY2CHN")) 
			{
				cmd = new CmdSayToChannel(parameters, channelId);
			} 
			else if (command.equals("JOINCHN")) 
			{
				cmd = new CmdJoinChannel(parameters, channelId);
			} 
			else if (command.equals("CALROUT")) 
			{
				cmd = new CmdCallRouter(parameters, channelId);
			} 
			else if (command.equals("CALFWRT")) 
			{
				cmd = new CmdCallForwardRouter(parameters, channelId);
			} 
			else if (command.equals("WAITEND")) 
			{
				cmd = new CmdCloseChat(parameters, channelId);
			} 
			else if (command.equals("EXITCHN")) 
			{
				cmd = new CmdExitChannel(parameters, channelId);
			} 
			else if (command.equals("INVTCHN")) 
			{
				cmd = new CmdInvite(parameters, channelId);
			} 
			else if (command.equals("UNVTCHN")) 
			{
				// CmdUninvite's process() can return -32 as well as 0 and -100.
				cmd = new CmdUninvite(parameters, channelId);
			} 
			else if (command.equals("SENLINK")) 
			{
				cmd = new CmdSendLinkPage(parameters, channelId);
			} 
			else if (command.equals("KICKCHN")) 
			{
				cmd = new CmdKick(parameters, channelId);
			} 
			else if (command.equals("CLOSE")) 
			{
				cmd = new CmdClose(parameters, channelId);
			} 
			else if (command.equals("TIMEOUT")) 
			{
				cmd = new CmdTimeOut(parameters, channelId);
			} 
			else if (command.equals("ROUTING")) 
			{
				cmd = new CmdRouteWait(parameters, channelId);
			} 
			else if (command.equals("NETWERR")) 
			{
				cmd = new CmdNetworkError(parameters, channelId);
			} 
			else if (command.equals("AGNTERR")) 
			{
				cmd = new CmdAgentError(parameters, channelId);
			} 
			else if (command.equals("FOWDAWT")) 
			{
				cmd = new CmdForwardAccept(parameters, channelId);
			} 
			else if (command.equals("FOWDREJ")) 
			{
				cmd = new CmdForwardReject(parameters, channelId);
			} 
			else if (command.equals("FOWJOIN")) 
			{
				cmd = new CmdForwardJoin(parameters, channelId);
			} 
			else if (command.equals("WRITSTA")) 
			{
				cmd = new CmdChatWritingStart(parameters, channelId);
			} 
			else if (command.equals("WRITEND"))
			{
				cmd = new CmdChatWritingEnd(parameters, channelId);
			}
			else if (command.equals("FOWRETN")) 
			{
				cmd = new CmdForwardReturn(parameters, channelId);
			} 
			else if (command.equals("ABORTED")) 
			{
				cmd = new CmdAbortChat(parameters, channelId);
			} 
			else 
			{
				// An unknown code is logged and yields null.
				logger.error("Command Factory... " + " command create Error ... ");
				cmd = null;
			}
		} 
		catch (Exception e)
		{
			// An exception from a constructor leaves cmd null, so the caller gets null rather than
			// the exception.
			logger.error(LP.EXCEPTION, e.getMessage());
		}

		return cmd;
	}

}
