/*
 * Pairs an option id with its price from JSON; a missing or non-numeric key throws JSONException.
 */
package com.solrovia.Momentos.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionPriceInfo {

	public long optionId;

	public double price;

	public OptionPriceInfo(JSONObject json) throws JSONException {
		optionId = json.getLong("optionId");
		price = json.getDouble("price");
	}
}
