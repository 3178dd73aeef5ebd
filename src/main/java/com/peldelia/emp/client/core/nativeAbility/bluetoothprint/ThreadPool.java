package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印任务线程池（单例）：任务按加入的顺序执行（先连接、后打印）；stopThreadPool 之后再次获取时重新创建
 */
public class ThreadPool {

	private static ThreadPool threadPool;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ThreadPool() {
	}

	public static synchronized ThreadPool getInstantiation() {
		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}

	public void stopThreadPool() {
		executor.shutdownNow();
		synchronized (ThreadPool.class) {
			if (threadPool == this) {
				threadPool = null;
			}
		}
	}
}
