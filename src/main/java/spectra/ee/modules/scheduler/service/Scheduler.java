/*
 * Command-line entry point that builds a JobOperatorImpl and runs its polling loop.
 */
package spectra.ee.modules.scheduler.service;

public class Scheduler {

	public static void main(String[] args) {

		IJobOperator jobOperator = new JobOperatorImpl();

		// Execute
		jobOperator.operate();
	}
}
