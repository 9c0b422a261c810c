/*
 * Callback receiving a task its executor could not accept.
 */
package cn.leancloud.push.common.concurrent;

import java.util.concurrent.AbstractExecutorService;

public interface RejectedExecutionHandler {

  void rejectedExecution(Runnable command, AbstractExecutorService executor);

}
