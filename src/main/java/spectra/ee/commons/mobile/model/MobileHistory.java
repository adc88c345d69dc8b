package spectra.ee.commons.mobile.model;

/**
 * Row of t_mobile_history: one SMS sent outside a QnA, with its result.
 */
public class MobileHistory {

	private int mobileId;
	private String actionResult;

	public int getMobileId() {
		return mobileId;
	}

	public void setMobileId(int mobileId) {
		this.mobileId = mobileId;
	}

	public String getActionResult() {
		return actionResult;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}
}
