/*
 * Bundles one POP3Item with the domain, node and account ids it goes with, so the item and its ids
 * travel as one object.
 */
package spectra.ee.commons.mail.model;

import spectra.ee.modules.mail.core.POP3Item;

/**
 * One fetched mail with the domain, node and agent it is stored for.
 */
public class MailSet {

	/**
	 * Held by reference: the getter returns the very object that was set, so changes made to it
	 * are seen through this holder.
	 */
	private POP3Item pop3Item;
	private String domainId;
	private String nodeId;
	private String accountId;

	public POP3Item getPop3Item() {
		return pop3Item;
	}

	public void setPop3Item(POP3Item pop3Item) {
		this.pop3Item = pop3Item;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
