package com.letv.sdk.onehundredtv.video.play.bean;

import com.letv.http.bean.LetvBaseBean;

/**
 * A dispatch address's answer: its status code (200: found), the real play address and the
 * dispatch address that gave it.
 */
public class RealPlayUrlInfo implements LetvBaseBean {
    private int code;
    private String realUrl;
    private String ddUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getDdUrl() {
        return ddUrl;
    }

    public void setDdUrl(String ddUrl) {
        this.ddUrl = ddUrl;
    }
}
