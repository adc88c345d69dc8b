/*
 * Command that only carries the fixed message "Check"; process does no work and always returns 0,
 * with type 1 and name "CHECK".
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.Logger;

public class CmdCheck extends Command {

	private static Logger logger = Logger.getLoggerInstance(CmdCheck.class.getName());
	private final int type = 1;

	public CmdCheck(Properties param, String channelId) {
		super(param, channelId);

		this.message="Check";
	}
	
	public int process() {
		return 0;
	}
	public int getType() {
		return this.type;
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.chat.chatserver.service.command.Command#name()
	 */
	public String name() {
		return "CHECK";
	}

}
