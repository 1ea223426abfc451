/*
 * Collects a feedback email and message and sends them, with the app's version name, through
 * FeedbackDataApi on a worker thread. The server reply goes back through a Handler on the UI
 * thread. Clicking submit starts the thread, which stores the reply in the root field and posts it
 * as an INIT_SUCCESS message. The handler then shows the reply text and closes the page when the
 * result is "1". The email box is prefilled from the stored "current_email" value.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.domain.Feedback;
import cn.com.zalvidor.android.tonglu.domain.Root;
import cn.com.zalvidor.android.tonglu.webapi.FeedbackDataApi;

/**
 * 意见反映页面
 * 
 */
public class FeedBackActivity extends ParentActivity implements View.OnClickListener {
    private EditText emailtText;
    private EditText contentText;
    private String email;
    private String content;
    private String appVersionStr;
    /**
     * Package whose versionName is looked up and sent as the feedback version.
     */
    private String pName = "cn.com.zalvidor.android.tonglu";
    private PackageInfo pinfo;
    private FeedbackDataApi feedbackDataApi;
    private TextView titleView;
    private Button subButton;
    private Button closeBt;
    private Root root;
    private String localEmail;
    /**
     * Posted after every submission, whatever the server answered; the handler tells success from
     * failure by the reply's result.
     */
    private static final int INIT_SUCCESS = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back);

        findViews();
        setListensers();

    }

    private void setListensers() {
        subButton.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    private void findViews() {
        titleView = (TextView) this.findViewById(R.id.txt_title);
        emailtText = (EditText) this.findViewById(R.id.feed_mail);
        contentText = (EditText) this.findViewById(R.id.txt_feedBack);
        subButton = (Button) this.findViewById(R.id.bt_submit);
        closeBt = (Button) this.findViewById(R.id.bt_back);
        // btn_back gets its listener here, while bt_back gets one in setListensers; onClick
        // finishes the page for either id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView.setText("我的意见");
        localEmail = AppConfig.getInstance().getStoreValue("current_email");
        // The stored value is skipped when it is null, empty or the literal text "null". For
        // example, a stored "null" leaves the box blank.
        if (localEmail != null && !localEmail.equals("")
                && !localEmail.equals("null")) {
            emailtText.setText(localEmail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_submit:
            submitFeedback();

            break;

        case R.id.bt_back:
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }

    }

    public void submitFeedback() {
        new Thread() {
            public void run() {
                Feedback feedback = new Feedback();
                // The text fields are read when the thread runs, not when the button is pressed.
                email = emailtText.getText().toString();
                content = contentText.getText().toString();
                try {
                    pinfo = getPackageManager().getPackageInfo(pName,
                            PackageManager.GET_CONFIGURATIONS);
                    appVersionStr = pinfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                feedback.setEmail(email);
                feedback.setContent(content);
                feedback.setType(1);
                feedback.setVersion(appVersionStr);
                feedbackDataApi = new FeedbackDataApi();
                // The network call happens here, off the UI thread.
                root = feedbackDataApi.Add(feedback);
                Log.w("root", root + "");
                // The handler was created on the UI thread, so handleMessage and its toasts run
                // there.
                Message message = handler.obtainMessage();
                message.what = INIT_SUCCESS;
                message.obj = root;
                handler.sendMessage(message);
            }
        }.start();

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INIT_SUCCESS:
                Root r = (Root) msg.obj;
                // On result "1" the toast is shown and the page finishes. Any other result only
                // shows the message and leaves the form open for another try.
                if (root.getResult().equals("1")) {
                    Toast.makeText(FeedBackActivity.this, r.getMsg(),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, r.getMsg(),
                            Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
            }
        }
    };
}
