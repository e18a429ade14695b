/*
 * Saves one entry for user-1 through the stub server, then opens the cart screen and checks that
 * it shows exactly that row.
 */
package com.solrovia.Momentos.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.Momentos.AppTest;
import com.solrovia.Momentos.R;
import com.solrovia.Momentos.network.SaveProductInCartTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserCartActivityTest extends AppTest {

	@Test
	public void listsTheCartEntriesOfTheUser() throws Exception {
		JSONObject entry = new JSONObject("{\"uguid\":\"user-1\",\"productID\":\"7\",\"count\":1,\"totalPrice\":12.5}");
		new SaveProductInCartTask(RuntimeEnvironment.getApplication(), entry, false, success -> {}).execute();
		// idle() delivers the save's callback before the screen loads the cart, so the entry is
		// already stored.
		idle();

		UserCartActivity activity = Robolectric.buildActivity(UserCartActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list_cart);
		assertEquals(1, list.getCount());
		// %.2f prints 12.5 as "12.50", and two spaces separate the fields.
		assertEquals("7  x1  12.50", ((TextView) list.getChildAt(0)).getText().toString());
	}
}
