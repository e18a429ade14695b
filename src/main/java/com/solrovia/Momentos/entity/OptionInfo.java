/*
 * Holds an option's id and name from JSON; getLong and getString throw JSONException when a key is
 * missing.
 */
package com.solrovia.Momentos.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionInfo {

	public long id;

	public String name;

	public OptionInfo(JSONObject json) throws JSONException {
		id = json.getLong("id");
		name = json.getString("name");
	}
}
