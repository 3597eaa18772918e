package com.letv.sdk.onehundredtv.video.play.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the plain list adapters: holds the context and the item list; subclasses only build
 * the row views.
 */
public abstract class LetvBaseAdapter extends BaseAdapter {

    protected Context context;
    private List<?> list;

    public LetvBaseAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<?> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
