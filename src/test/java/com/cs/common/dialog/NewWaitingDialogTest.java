/*
 * Checks how the waiting dialog runs a task. showUp must return while the task is still blocked,
 * and a task that throws must not leave the dialog visible. The first test orders its steps with
 * two latches. release lets the task go on only after the test has seen the dialog visible, and
 * done tells the test that unShow has run.
 */
package com.cs.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NewWaitingDialogTest {

    /** showUp returns while its task still runs; the task's unShow takes the dialog away. */
    @Test(timeout = 10000)
    public void showUpRunsTaskWithoutBlockingAndTaskHidesIt() throws Exception {
        final NewWaitingDialog dlg = new NewWaitingDialog();
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        dlg.showUp("busy", new TimerTask() {
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // If the task is interrupted it returns without hiding the dialog; done then
                    // never counts down and the five-second await fails the test.
                    return;
                }
                dlg.unShow();
                done.countDown();
            }
        });
        assertTrue(dlg.isVisible());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(dlg.isVisible());
    }

    /** A task that fails must not leave the dialog on screen. */
    @Test
    public void failingTaskHidesDialog() throws Exception {
        NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.showUpUsingProgressValue("busy", new TimerTask() {
            public void run() {
                throw new IllegalStateException("device gone");
            }
        });
        long until = System.currentTimeMillis() + 5000;
        // Hiding may happen on another thread, so visibility is polled every 20 ms for up to five
        // seconds.
        while (dlg.isVisible() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertFalse(dlg.isVisible());
    }
}
