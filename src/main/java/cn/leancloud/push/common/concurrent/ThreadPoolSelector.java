/*
 * Maps a submitted task to an index into the executor's pool array.
 */
package cn.leancloud.push.common.concurrent;

import java.util.concurrent.Callable;

public interface ThreadPoolSelector {

  public <T> int selectCallable(Callable<T> callable);

  public int selectRunnable(Runnable runnable);

}
