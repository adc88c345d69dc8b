/*
 * Contract for an object that performs a single operation, with no arguments or result.
 */
package spectra.ee.modules.scheduler.service;

public interface IJobOperator {
	public abstract void operate();
}
