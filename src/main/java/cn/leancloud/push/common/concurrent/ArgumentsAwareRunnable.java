/*
 * Runnable counterpart that carries an arguments object beside the task; run delegates, and
 * toString prints e.g. {[{:cid=r1}]} for GameHookScheduler's room list.
 */
package cn.leancloud.push.common.concurrent;

public class ArgumentsAwareRunnable implements Runnable {
  private Runnable actualRunnable;
  private Object arguments;

  public ArgumentsAwareRunnable(Runnable actualRunnable, Object arguments) {
    this.actualRunnable = actualRunnable;
    this.arguments = arguments;
  }

  public Object getArguments() {
    return this.arguments;
  }

  @Override
  public void run() {
    this.actualRunnable.run();
  }

  @Override
  public String toString() {
    return "{" + this.arguments + "}";
  }
}
