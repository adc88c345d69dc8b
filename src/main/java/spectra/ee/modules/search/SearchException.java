/*
 * Search-engine failure exception whose constructors wrap the given message in one fixed prefix;
 * the two-argument form also keeps the cause.
 */
package spectra.ee.modules.search;

import spectra.base.BaseException;

public class SearchException
    extends BaseException
{
    private static final long serialVersionUID = -4144281657186708874L;

    /**
     * Constructor
     * 
     * @param msg
     */
    public SearchException(String msg)
    {
        // A message of "timeout" becomes "... Fail Message : [timeout]".
        super("Failed to intract with Search Engine. Fail Message : [" + msg + "]");
    }

    /**
     * Constructor
     * 
     * @param msg
     * @param e
     */
    public SearchException(String msg, Throwable e)
    {
        super("Failed to intract with Search Engine. Fail Message : [" + msg + "]", e);
    }

}
