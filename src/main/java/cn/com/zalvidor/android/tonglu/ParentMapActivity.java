/*
 * Base for map screens with a bottom bar of nine tappable layouts, each paired with a checkbox.
 * initParentView must run after the layout is set, since it looks up all the views and sends their
 * clicks to onClick. A tap on one of eight tabs goes through setCheckPosition, which records the
 * index in the static current_index, resets every tab and then unchecks the chosen one. The first
 * layout only toggles its own checkbox and is left out of that reset.
 */
package cn.com.zalvidor.android.tonglu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.amap.mapapi.map.MapActivity;

/**
 * map页面的父类
 */
public class ParentMapActivity extends MapActivity implements View.OnClickListener{
	
	private View firstView;
	protected View homeView;
	protected View lineView;
	protected View positionView;
	protected View cameraView;
	protected View searchView;
	protected View trendsView;
	protected View beautyView;
	protected View moreView;
	
	protected CheckBox firstCheckBox;
	protected CheckBox homeCheckBox;
	protected CheckBox lineCheckBox;
	protected CheckBox positionCheckBox;
	protected CheckBox cameraCheckBox;
	protected CheckBox searchCheckBox;
	protected CheckBox trendsCheckBox;
	protected CheckBox beautyCheckBox;
	protected CheckBox moreCheckBox;
	/**
	 * Static, so the last chosen tab index is shared by all instances and subclasses; onClick only
	 * ever passes values from 0 to 7.
	 */
	protected static int current_index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void initParentView() {
		firstView = findViewById(R.id.firstLayout_id);
		homeView = findViewById(R.id.homeLayout_id);
		lineView = findViewById(R.id.lineLayout_id);
		positionView = findViewById(R.id.positionLayout_id);
		beautyView = findViewById(R.id.beautyLayout_id);
		cameraView = findViewById(R.id.cameraLayout_id);
		searchView = findViewById(R.id.searchLayout_id);
		trendsView = findViewById(R.id.trendsLayout_id);
		moreView = findViewById(R.id.moreLayout_id);

		firstCheckBox = (CheckBox) findViewById(R.id.first_btn_id);
		homeCheckBox = (CheckBox) findViewById(R.id.home_id);
		lineCheckBox = (CheckBox) findViewById(R.id.line_id);
		positionCheckBox = (CheckBox) findViewById(R.id.position_id);
		cameraCheckBox = (CheckBox) findViewById(R.id.camera_id);
		searchCheckBox = (CheckBox) findViewById(R.id.search_id);
		trendsCheckBox = (CheckBox) findViewById(R.id.trends_id);
		beautyCheckBox = (CheckBox) findViewById(R.id.beauty_id);
		moreCheckBox = (CheckBox) findViewById(R.id.more_id);
		
		firstView.setOnClickListener(this);
		homeView.setOnClickListener(this);
		lineView.setOnClickListener(this);
		positionView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		trendsView.setOnClickListener(this);
		beautyView.setOnClickListener(this);
		moreView.setOnClickListener(this);
	}

	/**
	 * 设置checkbox为不选中
	 * 状态
	 * 
	 * @param index
	 */
	protected void setCheckPosition(int index) {
		// Marking is inverted: setAllBackground checks every box and only the selected one is
		// cleared. Index 1 leaves lineCheckBox as the only unchecked tab box, while an index
		// outside 0 to 7 leaves all eight checked.
		current_index = index;
		setAllBackground();
		switch (current_index) {
		case 0:
			homeCheckBox.setChecked(false);
			break;
		case 1:
			lineCheckBox.setChecked(false);
			break;
		case 2:
			positionCheckBox.setChecked(false);
			break;
		case 3:
			cameraCheckBox.setChecked(false);
			break;
		case 4:
			searchCheckBox.setChecked(false);
			break;
		case 5:
			trendsCheckBox.setChecked(false);
			break;
		case 6:
			beautyCheckBox.setChecked(false);
			break;
		case 7:
			moreCheckBox.setChecked(false);
			break;
		}
	}
	
	/**
	 * 取消所有
	 * 状态
	 */
	private void setAllBackground() {
		// Each tab background goes back to default_check, and nothing here gives the selected tab
		// a different background.
		homeView.setBackgroundResource(R.drawable.default_check);
		lineView.setBackgroundResource(R.drawable.default_check);
		positionView.setBackgroundResource(R.drawable.default_check);
		cameraView.setBackgroundResource(R.drawable.default_check);
		searchView.setBackgroundResource(R.drawable.default_check);
		trendsView.setBackgroundResource(R.drawable.default_check);
		beautyView.setBackgroundResource(R.drawable.default_check);
		moreView.setBackgroundResource(R.drawable.default_check);

		homeCheckBox.setChecked(true);
		lineCheckBox.setChecked(true);
		positionCheckBox.setChecked(true);
		cameraCheckBox.setChecked(true);
		searchCheckBox.setChecked(true);
		trendsCheckBox.setChecked(true);
		beautyCheckBox.setChecked(true);
		moreCheckBox.setChecked(true);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstLayout_id:
			// Each tap on the first layout flips its checkbox without changing current_index.
			if (firstCheckBox.isChecked())
				firstCheckBox.setChecked(false);
			else
				firstCheckBox.setChecked(true);
			break;
		case R.id.homeLayout_id:
			setCheckPosition(0);
			break;
		case R.id.lineLayout_id:
			setCheckPosition(1);
			break;
		case R.id.positionLayout_id:
			setCheckPosition(2);
			break;
		case R.id.cameraLayout_id:
			setCheckPosition(3);
			break;
		case R.id.searchLayout_id:
			setCheckPosition(4);
			break;
		case R.id.trendsLayout_id:
			setCheckPosition(5);
			break;
		case R.id.beautyLayout_id:
			setCheckPosition(6);
			break;
		case R.id.moreLayout_id:
			setCheckPosition(7);
			break;
		}
		// After any other tap the first checkbox is checked again, so tapping home leaves
		// firstCheckBox checked and homeCheckBox cleared.
		if (v.getId() != R.id.firstLayout_id)
			firstCheckBox.setChecked(true);
	}
}
