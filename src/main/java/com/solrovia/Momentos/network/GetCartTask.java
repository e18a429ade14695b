/*
 * Asks the server's "GetCart" action for one user's cart by sending {"uguid": ...}, and hands the
 * reply's "entries" array to the listener on the main thread. A reply without "entries" throws
 * JSONException in onResult, which ServerTask reports as a failure.
 */
package com.solrovia.Momentos.network;

import android.content.Context;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartTask extends ServerTask {

	public interface OnGetCartListener {
		void onGetCart(JSONArray entries);
	}

	private final OnGetCartListener mListener;

	public GetCartTask(Context context, String uguid, boolean showProgress, OnGetCartListener listener) {
		super(context, "GetCart", new JSONObject(Collections.singletonMap("uguid", uguid)), showProgress);
		mListener = listener;
	}

	@Override
	protected void onResult(JSONObject result) throws JSONException {
		mListener.onGetCart(result.getJSONArray("entries"));
	}
}
