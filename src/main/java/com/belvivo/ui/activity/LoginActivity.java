/*
 * Collects the email and password, checks that neither is empty after trimming, and sends a
 * sign-in through RequestBussiness, whose replies arrive in handlerDataCallBack. A successful
 * sign-in stores the user data and the email. A user whose profile isn't initialised goes to
 * InitUserInfoActivity first, and only its RESULT_OK for request 1003 becomes this screen's
 * RESULT_OK. Every reply closes the loading dialog before the request type is checked.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.SignInBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱登录
 * Started by DefaultActivity for request 1005: RESULT_OK once signed in (the caller then opens the
 * main tabs). The password goes out MD5-hashed, as ModifyPasswordActivity sends it. "Forgot
 * password" queues the find-back request, whose reply comes through uiHandler.
 */
public class LoginActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_title;
    private EditText edit_email;
    private EditText edit_password;
    private Button button_login;
    private TextView txt_forget_password;

    /**
     * Built in processBusiness, and every request of this screen goes through it.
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
        setContentView(R.layout.login_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.login_activity_title));
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_password = (EditText) findViewById(R.id.edit_password);
        button_login = (Button) findViewById(R.id.button_login);
        txt_forget_password = (TextView) findViewById(R.id.txt_forget_password);
    }

    @Override
    protected void processBusiness() {
        // Must run before setListener, because the click handlers use this instance; onCreate
        // calls them in that order.
        requestBussiness = new RequestBussiness(uiHandler);
        // 上次登录的邮箱
        edit_email.setText(ShareFileUtils.getString(ShareFileUtils.EMAIL, ""));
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

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                String email = edit_email.getText().toString().trim();
                // Both fields are trimmed, so a password with leading or trailing spaces is hashed
                // without them.
                String password = edit_password.getText().toString().trim();
                if (email.length() == 0) {
                    DialogUtil.showToastShort(LoginActivity.this, getString(R.string.login_activity_email_empty));
                } else if (password.length() == 0) {
                    DialogUtil.showToastShort(LoginActivity.this, getString(R.string.login_activity_password_empty));
                } else {
                    ViewUtils.hideSoftInput(LoginActivity.this, edit_password);
                    DialogUtil.showLoadingNoBack(LoginActivity.this);
                    // Only the login type, the email and the hashed password are filled in; the
                    // other string arguments are empty and the last one is null.
                    requestBussiness.signIn(new DefaultNetworkHelper(LoginActivity.this), "email", email, MD5Utils.md5(password), "", "", "", "", "", "", "", null);
                }
            }
        });

        txt_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // The find-back request needs only the email; the password field is ignored.
                String email = edit_email.getText().toString().trim();
                if (email.length() == 0) {
                    DialogUtil.showToastShort(LoginActivity.this, getString(R.string.login_activity_email_empty));
                } else {
                    DialogUtil.showLoading(LoginActivity.this);
                    requestBussiness.findBackPassword(email);
                }
            }
        });
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog from either button first, whatever the request type.
        DialogUtil.closeLoading();
        if ("/v1/auth/signin".equals(rcb.requestType)) {
            MobclickAgent.onEvent(this, "register_or_login_succeed");
            SignInBean userBean = (SignInBean) rcb.responseDataObj;
            ShareFileUtils.saveUserData(userBean);
            // The email is read from the field again when the reply arrives, so what gets stored
            // is whatever the field holds then; processBusiness shows it the next time.
            ShareFileUtils.setString(ShareFileUtils.EMAIL, edit_email.getText().toString().trim());
            if (userBean.userBean.isInit == 0) {
                // 资料还没初始化，和DefaultActivity一样先去初始化资料
                ShareFileUtils.setBoolean(ShareFileUtils.HAS_LOGGED, false);
                Intent intent = new Intent(this, InitUserInfoActivity.class);
                intent.putExtra("update_user_info", "DefaultActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_bean", userBean);
                intent.putExtras(bundle);
                // Request 1003 is matched in onActivityResult, and this screen stays open until
                // then.
                startActivityForResult(intent, 1003);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if ("/interface/stay/appSystem!getBackPassword.do".equals(rcb.requestType)) {
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.login_activity_password_sent));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of profile set-up, keeps the user here with the
        // saved data and HAS_LOGGED still false.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including the ones that follow a successful
        // login.
        ViewUtils.hideSoftInput(this, edit_email);
        super.finish();
    }
}
