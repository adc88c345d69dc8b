package spectra.ee.commons.chat.model.form;

import spectra.ee.commons.chat.model.Chat;

/**
 * Chat with the flag it must have before an update.
 */
public class ChatForm extends Chat {
	private String beforeChatFlag;

	public String getBeforeChatFlag() {
		return beforeChatFlag;
	}

	public void setBeforeChatFlag(String beforeChatFlag) {
		this.beforeChatFlag = beforeChatFlag;
	}
}
