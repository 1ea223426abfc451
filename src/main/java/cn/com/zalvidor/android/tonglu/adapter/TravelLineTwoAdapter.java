/*
 * Builds the rows of a travel-line list from MyHotspot items, where a row can show a day header
 * ("第N天,title"), a hotspot body with name, intro and thumbnail, or both. The isEdit flag, set at
 * construction and again through notifyDataSetChanged, switches every row between edit mode (add
 * button and drag icon) and view mode (right-side label). Tapping a row's add button stores a
 * LineSpot for that row in AppCache under "lineSpot" and opens a dialog listing hotspot types.
 * Picking a type starts SelectHotspotActivity for a result with request code ADD_HOTSPOT, passing
 * the chosen type id.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.SelectHotspotActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.AsyncImageLoader;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.domain.MyHotspot;

import java.util.List;

public class TravelLineTwoAdapter extends ArrayAdapter<MyHotspot> implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult, so the host activity can spot the
	 * hotspot-selection result in onActivityResult.
	 */
	public static final int ADD_HOTSPOT = 0x101;

	private List<MyHotspot> data;
	private LayoutInflater mInflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private LineHotspotTypeAdapter hotspotTypeAdapter;
	private Activity activity;
	private Dialog hotspotTypeDialog;
	private boolean isEdit = false;// 是否编辑状态
	static class ViewHolder {
		TextView title;
		Button btnAdd;
		TextView name;
		ImageView icon;
		ImageView drag;
		ImageView lable;
		TextView introTv;
		View titleLayout;
		View viewContent;
	}


	public TravelLineTwoAdapter(Context context, int resource, List<MyHotspot> data) {
		super(context, 0, data);

	}
	/**
	 * The constructor the adapter relies on: it stores the list, the ListView used to find image
	 * views by tag, and the activity that hosts the dialog and starts the selection screen.
	 */
	public TravelLineTwoAdapter(Activity activity,List<MyHotspot> data,ListView listView, int type,boolean isEdit) {
		this(activity, 0, data);
		this.activity = activity;
		this.data = data;
		this.listView = listView;
		this.isEdit=isEdit;
		mInflater = LayoutInflater.from(this.activity);
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Counts the list given to the five-argument constructor.
	 */
	public int getCount() {
		return data.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.line_two_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.line_title);
			holder.btnAdd=(Button) convertView.findViewById(R.id.btn_add_detail);
			holder.name = (TextView) convertView.findViewById(R.id.text_titleName_id);
			holder.lable = (ImageView) convertView.findViewById(R.id.right_img_id);
			holder.drag = (ImageView) convertView.findViewById(R.id.right_img_drag);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.introTv = (TextView) convertView.findViewById(R.id.text_content_id);
			holder.titleLayout=convertView.findViewById(R.id.layout_title);
			holder.viewContent=convertView.findViewById(R.id.layout_content);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
					}
		final MyHotspot myHotspot = data.get(position);
				// The day header shows only when both title and dayOrder are set; for example
				// dayOrder 2 and title "A" produce "第2天,A".
				if(myHotspot.getTitle()!=null&&myHotspot.getDayOrder()!=null){
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.title.setText("第"+myHotspot.getDayOrder()+"天,"+ myHotspot.getTitle());
				}else{
					holder.titleLayout.setVisibility(View.GONE);
				}
				// The hotspot body shows only for a non-empty hotspot id, so a row can be a bare
				// day header.
				if(myHotspot.getHotspotId()!=null&&!myHotspot.getHotspotId().equals("")){
					holder.viewContent.setVisibility(View.VISIBLE);
					holder.drag.setVisibility(View.VISIBLE);

					if(myHotspot.getHotspotName()!=null) {
						holder.name.setText(myHotspot.getHotspotName());

					} else {
						holder.name.setText("");
					}
					if(myHotspot.getHotspotIntro()!=null) {
						holder.introTv.setText(myHotspot.getHotspotIntro());
					} else {
						holder.introTv.setText("");
					}
					// The icon is tagged with the hotspot id so the load callback can find it in
					// the ListView; if the row was reused for another hotspot, the lookup returns
					// null and the late image is not drawn.
					holder.icon.setTag(myHotspot.getHotspotId());
					String imageUrl=myHotspot.getHotspotThumbImg();
					if (imageUrl != null&&!"".equals(imageUrl)) {
						// The thumbnail path is relative, so it is appended to the API base URL.
						String url=AppConfig.getApiUrl()+imageUrl;
						Bitmap bitmap = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(myHotspot.getHotspotId());

								if (bitmap == null||imageViewByTag==null) {
									if(imageViewByTag!=null){
										Log.w("listview", "null"+myHotspot.getHotspotId());
										imageViewByTag.setImageResource(R.drawable.img_none);
									}

								} else {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}			
						});
						
						// A bitmap returned at once is drawn straight away; otherwise the
						// placeholder stays until the callback supplies the image.
						if (bitmap != null&&holder.icon!=null) {
							holder.icon.setImageBitmap(bitmap);
						}else{
							Log.w("listview", "bitamp"+bitmap+"-holder.icon"+holder.icon);
							holder.icon.setImageResource(R.drawable.img_none);
						}
					}else{
						holder.icon.setImageResource(R.drawable.img_none);
					}
				}else{
					holder.viewContent.setVisibility(View.GONE);
					holder.drag.setVisibility(View.GONE);
					
				}
		
		// 根据是否编辑状态，设置添加按钮和拖动图标
		if(isEdit){
			// This runs after the content block, so it overrides the drag visibility set there: in
			// edit mode the drag icon shows even on header-only rows, and outside edit mode it is
			// always hidden.
			holder.btnAdd.setVisibility(View.VISIBLE);
			holder.drag.setVisibility(View.VISIBLE);
			holder.lable.setVisibility(View.GONE);
		}else{
			holder.btnAdd.setVisibility(View.GONE);
			holder.drag.setVisibility(View.GONE);
			holder.lable.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, so a reused view always acts on its current
		// position.
		holder.btnAdd.setOnClickListener(new addListener(position));
		return convertView;
	}
	/**
	 * Only the dialog's close button is handled here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.close_bt:
			if (hotspotTypeDialog != null)
				hotspotTypeDialog.dismiss();
			break;
		}
	}


	/**
	 * A new dialog and grid adapter are built on each call, replacing the previous dialog in the
	 * field.
	 */
	private void showHotspotDialog() {
		
		hotspotTypeDialog = new Dialog(activity, R.style.Theme_CustomDialog);
		hotspotTypeDialog.setContentView(R.layout.hotspot_type_layout);

		GridView gridView = (GridView) hotspotTypeDialog.findViewById(R.id.gridview);
		hotspotTypeAdapter = new LineHotspotTypeAdapter(activity);
		Button closeBt = (Button) hotspotTypeDialog.findViewById(R.id.close_bt);
		closeBt.setOnClickListener(this);
		gridView.setAdapter(hotspotTypeAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		hotspotTypeDialog.setCanceledOnTouchOutside(true); // 点击外侧关闭对话框
		hotspotTypeDialog.show();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The clicked grid position indexes the key order of hotMap, so the grid must list
			// types in that same order. The key is then mapped to an id through hotspotTypeMap; if
			// there is no entry, the extra becomes the text "null".
			Object [] keyObj=TongluCanstant.hotMap.keySet().toArray();
			Log.w("hotspotkey", keyObj[position].toString());
			Integer hotspotTypeId =TongluCanstant.hotspotTypeMap.get(keyObj[position].toString());
			Log.w("hotspotTypeId", hotspotTypeId+"");
			Intent i=new Intent();
			i.setClass(activity, SelectHotspotActivity.class);
			i.putExtra("hotspotTypeId", hotspotTypeId+"");
			i.putExtra("type", "select_hotspot");
			// The LineSpot cached by addListener is still in AppCache under "lineSpot" when this
			// result is handled.
			activity.startActivityForResult( i,ADD_HOTSPOT);
			hotspotTypeDialog.dismiss();

		}
	};
	
	/**
	 * 刷新时调用(刷新列表,和编辑按钮状态更改)
	 * @param data 列表数据集 
	 */
	public void notifyDataSetChanged(List<MyHotspot> data,int type,boolean isEdit) {
		this.isEdit=isEdit;
		super.notifyDataSetChanged();
	}



	/**
	 * Captures the row position when bound so the click caches the item for that row.
	 */
	class addListener implements View.OnClickListener{
		private int position;
		public addListener(int position){
			this.position=position;
			
		}

		public void onClick(View v) {
			// 缓存当前行程点，然后弹出景点类型选择框
			LineSpot lineSpot=new LineSpot(data.get(position));
			AppCache.put("lineSpot", lineSpot);
			showHotspotDialog();

		}
		
	}


}
