package cn.leancloud.push.common.concurrent;

/**
 * Mark the implement class would show the count of active task count and the count of queuing task count.
 */
public interface WithActiveCountAndQueuingTaskCount {
  /**
   * get active thread count in this thread pool.
   * @return thread count.
   */
  int getActiveCount();

  /**
   * get the largest number of queued tasks among the queues of this thread pool.
   * @return task count.
   */
  int getQueuingTaskCount();
}
