/*
 * Lets a logged-in user pick between a minimum and a maximum number of their own gallery images
 * for one product, then add that product to the cart. The user's images are grouped by folder in
 * the application's user info. They are flattened into a list of (folder, file) index pairs and
 * shown in a two-column grid. Checked grid positions go into one shared set, which the row
 * listeners, the select-all button and the add-to-cart path all read. Adding to the cart checks
 * the count against the limits and may first open a cropping screen for a single image; it then
 * fetches product properties and sends the cart request in that task's callback, and success
 * closes this screen and opens the cart.
 */
package com.solrovia.Momentos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.Momentos.R;
import com.solrovia.Momentos.WZApplication;
import com.solrovia.Momentos.entity.ColorItem;
import com.solrovia.Momentos.entity.OptionInfo;
import com.solrovia.Momentos.entity.OptionPriceInfo;
import com.solrovia.Momentos.network.GetPropertiesTask;
import com.solrovia.Momentos.network.SaveProductInCartTask;
import com.solrovia.Momentos.utils.MyLog;
import com.solrovia.Momentos.utils.Pair;
import com.solrovia.Momentos.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {

	/**
	 * Request code for the cropping screen; onActivityResult acts only on results that carry it.
	 */
	private final static int REQUEST_CROPPING_IMAGE = 1;
	

	/**
	 * Intent extra keys; the product, limit, options and price keys also serve as saved-state keys
	 * in onCreate and onSaveInstanceState.
	 */
	public static final String EXTRA_PRODUCT_ID = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
	public static final String EXTRA_MAX_VAL = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
	public static final String EXTRA_MIN_VAL = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
	public static final String EXTRA_JSON_OPTIONS = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
	public static final String EXTRA_TOTAL_PRICE = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";
	/**
	 * The two cropping keys are read only from the launching intent and are never written to the
	 * saved state.
	 */
	public static final String EXTRA_NEED_CROPPING = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
	public static final String EXTRA_CROPPING_PROPERTIES = "com.solrovia.Momentos.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";
	
	TopNavigationBar topNavigationBar;
	
	private RecyclerView mProductsRecyclerView;
	
	private Spinner spinnerFolder;
	
	private TextView textSelectDescription;
	
	private TextView textSelectedValue;
	
	private Button btnSelectAll;
	
	private long mProductId;
	
	/**
	 * Upper limit on selected images; a value of 0 from the intent is replaced by the total image
	 * count in refreshGallery.
	 */
	private int mMaxValue;
	
	private int mMinValue;
	
	/**
	 * Options as JSON text, parsed into an object only when the cart request is built.
	 */
	private String mOptions;
	
	private double mTotalPrice;
	
	private boolean mNeedCropping;
	
	private int mCroppingProperties;
	
	/**
	 * Each entry maps a grid position to a (folder index, file index) pair in the user's images.
	 */
	private List<Pair<Integer, Integer>> listImages;
	
	private String mSelectedDescription;
	
	private String mSelectedDescriptionHtmlFormat;

	/**
	 * Format string with one %s slot for the selected count, placed after a bold label.
	 */
	private String mSelectedText;
	
	
	@NonNull
	private Set<Integer> checkedPositions = new HashSet<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.activity_gallery_for_product);
		} else {
			setContentView(R.layout.activity_gallery_for_product_rtl);
		}

		// refreshGallery reads userInfo.images, so setup stops here when no user is logged in.
		if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
			startOver();
			return;
		}

		// A first launch reads the intent, with defaults of -1 for the product id and 0 for the
		// limits and price; after recreation the values come from onSaveInstanceState.
		if (savedInstanceState == null) {
			mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1L);
			mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
			mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
			mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
			mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0);
		} else {
			mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
			mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
			mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
			mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
			mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0);
		}
		
		mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
		mCroppingProperties = getIntent().getIntExtra(EXTRA_CROPPING_PROPERTIES, 0);
		
		// -1 is the default when the intent carries no product id.
		if(mProductId == -1L) {
			finish();
		}
		
		// For example, with a label of "Selected" and a count of 2, this renders a bold
		// "Selected:" followed by 2.
		mSelectedText = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";
		
		topNavigationBar = findViewById(R.id.top_nav_bar);
		
		textSelectDescription = findViewById(R.id.text_select_description);
		
		textSelectedValue = findViewById(R.id.text_selected_value);

		mProductsRecyclerView = findViewById(R.id.folder_grid);
		btnSelectAll = findViewById(R.id.button_select_all);

		btnSelectAll.setText(WZApplication.photographerInfo.txtAll);
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecyclerView.Adapter adapter = mProductsRecyclerView.getAdapter();
				if(adapter != null) {
					((GalleryRecyclerViewAdapter) adapter).selectAll();
				}
			}
		});
		spinnerFolder = findViewById(R.id.spinner_folder);
		
		((Button)findViewById(R.id.btn_add_cart)).setText(WZApplication.photographerInfo.txtAddToCart);

		// Two columns that scroll vertically.
		mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

		initLayout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(EXTRA_PRODUCT_ID, mProductId);
		outState.putInt(EXTRA_MIN_VAL, mMinValue);
		outState.putInt(EXTRA_MAX_VAL, mMaxValue);
		outState.putString(EXTRA_JSON_OPTIONS, mOptions);
		outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);
	}

	private void refreshGallery() {
		// Rebuilt on each resume. For example, two folders holding 2 and 3 files give positions
		// 0–4 as (0,0), (0,1), (1,0), (1,1), (1,2).
		listImages = new ArrayList<>();
		for (int k = 0; k < WZApplication.userInfo.images.size(); k++) {
			for (int i = 0; i < WZApplication.userInfo.images.get(k).files.size(); i++) {
				listImages.add(Pair.create(k, i));
			}
		}

		// 0 means no upper limit was given, so every image may be chosen.
		if (mMaxValue == 0) {
			mMaxValue = listImages.size();
		}

		// txtselectUpFrom holds {min} and {max} placeholders; the plain copy is used in toasts and
		// the bold HTML copy in the description label.
		mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom
				.replace("{min}", "" + mMinValue).replace("{max}", "" + mMaxValue);

		mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom
				.replace("{min}", "<b>" + mMinValue + "</b>").replace("{max}", "<b>" + mMaxValue + "</b>");

		textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
		
		textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));

		// A new adapter is set on each resume, but checkedPositions is not cleared here, so
		// earlier checks still apply by position when rows bind.
		mProductsRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));

	}

	public void initLayout() {
		topNavigationBar = findViewById(R.id.top_nav_bar);
		// The icons are mirrored for right-to-left layouts, to match the layout chosen in
		// onCreate.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
		}else {
			topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
		}

		topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

		// The folder spinner offers only this one fixed entry.
		ArrayAdapter<String> adp = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item, new String[]{"Select folder..."});
		spinnerFolder.setAdapter(adp);

		onTopLeftClick(null);

	}

	@Override
	public void onTopRightClick(View v) {
		finish();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");
		
		refreshGallery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored; any missing extra defaults to 0.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CROPPING_IMAGE) {
			int w = data.getIntExtra("width", 0);
			int h = data.getIntExtra("height", 0);
			int fromX = data.getIntExtra("fromX", 0);
			int fromY = data.getIntExtra("fromY", 0);
			double finalPrice = data.getDoubleExtra("finalPrice",0);
			
			// For example, a 300x200 crop starting at (10,20) becomes
			// {"x":10,"y":20,"width":300,"height":200}.
			JSONObject cropping = new JSONObject();
			try {
				cropping.put("x", fromX);
				cropping.put("y", fromY);
				cropping.put("width", w);
				cropping.put("height", h);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The finalPrice returned by the cropping screen replaces mTotalPrice for this cart
			// entry.
			addToCart(cropping, finalPrice);
		}
	}
	
	public void onAddToCart(View v) {
		
		int selected = checkedPositions.size();
		
		// Both limits are inclusive: with min 1 and max 3, one to three selections pass, while 0
		// or 4 show the limits toast.
		if(selected >= mMinValue && selected <= mMaxValue) {
			
			// Cropping applies only to a single image; several images go straight to the cart with
			// no cropping data.
			if(mNeedCropping && selected == 1) {
				String image = "";
				
				// With exactly one entry, the set's first element is the only selected position.
				if(checkedPositions.iterator().hasNext()){
					int value = checkedPositions.iterator().next();
					Pair<Integer, Integer> listPair = this.listImages.get(value);
					image = WZApplication.userInfo.images.get(listPair.first).files.get(listPair.second);
				}
				
				Intent intent = new Intent(this, ImageCroppingActivity.class);
				intent.putExtra("image", image);
				intent.putExtra("croppingProperty", mCroppingProperties);
				intent.putExtra("productId", mProductId);
				intent.putExtra("positionProduct", 0);
				// startPrice is passed to the cropping screen, which returns finalPrice for
				// onActivityResult to read.
				intent.putExtra("startPrice", mTotalPrice);
				startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
			} else {
				addToCart(null, mTotalPrice);
			}
		} else {
			Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void addToCart(final JSONObject cropping, final double finalPrice) {
		// The count is taken now, while the callback below runs later, when the properties
		// response arrives.
		final int selected = checkedPositions.size();
		// Product properties are fetched first; the cart request is built and sent only inside
		// this callback.
		GetPropertiesTask task = new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {
			
			@Override
			public void onResponse(ArrayList<OptionInfo> listOption,
					ArrayList<OptionPriceInfo> listOptionPrice,
					ColorItem colorItem, double colorPrice) {
				
				JSONObject params = new JSONObject();
				try {
					params.put("uguid", WZApplication.userInfo.GUID);
					// The id is sent as decimal text, so 42 becomes "42".
					params.put("productID", String.format("%d", mProductId));
					params.put("count", 1);
					params.put("totalPrice", finalPrice);
					params.put("variant", "{}");
					// One image goes under "picture" as a single path, and more than one go under
					// "pictures".
					if(selected == 1) {

						if(checkedPositions.iterator().hasNext()){
							int position = checkedPositions.iterator().next();
							Pair<Integer, Integer> listPair = listImages.get(position);
							params.put("picture", WZApplication.userInfo.images.get(listPair.first).files.get(listPair.second));
						}
					} else {
						JSONArray paths = new JSONArray();
						// A HashSet has no defined order, so the paths need not follow grid order
						// or tap order.
						for(int i : checkedPositions) {
							Pair<Integer, Integer> listPair = listImages.get(i);
							paths.put(WZApplication.userInfo.images.get(listPair.first).files.get(listPair.second));
						}
						
						// several pictures are sent as the JSON array text wrapped in braces
						params.put("pictures", "{"+paths.toString()+"}");
					}
					
					// cropping is null when the cropping screen was not used.
					if(cropping != null) {
						params.put("croppingData", cropping);
					}
					if(mOptions != null) {
						// If mOptions is not valid JSON, the exception skips only this put, the
						// last one. The cart request is still sent, without the options.
						params.put("options", new JSONObject(mOptions));
					}
					
					
				} catch(JSONException jsonEx) {
					jsonEx.printStackTrace();
				}
				
				// The request is sent even when a JSONException cut the params short.
				SaveProductInCartTask cartTask = new SaveProductInCartTask(getActivity(), params, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
					
					@Override
					public void OnSaveProductInCart(boolean success) {
						// A failed save keeps this screen open so the user can try again.
						if(!success) {
							return;
						}
						// The price is formatted with two decimals, so 12.5 is logged as
						// "Price:12.50".
						application.handleEventTrackingAnalytics("UserProduct",
								"Add Product To Cart",
								String.format("ProductID: %s Price:%.2f", ""+mProductId, finalPrice));
						// The product is saved: close this screen and open the cart.
						finish();
						Intent intent = new Intent(getActivity(), UserCartActivity.class);
						startActivity(intent);
					}
				});
				cartTask.execute();
			}
		});
		
		task.execute();
		
		
	}

	/**
	 * Grid adapter over the flattened list. Check state lives in the activity's checkedPositions
	 * rather than in the rows, so it survives view recycling.
	 */
	private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<Pair<Integer, Integer>> listImages;

		private final Context mContext;

		public GalleryRecyclerViewAdapter(Context context, List<Pair<Integer, Integer>> listImages) {
			mContext = context;
			this.listImages = listImages;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_gallery, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.bind(this.listImages.get(position));
		}

		/**
		 * Listeners are set once, when the holder is created, and call getAdapterPosition at event
		 * time, so a recycled holder acts on whatever row it currently shows.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {

			private final ImageView ivImage;

			private final CheckBox checked;

			private final View layoutContainer;

			public ViewHolder(View itemView) {
				super(itemView);
				ivImage = itemView.findViewById(R.id.image_view);
				checked = itemView.findViewById(R.id.checkbox);
				layoutContainer = itemView.findViewById(R.id.layout_container);
				ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the image toggles the box; a new check is refused once the limit
						// is reached, while unchecking is always allowed.
						if (!checked.isChecked() && checkedPositions.size() >= mMaxValue) {
							Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
							return;
						}

						checked.setChecked(!checked.isChecked());
					}
				});
				checked.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A CompoundButton toggles and runs its change listener before this click
						// listener, so the position is already in the set. With max 3 and three
						// boxes checked, a fourth check makes the size 4 and is undone here.
						if (checked.isChecked() && checkedPositions.size() > mMaxValue) {
							Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
							checked.setChecked(false);
							return;
						}
					}
				});
				checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The set, the border and the counter are updated here for taps and for
						// setChecked calls alike.
						if (isChecked) {
							checkedPositions.add(getAdapterPosition());
							layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
						} else {
							checkedPositions.remove(getAdapterPosition());
							layoutContainer.setBackgroundColor(
									getResources().getColor(android.R.color.transparent)
							);
						}
						textSelectedValue.setText(
								Html.fromHtml(String.format(mSelectedText, checkedPositions.size()))
						);
					}
				});
			}

			public void bind(Pair<Integer, Integer> listPair) {

				String url = WZApplication.userInfo.images.get(listPair.first).files.get(listPair.second);
				
				MyLog.d("Image = %s", url);

				itemView.setTag(listPair);
				Picasso.with(mContext).load(url).placeholder(android.R.color.transparent).into(ivImage);

				// Both branches are needed because a recycled holder keeps the previous row's
				// check state; setChecked fires the change listener only when the state actually
				// changes.
				if (checkedPositions.contains(getAdapterPosition())) {
					checked.setChecked(true);
				} else {
					checked.setChecked(false);
				}
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return listImages == null ? 0 : listImages.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void selectAll() {
			// Select-all is refused when checking every image would exceed the limit, for example
			// 5 images with a max of 4.
			if (listImages.size() > mMaxValue) {
				Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
				return;
			}

			// Works as a toggle: when everything is checked it clears all, otherwise it checks
			// every position, so 2 of 4 checked becomes 4 of 4.
			if (checkedPositions.size() == listImages.size()) {
				checkedPositions.clear();
			} else {
				for (int i = 0, n = listImages.size(); i < n; i++) {
					checkedPositions.add(i);
				}
			}
			// Rebinding makes each visible checkbox follow the set, and its change listener then
			// updates the border and the counter.
			notifyDataSetChanged();
		}

	}



	
}
