/*
 * Pairs a node id with an account id for one module type. The three Strings are stored and
 * returned as given, with no checks, so a null or duplicate pairing is not caught here.
 */
package spectra.ee.commons.category.model;

/**
 * Account of a node for one module (NODE_ACCOUNT_REL).
 */
public class NodeAccountRel {
	private String nodeId;
	private String accountId;
	private String moduleType;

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

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
