/*
 * Login request: its URI comes from LiveNet.init, built from stored preferences and the device
 * number, and its JSON body is parsed into InitData.
 */
package com.letv.sdk.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.letv.sdk.data.InitData;

import java.lang.reflect.Type;

public class InitRequest extends IRequest {

	public InitRequest(Context c) {
		super(c);
	}

	@Override
	public String getUri() {
		return LiveNet.instance(mContext).init(mContext);
	}

	@Override
	public Type getParserType() {
		// A new anonymous TypeToken keeps the generic type for Gson.
		return new TypeToken<InitData>() {
		}.getType();
	}

	@Override
	public int getResponseType() {
		return RESPONSE_OBJECT_TYPE;
	}
}
