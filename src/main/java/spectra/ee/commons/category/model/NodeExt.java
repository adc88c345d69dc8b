/*
 * Holds only a node id and a name, both Strings. It does not extend Node and shares no code with
 * it.
 */
package spectra.ee.commons.category.model;

/**
 * Node with its path name.
 */
public class NodeExt {
	private String nodeId;
	private String nodeName;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}
