/*
 * Searches hotspots either by a typed, spoken or tapped keyword, or by type, category, ticket
 * price and distance filters. Results go into the shared cache under "hotspots", and then the
 * hotspot list screen is opened. The class runs as a full activity through onCreate, or inside
 * another activity's view through getInstance; the activity field always points at the host that
 * shows dialogs and starts screens. The filter panel is built lazily on the first tap of the type
 * tab. That tap also starts loading the location that the distance filter and the address label
 * use.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.AsyncLocationLoader;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Channel;
import cn.com.zalvidor.android.tonglu.domain.GoogleAddress;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.view.KeywordsFlow;
import cn.com.zalvidor.android.tonglu.webapi.GetOffsetLocation;
import cn.com.zalvidor.android.tonglu.webapi.GoogleGetCityByLocation;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends ParentActivity implements View.OnClickListener {
	private View typeView, bagView;
	private TextView locationTv;
	private Button styleBt, priceBt, distanceBt, hotspotTypeBt, submitBt;
	private Button btnSpeak;
	/**
	 * Hotspot type passed to the condition search; set to dialog index plus one, so it starts at 4
	 * until the user picks a type.
	 */
	private int hotspoptTypeId = 4;
	/**
	 * price and channelCode hold SQL condition fragments, or null for no condition.
	 */
	private String price = null, channelCode;
	private RadioButton keyWordBt, typeBt;
	private LinearLayout currentView;
	public String[] keywords;
	private Activity activity;
	private Location location;
	/**
	 * Channels behind the current category dialog, kept so a picked dialog index can be mapped
	 * back to a channel code.
	 */
	private List<Channel> chList;
	/**
	 * Null means no distance filter.
	 */
	private Float distance; // 选择距离条件，单位km
	private static final int REQUEST_SECCESS = 1;
	private KeywordsFlow keywordsFlow;
	private Button searchBt;
	private EditText editText;// 关键字输入框
	private String keyword;
	private String[] strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		activity = this;
		initView();
	}

	private void initView() {
		keywordsFlow = (KeywordsFlow) findViewById(R.id.alt_key);
		searchBt = (Button) findViewById(R.id.searchCom);
		btnSpeak = (Button) findViewById(R.id.btn_speek);
		keyWordBt = (RadioButton) findViewById(R.id.keyword_bt);
		typeBt = (RadioButton) findViewById(R.id.type_bt);
		bagView = findViewById(R.id.bar1);
		currentView = (LinearLayout) findViewById(R.id.current_view_id);
		searchBt.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.searchId);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		Button backBt = (Button) findViewById(R.id.btn_back);
		keyWordBt.setOnClickListener(this);
		typeBt.setOnClickListener(this);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		keywordsFlow.setDuration(500l);
		keywordsFlow.setOnItemClickListener(this);
		// The anonymous thread's run is called directly, so this code executes on the calling
		// thread.
		new Thread() {
			public void run() {
				// keywords is only set here, so the default city tags are what the keyword cloud
				// shows.
				if (keywords == null) {
					keywords = TongluCanstant.defaultCityTags;
				}
				if (keywords != null && keywords.length > 0) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							feedKeywordsFlow(keywordsFlow, keywords);
							keywordsFlow.go2Show(1);
						}
					});
				}

			}
		}.run();

	}

	/**
	 * Builds an instance that is not started as an activity and wires the search UI inside the
	 * given view, using the given activity as host.
	 */
	public static SearchActivity getInstance(Activity activity, View view) {
		return new SearchActivity(activity, view);
	}

	public SearchActivity(Activity activity, View view) {
		this.activity = activity;
		initView(view);
	}

	public SearchActivity() {
	}

	private void initView(View view) {
		keywordsFlow = (KeywordsFlow) view.findViewById(R.id.alt_key);
		searchBt = (Button) view.findViewById(R.id.searchCom);
		btnSpeak = (Button) view.findViewById(R.id.btn_speek);
		keyWordBt = (RadioButton) view.findViewById(R.id.keyword_bt);
		typeBt = (RadioButton) view.findViewById(R.id.type_bt);
		bagView = view.findViewById(R.id.bar1);
		currentView = (LinearLayout) view.findViewById(R.id.current_view_id);
		editText = (EditText) view.findViewById(R.id.searchId);
		view.findViewById(R.id.btn_right).setVisibility(View.GONE);
		Button backBt = (Button) view.findViewById(R.id.btn_back);
		searchBt.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);
		keyWordBt.setOnClickListener(this);
		typeBt.setOnClickListener(this);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
		// In the embedded form the back button is hidden, since finishing the host activity would
		// close the whole screen.
		backBt.setVisibility(View.GONE);
		keywordsFlow.setDuration(500l);
		keywordsFlow.setOnItemClickListener(this);
		new Thread() {
			public void run() {
				if (keywords == null) {
					keywords = TongluCanstant.defaultCityTags;
				}
				if (keywords != null && keywords.length > 0) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							feedKeywordsFlow(keywordsFlow, keywords);
							keywordsFlow.go2Show(1);
						}
					});
				}

			}
		}.run();

	}

	/**
	 * 随即关键字
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		// At most 21 keywords are shown; shorter arrays show every entry.
		int count = 21;
		int length = arr.length;
		if (arr.length < 21) {
			count = arr.length;
		}
		// The random index set has one entry per shown keyword, so the iterator never runs out
		// inside the loop.
		HashSet<Integer> randomSet = getRandomUnrepeatNum(length);
		Iterator<Integer> it = randomSet.iterator();
		for (int i = 0; i < count; i++) {
			int currentNum = it.next();
			String tmp = arr[currentNum];
			keywordsFlow.feedKeyword(tmp);
		}

	}

	/**
	 * Returns every integer from 0 to min(max, 21) minus 1, found by drawing random values until
	 * the set is full. For example, max 30 gives indices 0 to 20, so only the first 21 entries of
	 * a longer array can ever be picked.
	 */
	public static HashSet<Integer> getRandomUnrepeatNum(int max) {
		int count = 0;
		if (max < 21) {
			count = max;
		} else {
			count = 21;
		}
		HashSet<Integer> set = new HashSet<Integer>();
		boolean flag = true;
		while (flag) {
			set.add((int) (Math.random() * count));
			if (set.size() == count) {
				flag = false;
			}
		}
		return set;

	}

	/***
	 * 根据关键字搜索热点
	 */
	public void searByKeyWord(final String keyword) {
		// Fewer than two characters, or null, stops the search with a message.
		if (keyword == null || keyword.length() < 2) {
			Toast.makeText(activity, "请输入至少两个搜索关键字！", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread() {
			public void run() {
				try {
					// The database search runs on a background thread; the list is stored in the
					// cache before the list screen opens, because that screen reads it from there.
					final List<Hotspot> hList = DaoFactory.getHotspotDao().searchByName(keyword);
					AppCache.put("hotspots", hList);
					SearchActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(activity, HotspotListAcitivity.class);
							activity.startActivity(intent);
						}
					});
				} catch (DBException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		// One handler serves the search, speech and tab buttons and the keyword cloud items. Any
		// other TextView click is treated as a tapped keyword.
		Log.w("btn", v.getId() + "");
		if (v.getId() == R.id.searchCom) {
			keyword = editText.getText().toString();
			searByKeyWord(keyword);
		} else if (v.getId() == R.id.btn_speek) {

			// 调用系统语音识别
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// The result comes back to the host's onActivityResult with this request code.
				activity.startActivityForResult(intent, REQUEST_SECCESS);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "Sorry！你系统未内置google语音功能，该功能不能使用！", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.keyword_bt) {
			bagView.setVisibility(View.VISIBLE);
			keywordsFlow.setVisibility(View.VISIBLE);
			if (typeView != null) {
				typeView.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.type_bt) {
			bagView.setVisibility(View.GONE);
			keywordsFlow.setVisibility(View.GONE);
			// The filter panel is built on its first use only; later taps just show it again.
			if (typeView == null) {
				initTypeView();
			} else {
				typeView.setVisibility(View.VISIBLE);
			}
		} else if (v instanceof TextView) {
			keyword = ((TextView) v).getText().toString();
			searByKeyWord(keyword);
		}

	}

	/**
	 * Only the first recognition candidate is used; it fills the box and the cursor moves to its
	 * end, but no search starts until the user taps search.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SECCESS && resultCode == RESULT_OK) {
			// 取语音识别结果中的第一条填入输入框
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String strData = matches.get(0);
			editText.setText(strData);
			editText.setSelection(strData.length());
			editText.requestFocus();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化分类查询页面
	 */
	private void initTypeView() {
		typeView = activity.getLayoutInflater().inflate(R.layout.search_type_layout, null);
		locationTv = (TextView) typeView.findViewById(R.id.location_tv);
		priceBt = (Button) typeView.findViewById(R.id.price_id);
		styleBt = (Button) typeView.findViewById(R.id.style_id);
		hotspotTypeBt = (Button) typeView.findViewById(R.id.by_hotspot_type_id);
		distanceBt = (Button) typeView.findViewById(R.id.by_distance);
		submitBt = (Button) typeView.findViewById(R.id.submit_id);
		priceBt.setOnClickListener(onClickListener);
		styleBt.setOnClickListener(onClickListener);
		hotspotTypeBt.setOnClickListener(onClickListener);
		distanceBt.setOnClickListener(onClickListener);
		submitBt.setOnClickListener(onClickListener);

		// 加载获取当前位置信息
		AsyncLocationLoader asyncLocationLoader = new AsyncLocationLoader();
		// loadLocation may return a known location at once and may also call back later; both
		// paths store it and refresh the address label.
		location = asyncLocationLoader.loadLocation(activity, new AsyncLocationLoader.LocationCallback() {

			@Override
			public void locationLoaded(Location location) {
				SearchActivity.this.location = location;
				setLocationAddress(location);
			}

		});
		if (location != null) {
			setLocationAddress(location);
		}

		// The panel is added under the tabs only once, because typeView stays non-null afterwards.
		currentView.addView(typeView);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.by_hotspot_type_id:

				strings = activity.getResources().getStringArray(R.array.search_type);
				new AlertDialog.Builder(activity).setTitle("请选择热点类型").setItems(strings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Changing the type clears the category, since categories belong to one
						// type.
						channelCode = null;
						hotspotTypeBt.setText(strings[whichButton]);
						hotspoptTypeId = whichButton + 1;
						// Types from the seventh entry on have no category choice, so the category
						// button is greyed out and disabled.
						if (whichButton > 5) {
							styleBt.setClickable(false);
							styleBt.setTextColor(Color.GRAY);
							styleBt.setText("请选择");
						} else {
							styleBt.setClickable(true);
							styleBt.setTextColor(Color.BLACK);
							styleBt.setText("请选择");
						}

					}
				}).show();
				break;
			case R.id.style_id:
				// A null result means the type has no categories, and no dialog opens.
				strings = getStyles(hotspoptTypeId);
				if (strings != null) {
					new AlertDialog.Builder(activity).setTitle("请选择热点类别").setItems(strings, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							styleBt.setText(strings[whichButton]);
							// Entry 0 is the added "all" item, so entry i maps to channel i - 1;
							// for example, entry 2 takes chList.get(1).
							if (whichButton > 0) {
								channelCode = "CHANNELCODE='" + chList.get(whichButton - 1).getChannelCode() + "'";
							} else {
								channelCode = null;
							}
						}
					}).show();
				}
				break;
			case R.id.price_id:
				strings = activity.getResources().getStringArray(R.array.search_price);
				new AlertDialog.Builder(activity).setTitle("请选择价格区间").setItems(strings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						priceBt.setText(strings[whichButton]);
						// Each entry becomes a condition on TICKETPRICE; entry 0 removes the price
						// condition.
						switch (whichButton) {
						case 0:
							price = null;
							break;
						case 1:
							price = "TICKETPRICE<100";
							break;
						case 2:
							price = "TICKETPRICE BETWEEN 100 AND 200";
							break;
						case 3:
							price = "TICKETPRICE BETWEEN 200 AND 500";
							break;
						case 4:
							price = "TICKETPRICE BETWEEN 500 AND 1000";
							break;
						case 5:
							price = "TICKETPRICE>1000";
							break;

						default:
							break;
						}

					}
				}).show();

				break;

			case R.id.by_distance:
				// The distance filter needs a location to measure from, so it stays closed until
				// one has arrived.
				if (location == null) {
					Toast.makeText(activity, "等待定位当前位置...", 3000).show();
				} else {
					strings = activity.getResources().getStringArray(R.array.search_distance);
					new AlertDialog.Builder(activity).setTitle("请选择距离区间").setItems(strings, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							distanceBt.setText(strings[whichButton]);
							// Values are in kilometres, matching the km distances the filter
							// compares them with; for example, entry 3 keeps hotspots under 1 km.
							switch (whichButton) {
							case 0:
								distance = null;
								break;
							case 1:
								distance = 0.1f;
								break;
							case 2:
								distance = 0.5f;
								break;
							case 3:
								distance = 1f;
								break;
							case 4:
								distance = 10f;
								break;
							case 5:
								distance = 50f;
								break;
							default:
								break;
							}

						}
					}).show();
				}
				break;
			case R.id.submit_id:
				// Runs the condition search with whatever filters are set; unset filters stay null
				// and add no condition.
				searchByCodition();
				break;
			default:
				break;
			}

		}
	};

	public void setLocationAddress(final Location location) {

		new Thread() {
			public void run() {
				// The raw location is first adjusted by GetOffsetLocation, and only the adjusted
				// one is reverse-geocoded; a null adjusted location leaves the label unchanged.
				Location realLocation = new GetOffsetLocation().getLocationOffset(location);
				if (realLocation != null) {
					JSONObject jObject = GoogleGetCityByLocation.getCityByLocation(realLocation);

					try {
						final GoogleAddress googleAddress = new GoogleAddress(jObject);

						SearchActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The literal text "null" is stripped from the address, which
								// removes missing parts that were joined into the string.
								locationTv.setText("当前位置：" + googleAddress.getCurrentAddress().replace("null", ""));
							}
						});
					} catch (Exception e) {
						// Geocoding or parsing failures are only logged, and the label keeps its
						// previous text.
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 获取热点类型下的具体类别，首项为“全部”
	 */
	public String[] getStyles(Integer typeId) {
		String[] names = null;
		try {
			// Category lookup key is "channel" plus the type id, for example "channel3"; a key
			// missing from the map gives no categories.
			String key = "channel" + typeId;
			Integer parentChannelId = TongluCanstant.hotspotTypeMap.get(key);
			if (parentChannelId != null) {
				chList = DaoFactory.getChannelDao().getChannelList(parentChannelId);

				if (chList != null && chList.size() > 0) {
					// The array is one longer than the channel list so that index 0 can hold the
					// "all" entry.
					names = new String[chList.size() + 1];
					names[0] = "全部";
					for (int i = 0; i < chList.size(); i++) {
						names[i + 1] = chList.get(i).getChannelName();
					}
					return names;
				} else {
					// chList is cleared whenever no categories are found, so a stale list never
					// backs a later pick.
					chList = null;
				}

			} else {
				chList = null;
			}

		} catch (DBException e) {
			e.printStackTrace();
		}
		return names;

	}

	/**
	 * 根据查询条件搜索
	 */
	public void searchByCodition() {
		try {
			// Runs the database query on the calling thread; the type id is passed as a string.
			List<Hotspot> hoList = DaoFactory.getHotspotDao().searchHotspotByCondition(price, hotspoptTypeId + "", channelCode);
			// The distance filter applies after the query, in memory, against each hotspot's
			// computed distance.
			if (distance != null) {
				hoList = filteByDistance(hoList);
			}

			// A null list from the distance filter is handled like an empty result.
			if (hoList != null && hoList.size() > 0) {
				AppCache.put("hotspots", hoList);
				activity.startActivity(new Intent(activity, HotspotListAcitivity.class));
			} else {
				Toast.makeText(activity, "暂无搜索结果", Toast.LENGTH_LONG).show();
			}

		} catch (DBException e) {
			e.printStackTrace();
		}

	}

	private List<Hotspot> filteByDistance(List<Hotspot> hList) {
		List<Hotspot> hotspots = null;
		// Fills in each hotspot's distance from the current location before comparing; the result
		// is null for a null or empty input.
		AppMothod.setDistance(hList, location);
		if (hList != null && hList.size() > 0) {
			hotspots = new ArrayList<Hotspot>();
			for (Hotspot hotspot : hList) {
				Log.w("distance", hotspot.getDistance() + "公里");
				// A hotspot is kept only if its distance is strictly less than the limit, so one
				// at exactly 1 km fails a 1 km filter.
				if (hotspot.getDistance() < distance) {
					hotspots.add(hotspot);
				}
			}
		}
		return hotspots;
	}

}
