package spectra.base.util;

import spectra.base.BaseException;

/**
 * Failure of a utility call, e.g. a date that can not be read.
 */
public class RunUtilException extends BaseException {

	private static final long serialVersionUID = 1L;

	public RunUtilException(String message) {
		super(message);
	}

	public RunUtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
