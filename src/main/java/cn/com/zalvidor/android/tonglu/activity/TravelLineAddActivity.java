/*
 * Collects a new trip's name, day count, optional start date and one of four types, then builds a
 * Line and prepares it on a worker thread. The seek bar picks the type in four bands, and the date
 * dialog writes the chosen date as year-month-day text. addLine validates the input, shows a
 * progress bar and starts the thread. The thread clears the first existing own line, caches the
 * new line in AppCache under "line", fetches spots for this app code, type and day count from the
 * web API, and stores their day details. It reports through handler, which hides the progress bar,
 * shows a toast and finishes the activity on success or failure alike.
 */
package cn.com.zalvidor.android.tonglu.activity;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.webapi.LineSpotDataApi;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TravelLineAddActivity extends ParentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Line line;
	private TextView edtStartDate;
	private DatePickerDialog datePickerDialog;
	private EditText edtLineName;
	private EditText edtDays;
	private ImageView imgClassic;
	private ImageView imgFamily;
	private ImageView imgLove;
	private ImageView imgScenery;
	private TextView txtClassic;
	private TextView txtFamily;
	private TextView txtLove;
	private TextView txtScenery;
	private Button btnAdd;
	private SeekBar seekType;
	/**
	 * Trip type 1 to 4; it stays 1 (classic) unless the user drags the seek bar.
	 */
	private int type = 1;
	private String lineName;
	private int days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_line);
		initParentView();
		initView();
	}

	private void initView() {
		titleTv.setText("创建行程");
		edtLineName = (EditText) findViewById(R.id.edit_line_name);
		edtDays = (EditText) findViewById(R.id.edit_line_days);
		edtStartDate = (TextView) findViewById(R.id.edit_line_date);
		final GregorianCalendar calendar = new GregorianCalendar();
		// The dialog opens on today's date. Calendar.MONTH is 0-based, matching what
		// DatePickerDialog expects.
		datePickerDialog = new DatePickerDialog(this,
				datePickerDialogEvent, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		edtStartDate.setOnClickListener(startDateOnClickListener);

		imgClassic = (ImageView) findViewById(R.id.img_classic);
		imgFamily = (ImageView) findViewById(R.id.img_family);
		imgLove = (ImageView) findViewById(R.id.img_love);
		imgScenery = (ImageView) findViewById(R.id.img_scenery);

		txtClassic = (TextView) findViewById(R.id.txt_classic);
		txtFamily = (TextView) findViewById(R.id.txt_family);
		txtLove = (TextView) findViewById(R.id.txt_love);
		txtScenery = (TextView) findViewById(R.id.txt_scenery);
		
		btnAdd = (Button)findViewById(R.id.btn_create_line);

		seekType = (SeekBar) findViewById(R.id.seekbar_type);

		btnAdd.setOnClickListener(this);
	
		seekType.setOnSeekBarChangeListener(this);
	}

	/** 开始日期点击触发事件 */
	private View.OnClickListener startDateOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			datePickerDialog.show();
		}
	};
	/** 开始日期设置触发事件 */
	private DatePickerDialog.OnDateSetListener datePickerDialogEvent = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is 0-based, so 1 is added; month 0 with day 9 is written as the year
			// followed by "-1-9".
			edtStartDate.setText(new StringBuilder().append(year)
					.append("-").append(monthOfYear+1).append("-").append(dayOfMonth));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_line:
			addLine();
			break;
		}

	}

	/**
	 * Message codes sent from the worker thread to handler.
	 */
	protected static final int ADD_LINE_SUCCESS = 0x101;
	protected static final int ADD_LINE_FAIL = 0x102;
	private int addingLine = 0;
	/**
	 * Created on the main thread, so its messages are handled there. Both outcomes reset
	 * addingLine and close the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_LINE_SUCCESS:
				addingLine = 0;
				findViewById(R.id.ProgessBar_layout)
						.setVisibility(View.GONE);
				Toast.makeText(TravelLineAddActivity.this, "添加成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case ADD_LINE_FAIL:
				addingLine = 0;
				findViewById(R.id.ProgessBar_layout)
						.setVisibility(View.GONE);
				Toast.makeText(TravelLineAddActivity.this, "添加失败",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void addLine() {
		// addingLine is 1 while a worker thread is running and is reset by the handler, so a second
		// tap is ignored during that time.
		if(addingLine == 1){
			return;
		}
		// A missing or blank name falls back to a default name.
		if (edtLineName.getText() == null
				|| edtLineName.getText().toString().trim().equals("")) {
			lineName = "我的行程";
		} else {
			lineName = edtLineName.getText().toString();
		}

		if (edtDays.getText() == null
				|| edtDays.getText().toString().trim().equals("")) {
			days = 2;
		} else {
			// Text longer than three characters is rejected with the over-15 message before
			// parseInt. This keeps long digit strings from reaching parseInt, but "0015" is also
			// rejected even though it equals 15.
			if(edtDays.getText().toString().length()>3){
				Toast.makeText(TravelLineAddActivity.this,"行程天数不能大于15天",Toast.LENGTH_LONG).show(); 
				return;
			}
			days = Integer.parseInt(edtDays.getText().toString());
			// Accepted range is 1 to 15: "0" and "16" are refused, while "015" parses to 15 and
			// passes. A blank field gives 2 days.
			if(days<1){
				Toast.makeText(TravelLineAddActivity.this,"行程天数不能为0天",Toast.LENGTH_LONG).show(); 
				return;
			}
			if(days>15){
				Toast.makeText(TravelLineAddActivity.this,"行程天数不能大于15天",Toast.LENGTH_LONG).show(); 
				return;
			}
		}

		// A non-empty start date is appended in parentheses to the name, default or typed.
		if (edtStartDate.getText() != null
				&& !edtStartDate.getText().toString().trim().equals("")) {
			lineName = lineName + "("
					+ edtStartDate.getText().toString() + ")";
		}
		line = new Line();
		line.setLineName(lineName);
		line.setDays(days + "");
		line.setServerId("-1");
		line.setType(type);
		// The progress bar is shown and the flag set before the thread starts, so a second tap
		// during the run returns early.
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		addingLine = 1;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Line> userLine = DaoFactory.getLineDao()
							.getOwnLines();
					// Only the first line returned by getOwnLines is cleared before the new line
					// is cached.
					if (userLine != null && userLine.size() > 0) {
						AppMothod.clearLine(userLine.get(0),
								TravelLineAddActivity.this);
					}
					AppCache.put("line", line);
					List<LineSpot> list = new LineSpotDataApi().queryLineSpotByOther(
							TongluCanstant.TONGLU_CODE + "", line.getType() + "", days + "", 0);
					// A failed insert for one spot is logged and skipped; the rest still insert
					// and success is still sent. ADD_LINE_FAIL is sent only for exceptions outside
					// this loop.
					if (list != null && !list.isEmpty()) {
						for (LineSpot ls : list) {
							try {
								DaoFactory.getHotspotDayDetailDao()
										.batchInsertHotspotDayDetails(
												ls.getDayDetails());
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					}
					handler.sendEmptyMessage(ADD_LINE_SUCCESS);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(ADD_LINE_FAIL);
				}

			}
		}).start();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags change the type; programmatic progress changes are ignored.
		if (fromUser) {
			selectType(progress);
		}
	}

	private void selectType(int progress) {
		// Bands: 0–25 gives type 1, 26–50 type 2, 51–75 type 3, and anything higher type 4. For
		// example, progress 50 gives 2 and 51 gives 3. The lower-bound tests always hold once
		// earlier branches have failed.
		if (progress < 26) {//0~25
			imgClassic
					.setImageResource(R.drawable.travel_line_type_classic_select);
			imgFamily
					.setImageResource(R.drawable.travel_line_type_family);
			imgLove.setImageResource(R.drawable.travel_line_type_love);
			imgScenery.setImageResource(R.drawable.travel_line_type_scenery);
			changeTextColor(txtClassic);
			type = 1;
		} else if (25 < progress && progress < 51) {// 26~50
			imgClassic.setImageResource(R.drawable.travel_line_type_classic);
			imgFamily
					.setImageResource(R.drawable.travel_line_type_family_select);
			imgLove.setImageResource(R.drawable.travel_line_type_love);
			imgScenery.setImageResource(R.drawable.travel_line_type_scenery);
			changeTextColor(txtFamily);
			type = 2;
		} else if (50 < progress && progress < 76) {// 51~75
			imgClassic.setImageResource(R.drawable.travel_line_type_classic);
			imgFamily.setImageResource(R.drawable.travel_line_type_family);
			imgLove.setImageResource(R.drawable.travel_line_type_love_select);
			imgScenery.setImageResource(R.drawable.travel_line_type_scenery);
			changeTextColor(txtLove);
			type = 3;
		} else {// 76~100
			imgClassic.setImageResource(R.drawable.travel_line_type_classic);
			imgFamily.setImageResource(R.drawable.travel_line_type_family);
			imgLove.setImageResource(R.drawable.travel_line_type_love);
			imgScenery
					.setImageResource(R.drawable.travel_line_type_scenery_select);
			changeTextColor(txtScenery);
			type = 4;
		}
	}

	/**
	 * Resets all four labels to black, then marks the chosen one in green.
	 */
	private void changeTextColor(TextView txtSelect) {
		txtClassic.setTextColor(Color.BLACK);
		txtFamily.setTextColor(Color.BLACK);
		txtLove.setTextColor(Color.BLACK);
		txtScenery.setTextColor(Color.BLACK);

		txtSelect.setTextColor(Color.rgb(142, 188, 0));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
