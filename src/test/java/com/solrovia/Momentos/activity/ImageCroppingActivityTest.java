/*
 * Checks that a drag on the cropping screen is reported in photo pixels and that the start price
 * comes back as the final price. The test writes a blank 400x200 PNG to a temp file, waits for
 * Picasso to load it, maps photo points to view coordinates, sends a press and a release, and then
 * taps the done control.
 */
package com.solrovia.Momentos.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.Momentos.AppTest;
import com.solrovia.Momentos.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImageCroppingActivityTest extends AppTest {

	@Test
	public void dragGivesTheRectangleInThePhotosPixels() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCroppingActivity.class)
				.putExtra("image", photo.toURI().toString()).putExtra("startPrice", 12.5);
		ImageCroppingActivity activity = Robolectric.buildActivity(ImageCroppingActivity.class, intent).setup().get();
		ImageView image = activity.findViewById(R.id.image_view);
		// Picasso decodes off the main thread, so the loop polls for up to five seconds, sleeping
		// and advancing the main looper until the drawable appears.
		for (long end = System.currentTimeMillis() + 5000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		// Presses at photo pixel (240,120) and releases at (40,20), a drag up and to the left.
		// After sorting, the expected rectangle is left 40, top 20, width 200, height 100.
		float[] points = {240, 120, 40, 20};
		// The forward image matrix turns photo pixels into view coordinates, the reverse of the
		// activity's mapping, so the activity should recover these exact numbers.
		image.getImageMatrix().mapPoints(points);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[2], points[3], 0));
		((ViewGroup) image.getParent()).getChildAt(1).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(40, result.getIntExtra("fromX", -1));
		assertEquals(20, result.getIntExtra("fromY", -1));
		assertEquals(200, result.getIntExtra("width", -1));
		assertEquals(100, result.getIntExtra("height", -1));
		// Expects 12.5, unchanged from startPrice, because onDone only echoes it.
		assertEquals(12.5, result.getDoubleExtra("finalPrice", 0), 0);
	}
}
