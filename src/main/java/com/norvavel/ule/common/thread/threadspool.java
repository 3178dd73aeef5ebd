/*
 * Runs submitted tasks on a fixed thread pool that is created at the first push and sized from the
 * network type given to the constructor. All three methods lock the instance, so only one pool
 * exists at a time.
 */
package com.norvavel.ule.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class threadspool {
	public static final String MOBILE = "MOBILE";
	public static final String WIFI = "WIFI";
	private static int WIFI_POOL_SIZE = 4;
	private static int MOBILE_POOL_SIZE = 4;
	public boolean isProxy = false;
	private ExecutorService executorService = null;
	private int ThreadPoolSize = 2;
	/**
	 * WIFI and MOBILE both select 4 threads; null or any other value keeps 2.
	 */
	public threadspool(String network_type) {
		if (network_type != null) {
			if(network_type.equals(WIFI)){
				ThreadPoolSize = WIFI_POOL_SIZE;
			}else if(network_type.equals(MOBILE)){
				ThreadPoolSize = MOBILE_POOL_SIZE;
			}
		}
	}
	
	/**
	 * Only the first call makes a pool; later sizes are ignored until Reset clears it.
	 */
	public synchronized void start(int threadpoolsize){
		if(executorService == null)
			executorService = Executors.newFixedThreadPool(threadpoolsize);
	}
	public synchronized void push(Runnable task) throws Exception{
		start(ThreadPoolSize);
		executorService.submit(task);
	}
	
	public synchronized void Reset(){
		if(executorService != null){
			// shutdownNow interrupts running tasks and drops queued ones; nulling the field lets
			// the next push build a new pool.
			executorService.shutdownNow();
			executorService = null;
		}
		
	}
}
