/*
 * Builds a horizontal bar in code with three children in this order: left icon, centered title,
 * right icon. Icon clicks are forwarded to onTopLeftClick and onTopRightClick of the hosting
 * activity, so the bar's context must be a BaseActivity. Screens set the icons and title after
 * inflation through the setters.
 */
package com.solrovia.Momentos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.Momentos.activity.BaseActivity;

public class TopNavigationBar extends LinearLayout {

	private final ImageView mLeftImage;

	private final TextView mTitle;

	private final ImageView mRightImage;

	public TopNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mLeftImage = new ImageView(context);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mRightImage = new ImageView(context);
		addView(mLeftImage);
		// Width 0 with weight 1 lets the title take all the space between the icons, while each
		// icon keeps its own size.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mRightImage);
		// The cast happens at click time, so a context that is not a BaseActivity fails only when
		// an icon is tapped.
		mLeftImage.setOnClickListener(v -> ((BaseActivity) context).onTopLeftClick(v));
		mRightImage.setOnClickListener(v -> ((BaseActivity) context).onTopRightClick(v));
	}

	public void setLeftImage(int drawableId, int color) {
		mLeftImage.setImageResource(drawableId);
		// setColorFilter tints the whole drawable with the single given color.
		mLeftImage.setColorFilter(color);
	}

	public void setRightImage(int drawableId, int color) {
		mRightImage.setImageResource(drawableId);
		mRightImage.setColorFilter(color);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
}
