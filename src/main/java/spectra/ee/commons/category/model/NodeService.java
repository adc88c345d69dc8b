/*
 * Links a node id to a service type as two plain Strings. One instance holds one pairing, and
 * neither value is checked.
 */
package spectra.ee.commons.category.model;

/**
 * Service of a node (NODE_SERVICE).
 */
public class NodeService {
	private String nodeId;
	private String serviceType;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
