package spectra.ee.commons.kb.model;

/**
 * Row of t_node_kb_rel: a further node a knowledge document is linked to.
 */
public class NodeKbRel {

	private String nodeId;
	private String kbId;
	private String serviceType;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getKbId() {
		return kbId;
	}

	public void setKbId(String kbId) {
		this.kbId = kbId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
