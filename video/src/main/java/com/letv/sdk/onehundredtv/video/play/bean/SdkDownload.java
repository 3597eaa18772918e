/*
 * Holds the status and APK URL of an SDK download record, with plain getters and setters.
 */
package com.letv.sdk.onehundredtv.video.play.bean;

import com.letv.http.bean.LetvBaseBean;

public class SdkDownload implements LetvBaseBean{
private String status;
private String apkurl;
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public String getApkurl() {
	return apkurl;
}
public void setApkurl(String apkurl) {
	this.apkurl = apkurl;
}

}
