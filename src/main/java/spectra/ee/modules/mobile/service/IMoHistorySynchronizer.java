/*
 * Declares one no-argument execute() operation for implementers to run.
 */
package spectra.ee.modules.mobile.service;

public interface IMoHistorySynchronizer {

	public abstract void execute();
}
