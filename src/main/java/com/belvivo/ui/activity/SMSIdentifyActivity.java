/*
 * The second step of phone sign-in or phone binding: the user types the SMS code, which is
 * submitted as a sign-in or as a rebind depending on changePhoneNumber. handlerDataCallBack
 * dispatches on the request path. Sign-in saves the user data and returns an Intent for the next
 * screen. Rebind returns the phone and country. A resend keeps the new smsRequestId so the next
 * submission carries it. finish hides the keyboard before closing.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.SignInBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 手机注册 输入短信验证码界面
 * Extras from SMSRegisterActivity: "phone" (digits only), "code" (country code without "+"),
 * "formatedPhone" (shown), "changePhoneNumber" (true when binding a phone from the settings).
 * Sign-in returns RESULT_OK with an Intent the caller launches itself, carrying "isNew": a new
 * user goes to InitUserInfoActivity (the caller waits for its result), anyone else to the main
 * tabs. Binding returns RESULT_OK with "phone" and "country".
 */
public class SMSIdentifyActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_title;
    private TextView txt_phone;
    private EditText edit_code;
    private Button btn_submit;
    private TextView txt_resend;

    /**
     * The digits-only number, sent unchanged with submit and resend.
     */
    private String phone;
    /**
     * The country code read from the "code" extra, not the SMS code the user types.
     */
    private String zone;
    /**
     * Chooses the rebind branch on submit and the path of the response.
     */
    private boolean changePhoneNumber;
    /**
     * Id of the last code sent through /v1/sms/sendcode (resend); null while the code is the one
     * SMSRegisterActivity asked for.
     */
    private String smsRequestId;

    /**
     * Created in processBusiness, which onCreate calls before setListener, so the click handlers
     * can use it.
     */
    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sms_identify_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.smssdk_write_identify_code));
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        // Gives the code field focus as soon as the views are found.
        edit_code.requestFocus();
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_resend = (TextView) findViewById(R.id.txt_resend);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        zone = intent.getStringExtra("code");
        changePhoneNumber = intent.getBooleanExtra("changePhoneNumber", false);
        // The formatted number from the caller is inserted into the displayed format string.
        txt_phone.setText(getString(R.string.smssdk_send_mobile_detail, intent.getStringExtra("formatedPhone")));
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // An empty code after trimming shows a toast and sends nothing.
                String code = edit_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    DialogUtil.showToastShort(SMSIdentifyActivity.this, getString(R.string.smssdk_write_identify_code));
                    return;
                }
                // This loading dialog is closed in handlerDataCallBack.
                DialogUtil.showLoadingNoBack(SMSIdentifyActivity.this);
                // The same code field feeds either branch. smsRequestId stays null unless a resend
                // returned an id.
                if (changePhoneNumber) {
                    // 绑定手机
                    requestBussiness.rebind(new DefaultNetworkHelper(SMSIdentifyActivity.this), "cell", phone, zone, code, "", "", smsRequestId);
                } else {
                    // 手机号登录（新号码即注册）
                    requestBussiness.signIn(new DefaultNetworkHelper(SMSIdentifyActivity.this), "cell", "", "", phone, zone, code, "", "", "", "", smsRequestId);
                }
            }
        });

        // 重新发送验证码
        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showLoading(SMSIdentifyActivity.this);
                // The resend does not pass smsRequestId. The id comes back in the response
                // instead.
                requestBussiness.sendCode(new DefaultNetworkHelper(SMSIdentifyActivity.this), phone, zone);
            }
        });
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog for every response path.
        DialogUtil.closeLoading();
        if ("/v1/auth/signin".equals(rcb.requestType)) {
            MobclickAgent.onEvent(this, "register_or_login_succeed");
            SignInBean userBean = (SignInBean) rcb.responseDataObj;
            // The user data is saved before the next screen is chosen, for both new and returning
            // users.
            ShareFileUtils.saveUserData(userBean);
            Intent data;
            // 和DefaultActivity的规则一样：资料没有初始化的是新用户
            if (userBean.userBean.isInit == 0) {
                MobclickAgent.onEvent(this, "register_succeed");
                ShareFileUtils.setBoolean(ShareFileUtils.HAS_LOGGED, false);
                data = new Intent(this, InitUserInfoActivity.class);
                data.putExtra("update_user_info", "DefaultActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_bean", userBean);
                data.putExtras(bundle);
                data.putExtra("isNew", true);
            } else {
                ShareFileUtils.setBoolean(ShareFileUtils.HAS_LOGGED, true);
                data = new Intent(this, TheLTabActivity.class);
                data.putExtra("where_to_go", "ONE");
                data.putExtra("isNew", false);
            }
            // Only the Intent is returned. This activity never starts it.
            setResult(RESULT_OK, data);
            finish();
        } else if ("/v1/auth/rebind".equals(rcb.requestType)) {
            Intent data = new Intent();
            data.putExtra("phone", phone);
            data.putExtra("country", zone);
            setResult(RESULT_OK, data);
            finish();
        } else if ("/v1/sms/sendcode".equals(rcb.requestType)) {
            try {
                // The raw response string is parsed again to read data.smsRequestId.
                JSONObject dataObj = JsonUtils.getJSONObject(new JSONObject(rcb.responseDataStr), "data");
                if (dataObj != null) {
                    String id = JsonUtils.getString(dataObj, "smsRequestId", "");
                    // An empty or missing id keeps the previous value, so an earlier resend's id
                    // is not lost.
                    if (!TextUtils.isEmpty(id)) {
                        smsRequestId = id;
                    }
                }
            } catch (Exception e) {
            }
            // The toast is shown even when parsing failed and no id was stored.
            DialogUtil.showToastShort(this, getString(R.string.smssdk_code_sent));
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Runs on every exit, including after setResult in the sign-in and rebind paths.
        ViewUtils.hideSoftInput(this, edit_code);
        super.finish();
    }
}
