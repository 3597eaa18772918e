package com.letv.sdk.net;

import android.content.Context;

import java.lang.reflect.Type;

public class LoadCurrentChannelNameList extends IRequest {

	public LoadCurrentChannelNameList(Context c) {
		super(c);
	}

	@Override
	public String getUri() {
		return LiveNet.instance(mContext).getCurrentChannelNameListUrl();
	}

	/**
	 * The body is handed on as it is (message.content), so nothing is parsed.
	 */
	@Override
	public Type getParserType() {
		return String.class;
	}

	@Override
	public int getResponseType() {
		return RESPONSE_STRING_TYPE;
	}
}
