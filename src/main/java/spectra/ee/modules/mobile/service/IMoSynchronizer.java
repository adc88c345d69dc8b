/*
 * Declares one no-argument execute() operation for implementers to run.
 */
package spectra.ee.modules.mobile.service;

public interface IMoSynchronizer {

	public abstract void execute();
}
