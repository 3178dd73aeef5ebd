/*
 * Checks that a threadspool runs a pushed task, that Reset interrupts a running task, and that a
 * push after Reset still runs. Latches with five-second waits are used instead of sleeps.
 */
package com.norvavel.ule.common.thread;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ThreadspoolTest {

    @Test
    public void pushedTaskRunsAndResetStartsAFreshPool() throws Exception {
        threadspool pool = new threadspool(threadspool.WIFI);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        pool.push(() -> {
            started.countDown();
            try {
                // Sleeps long enough that only an interrupt can end it within the test's wait.
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        assertTrue("a pushed task runs", started.await(5, TimeUnit.SECONDS));

        pool.Reset();
        assertTrue("Reset drops the running pool", interrupted.await(5, TimeUnit.SECONDS));

        CountDownLatch ranAgain = new CountDownLatch(1);
        pool.push(ranAgain::countDown);
        assertTrue("the next push builds a new pool", ranAgain.await(5, TimeUnit.SECONDS));
        // Resets again so the second pool is dropped before the test ends.
        pool.Reset();
    }
}
