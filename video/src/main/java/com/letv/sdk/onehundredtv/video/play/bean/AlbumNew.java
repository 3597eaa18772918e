/*
 * Carries one album's data as plain get/set fields and reports itself as the album kind of
 * AlbumVideo, so code holding an AlbumVideo can tell it from a single Video through getType().
 */
package com.letv.sdk.onehundredtv.video.play.bean;

/**
 * An album: its episodes are fetched page by page as VideoList.
 */
public class AlbumNew extends AlbumVideo {
    /**
     * Every field keeps its Java default, 0 or null, until its setter runs; no setter checks or
     * converts its value, so a missing value reads back as 0 or null.
     */
    private long id;
    private String style;
    private int cid;
    private int nowEpisodes;
    private int platformVideoNum;
    private String description;
    /**
     * Held as text, not a number; nothing here parses it.
     */
    private String score;
    private int episode;
    private String subCategory;
    private String tag;
    private String area;

    /**
     * Always returns TYPE_ALBUM, that is 1, whatever the fields hold, so an AlbumNew is never
     * taken for a single video of type 3.
     */
    @Override
    public int getType() {
        return TYPE_ALBUM;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisodes(int nowEpisodes) {
        this.nowEpisodes = nowEpisodes;
    }

    public int getPlatformVideoNum() {
        return platformVideoNum;
    }

    public void setPlatformVideoNum(int platformVideoNum) {
        this.platformVideoNum = platformVideoNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
