/*
 * Base adapter for lists and galleries. In gallery mode getView builds a single ImageView;
 * otherwise it inflates or recycles a list_item row held in Row, resets it and lets the subclass
 * fill it through bind. Images in both modes go through showImage, which loads them from the
 * server asynchronously.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.AsyncImageLoader;

import java.util.List;

/**
 * 列表公用适配器：每行为 list_item（首字母栏、缩略图、标题、内容、附加信息），
 * 画廊模式下每项为一张整幅图片。子类只需填写 bind 或 imagePath。
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected Activity activity;
	protected List<T> list;
	/**
	 * Fixed at construction; decides whether imagePath or bind is used for every item.
	 */
	private boolean gallery;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Holder for a list_item's views, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class Row {
		public TextView letter, title, content, extra;
		public ImageView img;
	}

	public RowAdapter(Activity activity, List<T> list, boolean gallery) {
		this.activity = activity;
		this.list = list;
		this.gallery = gallery;
	}

	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** 行内容，画廊模式不调用 */
	protected void bind(int position, T item, Row row) {
	}

	/** 画廊模式下的图片相对路径 */
	protected String imagePath(T item) {
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		T item = list.get(position);
		if (gallery) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(activity);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			showImage(iv, imagePath(item));
			return iv;
		}
		Row row;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item, null);
			row = new Row();
			row.letter = (TextView) convertView.findViewById(R.id.item_letter);
			row.title = (TextView) convertView.findViewById(R.id.item_title);
			row.content = (TextView) convertView.findViewById(R.id.item_content);
			row.extra = (TextView) convertView.findViewById(R.id.item_extra);
			row.img = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(row);
		} else {
			row = (Row) convertView.getTag();
		}
		// Recycled rows keep the previous item's state, so the letter and image are hidden and the
		// texts cleared before bind; the title is not reset, so bind must always set it.
		row.letter.setVisibility(View.GONE);
		row.img.setVisibility(View.GONE);
		row.content.setText("");
		row.extra.setText("");
		bind(position, item, row);
		return convertView;
	}

	/**
	 * 显示服务器图片：先放占位图，图片到达时只在该视图仍属同一地址时才替换
	 */
	protected void showImage(final ImageView iv, String path) {
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.img_none);
		if (path == null || path.length() == 0) {
			iv.setTag(null);
			return;
		}
		String url = AppConfig.getApiUrl() + path;
		// The tag records which URL this view currently wants, and the callback below compares
		// against it.
		iv.setTag(url);
		Bitmap bitmap = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// A recycled view may belong to another item by the time the image
						// arrives; the tag check keeps it from showing the old item's picture.
						if (bitmap != null && imageUrl.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		// When loadDrawable returns a bitmap right away, it is shown at once instead of waiting
		// for the callback.
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}
}
