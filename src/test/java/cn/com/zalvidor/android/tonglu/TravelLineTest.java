/*
 * Drives the own-trip and recommended-line screens and the line-spot web API under Robolectric.
 * The first test creates a trip in TravelLineAddActivity and hands it back to
 * TravelLineOwmActivity through receiveResult. It then adds a hotspot to the trip's first day
 * through a type grid and SelectHotspotActivity, and shakes the device twice: once with the API on
 * port 1, which must give a failure toast, and once after pointAtStandIn. The other tests check
 * the creation form's day-count checks and defaults, and how LineSpotDataApi saves synced line
 * spots and own lines.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.SelectHotspotActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineAddActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineOwmActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineRecommendActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;
import cn.com.zalvidor.android.tonglu.webapi.JsonDataApi;
import cn.com.zalvidor.android.tonglu.webapi.LineSpotDataApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TravelLineTest extends GuideTestBase {

	@Before
	public void install() {
		installData();
		// Removes any Line left under the "line" cache key, which queryLineByOther reads, so no
		// test inherits another's trip settings.
		AppCache.remove("line");
	}

	private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Built through ShadowSensor; the first test registers it with addSensor before any screen is
	 * created, so the manager's sensor list already holds it when the screens start.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private void shake() {
		// One reading of 20 on each axis, magnitude √1200 ≈ 34.6, more than three times standard
		// gravity (≈ 9.81), goes to every listener registered with the manager.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 20, 20 }).build());
	}

	/**
	 * Null when no own line exists, which the form test uses to prove nothing was saved; otherwise
	 * the last element of getOwnLines.
	 */
	private static Line ownLine() throws Exception {
		List<Line> own = DaoFactory.getLineDao().getOwnLines();
		return own.isEmpty() ? null : own.get(own.size() - 1);
	}

	/**
	 * Returns the list only once its adapter reports exactly count rows, so callers can click rows
	 * of a fully loaded list.
	 */
	private static ListView rows(Activity activity, int id, int count) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void createOwnTripShowItAddHotspotAndRecommendedLines() throws Exception {
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<TravelLineOwmActivity> screen = Robolectric.buildActivity(TravelLineOwmActivity.class).setup();
		TravelLineOwmActivity own = screen.get();
		own.findViewById(R.id.btn_new_line).performClick();
		// The creator is started for a result, so this intent is the one later passed back with
		// receiveResult.
		Intent add = shadowOf(own).getNextStartedActivityForResult().intent;
		TravelLineAddActivity creator = Robolectric.buildActivity(TravelLineAddActivity.class, add).setup().get();
		((EditText) creator.findViewById(R.id.edit_line_name)).setText("周末");
		creator.findViewById(R.id.btn_create_line).performClick();
		waitFor(creator::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Line line = ownLine();
		assertEquals("周末", line.getLineName());
		// Spots are stored under the line id plus 999: a line with id 1 has its spots under
		// "1000".
		List<LineSpot> days = DaoFactory.getLineSpotDao().getListByLineId(String.valueOf(line.getId() + 999));
		assertEquals(2, days.size());
		// Day one already holds two hotspot details before any is added by hand; the count rises
		// to three further down.
		assertEquals(2, DaoFactory.getHotspotDayDetailDao().getListByLineSpotId(days.get(0).getId()).size());
		// Returning RESULT_OK to the list screen is what brings the new trip in, awaited as six
		// list rows.
		shadowOf(own).receiveResult(add, Activity.RESULT_OK, null);
		ListView list = rows(own, R.id.line_list, 6);
		assertEquals("周末", ((TextView) own.findViewById(R.id.txt_title)).getText().toString());
		own.findViewById(R.id.btn_right).performClick();
		// The row comes straight from the adapter's getView after btn_right has been clicked, and
		// its btn_add_detail opens the type dialog read next.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add_detail).performClick();
		GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Position 1 of the type grid must lead to hotspot type id "5" in the selector's intent.
		types.performItemClick(null, 1, 1);
		Intent select = shadowOf(own).getNextStartedActivityForResult().intent;
		assertEquals("5", select.getStringExtra("hotspotTypeId"));
		SelectHotspotActivity selector = Robolectric.buildActivity(SelectHotspotActivity.class, select).setup().get();
		shadowOf(rows(selector, R.id.listview_id, 3)).performItemClick(0);
		assertTrue(selector.isFinishing());
		shadowOf(own).receiveResult(select, Activity.RESULT_OK, null);
		// One more row and one more detail on day one: the two it had plus the picked hotspot.
		rows(own, R.id.line_list, 7);
		assertEquals(3, DaoFactory.getHotspotDayDetailDao().getListByLineSpotId(days.get(0).getId()).size());
		// With the API set to port 1 on the loopback address, the shake's request fails, a failure
		// toast appears and the existing trip keeps its name.
		AppConfig.getInstance().setStoreValue(AppConfig.API_URL_KEY, "http://127.0.0.1:1/");
		shake();
		waitFor(() -> "生成行程失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("周末", ownLine().getLineName());
		// Paused so that, of the two list screens, only the freshly built one is resumed when the
		// next shake arrives.
		screen.pause();
		pointAtStandIn();
		Robolectric.buildActivity(TravelLineOwmActivity.class).setup();
		shake();
		waitFor(() -> "已为你生成新的行程".equals(ShadowToast.getTextOfLatestToast()));
		// A successful shake replaces the trip: one own line remains, the old line's spots and
		// first-day details are gone, and the new line has spots under its own id plus 999.
		assertEquals(1, DaoFactory.getLineDao().getOwnLines().size());
		assertTrue(DaoFactory.getLineSpotDao().getListByLineId(String.valueOf(line.getId() + 999)).isEmpty());
		assertTrue(DaoFactory.getHotspotDayDetailDao().getListByLineSpotId(days.get(0).getId()).isEmpty());
		assertFalse(DaoFactory.getLineSpotDao().getListByLineId(String.valueOf(ownLine().getId() + 999)).isEmpty());
		TravelLineRecommendActivity recommend = Robolectric.buildActivity(TravelLineRecommendActivity.class).setup().get();
		rows(recommend, R.id.listview_id, 6);
		assertEquals("桐庐山水两日游", ((TextView) recommend.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void dayCountChecksAndDefaultNameDaysAndDate() throws Exception {
		TravelLineAddActivity creator = Robolectric.buildActivity(TravelLineAddActivity.class).setup().get();
		EditText days = (EditText) creator.findViewById(R.id.edit_line_days);
		// Each pair is a day count and its required toast: 1000 and 16 are both over the 15-day
		// limit, and 0 has its own message.
		String[][] cases = { { "1000", "行程天数不能大于15天" }, { "0", "行程天数不能为0天" }, { "16", "行程天数不能大于15天" } };
		for (String[] c : cases) {
			days.setText(c[0]);
			creator.findViewById(R.id.btn_create_line).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// After three refusals the form is still open and no own line was saved.
		assertFalse(creator.isFinishing());
		assertNull(ownLine());
		// An empty day count is accepted and stored as "2", as checked at the end.
		days.setText("");
		creator.findViewById(R.id.edit_line_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May; the field shows month and day
		// without leading zeros.
		picker.updateDate(2024, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = (TextView) creator.findViewById(R.id.edit_line_date);
		waitFor(() -> date.getText().toString().equals("2024-5-1"));
		creator.findViewById(R.id.btn_create_line).performClick();
		waitFor(creator::isFinishing);
		Line line = ownLine();
		// With no name typed, the saved name is "我的行程" followed by the picked date in parentheses.
		assertEquals("我的行程(2024-5-1)", line.getLineName());
		assertEquals("2", line.getDays());
	}

	@Test
	public void lineSpotSyncDateAndOwnLineIds() throws Exception {
		LineSpotDataApi api = new LineSpotDataApi();
		// The first query of line "1" gives its two spots and stores the reply's sync date under
		// the key built next, keyed by line id and the queryLineSpot URL.
		assertEquals(2, api.queryLineSpot("1", null).size());
		UpdateConnect key = new UpdateConnect(1L, JsonDataApi.getUrl("tonglu", "queryLineSpot"));
		assertEquals("2024-03-01 09:00:00", DaoFactory.getUpdateConnectDao().selectTable(key).getUpdateDate());
		// A repeat query yields no spots, while the two saved by the first stay in the database
		// and the line appears among the recommended lines.
		assertTrue(api.queryLineSpot("1", null).isEmpty());
		assertEquals(2, DaoFactory.getLineSpotDao().getListByLineId("1").size());
		assertEquals("桐庐山水两日游", DaoFactory.getLineDao().getRecommendLines().get(0).getLineName());
		Line cached = new Line();
		cached.setLineName("浪漫行程");
		cached.setType(3);
		cached.setDays("2");
		// A Line cached under "line" gives its name and type to the line that queryLineByOther
		// saves, as the checks after the call show.
		AppCache.put("line", cached);
		List<LineSpot> spots = api.queryLineSpotByOther("6", "3", "2", 0);
		Line line = ownLine();
		assertEquals("浪漫行程", line.getLineName());
		assertEquals(3, line.getType());
		// The saved line has server id "-1" and the cache entry is removed, so a later call cannot
		// reuse it.
		assertEquals("-1", line.getServerId());
		assertNull(AppCache.get("line"));
		assertEquals(2, spots.size());
		for (LineSpot spot : spots) {
			// Every returned spot points at the saved line's id plus 999, and the same two spots
			// can be read back under that id.
			assertEquals(String.valueOf(line.getId() + 999), spot.getLineId());
		}
		assertEquals(2, DaoFactory.getLineSpotDao().getListByLineId(spots.get(0).getLineId()).size());
	}
}
