/*
 * Hosts a single MatchFragment in match_container, adding it only on first creation and letting
 * the fragment manager restore it after that. Every exit that calls finish, whether from the
 * header back button, the hardware back key or a successful path, goes through the overridden
 * finish, so the caller always receives the same result code. A profile edit reported under
 * request code 1 makes the hosted fragment's view reload its list.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.fragment.MatchFragment;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 匹配页面：承载 MatchFragment。返回时给附近页面 resultCode 10015，让它刷新匹配入口
 */
public class MatchFragmentActivity extends BaseFragmentActivity {

    /**
     * 附近页面只在这个结果码时刷新匹配入口(被喜欢的人数等)
     */
    private static final int RESULT_CODE_REFRESH_MATCH_AREA = 10015;

    private LinearLayout lin_back;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_fragment_activity);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.match_fragment_activity_title));
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        // A recreated activity already has the restored fragment, so adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.match_container, new MatchFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求码1：MatchView 打开的完善资料页面。资料保存后重新请求匹配列表
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Looks the fragment up by its container each time instead of keeping a field, so this
            // still works after recreation. matchView may still be null if the fragment has no
            // view yet.
            MatchFragment fragment = (MatchFragment) getSupportFragmentManager().findFragmentById(R.id.match_container);
            if (fragment != null && fragment.matchView != null) {
                fragment.matchView.loadNewData();
            }
        }
    }

    @Override
    public void finish() {
        // Setting the result here instead of at each exit means it replaces any result set
        // earlier.
        setResult(RESULT_CODE_REFRESH_MATCH_AREA);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and sends it through the overridden finish, so it returns the same
        // result as the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
