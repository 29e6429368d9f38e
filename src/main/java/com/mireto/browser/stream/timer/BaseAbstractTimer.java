/*
 * Runs a countdown on a java.util.Timer: startTimer schedules a wrapper task that calls run after
 * one second, then every period milliseconds. Each run either increments the counter and calls
 * onTimerRunning, or, once the counter reaches maxCount, stops the timer and calls onTimerOver.
 */
package com.mireto.browser.stream.timer;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAbstractTimer extends TimerTask {

    private Timer timer = null;
    private long period = 1000;

    /**
     * Never reset, so after a stop and restart the count carries on, and once it is over the next
     * run ends the timer at once.
     */
    private int counter = 0;
    private int maxCount = 2;

    /**
     * Volatile because run, and so stopTimer, execute on the Timer's thread while startTimer may
     * be called from others.
     */
    private volatile boolean isTimerRunning = false;

    public BaseAbstractTimer() {
        timer = new Timer();
        counter = 0;
    }

    public BaseAbstractTimer(long period) {
        this.period = period;
        timer = new Timer();
        counter = 0;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * True once the timer has run maxCount times.
     */
    public boolean isRunOver() {
        return counter >= maxCount;
    }

    public void startTimer() {
        if (!isTimerRunning) {
            if (timer == null)
                timer = new Timer();

            // A TimerTask runs on one Timer only, so each start schedules a new task that runs this one.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BaseAbstractTimer.this.run();
                }
            }, 1000, period);
            isTimerRunning = true;
        }
    }

    public void stopTimer() {
        if (isTimerRunning) {
            isTimerRunning = false;
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void run() {
        // With maxCount 2, the runs at 1 s and at 1 s plus period call onTimerRunning, and the
        // third run stops the timer and calls onTimerOver.
        if (isRunOver()) {
            stopTimer();
            onTimerOver();
        } else {
            counter++;
            onTimerRunning();
        }
    }

    public abstract void onTimerRunning();

    public abstract void onTimerOver();

}
