/*
 * Base for plain screens. onCreate hides the title bar, and initParentView, called once a layout
 * with txt_title and btn_back is set, keeps the title view and makes the back button finish the
 * screen.
 */
package cn.com.zalvidor.android.tonglu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 *父类
 */
public class ParentActivity extends Activity{
	
	protected Button backBt;
	protected TextView titleTv;
	protected static int current_index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void initParentView() {
		titleTv = (TextView) findViewById(R.id.txt_title);
		backBt = (Button) findViewById(R.id.btn_back);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
