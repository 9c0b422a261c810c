/*
 * Each schedule call wraps the task in a ScheduledFutureTask and registers it on the wheel timer;
 * when the timeout fires, the timer thread only wraps it with the room arguments and submits it to
 * the worker pool. The worker then asks the detector about the room: an invalid room cancels the
 * task, a one-shot task runs once, and a periodic one runs, resets and re-registers itself on the
 * timer. execute skips the timer, and the lifecycle methods only log, since timer and worker pool
 * are supplied by the caller.
 */
package cn.leancloud.push.common.concurrent;

import clojure.lang.Keyword;
import clojure.lang.RT;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.TimerTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GameHookScheduler是一个基于HashedWheelTimer实现的ScheduledExecutorService，
 * 该scheduler依赖外部提供的ExecutorService进行具体任务的执行，即该scheduler本身只负责schedule，执行任务依赖提供的ExecutorService。
 */
public class GameHookScheduler extends AbstractExecutorService implements ScheduledExecutorService {
  private static Logger log = LoggerFactory.getLogger(GameHookScheduler.class.getName());
  /**
   * Clojure keyword :cid, the only key of the argument map passed with every task.
   */
  private static final Keyword cid_k = RT.keyword(null, "cid");

  private final String appId;
  private final String roomId;
  private final HashedWheelTimer timer;
  private final ExecutorService workerThreadPool;
  // 如果想在提交执行的任务中能有一些相关的参数信息，则TimerTask的实现类需要拥有这些参数信息,
  // 但是对于ScheduledExecutorService这个接口而言，提交过来的任务实际就是一个Runnable或者Callable对象。
  // 那么为了携带相关信息，则需要在对象中再封装一个Object arguments字段，即ArgumentsAwareRunnable。
  // 参数内容为 {:cid roomId}。
  private final List<HashMap<Keyword, String>> defaultRunnableArguments;
  private final RoomValidityDetector roomDetector;

  public GameHookScheduler(String appId, String roomId, RoomValidityDetector detector,
                           HashedWheelTimer timer,
                           ExecutorService workerThreadPool) {
    this.timer = timer;
    this.appId = appId;
    this.roomId = roomId;
    this.workerThreadPool = workerThreadPool;
    HashMap<Keyword, String> roomArguments = new HashMap<Keyword, String>();
    roomArguments.put(cid_k, roomId);
    this.defaultRunnableArguments = Collections.singletonList(roomArguments);
    this.roomDetector = detector;
  }

  // FutureTask is a wrapper to allow Runnable or Callable to be scheduled. So we need to
  // implement TimerTask in the FutureTask.
  // 对于ScheduledExecutorService而言，提交的实际上就是一个Runnable或者Callable对象，
  // 但是schedule发生在此处，而调用timer.newTimeout(task, delay, unit)传入的task必须是TimerTask
  // 对象，所以ScheduledFutureTask既是Runnable对象，又是Future对象，还是TimerTask对象。
  private final class ScheduledFutureTask<V> extends FutureTask<V>
      implements RunnableScheduledFuture<V>, TimerTask {
    /**
     * Absolute System.nanoTime deadline of the next run; advanced by calculateNextDelay for
     * fixed-rate tasks.
     */
    private long time;
    private final long period; // negative number for fixedDelay, positive value for fixedRate.
    /**
     * Set by the scheduling thread, replaced by a worker on each periodic re-registration and read
     * by cancel from any thread, hence volatile.
     */
    private volatile Timeout timeout;

    ScheduledFutureTask(Runnable r, V result, long triggerTime) {
      super(r, result);
      this.time = triggerTime;
      this.period = 0; // no period
    }

    ScheduledFutureTask(Runnable r, V result,
                        long triggerTime, long period) {
      super(r, result);
      this.time = triggerTime;
      this.period = period;
    }

    ScheduledFutureTask(Callable<V> callable, long triggerTime) {
      super(callable);
      this.time = triggerTime;
      this.period = 0; // no period
    }

    @Override
    public long getDelay(TimeUnit unit) {
      // Remaining time, negative once the deadline has passed; e.g. a deadline 2,000,000 ns ahead
      // asked in MILLISECONDS gives 2.
      return unit.convert(time - now(), TimeUnit.NANOSECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
      if (o == this) {
        // compare zero ONLY if same object
        return 0;
      }
      // Only the sign of the difference is used, so two tasks due at the same nanosecond compare
      // equal.
      long d = (getDelay(TimeUnit.NANOSECONDS) - o.getDelay(TimeUnit.NANOSECONDS));
      return (d < 0) ? -1 : ((d > 0) ? 1 : 0);

    }

    @Override
    public boolean isPeriodic() {
      // Zero marks a one-shot task, so scheduleAtFixedRate with period 0 also runs only once.
      return period != 0;
    }


    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      boolean fromTimer = false;
      // The timeout is null until setTimeout runs, and timeout.cancel returns false once the entry
      // has fired; a run already queued on the worker pool is then stopped by FutureTask.cancel,
      // whose cancelled state makes the later run do nothing.
      if (timeout != null) {
        fromTimer = timeout.cancel();
      }

      // if the timer could not cancel the timeout, cancel the future itself
      return fromTimer || super.cancel(mayInterruptIfRunning);
    }

    @Override
    public void run() {
      boolean periodical = isPeriodic();
      // Checked on the worker thread each time the task fires; cancel(false) marks the future
      // cancelled, so get throws CancellationException and a periodic task is not re-registered.
      if (!GameHookScheduler.this.roomDetector.isRoomValid(appId, roomId)) {
        cancel(false);
      } else if (!periodical) {
        super.run();
      } else if (super.runAndReset()) {
        reExecutePeriodic();
      }
    }

    private void reExecutePeriodic() {
      // reset Timeout
      if (GameHookScheduler.this.roomDetector.isRoomValid(appId, roomId)) {
        long nextDelay = calculateNextDelay();
        try {
          // Re-registers this same task and replaces the fired timeout, so a later cancel reaches
          // the new entry.
          timeout = GameHookScheduler.this.timer.newTimeout(this, nextDelay, TimeUnit.NANOSECONDS);
          // the room may have become invalid while the task was being rescheduled
          if (!GameHookScheduler.this.roomDetector.isRoomValid(appId, roomId)) {
            timeout.cancel();
          }
        } catch (IllegalStateException ex) {
          // the timer may have been stopped.
        }
      }
    }

    private long calculateNextDelay() {
      long p = period;
      // Fixed rate with period 1 s: a run due at T that ends at T+300 ms gets T+1 s - (T+300 ms) =
      // 700 ms; fixed delay of 2 s waits the full 2 s after the run ends, since this is called
      // only after runAndReset.
      return p > 0
          // fixed rate: next start time is the previous start time plus period
          ? (time += p) - now()
          // fixed delay: the delay is stored negated
          : -p;
    }

    @Override
    public void run(Timeout timeout) throws Exception {
      // Runs on the timer thread; handing off keeps a slow task from delaying other timeouts on
      // the wheel, and the wrapper exposes {:cid roomId} through getArguments.
      ArgumentsAwareRunnable runnable = new ArgumentsAwareRunnable(this, defaultRunnableArguments);
      workerThreadPool.submit(runnable);
    }

    private void setTimeout(Timeout timeout) {
      this.timeout = timeout;
    }
  }

  @Override
  public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
    if (command == null || unit == null) {
      throw new NullPointerException();
    }
    ScheduledFutureTask<Void> task = new ScheduledFutureTask<>(command, null,
        triggerTime(delay, unit));
    // Keeps the Timeout handle so cancel can remove the entry before it fires; the timer gets the
    // relative delay while the task stores the absolute deadline.
    task.setTimeout(timer.newTimeout(task, delay, unit));
    return task;
  }

  @Override
  public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
    if (callable == null || unit == null) {
      throw new NullPointerException();
    }
    ScheduledFutureTask<V> task = new ScheduledFutureTask<>(callable,
        triggerTime(delay, unit));
    task.setTimeout(timer.newTimeout(task, delay, unit));
    return task;
  }

  @Override
  public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                                long initialDelay,
                                                long period,
                                                TimeUnit unit) {
    if (command == null || unit == null) {
      throw new NullPointerException();
    }

    ScheduledFutureTask<Void> task = new ScheduledFutureTask<>(command, null,
        triggerTime(initialDelay, unit), unit.toNanos(period));
    task.setTimeout(timer.newTimeout(task, initialDelay, unit));
    return task;
  }

  @Override
  public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                   long initialDelay,
                                                   long delay,
                                                   TimeUnit unit) {
    if (command == null || unit == null) {
      throw new NullPointerException();
    }

    ScheduledFutureTask<Void> task = new ScheduledFutureTask<>(command, null,
        triggerTime(initialDelay, unit), unit.toNanos(-delay));
    task.setTimeout(timer.newTimeout(task, initialDelay, unit));
    return task;
  }

  @Override
  public void execute(Runnable command) {
    if (command == null) {
      throw new NullPointerException();
    }
    // No timer and no room check: the command goes to the worker pool at once, with the same room
    // arguments.
    ArgumentsAwareRunnable runnable = new ArgumentsAwareRunnable(command, this.defaultRunnableArguments);
    this.workerThreadPool.submit(runnable);
  }

  @Override
  public void shutdown() {
    log.warn("calling shutdown on {} have no effect.", GameHookScheduler.class.getSimpleName());
  }

  @Override
  public List<Runnable> shutdownNow() {
    log.warn("calling shutdownNow on {} have no effect.", GameHookScheduler.class.getSimpleName());
    return Collections.emptyList();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    log.warn("calling awaitTermination on {} have no effect.", GameHookScheduler.class.getSimpleName());
    return false;
  }

  @Override
  public boolean isShutdown() {
    // Always reports running, matching the shutdown methods that stop nothing.
    return false;
  }

  @Override
  public boolean isTerminated() {
    return false;
  }

  //----------------------------------------------------------------------------------------------
  // private function implementations.
  //----------------------------------------------------------------------------------------------
  /**
   * Returns the trigger time of a delayed action.
   */
  private long triggerTime(long delay, TimeUnit unit) {
    return triggerTime(unit.toNanos(delay));
  }

  /**
   * Returns the trigger time of a delayed action.
   */
  private long triggerTime(long delay) {
    // A delay near Long.MAX_VALUE wraps the sum negative, e.g. now 5 plus Long.MAX_VALUE, so the
    // deadline is clamped to Long.MAX_VALUE.
    long result = now() + delay;
    // Guard against overflow
    if (result < 0) {
      result = Long.MAX_VALUE;
    }
    return result;
  }

  private static long now() {
    return System.nanoTime();
  }
}
