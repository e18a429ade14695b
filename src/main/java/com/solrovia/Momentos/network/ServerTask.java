/*
 * Runs one HTTP request per execute. onPreExecute can show a spinner, doInBackground posts the
 * params as UTF-8 JSON and parses the whole reply, and onPostExecute hides the spinner and then
 * calls onResult or onFailure. IO errors, HTTP error statuses and unparseable replies all become a
 * null result, which leads to onFailure. Subclasses implement onResult and may extend onFailure.
 */
package com.solrovia.Momentos.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrovia.Momentos.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** POSTs JSON to one action of the shop server and hands its JSON answer to the main thread. */
public abstract class ServerTask extends AsyncTask<Void, Void, JSONObject> {

	private final Context mContext;

	private final String mUrl;

	private final JSONObject mParams;

	private final boolean mShowProgress;

	private ProgressDialog mProgressDialog;

	public ServerTask(Context context, String action, JSONObject params, boolean showProgress) {
		mContext = context;
		// The URL is the server_url string with the action name appended directly, so server_url
		// must already end with any separator the action needs.
		mUrl = context.getString(R.string.server_url) + action;
		mParams = params;
		mShowProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress) {
			// Shows an indeterminate dialog with no title or message. A ProgressDialog needs a
			// window, so callers that pass a non-activity context pass false.
			mProgressDialog = ProgressDialog.show(mContext, null, null, true);
		}
	}

	@Override
	protected JSONObject doInBackground(Void... voids) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// setDoOutput(true) makes HttpURLConnection send the body as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(mParams.toString().getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws IOException for HTTP error statuses, so those also end as
			// null. The "\\A" delimiter makes next() return the whole body as one token.
			try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
				return new JSONObject(in.useDelimiter("\\A").next());
			}
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		try {
			// A JSONException thrown from onResult falls through to onFailure, so a reply missing
			// an expected key is reported the same way as a network failure.
			if (result != null) {
				onResult(result);
				return;
			}
		} catch (JSONException ignored) {
		}
		onFailure();
	}

	protected abstract void onResult(JSONObject result) throws JSONException;

	/**
	 * The default failure handling is a short request_failed toast; an override must call super to
	 * keep it.
	 */
	protected void onFailure() {
		Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}
}
