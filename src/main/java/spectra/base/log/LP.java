package spectra.base.log;

/**
 * Log points: the tags that start a log line (method begin and end, exceptions, notes, parameters, queries).
 */
public class LP {

	/** start of a method */
	public static final String BEGIN = "[BEGIN]";

	/** end of a method */
	public static final String END = "[END]";

	/** an exception was caught */
	public static final String EXCEPTION = "[EXCEPTION]";

	/** a note on the work done */
	public static final String NOTE = "[NOTE]";

	/** request parameters */
	public static final String PARAM = "[PARAM]";

	/** a query that is run */
	public static final String QUERY = "[QUERY]";
}
