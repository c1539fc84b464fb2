/*
 * Runnable that hands its three public fields to consumer, which must be assigned before run.
 */
package com.dralavo.commonutil.thread;

final class TriConsumerRunnable implements Runnable {

    public Object first;

    public Object second;

    public Object third;

    public ThreadUtil.TriConsumer consumer;

    @Override
    public void run() {
        consumer.accept(first, second, third);
    }
}
