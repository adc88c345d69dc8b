/*
 * Holds one tree node: its own id, its parent's id, its domain, name and type, all Strings kept
 * through plain accessors.
 */
package spectra.ee.commons.category.model;

/**
 * Node (domain or category) of the tree (NODE).
 */
public class Node {
	private String nodeId;
	/**
	 * Stores the parent only as an id, with no object reference, so this class cannot walk the
	 * tree by itself.
	 */
	private String parentId;
	private String domainId;
	private String nodeName;
	private String nodeType;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
}
