/*
 * Preallocates one empty Job per ring slot when a Disruptor is built.
 */
package cn.leancloud.push.common.concurrent;

import com.lmax.disruptor.EventFactory;

public class JobEventFactory implements EventFactory<Job> {
    @Override
    public Job newInstance() {
        return new Job();
    }
}
