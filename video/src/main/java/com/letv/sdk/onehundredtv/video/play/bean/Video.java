/*
 * Holds one video as VideoParser fills it from a JSON object. The setters take the server's raw
 * values, and needPay, canPlay and needJump turn the pay, play and jump codes into booleans.
 * getType reports the video kind, so code holding an AlbumVideo can tell it from an album. brList
 * starts empty and has no setter; the parser adds to the list that getBrList returns.
 */
package com.letv.sdk.onehundredtv.video.play.bean;

import java.util.ArrayList;

/**
 * One video (an album's episode or a single video). Times are in seconds.
 */
public class Video extends AlbumVideo {
    private long id;
    private String mid;
    private int cid;
    private String nameCn;
    private long duration;
    private int episode;
    private long btime;
    private long etime;
    /** 2: paid video. */
    private int pay;
    /** 1: may be played here. */
    private int play;
    /** 1: only playable on the web page. */
    private int jump;
    /**
     * Read together by LetvTools.checkIp: only with disableType 1 do the comma-separated prefixes
     * in controlAreas block the video at a matching client address.
     */
    private String controlAreas;
    private int disableType;
    /** The bit rates the video file holds, e.g. "350", "1000". */
    private ArrayList<String> brList = new ArrayList<String>();

    /**
     * Fixed at TYPE_VIDEO, whatever was parsed.
     */
    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

    public boolean needPay() {
        return pay == 2;
    }

    /**
     * False when play was never set, since an int field starts at 0; VideoParser sets 1 when the
     * answer leaves play out.
     */
    public boolean canPlay() {
        return play == 1;
    }

    public boolean needJump() {
        return jump == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public long getBtime() {
        return btime;
    }

    public void setBtime(long btime) {
        this.btime = btime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public String getControlAreas() {
        return controlAreas;
    }

    public void setControlAreas(String controlAreas) {
        this.controlAreas = controlAreas;
    }

    public int getDisableType() {
        return disableType;
    }

    public void setDisableType(int disableType) {
        this.disableType = disableType;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this video; this is how
     * VideoParser fills it.
     */
    public ArrayList<String> getBrList() {
        return brList;
    }
}
