/*
 * Declares run, cancel and a cancellation check for a task.
 */
package com.letv.sdk.onehundredtv.video.play.async;

public interface LetvBaseTask {

    public boolean run();

    public boolean isCancelled();

    public void cancel();
}
