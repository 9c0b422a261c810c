/*
 * Runs tasks on a fixed set of ring-buffer queues, each drained by its own consumer thread, so
 * tasks the selector maps to one index run one at a time in publish order. submit wraps the task
 * in a FutureTask before publishing, execute publishes the raw runnable, and both route on the
 * object the caller passed. One shared JobHandler consumes every queue, and its per-queue sequence
 * is read back to measure backlog.
 */
package cn.leancloud.push.common.concurrent;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.EventTranslatorOneArg;
import com.lmax.disruptor.ExceptionHandler;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executor that dispatches each task to one of several Disruptor queues, chosen by the
 * ThreadPoolSelector, each queue being consumed by a single handler.
 */
public class DisruptorBasedThreadPoolExecutor extends AbstractExecutorService implements
    WithActiveCountAndQueuingTaskCount {
  private static Logger log = LoggerFactory
      .getLogger(DisruptorBasedThreadPoolExecutor.class.getName());

  /**
   * Copies the runnable into a preallocated Job slot, so publishing allocates no event object.
   */
  private static final EventTranslatorOneArg<Job, Runnable> RUNNABLE_TRANSLATOR =
      (job, seq, runnable) -> job.setRunnable(runnable);

  /**
   * One Disruptor per index the selector may return; an index outside [0, threadCount) throws
   * ArrayIndexOutOfBoundsException in enqueue.
   */
  private final Disruptor[] orderedThreadPools;

  /**
   * Volatile so isShutdown on other threads sees the flag written by shutdown.
   */
  private volatile boolean shutdown;

  private final ThreadPoolSelector selector;

  private final JobHandler jobHandler;

  public DisruptorBasedThreadPoolExecutor(int threadCount, int queueCapacity,
                                          ThreadFactory threadFac, ThreadPoolSelector selector,
                                          RejectedExecutionHandler rejectedExecutionHandler) {
    JobEventFactory factory = new JobEventFactory();
    this.jobHandler = new JobHandler();
    this.orderedThreadPools = new Disruptor[threadCount];
    // Replaces the Disruptor default, which halts the consumer on an exception, so a failing job
    // is logged and the queue moves on to the next event.
    ExceptionHandler exceptionHandler = new ExceptionHandler<Job>() {
      @Override
      public void handleEventException(Throwable ex, long sequence, Job event) {
        log.error("process job with args: {} failed", event.getRunnable(), ex);
      }

      @Override
      public void handleOnStartException(Throwable ex) {
        log.error("start disruptor queue failed", ex);
      }

      @Override
      public void handleOnShutdownException(Throwable ex) {
        log.error("shutdown disruptor queue failed", ex);
      }
    };
    for (int i = 0; i < threadCount; i++) {
      // MULTI producer because any caller thread may publish; the library requires queueCapacity
      // to be a power of two, and BlockingWaitStrategy parks an idle consumer instead of spinning.
      Disruptor disruptor = new Disruptor<Job>(factory,
              queueCapacity, threadFac, ProducerType.MULTI, new BlockingWaitStrategy());
      disruptor.handleEventsWith(this.jobHandler);
      disruptor.setDefaultExceptionHandler(exceptionHandler);
      disruptor.start();
      this.orderedThreadPools[i] = disruptor;
    }
    this.selector = selector;
  }

  private void enqueue(int bucket, Runnable runnable) {
    // When every slot of the ring is still unconsumed, publishEvent waits for the consumer to free
    // one rather than rejecting.
    orderedThreadPools[bucket].publishEvent(RUNNABLE_TRANSLATOR, runnable);
  }


  @Override
  public boolean isShutdown() {
    return this.shutdown;
  }

  @Override
  public boolean isTerminated() {
    return isShutdown();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  @Override
  public void shutdown() {
    shutdown = true;
    for (Disruptor pool : orderedThreadPools) {
      // Disruptor.shutdown waits until the queue's backlog is processed before halting its
      // consumer.
      pool.shutdown();
    }
  }

  @Override
  public List<Runnable> shutdownNow() {
    shutdown();
    return Collections.emptyList();
  }

  @Override
  public <T> Future<T> submit(Callable<T> callable) {
    RunnableFuture<T> f = newTaskFor(callable);
    // Routes on the caller's callable, not the FutureTask wrapper, so the selector sees any
    // arguments it carries.
    int bucket = selector.selectCallable(callable);
    enqueue(bucket, f);
    return f;
  }

  @Override
  public Future<?> submit(Runnable task) {
    RunnableFuture<Void> f = newTaskFor(task, null);
    int bucket = selector.selectRunnable(task);
    enqueue(bucket, f);
    return f;
  }

  @Override
  public <T> Future<T> submit(Runnable task, T result) {
    RunnableFuture<T> f = newTaskFor(task, result);
    int bucket = selector.selectRunnable(task);
    enqueue(bucket, f);
    return f;
  }

  @Override
  public void execute(Runnable command) {
    int bucket = selector.selectRunnable(command);
    // Published without a Future, so an exception from the command reaches the logging handler;
    // submitted tasks keep theirs in the Future.
    enqueue(bucket, command);
  }

  @Override
  public int getActiveCount() {
    return 0;
  }

  @Override
  public int getQueuingTaskCount() {
    int max = 0;
    for (Disruptor disruptor : orderedThreadPools) {
      // The cursor is the last published sequence and the handler's the last consumed, e.g. 10 - 7
      // = 3 jobs waiting; the maximum over queues is returned, not the sum.
      int count = (int) (disruptor.getCursor() - disruptor.getSequenceValueFor(jobHandler));
      if (count > max) {
        max = count;
      }
    }
    return max;
  }
}
