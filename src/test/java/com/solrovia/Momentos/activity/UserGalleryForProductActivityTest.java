/*
 * Drives the gallery screen for a product against the stub server and checks texts, toasts, log
 * lines, started activities and the cart entry that was stored. Each test builds the screen from
 * extras: product 7, minimum 1, a given maximum, options JSON, price 12.5, and cropping only when
 * options are null. Helpers find grid rows by adapter position and the top bar's children by
 * index: 0 is the left icon, 1 the title, 2 the right icon. click runs the main looper afterwards,
 * so posted work and request callbacks finish.
 */
package com.solrovia.Momentos.activity;

import static com.solrovia.Momentos.activity.UserGalleryForProductActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.Momentos.AppTest;
import com.solrovia.Momentos.R;
import com.solrovia.Momentos.WZApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserGalleryForProductActivityTest extends AppTest {

	private UserGalleryForProductActivity mActivity;

	/**
	 * build only creates the controller, while setup in open runs create through resume.
	 * EXTRA_NEED_CROPPING is true exactly when options is null, so open(max, null) takes the
	 * cropping path.
	 */
	private static ActivityController<UserGalleryForProductActivity> build(int max, String options) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGalleryForProductActivity.class)
				.putExtra(EXTRA_PRODUCT_ID, 7L).putExtra(EXTRA_MIN_VAL, 1).putExtra(EXTRA_MAX_VAL, max)
				.putExtra(EXTRA_JSON_OPTIONS, options).putExtra(EXTRA_TOTAL_PRICE, 12.5)
				.putExtra(EXTRA_NEED_CROPPING, options == null).putExtra(EXTRA_CROPPING_PROPERTIES, 3);
		return Robolectric.buildActivity(UserGalleryForProductActivity.class, intent);
	}

	private ActivityController<UserGalleryForProductActivity> open(int max, String options) {
		ActivityController<UserGalleryForProductActivity> controller = build(max, options).setup();
		mActivity = controller.get();
		return controller;
	}

	/**
	 * Uses default options {"size":1}, which turns cropping off.
	 */
	private void open(int max) {
		open(max, "{\"size\":1}");
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		// Rows must already be laid out, because findViewHolderForAdapterPosition gives null
		// otherwise.
		return ((RecyclerView) mActivity.findViewById(R.id.folder_grid)).findViewHolderForAdapterPosition(position).itemView;
	}

	private void click(View view) {
		view.performClick();
		idle();
	}

	private void tap(int position, int viewId) {
		click(row(position).findViewById(viewId));
	}

	private View barIcon(int index) {
		return ((ViewGroup) mActivity.findViewById(R.id.top_nav_bar)).getChildAt(index);
	}

	private int barIconId(int index) {
		// Reads the resource id the icon's drawable came from, to tell the back arrow from the
		// drawer icon.
		return shadowOf(((ImageView) barIcon(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithAllPhotosEvenWithoutDotAndTheRightIconCloses() {
		// With maximum 0, the test expects the description to read "1 to 3", the user's three
		// photos.
		open(0);
		RecyclerView grid = mActivity.findViewById(R.id.folder_grid);
		assertEquals(3, grid.getChildCount());
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals("Select from 1 to 3 photos", text(R.id.text_select_description));
		assertEquals("Selected: 0", text(R.id.text_selected_value));
		assertEquals("All", text(R.id.button_select_all));
		assertEquals("Add to cart", text(R.id.btn_add_cart));
		assertEquals("Shopping cart", ((TextView) barIcon(1)).getText().toString());
		assertEquals(R.drawable.back_arrow, barIconId(0));
		assertEquals(R.drawable.ic_button_drawer, barIconId(2));
		// Expects the first "Momentos" log line to name the screen.
		assertTrue(ShadowLog.getLogsForTag("Momentos").get(0).msg.contains("UserGalleryForProductActivity"));
		// In the left-to-right layout, index 2 is the drawer icon, and tapping it is expected to
		// finish the screen.
		click(barIcon(2));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void rightToLeftSwapsTheTopBarIcons() {
		// A language other than "en" makes isEnglishVersion false. The test expects a
		// right-to-left layout with the two icons swapped.
		WZApplication.photographerInfo.language = "he";
		open(0);
		assertEquals(View.LAYOUT_DIRECTION_RTL, barIcon(0).getLayoutDirection());
		assertEquals(R.drawable.ic_button_drawer, barIconId(0));
		assertEquals(R.drawable.back_arrow, barIconId(2));
	}

	@Test
	public void closesWithoutSignedInUserOrProduct() {
		// Expects the screen to finish during create, both without a product id and, below,
		// without a signed-in user.
		Intent noProduct = new Intent(RuntimeEnvironment.getApplication(), UserGalleryForProductActivity.class);
		assertTrue(Robolectric.buildActivity(UserGalleryForProductActivity.class, noProduct).create().get().isFinishing());
		WZApplication.userInfo = null;
		assertTrue(build(0, null).create().get().isFinishing());
	}

	@Test
	public void pickingFollowsTheMaximum() {
		// With maximum 2, tapping either the image or the checkbox picks a row, and a picked row
		// gets a background.
		open(2);
		tap(0, R.id.image_view);
		tap(1, R.id.checkbox);
		assertEquals("Selected: 2", text(R.id.text_selected_value));
		assertNotNull(row(0).getBackground());
		// A third pick would exceed the maximum. The test expects the description shown as a
		// toast, the checkbox left unchecked and the count still 2.
		tap(2, R.id.image_view);
		assertEquals("Select from 1 to 2 photos", ShadowToast.getTextOfLatestToast());
		tap(2, R.id.checkbox);
		assertFalse(((CheckBox) row(2).findViewById(R.id.checkbox)).isChecked());
		assertEquals("Selected: 2", text(R.id.text_selected_value));
		// Tapping a picked row unpicks it, so the count goes from 2 to 1.
		tap(0, R.id.image_view);
		assertEquals("Selected: 1", text(R.id.text_selected_value));
	}

	@Test
	public void allTogglesEveryPhotoUnlessOverTheMaximum() {
		// With no cap beyond the three photos, All picks all three, and a second press clears
		// them.
		open(0);
		click(mActivity.findViewById(R.id.button_select_all));
		assertEquals("Selected: 3", text(R.id.text_selected_value));
		click(mActivity.findViewById(R.id.button_select_all));
		assertEquals("Selected: 0", text(R.id.text_selected_value));
		// With maximum 2, picking all three would exceed it, so the test expects the toast and no
		// picks.
		open(2);
		click(mActivity.findViewById(R.id.button_select_all));
		assertEquals("Select from 1 to 2 photos", ShadowToast.getTextOfLatestToast());
		assertEquals("Selected: 0", text(R.id.text_selected_value));
	}

	@Test
	public void addToCartSavesTheEntryAndOpensTheCart() throws Exception {
		// With nothing picked, adding is refused with the toast, and the cart stays empty (length
		// 0).
		open(2);
		click(mActivity.findViewById(R.id.btn_add_cart));
		assertEquals("Select from 1 to 2 photos", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedCart().length());

		// Rows 0 and 2 map to a/1.jpg and b/3, because positions run through the folders in order.
		tap(0, R.id.image_view);
		tap(2, R.id.image_view);
		click(mActivity.findViewById(R.id.btn_add_cart));
		JSONObject entry = savedCart().getJSONObject(0);
		// "pictures" is stored as a string: the JSON array wrapped in braces, with slashes
		// escaped. It is removed so the rest can be compared as one string.
		assertEquals("{[\"file:\\/\\/\\/a\\/1.jpg\",\"file:\\/\\/\\/b\\/3\"]}", entry.remove("pictures"));
		// Expects product id as the string "7", count 1, price 12.5, variant "{}" and options as a
		// nested object.
		assertEquals("{\"uguid\":\"user-1\",\"productID\":\"7\",\"count\":1,\"totalPrice\":12.5,\"variant\":\"{}\","
				+ "\"options\":{\"size\":1}}", entry.toString());
		assertTrue(mActivity.isFinishing());
		// After saving, the test expects the screen to finish and to start the cart screen.
		assertEquals(UserCartActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("Momentos").stream().anyMatch(log -> log.msg.contains("Add Product To Cart")));
	}

	@Test
	public void failedSaveKeepsTheGalleryOpen() throws Exception {
		open(0);
		tap(0, R.id.image_view);
		// There is no idle() after this click, and the server is stopped before the looper runs
		// the queued work.
		mActivity.findViewById(R.id.btn_add_cart).performClick();
		stopServer();
		idle();
		// Expects the failed save to keep the screen open, start nothing and show ServerTask's
		// request_failed toast.
		assertFalse(mActivity.isFinishing());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertEquals(mActivity.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invalidOptionsLoseOnlyTheOptions() throws Exception {
		// Uses options that are not JSON. The test expects the entry to be saved anyway, without
		// an options key.
		open(0, "not json");
		tap(0, R.id.image_view);
		click(mActivity.findViewById(R.id.btn_add_cart));
		JSONObject entry = savedCart().getJSONObject(0);
		// With one pick the entry holds a single "picture" string rather than a "pictures" list.
		assertEquals("file:///a/1.jpg", entry.getString("picture"));
		assertFalse(entry.has("options"));
	}

	@Test
	public void cropResultIsAddedToTheEntry() throws Exception {
		// Null options turn on cropping with maximum 1. Adding a pick starts ImageCroppingActivity
		// for that file with startPrice 12.5, instead of saving right away.
		open(1, null);
		tap(1, R.id.image_view);
		click(mActivity.findViewById(R.id.btn_add_cart));
		Intent crop = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ImageCroppingActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals("file:///a/2.jpg", crop.getStringExtra("image"));
		assertEquals(12.5, crop.getDoubleExtra("startPrice", 0), 0);

		// Feeds back a crop result. The saved entry should carry fromX and fromY as x and y plus
		// width and height in croppingData, with finalPrice 15.0 replacing totalPrice 12.5.
		shadowOf(mActivity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("fromX", 5).putExtra("fromY", 6)
				.putExtra("width", 70).putExtra("height", 80).putExtra("finalPrice", 15.0));
		idle();
		JSONObject entry = savedCart().getJSONObject(0);
		assertEquals("{\"x\":5,\"y\":6,\"width\":70,\"height\":80}", entry.getJSONObject("croppingData").toString());
		assertEquals(15.0, entry.getDouble("totalPrice"), 0);
		assertEquals("file:///a/2.jpg", entry.getString("picture"));
	}

	@Test
	public void recreationKeepsTheProductAndResumeKeepsThePicks() throws Exception {
		// recreate rebuilds the activity from its saved state, and the test expects the product
		// data to survive. pause and resume should keep the one pick, and the saved entry should
		// still have product 7, price 12.5 and the options.
		ActivityController<UserGalleryForProductActivity> controller = open(0, "{\"size\":1}").recreate();
		mActivity = controller.get();
		assertEquals("Select from 1 to 3 photos", text(R.id.text_select_description));
		tap(1, R.id.image_view);
		controller.pause().resume();
		idle();
		assertEquals("Selected: 1", text(R.id.text_selected_value));
		click(mActivity.findViewById(R.id.btn_add_cart));
		JSONObject entry = savedCart().getJSONObject(0);
		assertEquals("7 12.5 {\"size\":1}", entry.get("productID") + " " + entry.get("totalPrice") + " " + entry.get("options"));
	}
}
