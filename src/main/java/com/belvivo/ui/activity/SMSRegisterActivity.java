/*
 * Collects a phone number and country code, asks the SMS SDK to send a verification code, and then
 * opens SMSIdentifyActivity with the number. The next button calls doNext directly, or, when the
 * intent extra needCheckCell is true, first asks the server whether the number exists and calls
 * doNext from handlerDataCallBack only if it does not. doNext leads to SMSSDK.getVerificationCode;
 * the SDK's answer reaches eh, which forwards it as a Message to handler, where success opens the
 * code screen. The country code starts from the network or SIM MCC and can be replaced through
 * SMSSelectCountryActivity.
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 手机注册 输入手机号码界面
 */
public class SMSRegisterActivity extends BaseActivity {

    private LinearLayout lin_back,lin_country;
    private TextView txt_title;

    /**
     * Country id passed to SMSSDK.getCountry when no country is found from the MCC.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    private EventHandler eh;
    private TextView tv_country;
    private TextView tv_country_num;
    private EditText et_write_phone;
    private String currentCode; // 当前国家区号
    private String currentName; // 当前国家名
    private Button btn_next;
    private ImageView iv_clear;
    private TextWatcher textWatcher;
    private RequestBussiness requestBussiness;

    /**
     * Read from the intent extra of the same name; when true the number is checked against the
     * server before a code is requested, and the code screen gets the changePhoneNumber extra.
     */
    private boolean needCheckCell = false;

    @Override
    protected void findViewById() {
        lin_back = findViewById(R.id.lin_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.smssdk_regist));

        lin_country = findViewById(R.id.lin_country);
        btn_next = findViewById(R.id.btn_next);
        tv_country = findViewById(R.id.tv_country);
        tv_country_num = findViewById(R.id.tv_country_num);
        et_write_phone = findViewById(R.id.et_write_phone);
        et_write_phone.requestFocus();
        iv_clear = findViewById(R.id.iv_clear);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        // SDK callbacks are repackaged as a Message (arg1 event, arg2 result, obj data) and posted
        // to handler, so the UI work runs on the thread that created handler with the activity
        // rather than on the SDK's calling thread.
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };

        // requestBussiness is created before any click can use it, and initCountryCode fills
        // tv_country_num, which doNext and the server check read.
        needCheckCell = getIntent().getBooleanExtra("needCheckCell",false);
        processBusiness();
        initCountryCode();
        setListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The event handler is registered on each resume; onDestroy removes every registered
        // handler.
        SMSSDK.registerEventHandler(eh); //注册短信回调
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);

        if (et_write_phone != null) {
            // The soft keyboard for the phone field is opened 200 ms after resume through the main
            // looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showSoftInput(SMSRegisterActivity.this, et_write_phone);
                }
            }, 200);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        if (textWatcher != null && et_write_phone != null) {
            et_write_phone.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
    }

    private void afterVerificationCodeRequested() {
        // Umeng Analytics
        MobclickAgent.onEvent(this, "requested_verification_code");

        // All whitespace is stripped from the phone and a leading "+" from the code before they go
        // into the extras; formatedPhone is for display, e.g. code "86" and phone "13812345678"
        // give "+86 138 1234 5678".
        String phone = et_write_phone.getText().toString().trim().replaceAll("\\s*", "");
        String code = tv_country_num.getText().toString().trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }

        String formatedPhone = "+" + code + " " + splitPhoneNum(phone);

        Intent intent = new Intent(this, SMSIdentifyActivity.class);

        // put phone number in Intent
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("formatedPhone", formatedPhone);

        if (needCheckCell){
            intent.putExtra("changePhoneNumber",true);
        }

        // Request code 1019 marks the code screen; onActivityResult forwards its RESULT_OK and
        // data to this activity's caller and finishes.
        startActivityForResult(intent, 1019);
    }


    // 从末尾起每4个数字一个空格，分隔显示
    private String splitPhoneNum(String phone) {
        // Spaces are inserted at every fifth index of the reversed string so groups of four count
        // from the end; e.g. "13812345678" reversed becomes "8765 4321 831", and reversing back
        // gives "138 1234 5678".
        StringBuilder builder = new StringBuilder(phone);
        builder.reverse();
        for (int i = 4, len = builder.length(); i < len; i += 5) {
            builder.insert(i, ' ');
        }
        builder.reverse();
        return builder.toString();
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is enabled and the clear icon shown whenever the field holds at
                // least one character; no format check happens here.
                if (s.length() > 0) {
                    btn_next.setEnabled(true);
                    iv_clear.setVisibility(View.VISIBLE);
                    btn_next.setBackgroundResource(R.drawable.btn_login_s);
                } else {
                    btn_next.setEnabled(false);
                    iv_clear.setVisibility(View.GONE);
                    btn_next.setBackgroundResource(R.drawable.bg_radius_main_color_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        et_write_phone.addTextChangedListener(textWatcher);

        lin_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within 2000 ms are blocked; request code 1020 returns the chosen
                // country to onActivityResult.
                ViewUtils.preventViewMultipleClick(view,2000);
                //国家地区列表
                startActivityForResult(new Intent(SMSRegisterActivity.this,SMSSelectCountryActivity.class), 1020);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);

                // With needCheckCell the server check runs first, sending the code with its "+"
                // prefix, and its result lands in handlerDataCallBack; otherwise a network check
                // guards doNext directly.
                if (needCheckCell) {
                    DialogUtil.showLoading(SMSRegisterActivity.this);
                    requestBussiness.checkPhoneNumber(new DefaultNetworkHelper(SMSRegisterActivity.this),
                            tv_country_num.getText().toString().trim(),
                            et_write_phone.getText().toString().trim().replaceAll("\\s*",""));
                }else {
                    if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
                        DialogUtil.showToastShort(TheLApp.getContext(),TheLApp.getContext().getString(R.string.info_no_network));
                     } else {
                        doNext();
                    }
                }
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view,2000);
                et_write_phone.getText().clear();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; any other result leaves this screen open with its current
        // input.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1019:
                    // Data from the code screen, if any, is passed on unchanged before this screen
                    // closes.
                    if (data == null){
                        setResult(RESULT_OK);
                    }else {
                        setResult(RESULT_OK, data);
                    }
                    finish();
                    break;
                case 1020:
                    //选中了地区
                    if (!TextUtils.isEmpty(data.getStringExtra("name")) && !TextUtils.isEmpty(data.getStringExtra("code"))){
                        currentName = data.getStringExtra("name");
                        currentCode = data.getStringExtra("code");
                        tv_country_num.setText("+"+currentCode);
                        tv_country.setText(currentName);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 下一步按键事件
     */
    private void doNext() {
        String phone = et_write_phone.getText().toString().trim().replaceAll("\\s*", "");
        String code = tv_country_num.getText().toString().trim();
        checkPhoneNum(phone, code);
    }


    /**
     * 检查手机号码合法性并提交
     */
    private void checkPhoneNum(String phone, String code) {
        // The SDK receives the country code without its "+"; an empty phone shows a toast instead
        // of a request, and the loading dialog shown here is closed by handler.
        if (code.startsWith("+")) {
            code = code.substring(1);
        }

        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showToastShort(this, getString(R.string.smssdk_write_mobile_phone));
        } else {
            DialogUtil.showLoading(this);
            SMSSDK.getVerificationCode(code, phone.trim());
        }
    }


    /**
     * 初始化地区分号码
     */
    private void initCountryCode() {
        try {
            // Each countries entry is split on "+" into name and code, e.g. "Name+12" gives name
            // "Name" and code "12"; the first entry whose code equals country[1] is chosen.
            String[] country = getCurrentCountry();
            String[] arr_countries = this.getResources().getStringArray(R.array.countries);
            boolean flag = false;
            for (int i = 0; i<arr_countries.length;i++) {
                String[] arr = arr_countries[i].split("\\+");
                //根据SIM卡找到默认的地区
                if (country[1].equals(arr[1])){
                    currentName = arr[0];
                    currentCode = "+" + arr[1];
                    tv_country.setText(currentName);
                    tv_country_num.setText(currentCode);
                    flag =  true;
                    break;
                }
            }

            // No match, or any exception in the lookup such as a null country or an entry without
            // "+", falls back to the first entry of the array.
            if (!flag){
                setDefaultCountryCode(arr_countries[0]);
            }

        } catch (Exception e) {
            String[] arr_countries = this.getResources().getStringArray(R.array.countries);
            setDefaultCountryCode(arr_countries[0]);
        }
    }


    private void setDefaultCountryCode(String country){
        String[] arrDefault = country.split("\\+");
        currentName = arrDefault[0];
        currentCode = "+" + arrDefault[1];
        tv_country.setText(currentName);
        tv_country_num.setText(currentCode);;
    }

    /**
     * 根据移动国家码获取当前国家
     */
    private String[] getCurrentCountry() {
        String mcc = getMCC();

        String[] country = null;
        // An empty MCC skips the lookup; a null from the MCC lookup leads to DEFAULT_COUNTRY_ID.
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }

        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }

    /**
     * 获取移动国家码
     */
    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回值MCC + MNC
        String networkOperator = tm.getNetworkOperator();

        // SIM卡的 MCC + MNC
        String simOperator = tm.getSimOperator();

        String mcc = null;
        // An operator string is used only if it has at least five characters, and its first three
        // are taken as the MCC; the network value is tried first and the SIM value only if that
        // gave nothing, so the result may be null.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 3);
        }

        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
                mcc = simOperator.substring(0, 3);
            }
        }
        return mcc;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            // On success only the get-verification-code event opens the next screen; other
            // completed events are ignored.
            if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    afterVerificationCodeRequested();
                }
            } else {
                // On failure msg.obj is read as a Throwable whose message is JSON with a status
                // field: 518 and 457 show the wrong-number toast, any other status is shown in
                // parentheses and the code screen still opens, and a parse failure shows the
                // system-unavailable toast.
                try {
                    Throwable throwable = (Throwable) msg.obj;
                    JSONObject object = new JSONObject(throwable.getMessage());
                    int status = object.getInt("status");

                    if (status == 518 || status == 457) {
                        DialogUtil.showToastShort(SMSRegisterActivity.this, getString(R.string.info_error_number));
                    } else {
                        DialogUtil.showToastShort(SMSRegisterActivity.this, "(" + status + ")");
                        afterVerificationCodeRequested();
                    }

                } catch (Exception e) {
                    // 如果没有错误信息才弹获取失败的提示
                    DialogUtil.showToastShort(SMSRegisterActivity.this, getString(R.string.info_system_unavailable));
                }
            }
            // Runs for every message, closing the dialog opened by checkPhoneNum or the server
            // check.
            DialogUtil.closeLoading();
        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.sms_register_layout);
    }



    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // The response's data.exists flag decides: an existing number stops with a toast,
        // otherwise doNext requests the code. Malformed JSON is swallowed, leaving the user on
        // this screen.
        if ("/v1/auth/check-cell".equals(rcb.requestType)){
            String result = rcb.responseDataStr;
            try {
                JSONObject jo = new JSONObject(result);
                boolean isRegistered = jo.getJSONObject("data").getBoolean("exists");
                if (isRegistered){
                    DialogUtil.showToastShort(this,getString(R.string.cell_already_registered));
                }else {
                    doNext();
                }
            } catch (Exception e) {
            }
        }
    }



    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void finish() {
        ViewUtils.hideSoftInput(this, et_write_phone);
        super.finish();
    }
}
