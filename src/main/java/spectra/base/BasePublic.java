package spectra.base;

/**
 * Constants shared by the framework and the modules.
 */
public class BasePublic {

	/** line separator of the files written and read (one line a record) */
	public static final String LINE = "\n";
}
