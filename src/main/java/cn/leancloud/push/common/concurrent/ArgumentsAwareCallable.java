/*
 * Pairs a Callable with an arbitrary arguments object so code holding the wrapper can read them;
 * call delegates unchanged and toString shows only the arguments.
 */
package cn.leancloud.push.common.concurrent;

import java.util.concurrent.Callable;

public class ArgumentsAwareCallable<V> implements Callable<V> {
  private Callable<V> actualCallable;
  private Object arguments;

  public ArgumentsAwareCallable(Callable<V> actualCallable, Object arguments) {
    this.actualCallable = actualCallable;
    this.arguments = arguments;
  }

  public Object getArguments() {
    return arguments;
  }

  @Override
  public V call() throws Exception {
    return this.actualCallable.call();
  }

  @Override
  public String toString() {
    return "{" + this.arguments + "}";
  }
}
