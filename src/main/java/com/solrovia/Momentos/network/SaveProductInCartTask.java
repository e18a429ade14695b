/*
 * Posts a cart entry built by the caller to "SaveProductInCart" and reports the outcome to the
 * listener. Any parseable JSON reply counts as success, whatever it contains. On failure the base
 * class shows its toast first, and then the listener receives false.
 */
package com.solrovia.Momentos.network;

import android.content.Context;

import org.json.JSONObject;

public class SaveProductInCartTask extends ServerTask {

	public interface OnSaveProductInCartListner {
		void OnSaveProductInCart(boolean success);
	}

	private final OnSaveProductInCartListner mListener;

	public SaveProductInCartTask(Context context, JSONObject params, boolean showProgress, OnSaveProductInCartListner listener) {
		super(context, "SaveProductInCart", params, showProgress);
		mListener = listener;
	}

	@Override
	protected void onResult(JSONObject result) {
		mListener.OnSaveProductInCart(true);
	}

	@Override
	protected void onFailure() {
		super.onFailure();
		mListener.OnSaveProductInCart(false);
	}
}
