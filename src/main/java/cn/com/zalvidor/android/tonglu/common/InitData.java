package cn.com.zalvidor.android.tonglu.common;

import android.content.Context;

import cn.com.zalvidor.android.tonglu.PackageDataAcitivity;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Channel;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动时建库并装入随应用发布的数据（assets/initdata.json：hotspots、channels、imgs、
 * lines、lineSpots，各对象的键为领域类的属性名）。失败时删除数据库文件，下次启动重装。
 */
public class InitData {
	private static final String ASSET = "initdata.json";
	private Context context;

	public InitData(Context context) {
		this.context = context;
	}

	public void installData() {
		try {
			PackageDataAcitivity.createTable();
			JSONObject data = JSON.parseObject(readAsset());
			DaoFactory.getHotspotDao().batchInsertHotspots(list(data.getJSONArray("hotspots"), Hotspot.class));
			DaoFactory.getChannelDao().batchInsert(list(data.getJSONArray("channels"), Channel.class));
			DaoFactory.getImgDao().addImgsWithArgs(list(data.getJSONArray("imgs"), Img.class));
			for (Line line : list(data.getJSONArray("lines"), Line.class)) {
				DaoFactory.getLineDao().insert(line);
			}
			for (LineSpot lineSpot : list(data.getJSONArray("lineSpots"), LineSpot.class)) {
				DaoFactory.getLineSpotDao().insert(lineSpot);
				DaoFactory.getHotspotDayDetailDao().batchInsertHotspotDayDetails(lineSpot.getDayDetails());
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(AppConfig.getDBFilePath()).delete();
		}
	}

	private String readAsset() throws IOException {
		InputStream in = context.getAssets().open(ASSET);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 用 type 的 JSONObject 构造方法逐个生成 */
	private static <T> List<T> list(JSONArray array, Class<T> type) throws ReflectiveOperationException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.size(); i++) {
			list.add(type.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
		}
		return list;
	}
}
