/*
 * Fetches a product's options, per-option prices and color from the "GetProperties" action, turns
 * them into entity objects, and calls the listener once. The keys "options", "optionPrices",
 * "color" and "colorPrice" must all be present and well formed. Any missing key or bad entry
 * throws JSONException, so the listener is not called and ServerTask's failure toast appears
 * instead.
 */
package com.solrovia.Momentos.network;

import android.content.Context;

import com.solrovia.Momentos.entity.ColorItem;
import com.solrovia.Momentos.entity.OptionInfo;
import com.solrovia.Momentos.entity.OptionPriceInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropertiesTask extends ServerTask {

	public interface OnGetPropertieslistener {
		void onResponse(ArrayList<OptionInfo> listOption, ArrayList<OptionPriceInfo> listOptionPrice,
				ColorItem colorItem, double colorPrice);
	}

	private final OnGetPropertieslistener mListener;

	public GetPropertiesTask(Context context, long productId, boolean showProgress, OnGetPropertieslistener listener) {
		super(context, "GetProperties", new JSONObject(Collections.singletonMap("productID", productId)), showProgress);
		mListener = listener;
	}

	@Override
	protected void onResult(JSONObject result) throws JSONException {
		// The lists keep the server's order; an empty array gives an empty list, not null.
		ArrayList<OptionInfo> listOption = new ArrayList<>();
		JSONArray options = result.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			listOption.add(new OptionInfo(options.getJSONObject(i)));
		}
		ArrayList<OptionPriceInfo> listOptionPrice = new ArrayList<>();
		JSONArray prices = result.getJSONArray("optionPrices");
		for (int i = 0; i < prices.length(); i++) {
			listOptionPrice.add(new OptionPriceInfo(prices.getJSONObject(i)));
		}
		// The color object and colorPrice are parsed only after both lists succeed, so a bad color
		// also drops the options.
		mListener.onResponse(listOption, listOptionPrice, new ColorItem(result.getJSONObject("color")),
				result.getDouble("colorPrice"));
	}
}
