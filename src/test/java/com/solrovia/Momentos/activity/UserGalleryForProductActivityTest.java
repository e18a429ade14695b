package com.solrovia.Momentos.activity;

import static com.solrovia.Momentos.activity.UserGalleryForProductActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.Momentos.AppTest;
import com.solrovia.Momentos.R;
import com.solrovia.Momentos.view.TopNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class UserGalleryForProductActivityTest extends AppTest {

	private static ActivityController<UserGalleryForProductActivity> open(int min, int max, boolean needCropping) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGalleryForProductActivity.class)
				.putExtra(EXTRA_PRODUCT_ID, 7L).putExtra(EXTRA_MIN_VAL, min).putExtra(EXTRA_MAX_VAL, max)
				.putExtra(EXTRA_JSON_OPTIONS, "{\"size\":1}").putExtra(EXTRA_TOTAL_PRICE, 12.5)
				.putExtra(EXTRA_NEED_CROPPING, needCropping).putExtra(EXTRA_CROPPING_PROPERTIES, 3);
		return Robolectric.buildActivity(UserGalleryForProductActivity.class, intent);
	}

	private static String text(UserGalleryForProductActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithAllPhotosOfTheUser() {
		UserGalleryForProductActivity activity = open(1, 0, false).setup().get();

		RecyclerView grid = activity.findViewById(R.id.folder_grid);
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(3, grid.getChildCount());
		assertEquals("Select from 1 to 3 photos", text(activity, R.id.text_select_description));
		assertEquals("Selected: 0", text(activity, R.id.text_selected_value));
		assertEquals("All", text(activity, R.id.button_select_all));
		assertEquals("Add to cart", text(activity, R.id.btn_add_cart));
		TopNavigationBar bar = activity.findViewById(R.id.top_nav_bar);
		assertEquals("Shopping cart", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.back_arrow, shadowOf(((ImageView) bar.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_button_drawer, shadowOf(((ImageView) bar.getChildAt(2)).getDrawable()).getCreatedFromResId());
	}
}
