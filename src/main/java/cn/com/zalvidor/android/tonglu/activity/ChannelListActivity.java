/*
 * Lists the entries of one channel and opens an entry's detail on click. The title comes from the
 * intent. A background thread looks up the local channel name as a fallback and fetches the entry
 * list, then the UI thread fills channelList, which the adapter reads directly, and refreshes the
 * adapter.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.RowAdapter;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Channel;
import cn.com.zalvidor.android.tonglu.webapi.ChannelDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目条目列表（extras channelCode、channelName），点击看条目详情
 */
public class ChannelListActivity extends ParentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Backing list shared with the adapter; it is only touched on the UI thread and is appended to
	 * rather than replaced.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	private RowAdapter<Channel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initParentView();
		final String channelCode = getIntent().getStringExtra("channelCode");
		titleTv.setText(getIntent().getStringExtra("channelName"));
		ListView listView = (ListView) findViewById(R.id.listview_id);
		adapter = new RowAdapter<Channel>(this, channelList, false) {
			@Override
			protected void bind(int position, Channel channel, Row row) {
				row.title.setText(channel.getTitle());
				row.content.setText(channel.getContent());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new Thread() {
			public void run() {
				String name = null;
				// 没有传栏目名称时取本地栏目表中的名称
				try {
					// A database failure is only logged; the title then stays as the intent gave
					// it.
					Channel channel = DaoFactory.getChannelDao().getChannelByCode(channelCode);
					name = channel == null ? null : channel.getChannelName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String channelName = name;
				final List<Channel> list = new ChannelDataApi().getChannelInfoList(channelCode);
				runOnUiThread(new Runnable() {
					public void run() {
						// The local name replaces the title only when the intent carried none, so
						// a passed name always wins.
						if (getIntent().getStringExtra("channelName") == null && channelName != null) {
							titleTv.setText(channelName);
						}
						if (list.isEmpty()) {
							Toast.makeText(ChannelListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
						}
						channelList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ChannelInfoActivity.class);
		// The entry id is sent as a string, which is the form ChannelInfoActivity reads.
		intent.putExtra("channelId", String.valueOf(channelList.get(position).getId()));
		startActivity(intent);
	}
}
