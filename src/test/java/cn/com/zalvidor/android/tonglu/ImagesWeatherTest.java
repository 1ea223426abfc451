/*
 * Robolectric tests for the beauty-image list, the district-image list and the weather screen.
 * Each test builds an activity through setup, then waits on its views until the expected number of
 * list rows or texts appears. The image tests first create the image and update tables through
 * DaoFactory. Afterwards they read the stored rows back, checking that what was shown was also
 * kept locally. The weather tests check today's fields and the three following days, and, with the
 * API URL pointed at a refused port, that no uncaught exception escapes the screen's threads.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.BeautyImgActivity;
import cn.com.zalvidor.android.tonglu.activity.DistrictImgActivity;
import cn.com.zalvidor.android.tonglu.activity.ImgInfoActivity;
import cn.com.zalvidor.android.tonglu.activity.WeatherActivity;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.PathManager;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Img;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesWeatherTest extends GuideTestBase {

	/** Empty image tables, so all that shows came from the stand-in. */
	private ListView open(Class<? extends Activity> cls, Intent intent, int count) throws Exception {
		// Both tables are created before the activity is built so the screen can read them. The
		// list is returned only once its adapter reports exactly count rows, so a wrong count
		// keeps the wait going.
		DaoFactory.getImgDao().createTable();
		DaoFactory.getUpdateConnectDao().createTable();
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Both image screens are looked up under the same beauty_list id, so open serves
		// BeautyImgActivity and DistrictImgActivity alike.
		ListView list = (ListView) activity.findViewById(R.id.beauty_list);
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Assumes the id names a TextView; any other view type fails with a ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void beautyImagesFromStandInKeptAndTapOpensInfo() throws Exception {
		// A null intent builds the activity with its default launch intent. After three rows show,
		// the dao query for Img(1, null) must return the same three.
		ListView list = open(BeautyImgActivity.class, null, 3);
		assertEquals(3, DaoFactory.getImgDao().getList(new Img(1, null)).size());
		// Position 1 is the second row, whose picture path, text and title must travel as extras
		// to ImgInfoActivity.
		shadowOf(list).performItemClick(1);
		Activity activity = (Activity) list.getContext();
		// Peeking leaves the intent in place, so the following getNextStartedActivity still
		// returns it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("images/beauty2.png", next.getStringExtra("img"));
		assertEquals("瑶琳仙境洞内景色。", next.getStringExtra("content"));
		assertEquals("瑶琳溶洞", next.getStringExtra("title"));
		// The tapped row's picture must also exist as a file at the local path FileUtil derives
		// from its relative path.
		assertTrue(new File(FileUtil.getImgLocalPath("images/beauty2.png")).isFile());
	}

	@Test
	public void districtImagesFromStandIn() throws Exception {
		// The key distirctId is used exactly as written. District 6 with this city name must give
		// the title checked below and two rows for Img(3, 6L).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistrictImgActivity.class)
				.putExtra("distirctId", 6L).putExtra("city_name", "桐庐");
		ListView list = open(DistrictImgActivity.class, intent, 2);
		assertEquals("桐庐导赏", text((Activity) list.getContext(), R.id.txt_title));
		assertEquals(2, DaoFactory.getImgDao().getList(new Img(3, 6L)).size());
	}

	@Test
	public void weatherTodayAndThreeDays() throws Exception {
		// The texts fill in only after loading, so the test waits on today's temperature before
		// reading the other fields. Each later day's detail is the temperature range, a newline,
		// then the condition.
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		waitFor(() -> "14℃~22℃".equals(text(activity, R.id.weather_today_temperature)));
		assertEquals("多云", text(activity, R.id.weather_today_detail));
		assertEquals("天气较好，适宜出游。", text(activity, R.id.weather_today_text2));
		assertEquals("15℃~25℃\n晴", text(activity, R.id.weather_afterone_detail));
		assertEquals("13℃~19℃\n小雨", text(activity, R.id.weather_aftertwo_detail));
		assertEquals("14℃~21℃\n阴", text(activity, R.id.weather_afterthree_detail));
		// Only the weekday prefix is checked, leaving the actual day open.
		assertTrue(text(activity, R.id.weather_afterone_time).startsWith("星期"));
		// The third day's icon is waited for on its own; its picture file must then exist under
		// PathManager's local path.
		waitFor(() -> ((ImageView) activity.findViewById(R.id.weather_afterthree_img)).getDrawable() != null);
		assertTrue(new File(PathManager.getImgLocalPath("images/weather/yin.png")).isFile());
	}

	@Test
	public void weatherWithoutServerThrowsNothingOutOfItsThreads() throws Exception {
		// Port 1 on the loopback address refuses connections, so the screen's requests to the API
		// fail.
		AppConfig.getInstance().setStoreValue(AppConfig.API_URL_KEY, "http://127.0.0.1:1/");
		List<Throwable> uncaught = new ArrayList<>();
		// The previous default handler is saved and restored in finally, so later tests keep the
		// normal handling even if the wait throws.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
			// The wait ends once the temperature field holds some text and no live thread's class
			// name starts with WeatherActivity's name, which covers thread classes nested in the
			// activity. Only then is the collected list compared with an empty one.
			waitFor(() -> !text(activity, R.id.weather_today_temperature).isEmpty()
					&& Thread.getAllStackTraces().keySet().stream().noneMatch(
							t -> t.getClass().getName().startsWith(WeatherActivity.class.getName())));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(new ArrayList<Throwable>(), uncaught);
	}
}
