/*
 * Lets the user change their password. It shows the stored email, checks the three password fields
 * when the confirm button is tapped, and sends the old and new passwords as MD5 digests through
 * RequestBussiness. The request object is built with uiHandler, and the reply reaches
 * handlerDataCallBack. That method matches the modify-password request type, shows a success toast
 * and finishes. finish is overridden to hide the keyboard before closing, which covers both the
 * back bar and the success path.
 */
package com.belvivo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswordActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_email;
    private EditText edit_old;
    private EditText edit_new;
    private EditText edit_new_again;
    private Button button_ok;

    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(242);

        processBusiness();

        setListener();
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
    protected void processBusiness() {
        // Created in processBusiness, which onCreate calls before setListener, so it already
        // exists when button_ok can first be tapped.
        requestBussiness = new RequestBussiness(uiHandler);

        //获取email
        String email = ShareFileUtils.getString("email", "");
        txt_email.setText(email);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v,2000);
                finish();
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v,2000);

                // Input is trimmed, so a field containing only spaces counts as empty.
                String oldpassword = edit_old.getText().toString().trim();
                String newpassword = edit_new.getText().toString().trim();
                String newpassword_again = edit_new_again.getText().toString().trim();

                // The checks run in order and stop at the first failure: an empty old password,
                // then an empty new or repeated password, then a mismatch. For example, old "a",
                // new "b" and repeat "c" reach the mismatch toast and send nothing.
                if(oldpassword.length() > 0) {
                    if(newpassword.length() > 0 && newpassword_again.length() > 0) {
                        if (newpassword.equals(newpassword_again)) {
                            // Only the two digests are passed to modifyPassword. The equality
                            // check above compares the trimmed plaintext.
                            requestBussiness.modifyPassword(MD5Utils.md5(oldpassword), MD5Utils.md5(newpassword));
                        } else {
                            Toast.makeText(ModifyPasswordActivity.this, TheLApp.getContext().getString(R.string.modifypassword_activity_not_same), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ModifyPasswordActivity.this, TheLApp.getContext().getString(R.string.modifypassword_activity_new_password), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ModifyPasswordActivity.this, TheLApp.getContext().getString(R.string.modifypassword_activity_old_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.modify_password_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout)findViewById(R.id.lin_back);
        txt_email = (TextView)findViewById(R.id.txt_email);
        edit_old = (EditText)findViewById(R.id.edit_old);
        edit_new = (EditText)findViewById(R.id.edit_new);
        edit_new_again = (EditText)findViewById(R.id.edit_new_again);
        button_ok = (Button)findViewById(R.id.button_ok);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the modify-password reply is handled; any other request type is ignored here.
        if("/interface/stay/appUser!modifyPassword.do".equals(rcb.requestType)){
            Toast.makeText(this,TheLApp.getContext().getString(R.string.modifypassword_activity_success),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void finish() {
        // Hides the keyboard tied to edit_new before closing. Both the back bar and the success
        // reply go through this method.
        ViewUtils.hideSoftInput(this, edit_new);
        super.finish();
    }
}
