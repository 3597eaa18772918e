/*
 * Channel list request: it takes a server address and an access code, builds its URL through
 * LiveNet.getChannelUrl with the language fixed to zh_cn, and parses the body into ChannelList.
 */
package com.letv.sdk.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.letv.sdk.data.ChannelList;

import java.lang.reflect.Type;

public class LoadChannel extends IRequest {
	private String ip, accessCode;

	public LoadChannel(Context c, String ip, String accessCode) {
		super(c);
		this.ip = ip;
		this.accessCode = accessCode;
	}

	@Override
	public String getUri() {
		// accessCode is sent as the resscode parameter.
		return LiveNet.instance(mContext).getChannelUrl(mContext, ip, "zh_cn", accessCode);
	}

	@Override
	public Type getParserType() {
		return new TypeToken<ChannelList>() {
		}.getType();
	}
	

	@Override
	public int getResponseType() {
		return RESPONSE_OBJECT_TYPE;
	}
}
