package com.letv.sdk.onehundredtv.video.play.async;

import android.content.Context;

import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.LogInfo;

/**
 * Base of every request task. start(): onPreExecute() on the caller's thread (false ends the task),
 * then without a network netNull(); otherwise doInBackground() runs off the main thread and the
 * outcome is reported on the main thread: complete data (259) with an entity goes to
 * onPostExecute, a network failure to netErr, anything else (no hull, no entity, unparsable data)
 * to dataNull. A cancelled task reports nothing.
 */
public abstract class LetvHttpAsyncTask<T extends LetvBaseBean> extends LetvBaseTaskImpl
        implements LetvHttpAsyncTaskInterface<T> {

    /** Every request is made with update id 0 (see LetvHttpApi), so the reports carry 0 too. */
    private static final int UPDATE_ID = 0;

    protected Context context;

    public LetvHttpAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Returns whether the request went off, i.e. onPreExecute allowed it and a network is there.
     */
    @Override
    public boolean run() {
        final int round = beginRound();
        if (!onPreExecute()) {
            return false;
        }
        if (!LetvUtil.hasNet(context)) {
            netNull();
            return false;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                LetvDataHull<T> hull;
                try {
                    hull = doInBackground();
                } catch (RuntimeException e) {
                    // Data the task could not read counts as no data.
                    LogInfo.log("LetvHttpAsyncTask", LetvHttpAsyncTask.this.getClass().getName() + ": " + e);
                    hull = null;
                }
                final LetvDataHull<T> result = hull;
                postResult(round, new Runnable() {
                    @Override
                    public void run() {
                        report(result);
                    }
                });
            }
        });
        return true;
    }

    private void report(LetvDataHull<T> hull) {
        if (hull == null) {
            dataNull(UPDATE_ID, "no data");
        } else if (hull.getDataType() == LetvDataHull.DATA_IS_INTEGRITY && hull.getDataEntity() != null) {
            onPostExecute(UPDATE_ID, hull.getDataEntity());
        } else if (hull.getDataType() == LetvDataHull.NETWORK_ERROR) {
            netErr(UPDATE_ID, "network error " + hull.getErrMsg());
        } else {
            dataNull(UPDATE_ID, "data type " + hull.getDataType() + ", error " + hull.getErrMsg());
        }
    }

    @Override
    public boolean onPreExecute() {
        return true;
    }

    /**
     * No network at start: the request was not made.
     */
    public void netNull() {
    }

    public void netErr(int updateId, String errMsg) {
    }

    public void dataNull(int updateId, String errMsg) {
    }

    /**
     * The local copy is current. There is no local cache here, so nothing reports this.
     */
    public void noUpdate() {
    }

    /**
     * Whether the data came from a local copy; there is no local cache here.
     */
    public boolean isLocalSucceed() {
        return false;
    }
}
