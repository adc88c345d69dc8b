package spectra.base.ajax;

/**
 * Base of the forms that a servlet writes back to an Ajax caller as text.
 */
public class AjaxBaseForm {

	public AjaxBaseForm() {
	}
}
