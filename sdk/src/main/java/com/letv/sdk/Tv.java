/*
 * Entry object of the SDK: it sends HTTP requests through AsyncHttp, stores channel and EPG
 * results with DBAdapter, and reports them to one LoadDataListner as JSON built by DataCast.
 * Channel loading needs the InitData returned by an init request. Without it, LoadChannel only
 * starts init and records its intent in mInitState. finishListener, which serves only that init
 * request, then saves the token and replays the pending load. Every other request gets its own
 * anonymous listener that sends errors back to the shared failedListener. The EPG arguments kept
 * for replay are static, so all Tv instances share them.
 */
package com.letv.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.letv.sdk.Listner.LoadDataListner;
import com.letv.sdk.common.DataCast;
import com.letv.sdk.common.PreManager;
import com.letv.sdk.common.Utils;
import com.letv.sdk.data.ChannelList;
import com.letv.sdk.data.EpgResponse;
import com.letv.sdk.data.InitData;
import com.letv.sdk.data.Program;
import com.letv.sdk.data.ResourceItem;
import com.letv.sdk.data.Response;
import com.letv.sdk.db.DBAdapter;
import com.letv.sdk.net.AsyncHttp;
import com.letv.sdk.net.IRequest;
import com.letv.sdk.net.InitRequest;
import com.letv.sdk.net.LiveNet;
import com.letv.sdk.net.LoadChannel;
import com.letv.sdk.net.LoadCurrentChannelNameList;
import com.letv.sdk.net.LoadEpg;

public class Tv implements AsyncHttp.AsyncHttpListener
{
    public static final String IPTV = "iptv";
    public static final String IPSD = "ipsd";
    
	private static final int DEFAULT = 0;
	private static final int INIT = 1;
	private static final int LOADCHANNEL = 2;
	private static final int LOADPROGRAM = 3;
	
	private Context context;
	private AsyncHttp mAsyncHttp;
	private InitData initData;
	private LoadDataListner listner;
	private String plat;
	/**
	 * Records which load to replay once init succeeds; DEFAULT means nothing is pending.
	 */
	private int mInitState = DEFAULT;
	/**
	 * Last LoadProgram arguments, kept so finishListener can replay the EPG load; because they are
	 * static, a later call from any instance overwrites them.
	 */
	private static String mChannel;
	private static String mDate;
	private static String mEpgUrl;
	
	public Tv(Context context)
	{
		this.context = context;
		mAsyncHttp = new AsyncHttp(this.context);
	}
	
	@Override
	public void startListener()
	{
	    
	}
	
	/**
	 * Handles only the init response, since initData alone uses the one-argument httpGet, so the
	 * cast to InitData holds. A result of 0 is success. Any other result goes to the listener and
	 * shows a toast. A null response shows a toast and calls no listener.
	 */
	@Override
	public void finishListener(Response response)
	{
		if (response != null)
		{
			if (response.result == 0)
			{
				initData = (InitData) response;
				if (initData.customer_info != null)
				{
					// A null token is skipped by setToken, so a previously stored token survives.
					PreManager.instance(context).setToken(initData.customer_info.customer_token);
				}
				// On replay, LoadChannel now finds initData set and sends the actual channel
				// request.
				if (mInitState == LOADCHANNEL)
				{
					LoadChannel(plat);
				}
				else if (mInitState == LOADPROGRAM)
				{
					LoadProgram(mEpgUrl, mChannel, mDate);
				}
			}
			else
			{
				failedListener(new Throwable (response.message.content));
				Toast.makeText(context, "请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
		else 
		{
			Toast.makeText(context, "获取信息失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stores the EPG first, then replaces the response's program list with the whole day read back
	 * from the database for that channel and date, so the listener sees stored data rather than
	 * only this response. The insert happens even with no listener; the JSON is built and
	 * delivered on a new thread.
	 */
	private void onEpgLoad(Response response)
	{
		final EpgResponse epgResponse = (EpgResponse)response;
 		DBAdapter.instance(context).insertEpg(epgResponse);
		if (listner != null)
		{
			epgResponse.epg.program = DBAdapter.instance(context).getDayEpg(epgResponse.channel, epgResponse.epg.date);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					listner.onLoadEpg(DataCast.getLeProgramListJson(epgResponse, context));
				}
			}).start();
		}
	}
	
	/**
	 * Inserts the channel rows, then builds the JSON from the full stored channel list, not from
	 * this response alone.
	 */
	private void onChannelLoad(Response response)
	{
		ChannelList chan = (ChannelList)response;
		DBAdapter.instance(context).insertChannel(chan.channel);
		if (listner != null)
		{
			listner.onLoadChannel(DataCast.getLeChannelListJson(context));
		}
	}
	
	/**
	 * Throwable.toString prefixes the class name, so a server message "busy" reaches onFaild as
	 * "java.lang.Throwable: busy".
	 */
	@Override
	public void failedListener(Throwable error)
	{
		if (listner != null)
		{
			listner.onFaild(error.toString());
		}
	}
	
	/**
	 * Routes the response to Tv's own finishListener.
	 */
	private void httpGet(IRequest request)
	{
		Log.v("tag", "httpGet");
		mAsyncHttp.get(request, this);
	}
	
	private void httpGet(IRequest request, AsyncHttp.AsyncHttpListener listner)
	{
		Log.v("tag", "httpGet");
		mAsyncHttp.get(request, listner);
	}
	
	private void initData()
	{
		httpGet(new InitRequest(context));
		Log.v("tag", "initData==" + plat);
	}
	
	/**
	 * 
	 * @param liveUrl
	 * @param videoCode
	 * @return
	 */
	public String getLiveUrl(String liveUrl, String videoCode)
	{
		// A null live URL gives an empty string without any request; videoCode is passed on as
		// given.
		if (liveUrl == null)
		{
			return "";
		}
		
	    return LiveNet.instance(context).getLiveUrl(liveUrl, videoCode);
	}
	
	public String getVodUrl(String id)
	{
	    if (id == null || id.length() == 0)
        {
            return "";
        }
	    
		// Finds the program by id alone; its channel field then selects the channel record passed
		// to LiveNet together with it.
		Program p = DBAdapter.instance(context).getDayEpg(id);
		if (p == null)
		{
			return "";
		}
		
		return LiveNet.instance(context).getVodUrl(DBAdapter.instance(context).getChannel(p.channel), p);
	}

	/**
	 * 请求某个频道相关的资源和状态信息的请求
	 * @param plat
	 */
	public void LoadChannel(String plat)
	{
		Log.v("tag", "LoadChannel==" + plat);
		this.plat = plat;
		// Set before the init check, so that if init must run first, finishListener knows to call
		// back here with the saved plat.
		mInitState = LOADCHANNEL;
		if (initData == null)
		{
			initData();
		}
		else 
		{
			// Picks the resource server whose value matches plat, or the fallback item, and builds
			// the channel request from its ip and value.
			ResourceItem item = Utils.getAccess(initData.resource_servers, plat);
			httpGet(new LoadChannel(context, item.ip, item.value), new AsyncHttp.AsyncHttpListener() {
				
				@Override
				public void startListener() {
					
				}
				
				@Override
				public void finishListener(Response response) {
					// A null response is dropped here and in the other request listeners: no
					// callback reaches the LoadDataListner.
					if (response != null)
					{
						if (response.result == 0)
						{
							onChannelLoad(response);
							// The state is cleared only on success; a failed channel load leaves
							// it at LOADCHANNEL.
							mInitState = DEFAULT;
						}
						else 
						{
							failedListener(new Throwable(response.message.content));
						}
					}
				}
				
				@Override
				public void failedListener(Throwable error) {
					Tv.this.failedListener(error);
				}
			});
		}
	}
	
	/**
	 * 获取节目单信息的请求
	 * @param url
	 * @param channel
	 * @param date
	 */
	public void LoadProgram(String url, String channel, String date)
	{
		Log.v("tag", "LoadProgram==" + channel);
		mChannel = channel;
		mDate = date;
		mEpgUrl = url;
		// A channel load waiting for init keeps its state, so init still re-runs it.
		if (mInitState != LOADCHANNEL)
		{
			mInitState = LOADPROGRAM;
		}
		// The EPG request goes straight to the given URL and does not wait for init data.
		httpGet(new LoadEpg(context, url, channel, date), new AsyncHttp.AsyncHttpListener() {
			
			@Override
			public void startListener() {
				
			}
			
			@Override
			public void finishListener(Response response) {
				if (response != null)
				{
					if (response.result == 0)
					{
						onEpgLoad(response);
						if (mInitState != LOADCHANNEL)
						{
							mInitState = DEFAULT;
						}
					}
					else 
					{
						failedListener(new Throwable(response.message.content));
					}
				}
			}
			
			@Override
			public void failedListener(Throwable error) {
				Tv.this.failedListener(error);
			}
		});
	}
	
	public void setLoadDataListner(LoadDataListner listner)
	{
		Log.v("tag", "setLoadDataListner");
		this.listner = listner;
	}
	
	/**
	 * Hands the server's message content to the listener as it is, without storing it; like the
	 * EPG load, it leaves a pending LOADCHANNEL state untouched.
	 */
	public void loadCurrentChanneProgramList()
	{
	    
	    httpGet(new LoadCurrentChannelNameList(context), new AsyncHttp.AsyncHttpListener() {
            
            @Override
            public void startListener() {
                
            }
            
            @Override
            public void finishListener(Response response) {
                if (response != null)
                {
                    if (response.result == 0)
                    {
                        if (listner != null)
                        {
                            listner.onCurrentChannelProgram(response.message.content);
                        }
                        
                        if (mInitState != LOADCHANNEL)
                        {
                            mInitState = DEFAULT;
                        }
                    }
                    else 
                    {
                        failedListener(new Throwable(response.message.content));
                    }
                }
            }
            
            @Override
            public void failedListener(Throwable error) {
                Tv.this.failedListener(error);
            }
        });
	}
}
