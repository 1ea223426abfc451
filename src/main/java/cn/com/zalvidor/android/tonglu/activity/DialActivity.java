/*
 * Builds a phone book from the Tonglu-district hotspots in the local database and opens the dialer
 * on click. A background thread turns each hotspot into zero, one or two rows, then the UI thread
 * appends them to phones and refreshes the adapter.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.RowAdapter;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话簿：桐庐各热点的联系电话和预订电话，点击拨号
 */
public class DialActivity extends ParentActivity implements AdapterView.OnItemClickListener {
	/** 每项为 {名称, 说明, 号码} */
	private List<String[]> phones = new ArrayList<String[]>();
	private RowAdapter<String[]> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initParentView();
		titleTv.setText("旅游电话");
		ListView listView = (ListView) findViewById(R.id.listview_id);
		adapter = new RowAdapter<String[]>(this, phones, false) {
			@Override
			protected void bind(int position, String[] phone, Row row) {
				row.title.setText(phone[0]);
				row.content.setText(phone[1]);
				row.extra.setText(phone[2]);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new Thread() {
			public void run() {
				final List<String[]> list = new ArrayList<String[]>();
				try {
					for (Hotspot h : DaoFactory.getHotspotDao().getListByDistrictId(
							TongluCanstant.TONGLU_CODE + "")) {
						// A blank or whitespace-only contact number adds no row; numbers are
						// trimmed before they are shown and dialed.
						if (h.getLinkTel() != null && h.getLinkTel().trim().length() > 0) {
							list.add(new String[] { h.getName(), "联系电话", h.getLinkTel().trim() });
						}
						// The booking number gets its own row only when it differs from the
						// contact number: contact A and booking B give two rows for one hotspot,
						// while A for both gives one.
						if (h.getBookTel() != null && h.getBookTel().trim().length() > 0
								&& !h.getBookTel().equals(h.getLinkTel())) {
							list.add(new String[] { h.getName(), "预订电话", h.getBookTel().trim() });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (list.isEmpty()) {
							Toast.makeText(DialActivity.this, "暂无电话", Toast.LENGTH_LONG).show();
						}
						phones.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// ACTION_DIAL only fills in the dialer, and the user still places the call; index 2 of
			// the row is the number.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(position)[2])));
		} catch (ActivityNotFoundException e) {
			// Devices with no dialer app throw ActivityNotFoundException here.
			Toast.makeText(this, "无法拨号", Toast.LENGTH_LONG).show();
		}
	}
}
