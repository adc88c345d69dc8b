package spectra.base.util;

import spectra.base.BaseException;

/**
 * Failure of a FileUtil call (a file that is missing, can not be read, written, copied or deleted).
 */
public class FileIOException extends BaseException {

	private static final long serialVersionUID = 1L;

	public FileIOException(String message) {
		super(message);
	}

	public FileIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
