package com.letv.sdk.onehundredtv.video.play.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the tasks: runs work off the main thread and reports back on it, unless the task was
 * cancelled. A task can be started again; each start begins a new round, and reports of an
 * earlier round still running are dropped.
 */
public abstract class LetvBaseTaskImpl implements LetvBaseTask {

    private volatile boolean cancelled;
    private volatile int round;

    /**
     * Starts the task; the outcome comes through the task's hooks.
     */
    public void start() {
        run();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Begins a new round: the task is live again and earlier rounds no longer report.
     */
    protected int beginRound() {
        cancelled = false;
        return ++round;
    }

    protected void runInBackground(Runnable work) {
        new Thread(work, getClass().getSimpleName()).start();
    }

    /**
     * Runs report on the main thread if the task is still in that round and not cancelled.
     */
    protected void postResult(final int forRound, final Runnable report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && forRound == round) {
                    report.run();
                }
            }
        });
    }
}
