/*
 * Launches the app inside Robolectric against a local API stub and reports what the resulting
 * screen shows. It starts the stub on a free port and points the API, offset and geocode settings
 * at it before any activity exists. It then builds the chosen activity from system properties,
 * following a splash screen's started intent into the main activity. After idling the main looper
 * it prints the visible texts and renders the decor view to a PNG.
 */
package cn.com.zalvidor.android.tonglu;

import cn.com.zalvidor.android.tonglu.webapi.GoogleGetCityByLocation;
import cn.com.zalvidor.android.tonglu.webapi.GetOffsetLocation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.TongLuMainActivity;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.InitData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiStub;

/**
 * Starts the guide in Robolectric, its host here: the API stand-in runs on 127.0.0.1, the app's API
 * settings point at it, and InstanceActivity (or -Dactivity=class with -Dextras=key=value,key=int:4,...)
 * runs with the real lifecycle and main looper until TongLuMainActivity shows. Prints the texts on
 * the screen and writes target/screen.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The native graphics start on this thread, before the app's image threads decode.
		File warm = File.createTempFile("warm", ".png");
		// Writes a 1x1 PNG and reads it back, so both encoding and decoding run once on this
		// thread.
		try (FileOutputStream out = new FileOutputStream(warm)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(warm.getPath());
		// Port 0 lets the system choose a free port; baseUrl gives the address that the settings
		// below extend with map/ paths.
		HttpServer server = ApiStub.start(0);
		String base = ApiStub.baseUrl(server);
		AppConfig config = AppConfig.getInstance();
		// The settings are stored before any activity is built, so every request the app makes
		// from its first screen on goes to the stub.
		config.setStoreValue(AppConfig.API_URL_KEY, base);
		config.setStoreValue(GetOffsetLocation.OFFSET_URL_KEY, base + "map/offset");
		config.setStoreValue(GoogleGetCityByLocation.GEOCODE_URL_KEY, base + "map/geocode");

		// Defaults to InstanceActivity; the cast is unchecked, so the class name given must name
		// an Activity subclass.
		Class<Activity> screen = (Class<Activity>) Class.forName(System.getProperty("activity", InstanceActivity.class.getName()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Example: -Dextras=title=景点,hotspotTypeId=int:4 adds a String title and an int
		// hotspotTypeId. An empty property splits into one empty piece, which has no equals sign
		// and is skipped.
		for (String pair : System.getProperty("extras", "").split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2) continue;
			// The split limit of 2 lets a value contain further equals signs. A bad number after
			// int: or long: throws NumberFormatException and ends the run.
			if (kv[1].startsWith("int:")) intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
			else if (kv[1].startsWith("long:")) intent.putExtra(kv[0], Long.parseLong(kv[1].substring(5)));
			else intent.putExtra(kv[0], kv[1]);
		}
		if (!screen.equals(InstanceActivity.class)) {
			// Another screen opens on the data a first start installs.
			new InitData(RuntimeEnvironment.getApplication()).installData();
		}
		// setup runs create, start, resume and makes the activity visible, so its real lifecycle
		// code runs here.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		if (activity instanceof InstanceActivity) {
			Intent next = null;
			// Polls up to 100 times, at least ten seconds, for the splash screen to start its next
			// activity; next stays null if it never does.
			for (int i = 0; i < 100 && next == null; i++) {
				idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = Robolectric.buildActivity(TongLuMainActivity.class, next).setup().get();
		}
		// Thirty more rounds, at least three seconds, give background loads time to post their
		// results before the screen is read.
		for (int i = 0; i < 30; i++) {
			idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		print(root);
		// The decor view must already be laid out; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getAbsolutePath());
		server.stop(0);
	}

	/**
	 * Sleeping first gives worker threads time to post to the main looper before idle runs what is
	 * queued.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped as a whole.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
