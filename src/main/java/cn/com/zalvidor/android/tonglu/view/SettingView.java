/*
 * Wires a settings list into an existing activity layout. The constructor stores the activity and
 * root view, then initView fills the list from the R.array.more string array through a
 * SettingAdapter and routes each tapped row by its position. A row can open a dialog, start the
 * feedback activity or finish the activity. Unbinding an account takes two dialogs and ends by
 * deleting that account's stored token keys from AppConfig.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.FeedBackActivity;
import cn.com.zalvidor.android.tonglu.adapter.SettingAdapter;
import cn.com.zalvidor.android.tonglu.common.AppConfig;

public class SettingView {

	/**
	 * Root layout supplied by the caller; every widget below is looked up inside it, so it must
	 * contain listview_id, btn_back and txt_title.
	 */
	private View view;
	private ListView listView;
	private SettingAdapter settingAdapter;
	private Button backBt;
	private TextView titleTv;
	private Activity activity;
	
	/**
	 * The activity is the context for the adapter, toasts and dialogs, and it is the one finished
	 * by the exit row. initView runs at once, so the view must already be inflated.
	 */
	public SettingView(Activity activity, View view) {
			this.view = view;
			this.activity = activity; 
			initView();
	}
	private void initView(){
		listView = (ListView) view.findViewById(R.id.listview_id);
		settingAdapter = new SettingAdapter(activity.getResources().getStringArray(R.array.more), activity);
		listView.setAdapter(settingAdapter);
		
		backBt = (Button) view.findViewById(R.id.btn_back);
		// Hides the back button of the shared title bar; only the title text is used on this
		// screen.
		backBt.setVisibility(View.GONE);
		titleTv = (TextView) view.findViewById(R.id.txt_title);
		titleTv.setText("系统设置");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Routing is by row index, so it depends on the order of entries in R.array.more.
				// For example, tapping the fourth row (position 3) shows the about dialog.
				// Positions above 4 fall to default and do nothing.
				switch (position) {
				case 0:
					//解绑微博
					unblindWeibo();
					break;
					
				case 1:
					Toast.makeText(activity, "正在清除缓存.", Toast.LENGTH_LONG).show();
					
					break;
				case 2:
					//意见反馈
					Intent intent=new Intent();
					intent.setClass(activity,FeedBackActivity.class);
					activity.startActivity(intent);
					break;
				case 3:
					//关于
					new AlertDialog.Builder(activity).setTitle("桐庐旅游").setMessage(R.string.about).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
					break;
				case 4:
					// Exit needs confirmation: only the positive button finishes the host
					// activity, and cancelling leaves everything as it was.
					new AlertDialog.Builder(activity).setTitle("你确定退出吗?").setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

					break;
				default:
					break;
				}
			}
		});
	}
    /**
     * Shows a pick list built from R.array.weiboStrs; the chosen index selects the account. Index
     * 0 leads to clearing the qq_ keys and index 1 to clearing the sina_ keys, each behind its own
     * confirmation dialog. Other indices do nothing.
     */
    public void unblindWeibo() {
        new AlertDialog.Builder(this.activity).setTitle("请选择要解绑的微博")
                .setItems(R.array.weiboStrs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                new AlertDialog.Builder(activity).setTitle("你确认解绑腾讯微博?")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Unbinding means deleting both stored token keys
                                                // for this account from AppConfig. The success toast
                                                // follows directly after the two removals.
                                                AppConfig.getInstance().removeKeyWord("qq_accesstoken");
                                                AppConfig.getInstance().removeKeyWord("qq_tokensecret");
                                                Toast.makeText(activity, "解绑成功", Toast.LENGTH_LONG).show();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                                break;
                            case 1:

                                new AlertDialog.Builder(activity)
                                        .setTitle("你确认解绑新浪微博?")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppConfig.getInstance().removeKeyWord("sina_tokensecret");
                                                AppConfig.getInstance().removeKeyWord("sina_accesstoken");
                                                Toast.makeText(activity, "解绑成功", Toast.LENGTH_LONG).show();
                                            }
                                        })

                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();

                                break;

                            default:
                                break;
                        }


                    }
                }).show();
    }

}
