/*
 * Backs an image list page in two modes chosen by districtId: null loads the Tonglu beauty images
 * (objType 1), otherwise the district's guide images (objType 3). A background thread fetches from
 * ImgDataApi, stores the result through ImgDao and reads the stored list back for display. Any
 * exception in the fetch, save or read leaves the list null, and only a toast appears. A click
 * downloads the image file to its cache path if it is absent and then opens ImgInfoActivity with
 * the path, content and title.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.ImgInfoActivity;
import cn.com.zalvidor.android.tonglu.adapter.RowAdapter;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.webapi.ImgDataApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片页（beauty_layout）：districtId 为 null 时是桐庐美图，否则是该景区的导赏图。
 * 先取服务器新图存入 ImgDao，再从 ImgDao 显示全部；点击缓存图片文件后打开 ImgInfoActivity。
 */
public class BeautyImgView implements AdapterView.OnItemClickListener {
	/**
	 * Shared instance for the main-frame page only; the public constructor used for district pages
	 * does not touch it.
	 */
	private static BeautyImgView beautyImgView;
	private Activity activity;
	private View view;
	private Long districtId;
	private List<Img> imgList = new ArrayList<Img>();
	private RowAdapter<Img> adapter;

	public BeautyImgView(Activity activity, View view, String title, Long districtId) {
		this.activity = activity;
		this.view = view;
		this.districtId = districtId;
		((TextView) view.findViewById(R.id.txt_title)).setText(title);
		ListView listView = (ListView) view.findViewById(R.id.beauty_list);
		adapter = new RowAdapter<Img>(activity, imgList, false) {
			@Override
			protected void bind(int position, Img img, Row row) {
				showImage(row.img, img.getImgPath());
				row.title.setText(img.getTitle());
				row.content.setText(img.getContent());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initData();
	}

	/**
	 * 主框架的美图页：沿用已有实例，isNew 为 true 时重建；主框架页没有返回键
	 */
	public static BeautyImgView getInstance(Activity activity, View view, boolean isNew) {
		// Without isNew, the old instance is returned even when the view passed in differs from
		// the one it was built with.
		if (isNew || beautyImgView == null) {
			beautyImgView = new BeautyImgView(activity, view, "美图秀秀", null);
			view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		}
		return beautyImgView;
	}

	private void initData() {
		final View progress = view.findViewById(R.id.ProgessBar_layout);
		progress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				List<Img> list = null;
				try {
					List<Img> webList = districtId == null ? ImgDataApi
							.getBeautyImg(TongluCanstant.TONGLU_CODE) : ImgDataApi
							.getDistrictImg(districtId);
					// Saving first and then reading through getList means the page lists
					// everything stored for that owner, not just what this fetch returned.
					DaoFactory.getImgDao().addImgsWithArgs(webList);
					list = DaoFactory.getImgDao().getList(districtId == null ? new Img(1, null)
							: new Img(3, districtId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Img> result = list;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.GONE);
						// When the result is null or empty, the items already shown stay on screen
						// and only the toast appears.
						if (result == null || result.isEmpty()) {
							Toast.makeText(activity, "暂无图片", Toast.LENGTH_LONG).show();
							return;
						}
						imgList.clear();
						imgList.addAll(result);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		final Img img = imgList.get(position);
		final View progress = view.findViewById(R.id.ProgessBar_layout);
		progress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					String localPath = FileUtil.getImgLocalPath(img.getImgPath());
					// The download is skipped when a file already exists at the cache path, and a
					// failed download is only logged, so the activity still opens.
					if (!new File(localPath).isFile()) {
						FileUtil.downloadForCache(AppConfig.getApiUrl() + img.getImgPath(), localPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progress.setVisibility(View.GONE);
						Intent intent = new Intent(activity, ImgInfoActivity.class);
						intent.putExtra("img", img.getImgPath());
						intent.putExtra("content", img.getContent());
						intent.putExtra("title", img.getTitle());
						activity.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
