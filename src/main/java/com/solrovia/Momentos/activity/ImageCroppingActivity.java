/*
 * Lets the user drag a rectangle over the photo named by the "image" extra, then returns that
 * rectangle in the photo's own pixels as the activity result. The touch listener records the press
 * point and builds the rectangle on release. onDone uses the whole photo when no drag happened,
 * and passes the "startPrice" extra back unchanged as "finalPrice".
 */
package com.solrovia.Momentos.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solrovia.Momentos.R;

public class ImageCroppingActivity extends BaseActivity {

	private ImageView mImageView;

	/**
	 * The press point, already mapped into photo pixels. It is set on ACTION_DOWN and read on the
	 * next ACTION_UP.
	 */
	private float[] mDownPoint;

	/** The dragged rectangle in the photo's own pixels, null before any drag. */
	private Rect mCrop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_cropping);

		mImageView = findViewById(R.id.image_view);
		Picasso.with(this).load(getIntent().getStringExtra("image")).into(mImageView);
		mImageView.setOnTouchListener((v, event) -> {
			float[] point = {event.getX(), event.getY()};
			// Inverting the image matrix turns view coordinates into photo pixels, so the result
			// does not depend on how the ImageView scales or offsets the photo.
			Matrix toPhoto = new Matrix();
			mImageView.getImageMatrix().invert(toPhoto);
			toPhoto.mapPoints(point);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mDownPoint = point;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mCrop = new Rect(Math.round(mDownPoint[0]), Math.round(mDownPoint[1]),
						Math.round(point[0]), Math.round(point[1]));
				// sort() swaps edges so that left <= right and top <= bottom. For example, a drag
				// from (240,120) to (40,20) becomes left 40, top 20, right 240, bottom 120, so
				// width is 200 and height is 100.
				mCrop.sort();
			}
			return true;
		});
	}

	public void onDone(View v) {
		Rect crop = mCrop;
		if (crop == null) {
			Drawable photo = mImageView.getDrawable();
			// With no drag, the photo's intrinsic size gives a crop that starts at (0,0) and
			// covers the whole photo.
			crop = new Rect(0, 0, photo.getIntrinsicWidth(), photo.getIntrinsicHeight());
		}
		setResult(RESULT_OK, new Intent().putExtra("fromX", crop.left).putExtra("fromY", crop.top)
				.putExtra("width", crop.width()).putExtra("height", crop.height())
				.putExtra("finalPrice", getIntent().getDoubleExtra("startPrice", 0)));
		finish();
	}
}
