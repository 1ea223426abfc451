/*
 * Robolectric tests for the hotspot list page. Before each test the page opens for district 6 and
 * type 4 on the bundled data and waits for its five rows. The tests then check opening a detail,
 * in-list search, sorting by popularity, pinyin and distance, and the channel filter dialog. Row
 * texts are read through the adapter's getView, and a hidden text view counts as an empty string.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.HotspotListAcitivity;
import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotspotListTest extends GuideTestBase {
	private HotspotListAcitivity activity;
	private ListView list;

	@Before
	public void openScenicList() throws Exception {
		installData();
		// The key distirctId is used as spelled; the district goes as a long, the type as an int.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotListAcitivity.class)
				.putExtra("distirctId", 6L).putExtra("hotspotTypeId", 4).putExtra("title", "景点");
		activity = Robolectric.buildActivity(HotspotListAcitivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.list_id);
		// Waiting for all five rows means every test starts from the full list.
		waitFor(() -> list.getAdapter().getCount() == 5);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Hotspot) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/**
	 * Builds a fresh row view for the position and returns the text of view id, or an empty string
	 * when that view is not visible.
	 */
	private String rowText(int position, int id) {
		TextView tv = (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsTypeFromDatabaseAndOpensDetail() {
		for (int i = 0; i < 5; i++) {
			assertEquals(4, ((Hotspot) list.getAdapter().getItem(i)).getHotspotTypeId().intValue());
		}
		// Clicking the first row passes its id as the hotspotId extra of the detail intent.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((Hotspot) list.getAdapter().getItem(0)).getId(), next.getStringExtra("hotspotId"));
	}

	@Test
	public void searchInList() {
		EditText et = (EditText) activity.findViewById(R.id.searchEt);
		// Search filters the loaded rows by name; 山 matches two, in this order.
		et.setText("山");
		click(R.id.searchBt);
		assertEquals(Arrays.asList("大奇山国家森林公园", "桐君山"), names());
		// A keyword with no match brings back all five rows and shows a toast.
		et.setText("西湖");
		click(R.id.searchBt);
		assertEquals(5, names().size());
		assertEquals("暂无你搜索的内容！", ShadowToast.getTextOfLatestToast());
		// An empty keyword only warns; the list stays at five rows.
		et.setText("");
		click(R.id.searchBt);
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, names().size());
	}

	@Test
	public void sortsByHotPinyinAndDistance() throws Exception {
		// Popularity order for the five bundled spots.
		click(R.id.sortHotBt);
		assertEquals(Arrays.asList("垂云通天河", "桐君山", "严子陵钓台", "大奇山国家森林公园", "瑶琳仙境"), names());
		// Pinyin order: 垂云 C, 大奇山 D, 桐君山 T, then 严子陵 and 瑶琳, both Y.
		click(R.id.pinyinBt);
		assertEquals(Arrays.asList("垂云通天河", "大奇山国家森林公园", "桐君山", "严子陵钓台", "瑶琳仙境"), names());
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			letters.add(rowText(i, R.id.item_letter));
		}
		// The letter shows only where it changes; the fifth row shares Y with the fourth, so its
		// letter is hidden.
		assertEquals(Arrays.asList("C", "D", "T", "Y", ""), letters);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, distance sort is refused with a toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		click(R.id.distanceBt);
		assertEquals("请开启位置服务,无法安装位置排序。", ShadowToast.getTextOfLatestToast());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A last known GPS fix at 29.7975, 119.692 gives the distance sort its origin.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.7975);
		here.setLongitude(119.692);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		click(R.id.distanceBt);
		assertEquals(Arrays.asList("桐君山", "大奇山国家森林公园", "严子陵钓台", "瑶琳仙境", "垂云通天河"), names());
		// The nearest row, 桐君山, shows 0.00 km from that fix.
		assertEquals("距离 0.00 公里", rowText(0, R.id.item_extra));
		// Ticking channel 0 narrows the list to three rows, and the first row then has no distance
		// text.
		filter(0);
		waitFor(() -> names().size() == 3 && rowText(0, R.id.item_extra).isEmpty());
		// Ticking only channel 1 in a new dialog leaves 严子陵钓台 and 桐君山, in that order.
		filter(1);
		waitFor(() -> names().equals(Arrays.asList("严子陵钓台", "桐君山")));
		// Pinyin sort now works on the two filtered rows, each showing its own letter.
		click(R.id.pinyinBt);
		assertEquals(Arrays.asList("T", "Y"), Arrays.asList(rowText(0, R.id.item_letter), rowText(1, R.id.item_letter)));
		// Confirming with nothing ticked shows a toast instead of filtering.
		filter();
		waitFor(() -> "你没有选择类别".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The channel dialog: ticks the given channels, then 确定. */
	private void filter(int... channels) {
		// Each call opens the dialog anew and clicks the given positions in order, toggling those
		// items.
		click(R.id.filterBt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int channel : channels) {
			shadowOf(dialog.getListView()).performItemClick(channel);
		}
		// The positive button applies the ticked channels. The filtered list arrives through the
		// looper, so each call is followed by a wait.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
