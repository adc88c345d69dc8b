package spectra.ee.modules.talk.server.command;

import java.util.HashMap;

/**
 * Named values of a talk command or of its answer (e.g. "error_message").
 */
public class CommandMap extends HashMap {
}
