/*
 * EPG request for one channel and an optional date, with its URL built by LiveNet.getEpgUrl and
 * the body parsed into EpgResponse.
 */
package com.letv.sdk.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.letv.sdk.data.EpgResponse;

import java.lang.reflect.Type;

public class LoadEpg extends IRequest {
	private String epg_url, englishName,date;

	/**
	 * Leaves the EPG address, channel name and date null; a null date drops the date parameter.
	 */
	public LoadEpg(Context c) {
		super(c);
	}
	
	public LoadEpg(Context c,String epg_url,String englishName,String date) {
		super(c);
		this.englishName = englishName;
		this.epg_url=epg_url;
		this.date=date;
	}

	@Override
	public String getUri() {
		// The fields are read on every call, so each call builds the URL anew.
		return LiveNet.instance(mContext).getEpgUrl(epg_url,englishName,date);
	}
	@Override
	public Type getParserType() {
		return new TypeToken<EpgResponse>() {
		}.getType();
	}

	@Override
	public int getResponseType() {
		return RESPONSE_OBJECT_TYPE;
	}

}
