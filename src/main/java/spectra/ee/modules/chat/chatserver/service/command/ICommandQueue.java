package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Vector;

/**
 * This interface is interface for managing data between Channel and Command.
 */
public interface ICommandQueue {

    /**
     * This method is called to service. It get commands from command queue.
     * @return Vector
     */
    public Vector getCommands();

    /**
     * Returns one queued command; CommandQueue may block first, PersistenceQueue always returns
     * null.
     */
    public Command getCommand();

	public void putCommand(Command command);
	
}
