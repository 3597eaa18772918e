/*
 * Asks the server for the client's IP record in the background, parsed by IPParser. On success it
 * stores the record in the LetvApplication singleton and then runs an optional callback.
 */
package com.letv.sdk.onehundredtv.video.play.async;

import android.content.Context;

import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.parse.IPParser;

public class RequestIPTask extends LetvHttpAsyncTask<IP> {

    public Runnable success;

    public RequestIPTask(Context context) {
        super(context);
    }

    /**
     * Must be set before the task finishes, or the callback is not run.
     */
    public void setGetIpSuccessCallback(Runnable success) {
        this.success = success;
    }

    @Override
    public LetvDataHull<IP> doInBackground() {

        return LetvHttpApi.requestIP(0, new IPParser());
    }

    @Override
    public void onPostExecute(int updateId, IP result) {
        LetvApplication.getInstance().setIp(result);
        if (success != null)
            success.run();
    }

}
