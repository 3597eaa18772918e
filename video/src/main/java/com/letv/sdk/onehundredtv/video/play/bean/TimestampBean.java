/*
 * Shared singleton storing the device-minus-server clock offset in seconds, used to estimate the
 * current server time.
 */
package com.letv.sdk.onehundredtv.video.play.bean;

import com.letv.http.bean.LetvBaseBean;

public class TimestampBean implements LetvBaseBean {
    private int offset;
    private final static TimestampBean tm = new TimestampBean();

    private TimestampBean() {
    }

    public static TimestampBean getTm() {
        return tm;
    }

    public void updateTimestamp(int newTimestamp) {
        long cur = System.currentTimeMillis();
        // Example: local 1000 s and server 990 s give offset 10, so five seconds later
        // getCurServerTime returns 995.
        offset = (int) (cur / 1000 - newTimestamp);
    }

    public int getCurServerTime() {
        long cur = System.currentTimeMillis();
        return (int) (cur / 1000 - offset);
    }
}
