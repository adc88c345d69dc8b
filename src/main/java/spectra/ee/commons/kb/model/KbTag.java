/*
 * Links one tag string to a document id and service type; each instance holds a single tag, so
 * several tags need several objects.
 */
package spectra.ee.commons.kb.model;

/**
 * Row of t_kb_tag: one tag of a knowledge document.
 */
public class KbTag {

	private String kbId;
	private String serviceType;
	private String tag;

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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
