/*
 * Binds a list of Status posts to microblog-style rows: the author's name and avatar, the text,
 * source, time, an optional thumbnail and an optional reposted status with its own thumbnail.
 * Images come from AsyncImageLoader. Three maps keyed by status id, together with view tags set to
 * that id, send each late callback to the right ImageView and drop it if the row now shows another
 * post. Tapping a thumbnail downloads the original picture on a new thread. Work is then posted to
 * the Handler to hide the shared progress bar and either open the saved file in an image viewer or
 * show a failure toast. The bitmap field is shared by every tap.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.AsyncImageLoader;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.domain.Status;
import cn.com.zalvidor.android.tonglu.webapi.WebDataApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboAdapter extends BaseAdapter {

	static class ViewHolder {
		public TextView useScreenName;
		public ImageView useIcon;
		public TextView status_content;
		public ImageView statusImg;
		public View reView;
		public TextView retweet_content;
		public ImageView retweetImg;
		public TextView weiboData;
		public TextView sourceTv;

	}

	public List<Status> sList; // 将 所有的Status放到一个集合中
	public Context context;
	private LayoutInflater mInflater;
	private View progressBar;
	/**
	 * Each map keeps the last ImageView bound for a status id, so callbacks look up the view there
	 * instead of capturing a possibly reused holder.
	 */
	private Map<String, ImageView> statusImgMap = new HashMap<String, ImageView>();
	private Map<String, ImageView> reStatusImgMap = new HashMap<String, ImageView>();
	private Map<String, ImageView> useStatusImgMap = new HashMap<String, ImageView>();
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Shared by all thumbnail taps; each download thread recycles it before starting.
	 */
	private Bitmap bitmap=null;
	public WeiboAdapter(List<Status> sList, Context context, View progressBar) {
		this.sList = sList;
		this.context = context;
		this.progressBar = progressBar;
		asyncImageLoader = new AsyncImageLoader();
	}


	public int getCount() {
		return sList.size();
	}

	/**
	 * Returns the index, not the Status; callers needing data must read sList.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The Handler is tied to the Looper of the thread that builds the adapter. The adapter must
	 * therefore be created on the main thread for the posted progress-bar and startActivity work
	 * to run there.
	 */
	private Handler handler = new Handler();

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.weibo, null);
			holder = new ViewHolder();
			holder.useIcon = (ImageView) convertView.findViewById(R.id.weibo_icon);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.weibo_img);
			holder.retweetImg = (ImageView) convertView.findViewById(R.id.retweet_img);
			holder.useScreenName = (TextView) convertView.findViewById(R.id.weibo_screen_name);
			holder.status_content = (TextView) convertView.findViewById(R.id.weibo_content);
			holder.retweet_content = (TextView) convertView.findViewById(R.id.retweet);
			holder.weiboData = (TextView) convertView.findViewById(R.id.weibo_date);
			holder.sourceTv = (TextView) convertView.findViewById(R.id.weibo_source);
			holder.reView = convertView.findViewById(R.id.retweetRl);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Status status = sList.get(position);
		// Each image view carries the id of the status it shows, so a late load for a status
		// whose row has since been reused is dropped.
		holder.useIcon.setTag(status.getId());
		holder.statusImg.setTag(status.getId());
		holder.retweetImg.setTag(status.getId());
		holder.status_content.setText(status.getText());
		// With no screen name, the user name is masked. 10 characters keep the first 7 plus
		// "****", 5 characters keep 2 plus "****", and 3 or fewer keep all plus "****".
		if (status.getScreenName() == null && status.getUseName() != null && !status.getUseName().trim().equals("")) {
			int nameLength = status.getUseName().length();
			if (nameLength > 7) {
				holder.useScreenName.setText(status.getUseName().substring(0, 7) + "****");
			} else if (nameLength > 3 && nameLength <= 7) {
				holder.useScreenName.setText(status.getUseName().substring(0, nameLength - 3) + "****");
			} else
				holder.useScreenName.setText(status.getUseName() + "****");

			Log.w("memberName", status.getUseName());

		} else if (status.getScreenName() == null) {
			holder.useScreenName.setText("桐庐旅游会员");
		} else if (status.getScreenName() != null) {
			holder.useScreenName.setText(status.getScreenName());
		}

		/* 加载用户头像 */
		if (status.getUseImg() != null) {
			// Registered before the load so the callback can find the view even if it fires right
			// away.
			useStatusImgMap.put(status.getId(), holder.useIcon);
			Log.w("weiboIcon", status.getUseImg());
			Bitmap cachedIcon = asyncImageLoader.loadWeiboDrawable(status.getUseImg(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView imageViewByTag = useStatusImgMap.get(status.getId());
					if (!status.getId().equals(imageViewByTag.getTag())) {
						return;
					}
					if (imageViewByTag == null || bitmap == null) {
						imageViewByTag.setImageResource(R.drawable.icon_head);

					} else {
						imageViewByTag.setImageBitmap(bitmap);
					}
				}

			});

			// A bitmap returned at once is cached; otherwise the default head icon shows until the
			// callback.
			if (cachedIcon != null) {
				holder.useIcon.setImageBitmap(cachedIcon);
			} else {
				holder.useIcon.setImageResource(R.drawable.icon_head);
			}

		} else {
			holder.useIcon.setImageResource(R.drawable.icon_head);
		}
		// The source is rendered as HTML so the "来自：" prefix can be coloured black.
		holder.sourceTv.setText(Html.fromHtml("<font color='black'>来自：</font>" + status.getSource()));
		/* 微博图片 */
		if (status.getThumbnail_pic() != null && status.getThumbnail_pic().trim().length() > 0) {
			statusImgMap.put(status.getId(), holder.statusImg);
			// 第一次加载图片
			Bitmap cachedThumb = asyncImageLoader.loadDrawable(status.getThumbnail_pic(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView imageViewByTag = statusImgMap.get(status.getId());
					if (!status.getId().equals(imageViewByTag.getTag())) {
						return;
					}
					if (imageViewByTag == null || bitmap == null) {
						imageViewByTag.setImageResource(R.drawable.img_weibo_no);

					} else {
						imageViewByTag.setImageBitmap(bitmap);
					}
				}

			});

			if (cachedThumb != null) {
				holder.statusImg.setImageBitmap(cachedThumb);
			} else {
				holder.statusImg.setImageResource(R.drawable.img_weibo_no);
			}

			// 单击事件中再次加载图片
			holder.statusImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					progressBar.setVisibility(View.VISIBLE);
					// The download is blocking network work, so it runs off the UI thread.
					new Thread() {
						@Override
						public void run() {
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
								bitmap = null;
							}
							// The return value is not kept. Success is judged only by whether the
							// file at getBigImgLocalPath exists afterwards.
							WebDataApi.returnBitMap(status.getOriginal_pic(), 1);
							// Posted with a 10 ms delay to the Handler's thread so the view and
							// activity calls happen there.
							handler.postDelayed(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);
									File file = new File(FileUtil.getBigImgLocalPath(status.getOriginal_pic()));
									if (!file.exists() || !file.isFile()) {
										Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
									} else {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
										context.startActivity(intent);
									}
								}
							}, 10);
							super.run();
						}
					}.start();
				}
			});

			holder.statusImg.setVisibility(View.VISIBLE);
		} else {
			holder.statusImg.setVisibility(View.GONE);
		}

		/* 发布时间 */
		if (!AppMothod.isEmpty(status.getCreatedAt())) {
			holder.weiboData.setText(status.getCreatedAt());
		} else {
			holder.weiboData.setText("");
		}

		// 如果有转发信息
		if (status.getChildStatus() != null) {
			holder.reView.setVisibility(View.VISIBLE);
			holder.retweet_content.setText(status.getChildStatus().getText());
			holder.retweet_content.setVisibility(View.VISIBLE);
			if (status.getChildStatus().getThumbnail_pic() != null && status.getChildStatus().getThumbnail_pic().trim().length() > 0) {
				holder.retweetImg.setVisibility(View.VISIBLE);
				// The repost map is keyed by the parent status id, matching the tag set on
				// retweetImg.
				reStatusImgMap.put(status.getId(), holder.retweetImg);

				Bitmap reBitmap = asyncImageLoader.loadDrawable(status.getChildStatus().getThumbnail_pic(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap loadedBitmap, String imageUrl) {
						ImageView imageViewByTag = reStatusImgMap.get(status.getId());
						// Unlike the other callbacks, this one draws only when the bitmap, the
						// view and the matching tag are all present, and otherwise leaves the
						// placeholder.
						if (loadedBitmap != null && imageViewByTag != null
								&& status.getId().equals(imageViewByTag.getTag())) {
							imageViewByTag.setImageBitmap(loadedBitmap);
						}
					}

				});
				if (reBitmap != null) {
					holder.retweetImg.setImageBitmap(reBitmap);
				} else {
					holder.retweetImg.setImageResource(R.drawable.img_weibo_no);
				}

				/* 转发微博图片监听 */
				holder.retweetImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						progressBar.setVisibility(View.VISIBLE);
						new Thread() {
							@Override
							public void run() {
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
									bitmap = null;
								}
								// Here the downloaded bitmap is kept in the shared field, so the
								// next tap on any thumbnail recycles it.
								bitmap = WebDataApi.returnBitMap(status.getChildStatus().getOriginal_pic(), 1);
								handler.postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.GONE);
										File file = new File(FileUtil.getBigImgLocalPath(status.getChildStatus().getOriginal_pic()));
										if (!file.exists() || !file.isFile()) {
											Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
										} else {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
											context.startActivity(intent);
										}
									}
								}, 10);
								super.run();
							}
						}.start();
					}
				});
			} else {
				holder.retweetImg.setVisibility(View.GONE);
			}
		} else {
			// Hidden explicitly because a recycled row may have shown a repost before.
			holder.retweet_content.setVisibility(View.GONE);
			holder.retweetImg.setVisibility(View.GONE);
			holder.reView.setVisibility(View.GONE);
		}

		return convertView;

	}

}
