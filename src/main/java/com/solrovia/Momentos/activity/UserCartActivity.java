/*
 * Shows the signed-in user's cart as plain text rows fetched from the server, with a progress
 * dialog. The top bar gets the shopping-cart title and a back arrow on its right, tinted with the
 * title color, and tapping that arrow closes the screen.
 */
package com.solrovia.Momentos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrovia.Momentos.R;
import com.solrovia.Momentos.WZApplication;
import com.solrovia.Momentos.network.GetCartTask;
import com.solrovia.Momentos.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserCartActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cart);

		TopNavigationBar topNavigationBar = findViewById(R.id.top_nav_bar);
		topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
		topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

		final ListView listCart = findViewById(R.id.list_cart);
		// Reads WZApplication.userInfo.GUID, so a signed-in user must be set before this screen
		// opens. The listener runs on the main thread only after a successful reply.
		new GetCartTask(this, WZApplication.userInfo.GUID, true, entries -> {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.optJSONObject(i);
				// The opt getters return "", 0 or NaN for missing keys instead of throwing. For
				// example, {"productID":"7","count":1,"totalPrice":12.5} becomes "7  x1  12.50".
				rows.add(String.format("%s  x%d  %.2f", entry.optString("productID"), entry.optInt("count"),
						entry.optDouble("totalPrice")));
			}
			listCart.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		}).execute();
	}

	@Override
	public void onTopRightClick(View v) {
		finish();
	}
}
