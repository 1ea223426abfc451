/*
 * Shows one scenic spot, picked by the "hotspotId" intent extra, with an image gallery, detail
 * text, audio, map shortcuts, favourites, sharing and comments. Database and web calls run on
 * plain threads. Their results reach the views either as what-codes posted to the handler, which
 * runs on the main looper, or through runOnUiThread. Loading tries the local DAOs first and falls
 * back to HotspotDataApi, then writes the web result back to the database. The favourite toggle
 * adds or removes a HotspotDayDetail in the last LineSpot of the last own line, and builds a line
 * from the web when none exists.
 */
package cn.com.zalvidor.android.tonglu.activity;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.CityGralleryAdapter;
import cn.com.zalvidor.android.tonglu.adapter.CommentListAdapter;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.CommonFunction;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.MediaCommon;
import cn.com.zalvidor.android.tonglu.common.PathManager;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Comment;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.webapi.HotspotDataApi;
import cn.com.zalvidor.android.tonglu.webapi.LineSpotDataApi;
import cn.com.zalvidor.android.tonglu.weiboCommon.ShareWeibo;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示详细信息
 * 
 */
public class InfoActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * What-codes for handleMessage. They only need to differ from one another, since the handler
	 * matches them in a switch.
	 */
	private static final int DATA_SUCCESS = 256;
	private static final int DOWNLOAD_MUSIC_SUCCESS = 257;
	private static final int ADD_FAV_SUCCESS = 258;
	private static final int ADD_FAV_FAIL = 259;
	private static final int CANCEL_FAV_SUCCESS = 260;
	private static final int CANCEL_FAV_FAIL = 261;
	private static final int IS_FAV = 262;
	/**
	 * content_sc holds the detail text. The detail and comment buttons swap it with
	 * commentListView.
	 */
	private View navicatLayout, audioLayout, locationLayout, favLayout,
			shareLayout, content_sc;
	/**
	 * Parsed with Long.valueOf for the database, web and comment calls, so a non-numeric extra
	 * throws NumberFormatException at those points.
	 */
	private String hotspotId;

	private Gallery galleryFlow;

	private CityGralleryAdapter galleryImagAdapter;
	private RadioGroup radioGroup;
	private TextView contentTv;
	/**
	 * Assigned on the loading thread and read on the main thread by the handler and the click
	 * cases. It stays null until loading succeeds, so the click cases check it first.
	 */
	private Hotspot hotspot;
	/**
	 * Shared by reference with galleryImagAdapter. The loader refills it with clear() then
	 * addAll(), and DATA_SUCCESS calls notifyDataSetChanged to show the new contents.
	 */
	private List<Img> iList = new ArrayList<Img>();
	/**
	 * Kept as one list so that each new CommentListAdapter in showComment wraps the same instance.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private RadioButton dateilBt, commentBt;
	private ListView commentListView;
	private CommentListAdapter commentListAdapter;
	private CheckBox favCheckBox;
	/**
	 * Found inside the footer that showAddView inflates. showComment adds that footer before it
	 * starts the thread whose callback uses this view.
	 */
	private TextView isCommentTag;
	private RelativeLayout mediaLayout;
	/**
	 * Set by addNewLine to the last LineSpot the web returns. saveFav uses it when the database
	 * holds no own line spot.
	 */
	private LineSpot lastLinesSpot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
		initParentView();
		// initView must run before initData: the loading thread can post DATA_SUCCESS, whose
		// handler case uses the adapter and views created there. initClickListener also needs
		// those views.
		initView();
		initData();
		initClickListener();
		adapterImgView();
	}

	/**
	 * 初始view
	 */
	private void initView() {
		galleryFlow = (Gallery) findViewById(R.id.gallery);

		galleryImagAdapter = new CityGralleryAdapter(this, iList, galleryFlow);
		galleryFlow.setAdapter(galleryImagAdapter);
		contentTv = (TextView) findViewById(R.id.content_id);
		navicatLayout = findViewById(R.id.navicatLayout_id);
		audioLayout = findViewById(R.id.audioLayout_id);
		locationLayout = findViewById(R.id.locationLayout_id);
		favLayout = findViewById(R.id.favLayout_id);
		shareLayout = findViewById(R.id.shareLayout_id);
		dateilBt = (RadioButton) findViewById(R.id.detail_bt);
		commentBt = (RadioButton) findViewById(R.id.comment_bt);
		mediaLayout = (RelativeLayout) findViewById(R.id.media_layout);
		favCheckBox = (CheckBox) findViewById(R.id.fav_id);
		// Starts unchecked. The IS_FAV message checks it once loading finds the spot in the last
		// favourite day.
		favCheckBox.setBackgroundResource(R.drawable.to_line_selector);
		favCheckBox.setChecked(false);

		radioGroup = (RadioGroup) findViewById(R.id.rg_id);
		content_sc = findViewById(R.id.content_sc);
		commentListView = (ListView) findViewById(R.id.commentList);

	}

	/**
	 * 调整图片大小
	 */
	private void adapterImgView() {
		int w = AppMothod.getWindowPx(this)[0];
		// The gallery height is three quarters of the screen width, minus 65, using integer
		// division. For example, w=480 gives 480*3/4 = 360, and 360-65 = 295.
		int h = w * 3 / 4 - 65;
		Log.w("height", "h:" + h + "_w:" + w);
		AppMothod.setLayoutHeightAndWidth(w, h, galleryFlow);
	}

	/**
	 * 添加监听事件
	 */
	private void initClickListener() {
		navicatLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		dateilBt.setOnClickListener(this);
		commentBt.setOnClickListener(this);
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The gallery position is used directly as the child index, so the group needs one
				// RadioButton per image. The check skips groups with zero or one child.
				if (radioGroup.getChildCount() > 1) {
					((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initData() {
		hotspotId = getIntent().getStringExtra("hotspotId");
		if (hotspotId == null) {
			Toast.makeText(this, "获取数据异常！", Toast.LENGTH_LONG).show();
		}
		// Hidden again only by the DATA_SUCCESS case in the handler.
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					hotspot = DaoFactory.getHotspotDao().getHotspotById(
							hotspotId);
					// Set when the local record has text but no images. In that case DATA_SUCCESS
					// shows the local data and the code then goes on to the web fetch for images.
					boolean isMoreInfo = false;
					// The local path runs only when the record exists and has a non-empty
					// introduce. Otherwise the code goes straight to the web.
					if (hotspot != null
							&& !AppMothod.isEmpty(hotspot.getIntroduce())) {
						List<Img> localImgs = DaoFactory.getImgDao().getList(
								new Img(2, Long.valueOf(hotspotId)));
						if (localImgs != null && localImgs.size() > 0) {
							iList.clear();
							iList.addAll(localImgs);
							hotspot.setImgList(localImgs);
						} else {
							isMoreInfo = true;
						}

						// Checked before DATA_SUCCESS is posted, so the handler receives IS_FAV
						// first.
						if (isBeenAdd()) {
							handler.sendEmptyMessage(IS_FAV);
						}

						handler.sendEmptyMessage(DATA_SUCCESS);
						if (!isMoreInfo) {
							return;
						}
					}

					// Reached when there is no local record, its introduce is empty, or it has no
					// local images. If the web returns null, no DATA_SUCCESS follows. The progress
					// overlay then stays visible unless the local path already posted one.
					Hotspot webHotspot = new HotspotDataApi()
							.getHotspotInfo(Long.valueOf(hotspotId));
					if (webHotspot != null) {
						hotspot = webHotspot;
						iList.clear();
						if (hotspot.getImgList() != null
								&& hotspot.getImgList().size() > 0)
							iList.addAll(hotspot.getImgList());
						// Posted before the database writes, so the screen updates without waiting
						// for them.
						handler.sendEmptyMessage(DATA_SUCCESS);

						// Saves the web result so that the next visit can take the local path.
						DaoFactory.getHotspotDao().updateHotspotDes(hotspot);
						DaoFactory.getImgDao().addImgsWithArgs(
								hotspot.getImgList());
						if (isBeenAdd()) {
							handler.sendEmptyMessage(IS_FAV);
						}
					}

					Log.w("hotspot", JSON.toJSONString(hotspot));
				} catch (DBException e) {
					e.printStackTrace();
				}

				super.run();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_bt:
			// Builds the same text as the DATA_SUCCESS case: the formatted situation, when it is
			// non-empty, followed by the introduce text.
			if (hotspot != null && hotspot.getIntroduce() != null) {
				String situation = "";
				if (!AppMothod.isEmpty(hotspot.getSituation())) {
					situation = CommonFunction
							.formatLinkContent(CommonFunction
									.formatCallContent(hotspot.getSituation()));
				}
				contentTv.setText(situation + hotspot.getIntroduce());
			}
			content_sc.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.GONE);
			break;
		case R.id.comment_bt:
			showComment();
			break;
		case R.id.navicatLayout_id:
			if (hotspot != null) {
				// The spot goes to NavicatMapActivity through AppCache under "hotspot", with type
				// 2 for this button. The location button uses type 1.
				AppCache.put("hotspot", hotspot);
				Intent intent = new Intent(InfoActivity.this,
						NavicatMapActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
		case R.id.audioLayout_id:
			if (hotspot != null && hotspot.getAudioPath() != null) {
				// The local cache path comes from FileUtil.getAudioPath. On the first press the
				// file is downloaded from PathManager's path and played from
				// DOWNLOAD_MUSIC_SUCCESS. Later presses play the file directly.
				File tempFile = new File(FileUtil.getAudioPath(hotspot
						.getAudioPath()));
				if (!tempFile.exists()) {
					Toast.makeText(this, "正在下载音频。请稍后....", Toast.LENGTH_LONG).show();
					// 下载音频
					new Thread() {
						@Override
						public void run() {
							try {
								FileUtil.downloadForCache(
										PathManager.getAudioPath(hotspot
												.getAudioPath()),
										FileUtil.getAudioPath(hotspot
												.getAudioPath()));
								handler.sendEmptyMessage(DOWNLOAD_MUSIC_SUCCESS);
							} catch (IOException e) {
								// A failed download is only logged. No message is posted, so
								// nothing plays.
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
				} else {
					MediaCommon media = MediaCommon.getInstance(
							InfoActivity.this, hotspot, mediaLayout);
					try {
						media.playMedia(FileUtil.getAudioPath(hotspot
								.getAudioPath()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, "无音频！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.locationLayout_id:
			if (hotspot != null) {
				AppCache.put("hotspot", hotspot);
				Intent intent = new Intent(InfoActivity.this,
						NavicatMapActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.favLayout_id:
			if (hotspot != null) {
				// The checkbox flips at once, before the database thread finishes. A failure is
				// shown only as a toast and does not restore the previous state.
				if (favCheckBox.isChecked()) {
					favCheckBox.setChecked(false);
					cacelFav(hotspot);
				} else {
					favCheckBox.setChecked(true);
					saveFav(hotspot);
				}
			}
			break;
		case R.id.shareLayout_id:
			if (hotspot != null) {
				showDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the own lines and takes the last one. It fetches that line's spots by its id plus
	 * 999 as a string (id 5 gives "1004") and takes the last spot. It returns true if any day
	 * detail of that spot has a hotspotId equal to the current hotspot's id. It reads the hotspot
	 * field, and initData calls it only once hotspot is non-null.
	 */
	protected boolean isBeenAdd() {
		try {
			List<Line> lines = DaoFactory.getLineDao().getOwnLines();
			if (lines == null || lines.size() < 1) {
				return false;
			}

			Line line = lines.get(lines.size() - 1);
			if (line == null) {
				return false;
			}

			List<LineSpot> lineSpots = DaoFactory
					.getLineSpotDao()
					.getListByLineId(String.valueOf(line.getId() + 999));
			if (lineSpots == null || lineSpots.size() < 1)
				return false;

			LineSpot lineSpot = lineSpots.get(lineSpots.size() - 1);
			if (lineSpot == null)
				return false;
			List<HotspotDayDetail> dayList = DaoFactory
					.getHotspotDayDetailDao().getListByLineSpotId(
							lineSpot.getId());
			if (dayList != null && dayList.size() >= 1) {
				// Any single match is enough. A count above zero means the spot is already a
				// favourite.
				int matchCount = 0;
				for (int i = 0; i < dayList.size(); i++) {
					HotspotDayDetail dayDetail = dayList.get(i);
					if (dayDetail.getHotspotId().equals(hotspot.getId())) {
						matchCount++;
					}
				}
				if (matchCount > 0) {
					return true;
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 添加景点到收藏行程
	 * 
	 * @param hotspot
	 */
	public void saveFav(final Hotspot hotspot) {
		if (hotspot != null) {
			new Thread() {
				public void run() {
					try {
						LineSpot lineSpot = getLastLineSpot();
						if (lineSpot == null) {
							// 判断无收藏行程,添加新行程

							addNewLine();
							// Stays null if the web returned no line spots or addNewLine hit a
							// DBException.
							if (lastLinesSpot == null) {
								handler.sendEmptyMessage(ADD_FAV_FAIL);
								return;
							}
							lineSpot = lastLinesSpot;
						}

						HotspotDayDetail hotspotDayDetail = new HotspotDayDetail();
						hotspotDayDetail.setHotspotId(hotspot.getId());
						hotspotDayDetail.setHotspotIntro(hotspot
								.getIntroduce());
						hotspotDayDetail.setHotspotName(hotspot.getName());
						hotspotDayDetail.setHotspotThumbImg(hotspot
								.getThumbImg());
						// The LineSpot id is stored in its string form, to match the key format
						// used for line-spot lookups.
						hotspotDayDetail
								.setLineSpotId(String.valueOf(lineSpot.getId()));
						DaoFactory.getHotspotDayDetailDao().insert(
								hotspotDayDetail);
						handler.sendEmptyMessage(ADD_FAV_SUCCESS);

					} catch (NumberFormatException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ADD_FAV_FAIL);
					} catch (DBException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ADD_FAV_FAIL);
					}
					super.run();
				}
			}.start();

		}
	}

	/**
	 * 无收藏的行程。添加新行程
	 */
	protected void addNewLine() {
		try {
			List<Line> ownLines = DaoFactory.getLineDao().getOwnLines();
			if (ownLines != null && ownLines.size() > 0) {
				AppMothod.clearLine(ownLines.get(0), this);
			}
			List<LineSpot> list = new LineSpotDataApi().queryLineSpotByOther(
					TongluCanstant.TONGLU_CODE + "", null, null, 1);
			if (list != null && list.size() > 0) {
				for (LineSpot lineSpot : list) {
					try {
						DaoFactory.getHotspotDayDetailDao()
								.batchInsertHotspotDayDetails(
										lineSpot.getDayDetails());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only the last returned spot is kept. saveFav attaches the new favourite to it.
				lastLinesSpot = list.get(list.size() - 1);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 获取收藏行程最后一天
	 * 
	 * @return 最后一个LineSpot，没有时返回null
	 */
	protected LineSpot getLastLineSpot() {
		try {
			List<Line> lines = DaoFactory.getLineDao().getOwnLines();
			if (lines == null || lines.size() < 1) {
				return null;
			}

			Line line = lines.get(lines.size() - 1);
			if (line == null) {
				return null;
			}

			List<LineSpot> lineSpots = DaoFactory
					.getLineSpotDao()
					.getListByLineId(String.valueOf(line.getId() + 999));
			if (lineSpots == null || lineSpots.size() < 1)
				return null;

			LineSpot lineSpot = lineSpots.get(lineSpots.size() - 1);
			if (lineSpot != null)
				return lineSpot;
		} catch (DBException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从收藏中删除
	 * 
	 * @param hotspot
	 */
	public void cacelFav(final Hotspot hotspot) {
		if (hotspot != null) {
			new Thread() {
				public void run() {
					try {
						LineSpot lineSpot = getLastLineSpot();
						if (lineSpot == null) {
							return;
						}

						DaoFactory.getHotspotDayDetailDao().deleteByHotspotId(
								lineSpot.getId(),
								String.valueOf(hotspotId));
						handler.sendEmptyMessage(CANCEL_FAV_SUCCESS);

					} catch (NumberFormatException e) {
						handler.sendEmptyMessage(CANCEL_FAV_FAIL);
						e.printStackTrace();
					} catch (DBException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(CANCEL_FAV_FAIL);
					}
					super.run();
				}
			}.start();

		}
	}

	/**
	 * Created while the activity is built on the main thread, so it runs on the main looper. That
	 * lets the threads above post what-codes and leave the view changes to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DATA_SUCCESS:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				galleryImagAdapter.notifyDataSetChanged();
				if (hotspot != null && hotspot.getIntroduce() != null) {
					String situation = "";
					if (!AppMothod.isEmpty(hotspot.getSituation())) {
						situation = CommonFunction.formatLinkContent(CommonFunction.formatCallContent(hotspot.getSituation()));
					}
					contentTv.setText(situation + hotspot.getIntroduce());//详情由situation和景点介绍Introduce两部分组成
				}
				titleTv.setText(hotspot.getName());
				if (AppMothod.isEmpty(hotspot.getAudioPath())) {//没有音频，去除音频部分
					audioLayout.setVisibility(View.GONE);
				}
				// Navigation and location both need coordinates, so either offset being empty
				// hides both layouts.
				if (AppMothod.isDoubleEmpty(hotspot.getLatitudeOff())//没有坐标时隐藏导航和定位
						|| AppMothod.isDoubleEmpty(hotspot.getLongitudeOff())) {
					navicatLayout.setVisibility(View.GONE);//导航布局
					locationLayout.setVisibility(View.GONE);//定位布局
				}

				// The dot indicator is only built for two or more images, which matches the
				// more-than-one check in the gallery listener.
				if (iList != null && iList.size() > 1)
					AppMothod.showImgCount(radioGroup, iList.size(),
							InfoActivity.this);

				break;
			case DOWNLOAD_MUSIC_SUCCESS:
				MediaCommon media = MediaCommon.getInstance(InfoActivity.this,
						hotspot, mediaLayout);
				try {
					media.playMedia(FileUtil.getAudioPath(hotspot
							.getAudioPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD_FAV_SUCCESS:
				Toast.makeText(InfoActivity.this, "添加成功", Toast.LENGTH_LONG)
						.show();
				break;
			case ADD_FAV_FAIL:
				Toast.makeText(InfoActivity.this, "添加失败，请重新再试！",
						Toast.LENGTH_LONG).show();
				break;
			case CANCEL_FAV_SUCCESS:
				Toast.makeText(InfoActivity.this, "取消行程成功", Toast.LENGTH_LONG)
						.show();
				break;
			case CANCEL_FAV_FAIL:
				Toast.makeText(InfoActivity.this, "取消行程失败，请重新再试！",
						Toast.LENGTH_LONG).show();
				break;
			case IS_FAV:
				favCheckBox.setChecked(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showDialog() {
		// The dialog items come from R.array.weiboStrs. Index 0 shares to Tencent Weibo and index
		// 1 to Sina Weibo, so the array's order must match these cases.
		String[] strs = this.getResources().getStringArray(R.array.weiboStrs);

		new AlertDialog.Builder(this)
				.setItems(strs, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (hotspot != null) {
								ShareWeibo.shareTencentWeibo(hotspot.getName(),
										hotspot.getDescription(),
										InfoActivity.this, hotspot.getImgList());
							}
							break;

						case 1:
							if (hotspot != null) {
								ShareWeibo share = new ShareWeibo(
										InfoActivity.this);
								share.shareSinaWeibo(hotspot.getName(),
										hotspot.getDescription(),
										hotspot.getImgList());
							}
							break;
						default:
							break;
						}
					}
				}).setTitle("请选择微博").setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Swaps the detail view for the comment list. It then fetches comments on a thread and applies
	 * them through runOnUiThread. A null or empty result keeps any earlier list and shows the
	 * empty-comment tag instead.
	 */
	private void showComment() {
		if (hotspotId == null) {
			return;
		}
		content_sc.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		// The footer count check adds the input footer only once, even when the comment tab is
		// opened again.
		if (commentListView.getFooterViewsCount() == 0) {
			commentListView.addFooterView(showAddView());
		}
		// A new adapter is made on each open, but it wraps the same commentList, so earlier
		// comments show until the fetch finishes.
		commentListAdapter = new CommentListAdapter(this, commentList);
		commentListView.setAdapter(commentListAdapter);

		new Thread() {

			public void run() {
				final List<Comment> tempList = new HotspotDataApi()
						.getCommentList(Long.valueOf(hotspotId));

				InfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						findViewById(R.id.ProgessBar_layout).setVisibility(
								View.GONE);
						if (tempList != null && tempList.size() > 0) {
							commentList.clear();
							commentList.addAll(tempList);
							commentListAdapter.notifyDataSetChanged();
							isCommentTag.setVisibility(View.GONE);
						} else {
							Toast.makeText(InfoActivity.this, "暂无评论",
									Toast.LENGTH_LONG).show();
							isCommentTag.setVisibility(View.VISIBLE);
						}
					}
				});
				super.run();
			}

		}.start();
	}

	/**
	 * Inflates the comment input footer and stores its tag view in isCommentTag. A rating of zero
	 * is rejected before the text is checked.
	 */
	public View showAddView() {
		View addView = LayoutInflater.from(this).inflate(
				R.layout.comment_add, null);
		Button addBt = (Button) addView.findViewById(R.id.addBt);
		final EditText editContent = (EditText) addView
				.findViewById(R.id.editContent);
		final RatingBar ratingBar = (RatingBar) addView
				.findViewById(R.id.evaLevel);
		isCommentTag = (TextView) addView.findViewById(R.id.comment_tag);
		addBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float rating = ratingBar.getRating();

				if (rating == 0) {
					Toast.makeText(InfoActivity.this, "给个评分吧！",
							Toast.LENGTH_LONG).show();
				} else {
					String editStr = editContent.getText().toString();
					Log.w("editStr", editStr);
					if (AppMothod.isEmpty(editStr)) {
						Toast.makeText(InfoActivity.this, "评论内容不能太少！",
								Toast.LENGTH_LONG).show();
					} else if (!AppMothod.isEmpty(editStr) && rating > 0) {
						Comment comment = new Comment();
						comment.setHotspotId(Long.valueOf(hotspotId));
						comment.setContent(editStr);
						// The float rating is truncated, so 3.5 stars is saved as level 3.
						comment.setLevel((int) rating);
						comment.setNickName("桐庐旅游安卓用户");
						addComment(comment);
						// The inputs are reset right after the comment is handed to the thread,
						// whatever the server later answers.
						ratingBar.setRating(0f);
						editContent.setText("");
					}

				}
			}
		});
		return addView;
	}

	/**
	 * Sends the comment on a thread and reports through runOnUiThread. A result of 1 counts as
	 * success and any other value as failure.
	 */
	private void addComment(final Comment comment) {

		new Thread() {
			public void run() {
				final int result = new HotspotDataApi().saveComment(comment);
				InfoActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (result == 1) {
							Toast.makeText(InfoActivity.this, "评论成功，待审核",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(InfoActivity.this, "评论失败。",
									Toast.LENGTH_LONG).show();
						}
					}
				});
				super.run();
			}
		}.start();
	}

}
