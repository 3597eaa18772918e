// Stand-in for the statistics client: the play record the player fills in and logs.
package com.letv.datastatistics.entity;

public class StatisticsVideoInfo {
    private long playedTime;
    private String status;
    private int bufcount;
    private String err;
    private String pid;
    private String vid;
    private String from;
    private String ptype;
    private String terminaltype;
    private String uid;
    private String pcode;
    private String ptid;
    private String cid;
    private String mmsid;
    private String vlen;
    private String code;
    private int utime;
    private String ddurl;
    private String playurl;

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBufcount() {
        return bufcount;
    }

    public void setBufcount(int bufcount) {
        this.bufcount = bufcount;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setMmsid(String mmsid) {
        this.mmsid = mmsid;
    }

    public void setVlen(String vlen) {
        this.vlen = vlen;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

    public void setDdurl(String ddurl) {
        this.ddurl = ddurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    @Override
    public String toString() {
        return "pid=" + pid + "&vid=" + vid + "&cid=" + cid + "&mmsid=" + mmsid + "&from=" + from
                + "&ptype=" + ptype + "&terminaltype=" + terminaltype + "&uid=" + uid + "&pcode=" + pcode
                + "&ptid=" + ptid + "&vlen=" + vlen + "&code=" + code + "&utime=" + utime
                + "&playedTime=" + playedTime + "&status=" + status + "&bufcount=" + bufcount
                + "&err=" + err + "&ddurl=" + ddurl + "&playurl=" + playurl;
    }
}
