/*
 * Shows the user's avatar and nickname as stored in ShareFileUtils, and opens the matching screen
 * when one of nine entries is tapped. onCreate wires the click listeners. onResume re-reads the
 * stored profile every time the screen returns and starts page analytics, which onPause ends.
 * onClick maps each entry's view id to an Intent. Back is intercepted so the user must confirm
 * before leaving the app through WelcomeActivity.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLConstants;
import com.belvivo.data.MyInfoBean;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * “我”页面（底部第五个tab）：我的头像和昵称，以及只能从这里打开的页面：我的资料、我的日志、我的圈子、
 * 收到的挤眼、搜索我关注的人、表情商店、会员、设置、关于。
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from stored preferences in onResume, never from a network response.
     */
    private SimpleDraweeView img_avatar;
    private TextView txt_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener looks up the entry views, so it must run after super.onCreate; called
        // earlier, before the content view exists, findViewById would return null and the calls
        // would throw.
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.me_activity);
    }

    @Override
    protected void findViewById() {
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
    }

    /**
     * Empty because this screen sends no requests; its data comes from stored preferences in
     * onResume.
     */
    @Override
    protected void processBusiness() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.txt_my_info).setOnClickListener(this);
        findViewById(R.id.txt_my_moments).setOnClickListener(this);
        findViewById(R.id.txt_my_circle).setOnClickListener(this);
        findViewById(R.id.txt_winks).setOnClickListener(this);
        findViewById(R.id.txt_search_friends).setOnClickListener(this);
        findViewById(R.id.txt_sticker_store).setOnClickListener(this);
        findViewById(R.id.txt_vip).setOnClickListener(this);
        findViewById(R.id.txt_setting).setOnClickListener(this);
        findViewById(R.id.txt_about).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 资料可能在别的页面被修改，每次回到本页面都从配置文件重新读取
        String avatar = ShareFileUtils.getString("avatar", "");
        // An empty stored avatar leaves whatever image the view already shows, while the nickname
        // below is always overwritten, even with an empty string.
        if (!TextUtils.isEmpty(avatar)) {
            img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }
        txt_nickname.setText(ShareFileUtils.getString("name", ""));
        // Page tracking started here is closed by the matching onPageEnd in onPause, so the two
        // calls must stay paired.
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
    public void onClick(View v) {
        // Guards the tapped view against repeated taps within the 2000 interval, so a quick double
        // tap opens only one screen.
        ViewUtils.preventViewMultipleClick(v, 2000);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txt_my_info:
                // 与附近页“完善信息”入口相同：只带头像、用户名和昵称，完整资料由资料页读取
                intent = new Intent(MeActivity.this, UpdateUserInfoActivity.class);
                // The update_user_info extra tells UpdateUserInfoActivity which screen opened it;
                // the bean travels serialized under the my_info key, with its user name taken from
                // the thelID preference.
                intent.putExtra("update_user_info", "MeActivity");
                Bundle bundle = new Bundle();
                MyInfoBean userBean = new MyInfoBean();
                userBean.avatar = ShareFileUtils.getString("avatar", "");
                userBean.userName = ShareFileUtils.getString("thelID", "");
                userBean.nickname = ShareFileUtils.getString("name", "");
                bundle.putSerializable("my_info", userBean);
                intent.putExtras(bundle);
                break;
            case R.id.txt_my_moments:
                intent = new Intent(MeActivity.this, MyMomentsActivity.class);
                break;
            case R.id.txt_my_circle:
                intent = new Intent(MeActivity.this, MyCircleActivity.class);
                break;
            case R.id.txt_winks:
                intent = new Intent(MeActivity.this, WinkListActivity.class);
                break;
            case R.id.txt_search_friends:
                intent = new Intent(MeActivity.this, SearchMyFriendsActivity.class);
                break;
            case R.id.txt_sticker_store:
                intent = new Intent(MeActivity.this, StickerStoreActivity.class);
                break;
            case R.id.txt_vip:
                intent = new Intent(MeActivity.this, VipConfigActivity.class);
                break;
            case R.id.txt_setting:
                intent = new Intent(MeActivity.this, SettingActivity.class);
                break;
            case R.id.txt_about:
                intent = new Intent(MeActivity.this, AboutUsActivity.class);
                break;
        }
        // A view id missing from the switch leaves intent null, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true whether or not the user confirms; cancelling the
        // dialog leaves this screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirmDialog(this, "", getString(R.string.info_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On confirm this screen finishes and WelcomeActivity starts with startApp set
                    // to FinishActivity; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                    // existing WelcomeActivity in the task instead of stacking a new one.
                    finish();
                    Intent intent = new Intent(MeActivity.this, WelcomeActivity.class);
                    intent.putExtra("startApp", "FinishActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
