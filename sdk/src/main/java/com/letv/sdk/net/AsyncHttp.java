/*
 * Sends the HTTP requests described by IRequest objects through one shared AsyncHttpClient and
 * reports start, success and failure to an AsyncHttpListener. Each call makes an HttpResponse that
 * adds itself to inFlight when built and removes itself in onFinish, while cancelPost cancels the
 * client's requests for the stored Context and empties the set. On success, getResponseType picks
 * between Gson parsing into getParserType and wrapping the raw text in Response.message.content.
 * Exceptions from parsing or from finishListener itself are sent on to onFailure.
 */
package com.letv.sdk.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.letv.sdk.data.Message;
import com.letv.sdk.data.Response;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 方法的整理分布：<br>
 * 1 通过 IRequest进行get方式请求<br>
 * 2 通过IRequest的参数进行POST方式请求<br>
 */
public class AsyncHttp {
	private Context mContext;

	private AsyncHttpClient client = new AsyncHttpClient();
	private Gson mGson;
	/** The client's message handler holds each response handler weakly, so it is kept here until its request finishes. */
	private final Set<HttpResponse> inFlight = Collections.synchronizedSet(new HashSet<HttpResponse>());

	public static interface AsyncHttpListener {
		void startListener();

		void finishListener(Response result);

		void failedListener(Throwable error);
	}

	/**
	 * Inner, not static, so each handler reaches the enclosing mGson and inFlight.
	 */
	class HttpResponse extends AsyncHttpResponseHandler {

		private AsyncHttpListener mHttpListener;
		private IRequest mRequest;

		public HttpResponse(AsyncHttpListener httpListener, IRequest mRequest) {
			this.mHttpListener = httpListener;
			this.mRequest = mRequest;
			// Registering in the constructor means the handler is already held before the client
			// call that gets it.
			inFlight.add(this);
		}

		@Override
		public void onFinish() {
			inFlight.remove(this);
		}

		@Override
		public void onStart() {
			// A null listener is allowed: the callbacks then do nothing, apart from the log in
			// onFailure.
			if (mHttpListener != null) {
				mHttpListener.startListener();
			}
		}

		@Override
		public void onSuccess(String content) {
			if (mHttpListener != null) {
				try {
					Log.v("log", "http content:" + content);
					if (mRequest.getResponseType() == IRequest.RESPONSE_OBJECT_TYPE) {
						mHttpListener.finishListener(mGson.fromJson(content, mRequest.getParserType()));
					} else if (mRequest.getResponseType() == IRequest.RESPONSE_STRING_TYPE) {
						Response response = new Response();
						Message msg = new Message();
						msg.content = content;
						response.message = msg;
						mHttpListener.finishListener(response);
					} else {
						// RESPONSE_TYPE (the IRequest default) and RESPONSE_ARRAY_TYPE both land
						// here and are parsed with Gson, like the object type.
						mHttpListener.finishListener(mGson.fromJson(content, mRequest.getParserType()));
					}
				} catch (JsonSyntaxException e) {
					// Both catches route to onFailure, so the listener gets failedListener even
					// after finishListener has run and then thrown.
					onFailure(e);
				} catch (Exception e) {
					onFailure(e);
				}
			}
		}

		@Override
		public void onFailure(Throwable error) {
			Log.e("log", "[onFailure]", error);
			if (mHttpListener != null) {
				mHttpListener.failedListener(error);
			}
		}
	}

	public AsyncHttp(Context c) {
		this.mContext = c;
		mGson = new Gson();
	}

	public void get(IRequest mHttpRequest, AsyncHttpListener httpListener) {
		// A null request is dropped quietly: no handler is made and the listener is never called.
		if (mHttpRequest != null) {
			Log.v("log", "http url:" + mHttpRequest.getUri());
			client.get(mContext, mHttpRequest.getUri(), new HttpResponse(httpListener, mHttpRequest));
		}
	}

	public void post(IRequest mHttpRequest, AsyncHttpListener httpListener) {
		// The body is the request's own RequestParams, filled by the IRequest subclass.
		client.post(mContext, mHttpRequest.getUri(), mHttpRequest.getParams(), new HttpResponse(httpListener, mHttpRequest));
	}

	public void cancelPost() {
		// Cancels the requests started with mContext, with true allowing ones already running to
		// be interrupted.
		client.cancelRequests(mContext, true);
		// Empties the set at once rather than waiting for each handler's onFinish.
		inFlight.clear();
	}

}
