/*
 * Defines the listener interface through which playback, download and parse events are reported,
 * plus integer event codes. Each code is taken in textual order from a shared counter, so
 * EVENT_MIN is 1 and EVENT_MAX is 19. Inserting a constant shifts every later value. The fields
 * are not final, so callers compare them in if chains rather than switch cases.
 */
package com.letv.sdk.onehundredtv.video;

public class BDVideoPartner {

  /**
   * The event argument is one of the codes below; the video may be null.
   */
  public interface Callback {
    //事件名称eventName 
    public void onEvent(int event, String eventName, IVideo vid);
  }

  //事件ID
  private static int eventId = 0;
  //最小事件
  static public int EVENT_MIN = ++eventId;
  //开始播放
  static public int EVENT_PLAY_START = ++eventId;
  //停止播放
  static public int EVENT_PLAY_STOP = ++eventId;
  //暂停播放
  static public int EVENT_PLAY_PAUSE = ++eventId;
  //恢复播放
  static public int EVENT_PLAY_RESUME = ++eventId;
  //播放下一曲
  static public int EVENT_PLAY_NEXT = ++eventId;
  //播放上一曲
  static public int EVENT_PLAY_PREV = ++eventId;
  //播放页面，DLNA播放按钮被按下
  static public int EVENT_DLNA_PLAY = ++eventId;
  //收藏
  static public int EVENT_FAVORITE = ++eventId;
  //取消收藏
  static public int EVENT_FAVORITE_CANCEL = ++eventId;
  //播放详情页面，详情被按下事件
  static public int EVENT_DETAIL = ++eventId;
  //请求获得当前视频正片和它所有剧集
  static public int EVENT_GET_EPISOLDE = ++eventId;
  //剧集切换
  static public int EVENT_EPISOLDE_CHANGE = ++eventId;
  //开始下载
  static public int EVENT_START_DOWNLOAD = ++eventId;
  //分享视频
  static public int EVENT_SHARE = ++eventId;
  //没有事件
  static public int EVENT_CONTEXT = ++eventId;
  // 播放失败
  static public int EVENT_PLAY_FAILURE = ++eventId;

  /**
   * Value 18, reported when reference parsing has finished.
   */
  static public int EVENT_PARSE_REFER_DONE = ++eventId;
  // 最大事件
  static public int EVENT_MAX = ++eventId;

}
