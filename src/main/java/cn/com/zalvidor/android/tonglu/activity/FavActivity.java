/*
 * Shows the user's favourite hotspots in a list and opens a hotspot's detail page when a row is
 * tapped. onCreate sets the layout, then initView binds the adapter to the shared hotspotList
 * before initData loads the favourites on a worker thread. Because the list is refilled in place
 * rather than replaced, the adapter and the click handler always see the same rows.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.ScenicAdapter;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页面
 * 
 */
public class FavActivity extends ParentActivity implements AdapterView.OnItemClickListener {
    /**
     * The layout's single list view, filled with the favourite hotspots by the adapter below.
     */
    private ListView favListView;
    private ScenicAdapter scenicAdapter;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled rather than
     * reassigned.
     */
    private List<Hotspot> hotspotList = new ArrayList<Hotspot>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // initParentView comes from the parent class and must run before initView, which writes to
        // titleTv.
        initParentView();
        initView();
        initData();
    }

    private void initView() {
        favListView = (ListView) findViewById(R.id.listview_id);
        scenicAdapter = new ScenicAdapter(FavActivity.this, hotspotList,
                favListView);
        favListView.setAdapter(scenicAdapter);
        favListView.setOnItemClickListener(FavActivity.this);
        titleTv.setText("我的收藏");
    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<Hotspot> hList = DaoFactory.getFavDao().getList();
                    // A null or empty result leaves the list unchanged. A DBException is only
                    // printed, so the screen then stays empty.
                    if (hList != null && hList.size() > 0) {
                        // The adapter's list is refilled and notified on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hotspotList.clear();
                                hotspotList.addAll(hList);
                                scenicAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                } catch (DBException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        intent.setClass(FavActivity.this, InfoActivity.class);
        // position indexes hotspotList directly, which matches the adapter's rows because both use
        // the same list; the id goes to InfoActivity under "hotspotId".
        intent.putExtra("hotspotId", hotspotList.get(position).getId());
        startActivity(intent);
    }
}
