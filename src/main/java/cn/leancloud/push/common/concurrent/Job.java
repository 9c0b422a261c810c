/*
 * Reusable ring-buffer slot holding one runnable, emptied after each read.
 */
package cn.leancloud.push.common.concurrent;

class Job {

  private Runnable job;

  void setRunnable(Runnable job) {
    this.job = job;
  }

  Runnable getRunnable() {
    return this.job;
  }

  void clear() {
    this.job = null;
  }
}
