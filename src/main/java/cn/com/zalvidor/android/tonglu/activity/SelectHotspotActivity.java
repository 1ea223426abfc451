/*
 * Reuses the SurroundServiceActivity list to pick a hotspot for a trip day. The list is filtered
 * by hotspot type within Tonglu, and a click records the pick in the database and closes the page.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;

import java.util.List;

/**
 * 行程编辑时选择热点（extras hotspotTypeId、type "select_hotspot"）：
 * 点击把热点加入 AppCache 中 "lineSpot" 那一天，返回 RESULT_OK
 */
public class SelectHotspotActivity extends SurroundServiceActivity {

	@Override
	protected String getTitleText() {
		return "选择景点";
	}

	@Override
	protected List<Hotspot> loadHotspots() throws DBException {
		return DaoFactory.getHotspotDao().getListByHotspotTypeId(
				getIntent().getStringExtra("hotspotTypeId"),
				TongluCanstant.TONGLU_CODE + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller must already have stored the day being edited in AppCache under "lineSpot".
		LineSpot lineSpot = (LineSpot) AppCache.get("lineSpot");
		Hotspot hotspot = hotspotList.get(position);
		try {
			// The new day detail copies the hotspot's id, name, introduction and thumbnail, so the
			// day can be shown without reading the hotspot again.
			HotspotDayDetail detail = new HotspotDayDetail();
			detail.setLineSpotId(String.valueOf(lineSpot.getId()));
			detail.setHotspotId(hotspot.getId());
			detail.setHotspotName(hotspot.getName());
			detail.setHotspotIntro(hotspot.getIntroduce());
			detail.setHotspotThumbImg(hotspot.getThumbImg());
			DaoFactory.getHotspotDayDetailDao().insert(detail);
			Toast.makeText(this, "已添加到行程", Toast.LENGTH_SHORT).show();
			// The page finishes either way, but only a successful insert sets RESULT_OK; a failure
			// leaves the default cancelled result.
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "添加失败", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
