/*
 * Consumer that takes the runnable from a slot, clears the slot first, then runs it on the queue's
 * thread.
 */
package cn.leancloud.push.common.concurrent;

import com.lmax.disruptor.EventHandler;

public class JobHandler implements EventHandler<Job> {

    @Override
    public void onEvent(Job event, long sequence, boolean endOfBatch) throws Exception {
        Runnable runnable = event.getRunnable();
        event.clear();
        runnable.run();
    }
}
