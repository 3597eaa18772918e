/*
 * Shows a flat list of videos, one name per row, from the items held by LetvBaseAdapter, and marks
 * the row whose id equals curId as selected.
 */
package com.letv.sdk.onehundredtv.video.play.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.utils.UIs;

public class PlayVideosListAdapter extends LetvBaseAdapter {

    private long curId;

    public PlayVideosListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item is cast to Video, so the base adapter's data must hold only Video objects.
        Video video = (Video) getItem(position);
        TextView textView = null;
        if (convertView == null) {
            convertView = UIs.inflate(context, R.layout.player_listview_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.player_movie_item_txt);
            // The TextView itself is the tag, so a recycled row is rebound without another lookup.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(video.getNameCn());
        if (curId == video.getId()) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
        return convertView;
    }

    public long getCurId() {
        return curId;
    }

    public void setCurId(long curId) {
        this.curId = curId;
    }

}
