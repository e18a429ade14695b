/*
 * Serves as the base for Robolectric tests. Before each test it installs a fresh PhotographerInfo
 * and a signed-in user "user-1" with two image folders, makes AsyncTask work run inline, and
 * starts a local Python stub server; after each test it stops the server. savedCart reads back
 * what the stub stored, through GetCartTask.
 */
package com.solrovia.Momentos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrovia.Momentos.entity.PhotographerInfo;
import com.solrovia.Momentos.entity.UserInfo;
import com.solrovia.Momentos.network.GetCartTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private Process mServer;

	@Before
	public void signInAndStartServer() throws Exception {
		WZApplication.photographerInfo = new PhotographerInfo();
		WZApplication.userInfo = new UserInfo();
		WZApplication.userInfo.GUID = "user-1";
		// Sets up the folders {a/1.jpg, a/2.jpg} and {b/3}, three photos in total, which the
		// gallery tests count on.
		for (String[] files : new String[][]{{"file:///a/1.jpg", "file:///a/2.jpg"}, {"file:///b/3"}}) {
			UserInfo.ImageFolder folder = new UserInfo.ImageFolder();
			folder.files.addAll(java.util.Arrays.asList(files));
			WZApplication.userInfo.images.add(folder);
		}
		// Background work runs on the calling thread, so only the main-thread callbacks stay
		// queued until idle() runs them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mServer = new ProcessBuilder("python3", "stubs/shop_server.py").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the server prints its first line, so no request is sent before it is ready.
		new BufferedReader(new InputStreamReader(mServer.getInputStream())).readLine();
	}

	@After
	public void stopServer() throws InterruptedException {
		mServer.destroy();
		mServer.waitFor();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static JSONArray savedCart() {
		AtomicReference<JSONArray> cart = new AtomicReference<>();
		// Uses the application context with no progress dialog. The callback stores the entries
		// array, and idle() runs onPostExecute before the read, so the result is null if the
		// request failed.
		new GetCartTask(RuntimeEnvironment.getApplication(), "user-1", false, cart::set).execute();
		idle();
		return cart.get();
	}
}
