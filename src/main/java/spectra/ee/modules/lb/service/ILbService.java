/*
 * Queues cluster-wide jobs for training, indexing and environment checks, and records job status
 * by load-balancing id.
 */
package spectra.ee.modules.lb.service;

public interface ILbService {
	public void updateJobStatus(String lbId, String jobStatus);

	public void trainDictionary(String domainId);

	public void indexAll();
	
	public void indexAllAutoKeyword();

	public void checkUpdatedEnvValue();
}
