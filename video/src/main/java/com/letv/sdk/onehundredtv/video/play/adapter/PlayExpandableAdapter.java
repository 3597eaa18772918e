/*
 * Feeds an ExpandableListView with episode pages. Each group is one page of pageSize episodes out
 * of totle, and its children come from the videos map, keyed by 1-based page number. Depending on
 * isList, a page shows either as grid rows of up to four episode numbers or as one video name per
 * row. The caller sets totle, pageSize, isList and videos before the list asks for counts, and can
 * add pages to the map later; an expanded group whose page is not loaded shows a progress bar.
 * Taps go to the OnItemSelectedListener, and curId marks the playing video as selected.
 */
package com.letv.sdk.onehundredtv.video.play.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.bean.VideoList;
import com.letv.sdk.onehundredtv.video.play.utils.LetvFunction;
import com.letv.sdk.onehundredtv.video.play.utils.UIs;

import java.util.HashMap;

public class PlayExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Total number of episodes; it decides how many groups exist and caps the end of the last
     * group's label.
     */
    private int totle;
    /**
     * Compared with each bound Video's id to set the selected state of that cell or row.
     */
    private long curId;
    private int pageSize;
    /**
     * True shows one video per child row; false packs four episodes into each child row.
     */
    private boolean isList;
    /**
     * Maps a page number (groupPosition + 1) to the videos loaded for that page; a page missing
     * from the map counts as having no children.
     */
    public HashMap<Integer, VideoList> videos;
    private OnItemSelectedListener itemSelectedListener;

    public PlayExpandableAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        // A zero total or a zero page size yields no groups, so calculateRows is only called when
        // both values are non-zero.
        if (totle == 0) {
            return 0;
        }
        if (pageSize == 0) {
            return 0;
        }
        return LetvFunction.calculateRows(totle, pageSize);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null == videos || videos.size() == 0) {
            return 0;
        }
        // Pages are keyed starting from 1
        VideoList list = videos.get(groupPosition + 1);
        if (null == list) {
            return 0;
        }
        int size = list.size();
        if (!isList) {

            // In grid mode each child row holds four episodes, so the count becomes the number of
            // rows of four for this page's size.
            size = LetvFunction.calculateRows(size, 4);
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // In grid mode childPosition is a row index, so this id is not an episode index there.
        return groupPosition * pageSize + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        GroupViewHolder viewHolder = null;
        // A recycled group view already carries its holder in the tag, so only a new view is
        // inflated and looked up.
        if (null == convertView) {
            viewHolder = new GroupViewHolder();
            convertView = UIs.inflate(mContext, R.layout.media_epsiodes_list_selecter, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            viewHolder.play_epsiode_progress = (ProgressBar) convertView.findViewById(R.id.play_epsiode_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        int start = 0;
        int end = 0;
        // Labels the page with its 1-based episode range: with pageSize 50 and totle 120, group 2
        // gets start 101 and end 150, trimmed to 120, giving "101-120".
        start = pageSize * groupPosition + 1;
        end = pageSize * (groupPosition + 1);
        if (end > totle) {
            end = totle;
        }
        viewHolder.name.setText(start + "-" + end);
        // An expanded page whose videos are not yet in the map shows the progress bar as a loading
        // sign.
        if (isExpanded && getChildrenCount(groupPosition) == 0) {
            viewHolder.play_epsiode_progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.play_epsiode_progress.setVisibility(View.GONE);
        }

        // Collapsed groups show arrow_up and expanded groups show arrow_down.
        if (!isExpanded) {
            viewHolder.arrow.setBackgroundResource(R.drawable.arrow_up);
        } else {
            viewHolder.arrow.setBackgroundResource(R.drawable.arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        Object tag = null;
        if (null != convertView) {
            tag = convertView.getTag();
        }
        // The two modes use different layouts and tags, so a recycled view is reused only when its
        // tag has the type this mode stores.
        if (!isList) {
            ChildViewHolder viewHolder = null;
            if (tag == null || !(tag instanceof ChildViewHolder)) {
                convertView = UIs.inflate(mContext, R.layout.player_expand_child_grid_item, parent, false);
                viewHolder = new ChildViewHolder();
                viewHolder.texts[0] = (TextView) convertView.findViewById(R.id.player_episode_item_txt01);
                viewHolder.texts[1] = (TextView) convertView.findViewById(R.id.player_episode_item_txt02);
                viewHolder.texts[2] = (TextView) convertView.findViewById(R.id.player_episode_item_txt03);
                viewHolder.texts[3] = (TextView) convertView.findViewById(R.id.player_episode_item_txt04);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            // The page's list is read directly; a child row exists only when getChildrenCount
            // found this page in the map.
            VideoList list = videos.get(groupPosition + 1);
            for (int i = 0; i < 4; i++) {
                // Slot i of row childPosition maps to index childPosition * 4 + i in the page; for
                // example row 2, slot 1 shows video 9.
                int index = childPosition * 4 + i;
                if (index < list.size()) {
                    final Video video = list.get(index);
                    viewHolder.texts[i].setText(String.valueOf(video.getEpisode()));
                    if (curId == video.getId()) {
                        viewHolder.texts[i].setSelected(true);
                    } else {
                        viewHolder.texts[i].setSelected(false);
                    }
                    // A new listener per bind captures this cell's group, row and video, so a
                    // recycled cell reports what it currently shows.
                    viewHolder.texts[i].setOnClickListener(new View.OnClickListener() {
                        int groupIndex;
                        int childIndex;
                        Video selectedVideo;

                        {
                            this.groupIndex = groupPosition;
                            this.childIndex = childPosition;
                            this.selectedVideo = video;
                        }

                        @Override
                        public void onClick(View v) {
                            if (null != itemSelectedListener) {
                                itemSelectedListener.onItemSelected(groupIndex, childIndex, selectedVideo);
                            }
                        }
                    });
                    viewHolder.texts[i].setVisibility(View.VISIBLE);
                } else {
                    // Slots past the end of the page, as in a short last row, are hidden and lose
                    // their listener so a recycled cell cannot report an earlier video.
                    viewHolder.texts[i].setVisibility(View.GONE);
                    viewHolder.texts[i].setOnClickListener(null);
                }
            }

            return convertView;
        } else { // listview
            // In list mode each child is one video, so childPosition indexes the page directly.
            final Video video = videos.get(groupPosition + 1).get(childPosition);
            TextView textView = null;

            // The list layout stores its TextView itself as the tag, which tells it apart from a
            // grid holder.
            if (tag == null || !(tag instanceof TextView)) {
                convertView = UIs.inflate(mContext, R.layout.player_listview_item, parent, false);
                textView = (TextView) convertView.findViewById(R.id.player_movie_item_txt);
                convertView.setTag(textView);
            } else {
                textView = (TextView) tag;
            }
            textView.setText(video.getNameCn());
            textView.setOnClickListener(new View.OnClickListener() {
                int groupIndex;
                int childIndex;
                Video selectedVideo;

                {
                    this.groupIndex = groupPosition;
                    this.childIndex = childPosition;
                    this.selectedVideo = video;
                }

                @Override
                public void onClick(View v) {
                    if (null != itemSelectedListener) {
                        itemSelectedListener.onItemSelected(groupIndex, childIndex, selectedVideo);
                    }
                }
            });
            if (curId == video.getId()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            return convertView;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of one group row, kept in the row's tag so a rebind skips the lookups.
     */
    public final class GroupViewHolder {
        public TextView name;
        public ImageView arrow;
        public ProgressBar play_epsiode_progress;
    }

    /**
     * The four episode cells of one grid row, in slot order 0 to 3.
     */
    public final class ChildViewHolder {
        public TextView[] texts = new TextView[4];
    }

    public int getTotle() {
        return totle;
    }

    public void setTotle(int totle) {
        this.totle = totle;
    }

    /**
     * 当前播放视频的ID
     */
    public long getCurId() {
        return curId;
    }

    public void setCurId(long curId) {
        this.curId = curId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isList() {
        return isList;
    }

    public void setList(boolean isList) {
        this.isList = isList;
    }

    public HashMap<Integer, VideoList> getVideos() {
        return videos;
    }

    /**
     * Only the map reference is stored; pages are read from it on each count and bind, so videos
     * added to the same map appear on the next count or bind.
     */
    public void setVideos(HashMap<Integer, VideoList> videos) {
        this.videos = videos;
    }

    public OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Receives taps on an episode. In grid mode childIndex is the row, not the position within the
     * page, while video is the exact one tapped.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(int groupIndex, int childIndex, Video video);
    }

}
