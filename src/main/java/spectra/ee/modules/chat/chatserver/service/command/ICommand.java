package spectra.ee.modules.chat.chatserver.service.command;

/**
 *  It will implemented by every command.
 */
public interface ICommand {

	/**
	 * 각 커맨드 객체별 컨트롤로를 구현함.
	 * @return int
	 */
	public int process();
}
