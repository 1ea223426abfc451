package cn.com.zalvidor.android.tonglu;

import cn.com.zalvidor.android.tonglu.webapi.GoogleGetCityByLocation;
import cn.com.zalvidor.android.tonglu.webapi.GetOffsetLocation;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.InitData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import apistub.ApiStub;

/** Points the app at the API stand-in on 127.0.0.1 and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideTestBase {
	private static HttpServer server;
	protected static String base;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = ApiStub.start(0);
			base = ApiStub.baseUrl(server);
		}
		AppConfig config = AppConfig.getInstance();
		config.setStoreValue(AppConfig.API_URL_KEY, base);
		config.setStoreValue(GetOffsetLocation.OFFSET_URL_KEY, base + "map/offset");
		config.setStoreValue(GoogleGetCityByLocation.GEOCODE_URL_KEY, base + "map/geocode");
	}

	/** The bundled data, as InstanceActivity installs it on a first start. */
	protected static void installData() {
		new InitData(RuntimeEnvironment.getApplication()).installData();
	}

	/** Runs the main looper until the condition holds; worker threads post their results there. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}
}
