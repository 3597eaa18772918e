/*
 * Callbacks for an HTTP task: a boolean pre-step, a background fetch returning a data hull, and a
 * post-step receiving the status code and entity.
 */
package com.letv.sdk.onehundredtv.video.play.async;

import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;

public interface LetvHttpAsyncTaskInterface<T extends LetvBaseBean> {

    public boolean onPreExecute();

    public LetvDataHull<T> doInBackground();

    public void onPostExecute(int statusCode, T dataEntity);

}
