package org.xutils.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for xUtils3's PriorityExecutor: a small working replacement written for this app. A pool of
 * poolSize daemon threads taking tasks in arrival order (every caller asks for fifo); idle threads end
 * after 30 s.
 */
public class PriorityExecutor implements Executor {
	private final ThreadPoolExecutor pool;

	public PriorityExecutor(int poolSize, boolean fifo) {
		pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				r -> {
					Thread t = new Thread(r, "xutils-task");
					t.setDaemon(true);
					return t;
				});
		pool.allowCoreThreadTimeOut(true);
	}

	@Override
	public void execute(Runnable command) {
		pool.execute(command);
	}
}
