/*
 * Routes each task to one of several single-thread ThreadPoolExecutors by the index the selector
 * returns, so tasks mapped to one index run in submit order while different indices run in
 * parallel. Shutdown, termination and the counters are combined over all the pools.
 */
package cn.leancloud.push.common.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HybirdThreadPoolExecutor extends AbstractExecutorService implements
    WithActiveCountAndQueuingTaskCount {

  /**
   * Index range is [0, headCount); a selector result outside it throws
   * ArrayIndexOutOfBoundsException.
   */
  private ThreadPoolExecutor[] orderedThreadPools;
  private boolean shutdown;
  private ThreadPoolSelector selector;

  public HybirdThreadPoolExecutor(int headCount, int queueCapacity,
                                  ThreadFactory threadFac, ThreadPoolSelector selector,
                                  RejectedExecutionHandler rejectedExecutionHandler) {
    orderedThreadPools = new ThreadPoolExecutor[headCount];
    // Each rejection adapter hands this outer executor, not the single-thread pool, to
    // rejectedExecutionHandler.
    for (int i = 0; i < headCount; i++) {
      // One thread per pool keeps tasks of a bucket in submit order. When the queue holds
      // queueCapacity tasks, the task goes to rejectedExecutionHandler; without one, AbortPolicy
      // throws RejectedExecutionException to the caller.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0l,
          TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(queueCapacity),
          threadFac, rejectedExecutionHandler == null ? new ThreadPoolExecutor.AbortPolicy()
              : (r, executor) -> rejectedExecutionHandler.rejectedExecution(r, this));
      orderedThreadPools[i] = pool;
    }
    this.selector = selector;
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  @Override
  public boolean isShutdown() {
    return this.shutdown;
  }

  @Override
  public boolean isTerminated() {
    // True only when every pool has terminated; shutdown returns before queued tasks finish.
    for (ThreadPoolExecutor pool : orderedThreadPools) {
      if (!pool.isTerminated()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void shutdown() {
    this.shutdown = true;
    for (ThreadPoolExecutor pool : orderedThreadPools) {
      pool.shutdown();
    }
  }

  @Override
  public List<Runnable> shutdownNow() {
    this.shutdown = true;
    List<Runnable> allRunnable = new ArrayList<Runnable>();
    for (ThreadPoolExecutor pool : orderedThreadPools) {
      // Collects the tasks that never started from every pool, in pool order.
      allRunnable.addAll(pool.shutdownNow());
    }
    return allRunnable;
  }

  @Override
  public <T> Future<T> submit(Callable<T> callable) {
    int index = selector.selectCallable(callable);
    // Submitted to the chosen pool directly, so the selector sees the caller's callable; the
    // inherited submit(Runnable) wraps the task in a FutureTask before calling execute, so the
    // selector then receives that wrapper.
    return orderedThreadPools[index].submit(callable);
  }

  @Override
  public void execute(Runnable command) {
    int index = selector.selectRunnable(command);
    orderedThreadPools[index].execute(command);
  }

  @Override
  public int getActiveCount() {
    int c = 0;
    for (ThreadPoolExecutor pool : orderedThreadPools) {
      // Each single-thread pool contributes 0 or 1.
      c += pool.getActiveCount();
    }
    return c;
  }

  @Override
  public int getQueuingTaskCount() {
    int max = 0;
    for (ThreadPoolExecutor pool : orderedThreadPools) {
      // Queue size excludes the task a pool is running; the result is the largest backlog of any
      // pool.
      int count = pool.getQueue().size();
      if (count > max) {
        max = count;
      }
    }
    return max;
  }
}
