/*
 * Abstract description of one request. Subclasses give the URI and the Gson target Type, and may
 * override getResponseType to choose how AsyncHttp treats the body.
 */
package com.letv.sdk.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public abstract class IRequest {
	public static final int RESPONSE_TYPE = 1000;
	public static final int RESPONSE_OBJECT_TYPE = 1001;
	public static final int RESPONSE_ARRAY_TYPE = 1002;
	public static final int RESPONSE_STRING_TYPE = 1003;

	protected Context mContext;
	/**
	 * Starts empty; subclasses add POST fields here.
	 */
	protected RequestParams mParams = new RequestParams();

	public IRequest(Context c) {
		this.mContext = c;
	}

	public RequestParams getParams() {
		return mParams;
	}

	public abstract String getUri();

	public abstract Type getParserType();

	public int getResponseType() {
		return RESPONSE_TYPE;
	}
}
