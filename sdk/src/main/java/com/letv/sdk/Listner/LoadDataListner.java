/*
 * Callbacks through which Tv reports results, as JSON or raw text, and failures as text.
 */
package com.letv.sdk.Listner;

public interface LoadDataListner
{
    public void onFaild(String error);

    public void onLoadEpg(String epg);
    
    public void onLoadChannel(String channel);
    
    public void onCurrentChannelProgram(String content);
}
