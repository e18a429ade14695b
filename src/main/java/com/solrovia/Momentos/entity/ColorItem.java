/*
 * Holds a color's name and code read from JSON; a missing key makes the constructor throw
 * JSONException.
 */
package com.solrovia.Momentos.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorItem {

	public String name;

	public String code;

	public ColorItem(JSONObject json) throws JSONException {
		name = json.getString("name");
		code = json.getString("code");
	}
}
