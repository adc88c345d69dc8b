package spectra.base.cm.model;

/**
 * One setting of a service: service id, property id and its value.
 */
public class ConfigProperty {
	private String serviceId;
	private String propertyId;
	private String value;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
