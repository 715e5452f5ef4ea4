/*
 * Shows another user's profile and the actions on it. onCreate reads the target id and finishes at
 * once if it is missing; otherwise it fires the profile and tag requests. Results come back
 * through handlerDataCallBack, which dispatches on rcb.requestType. The profile reply sets
 * userInfoBean, which the follow, chat, wink and more listeners wait for and which later replies
 * read. Each action shows a loading indicator and sends one request. The matching reply closes the
 * indicator, saves the result in the local database where there is one, and sends the other user a
 * chat message of the matching kind.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.data.BlockBean;
import com.belvivo.data.UserInfoBean;
import com.belvivo.data.UserInfoPicBean;
import com.belvivo.data.UserTagsBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.SimpleTagListAdapter;
import com.belvivo.ui.adapter.UserInfoGridAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户资料页：资料、照片、标签，以及关注、聊天、打招呼、暗恋、发送私密照钥匙、拉黑、举报。
 * 从搜索页打开时(带 index)，关注状态变化以 resultCode 1002 返回 index 和 isFollowYa
 */
public class UserInfoActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_title;
    private SimpleDraweeView img_avatar;
    private TextView txt_nickname;
    private TextView txt_status;
    private TextView txt_info;
    private TextView txt_intro;
    private GridView grid_photos;
    private LinearLayout lin_tags;
    private TextView txt_fans;
    private TextView txt_winks;
    private LinearLayout lin_actions;
    private TextView txt_follow;
    private TextView txt_chat;
    private TextView txt_wink;
    private TextView txt_more;

    private String userId;
    /**
     * Stays -1 unless the caller passed an "index" extra. Only a value of 0 or more makes a follow
     * reply set an activity result.
     */
    private int index;
    /**
     * Stays null until the profile reply arrives. The action listeners check it first, because
     * isFollowed and the message replies dereference it.
     */
    private UserInfoBean userInfoBean;
    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        // Defaults to -1, the value that later means no result needs to be returned.
        index = getIntent().getIntExtra("index", -1);
        // With no target id there is nothing to request, so the activity closes before any network
        // call is made.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
        // 自己的资料页不显示操作栏
        if (userId.equals(ShareFileUtils.getString("id", ""))) {
            lin_actions.setVisibility(View.GONE);
        }
        // The listeners are attached before the requests go out, so the buttons already work when
        // the profile reply fills in userInfoBean.
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.userinfo_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_intro = (TextView) findViewById(R.id.txt_intro);
        grid_photos = (GridView) findViewById(R.id.grid_photos);
        lin_tags = (LinearLayout) findViewById(R.id.lin_tags);
        txt_fans = (TextView) findViewById(R.id.txt_fans);
        txt_winks = (TextView) findViewById(R.id.txt_winks);
        lin_actions = (LinearLayout) findViewById(R.id.lin_actions);
        txt_follow = (TextView) findViewById(R.id.txt_follow);
        txt_chat = (TextView) findViewById(R.id.txt_chat);
        txt_wink = (TextView) findViewById(R.id.txt_wink);
        txt_more = (TextView) findViewById(R.id.txt_more);
    }

    @Override
    protected void processBusiness() {
        // This loading indicator is closed only by the profile reply. The tag reply leaves it
        // open.
        DialogUtil.showLoading(this);
        requestBussiness.getUserInfo(new DefaultNetworkHelper(this), userId);
        requestBussiness.getUserTags(new DefaultNetworkHelper(this), userId);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button uses a longer 2000 ms multiple-click guard than the other
                // buttons.
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        grid_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // The grid has no adapter until refreshUI runs, so a tap here always comes after
                // the profile has loaded.
                showPhoto(position);
            }
        });
        txt_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent = new Intent(UserInfoActivity.this, UserInfoFollowersActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        txt_winks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent = new Intent(UserInfoActivity.this, UserInfoWinksActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        txt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Before the profile loads, isFollowed would dereference null, so taps are
                // ignored.
                if (userInfoBean == null) {
                    return;
                }
                // Unfollowing asks for confirmation and following does not. The third argument is
                // "0" to unfollow and "1" to follow.
                if (isFollowed()) {
                    DialogUtil.showConfirmDialog(UserInfoActivity.this, "", getString(R.string.userinfo_activity_unfollow_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogUtil.showLoading(UserInfoActivity.this);
                            // The request is sent only after the user confirms. Dismissing the
                            // dialog leaves the follow state unchanged.
                            requestBussiness.followUser(new DefaultNetworkHelper(UserInfoActivity.this), userId, "0");
                        }
                    });
                } else {
                    DialogUtil.showLoading(UserInfoActivity.this);
                    requestBussiness.followUser(new DefaultNetworkHelper(UserInfoActivity.this), userId, "1");
                }
            }
        });
        txt_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                if (userInfoBean == null) {
                    return;
                }
                Intent intent = new Intent(UserInfoActivity.this, ChatActivity.class);
                intent.putExtra("toUserId", userId);
                intent.putExtra("toName", userInfoBean.nickname);
                // The chat key is the id with a fixed prefix. For example, user id "123" gives
                // "acountuser123".
                intent.putExtra("toMessageUser", "acountuser" + userId);
                intent.putExtra("toAvatar", userInfoBean.avatar);
                startActivity(intent);
            }
        });
        txt_wink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                if (userInfoBean == null) {
                    return;
                }
                DialogUtil.showLoading(UserInfoActivity.this);
                requestBussiness.sendWink(new DefaultNetworkHelper(UserInfoActivity.this), userId);
            }
        });
        txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Before the profile loads, the more button does nothing.
                if (userInfoBean != null) {
                    showMoreDialog();
                }
            }
        });
    }

    /**
     * Only the exact string "1" counts as followed; null or any other value reads as not followed.
     * The caller must make sure userInfoBean is not null.
     */
    private boolean isFollowed() {
        return "1".equals(userInfoBean.isFollow);
    }

    /**
     * 更多：暗恋、发送私密照钥匙、拉黑、举报
     */
    private void showMoreDialog() {
        // The label order must match the switch below, where positions 0 to 3 pick the action.
        // Reordering the labels means reordering the cases too.
        dialogUtils.showSelectionDialog(this, new String[]{
                getString(R.string.userinfo_activity_hidden_love),
                getString(R.string.userinfo_activity_send_key),
                getString(R.string.userinfo_activity_block),
                getString(R.string.info_report)}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogUtils.closeDialog();
                switch (position) {
                    case 0:
                        DialogUtil.showLoading(UserInfoActivity.this);
                        requestBussiness.sendHiddenLove(new DefaultNetworkHelper(UserInfoActivity.this), userId);
                        break;
                    case 1:
                        DialogUtil.showLoading(UserInfoActivity.this);
                        requestBussiness.sendImageKey(new DefaultNetworkHelper(UserInfoActivity.this), userId);
                        break;
                    case 2:
                        // Blocking needs confirmation. The request is sent only from the confirm
                        // button.
                        DialogUtil.showConfirmDialog(UserInfoActivity.this, "", getString(R.string.userinfo_activity_block_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DialogUtil.showLoading(UserInfoActivity.this);
                                requestBussiness.pullUserIntoBlackList(new DefaultNetworkHelper(UserInfoActivity.this), userId);
                            }
                        });
                        break;
                    case 3:
                        Intent intent = new Intent(UserInfoActivity.this, ReportActivity.class);
                        // The report page receives the kind of report and the target user id.
                        intent.putExtra("type", "report_user");
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                        break;
                }
            }
        }, true, null);
    }

    /**
     * 照片浏览页只显示能看的照片，所以位置按能看的照片重新计算
     */
    private void showPhoto(int position) {
        // The grid adapter is built from this same list, so the grid position indexes it directly.
        ArrayList<UserInfoPicBean> picList = userInfoBean.picList;
        UserInfoPicBean clicked = picList.get(position);
        // A tap on a photo the viewer may not see does nothing.
        if (!canSee(clicked)) {
            return;
        }
        // The visible photos before the tapped one are counted. For example, with visibility [yes,
        // no, yes, yes] and a tap at position 3, the count over positions 0 to 2 is 2, so the
        // viewer opens at 2. The full list is still passed.
        int visiblePosition = 0;
        for (int i = 0; i < position; i++) {
            if (canSee(picList.get(i))) {
                visiblePosition++;
            }
        }
        Intent intent = new Intent(this, UserInfoPhotoActivity.class);
        intent.putExtra("fromPage", "UserInfoActivity");
        intent.putExtra("userinfo", picList);
        intent.putExtra("position", visiblePosition);
        startActivity(intent);
    }

    /**
     * A photo is visible when isBlack is 0, or when isBlack is 1 and isPrivate is 1. For example,
     * isBlack 1 with isPrivate 0 is hidden, and so is any other isBlack value.
     */
    private boolean canSee(UserInfoPicBean bean) {
        return bean.isBlack == 0 || (bean.isBlack == 1 && bean.isPrivate == 1);
    }

    /**
     * Fills every view from userInfoBean, so it needs the bean and its picList to be non-null.
     * Runs again on each profile reply.
     */
    private void refreshUI() {
        txt_title.setText(userInfoBean.nickname);
        txt_nickname.setText(userInfoBean.nickname);
        img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userInfoBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        txt_status.setText(userInfoBean.getLoginTimeShowDetail());
        // Only the parts that are present are joined, with ", " placed only between them. For
        // example, age "25" and weight "60" with no height or city give the age, its unit, then ",
        // 60 kg".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(userInfoBean.age)) {
            info.append(userInfoBean.age).append(getString(R.string.updatauserinfo_activity_age_unit));
        }
        if (!TextUtils.isEmpty(userInfoBean.height)) {
            info.append(info.length() > 0 ? ", " : "").append(userInfoBean.height).append(" cm");
        }
        if (!TextUtils.isEmpty(userInfoBean.weight)) {
            info.append(info.length() > 0 ? ", " : "").append(userInfoBean.weight).append(" kg");
        }
        if (!TextUtils.isEmpty(userInfoBean.livecity)) {
            info.append(info.length() > 0 ? ", " : "").append(userInfoBean.livecity);
        }
        txt_info.setText(info.toString());
        txt_intro.setText(userInfoBean.intro);
        txt_fans.setText(getString(R.string.userinfo_activity_left_fans) + " " + userInfoBean.followerNum);
        // An empty wink count shows as "0". The follower count is printed as it is.
        txt_winks.setText(getString(R.string.userinfo_activity_left_wink_with_colon) + " " + (TextUtils.isEmpty(userInfoBean.winkNum) ? "0" : userInfoBean.winkNum));
        // The follow button label comes from the same isFollow flag that the follow reply toggles.
        refreshFollowButton();

        grid_photos.setAdapter(new UserInfoGridAdapter(userInfoBean.picList));
        // 放在 ScrollView 里的 GridView 不会自己撑开，按行数算出高度(每格为正方形，三列)
        int photoWidth = (AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 11.5f * 4)) / 3;
        // Rounds up to whole rows. For example, 7 photos give (7 + 2) / 3 = 3 rows, 6 photos give
        // 2, and an empty list gives height 0.
        int rows = (userInfoBean.picList.size() + 2) / 3;
        ViewGroup.LayoutParams lp = grid_photos.getLayoutParams();
        // Each row takes one square cell plus one 11.5 dp gap.
        lp.height = rows * (photoWidth + Utils.dip2px(TheLApp.getContext(), 11.5f));
        grid_photos.setLayoutParams(lp);
    }

    private void refreshFollowButton() {
        txt_follow.setText(getString(isFollowed() ? R.string.userinfo_activity_unfollow : R.string.userinfo_activity_follow));
    }

    /**
     * Clears the container first so that a repeated reply does not stack the tags twice. The
     * adapter is used only to build each row view, and every view is added to the LinearLayout.
     */
    private void refreshTags(UserTagsBean userTagsBean) {
        lin_tags.removeAllViews();
        SimpleTagListAdapter adapter = new SimpleTagListAdapter(userTagsBean.herTagList);
        for (int i = 0; i < adapter.getCount(); i++) {
            lin_tags.addView(adapter.getView(i, null, lin_tags));
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Each branch handles the reply to one request path. A reply with any other path is
        // ignored.
        if ("/interface/stay/appUser!newUserInfoForFriend.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // Each profile reply replaces the bean. Earlier local changes to the follow flag or
            // count are then overwritten by the server values.
            userInfoBean = (UserInfoBean) rcb.responseDataObj;
            refreshUI();
        } else if ("/friend/stay/topic/herTags".equals(rcb.requestType)) {
            // Tags can arrive before or after the profile, because refreshTags does not read
            // userInfoBean.
            refreshTags((UserTagsBean) rcb.responseDataObj);
        } else if ("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // 返回里没有新状态，本地切换；关注时发一条关注消息
            if (isFollowed()) {
                userInfoBean.isFollow = "0";
                userInfoBean.followerNum--;
            } else {
                userInfoBean.isFollow = "1";
                userInfoBean.followerNum++;
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, userId, userInfoBean.nickname, userInfoBean.avatar));
            }
            txt_fans.setText(getString(R.string.userinfo_activity_left_fans) + " " + userInfoBean.followerNum);
            refreshFollowButton();
            // Only set when the page was opened with an index. Each follow reply calls setResult
            // again, so the caller sees the last state: 1 for followed, 0 for not.
            if (index >= 0) {
                Intent data = new Intent();
                data.putExtra("index", index);
                data.putExtra("isFollowYa", isFollowed() ? 1 : 0);
                setResult(1002, data);
            }
        } else if ("/interface/stay/appUser!sendWink.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // After a wink succeeds, a "wink" message goes to the other user and a toast confirms
            // it.
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("wink", "", 1, userId, userInfoBean.nickname, userInfoBean.avatar));
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_wink_succeed));
        } else if ("/interface/stay/appUser!sendHiddenLove.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // The hidden-love reply is handled the same way as a wink, but with the "HiddenLove"
            // message kind.
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("HiddenLove", "", 1, userId, userInfoBean.nickname, userInfoBean.avatar));
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_hidden_love_succeed));
        } else if ("/interface/stay/appUserImage!sendImageKeyToUser.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // The returned key record is stored locally before the "secretKey" message is sent.
            DataBaseAdapter.getInstance(this).saveAuthorizedKey((AuthorizedKeyBean) rcb.responseDataObj);
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("secretKey", "", 1, userId, userInfoBean.nickname, userInfoBean.avatar));
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_send_key_succeed));
        } else if ("/interface/stay/appUser!pullUserIntoBlackList.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // The returned block record is stored locally, and then a "blackadd" message is sent.
            // The page stays open afterwards.
            DataBaseAdapter.getInstance(this).saveBlack((BlockBean) rcb.responseDataObj);
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("blackadd", "", 1, userId, userInfoBean.nickname, userInfoBean.avatar));
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_block_succeed));
        }
    }

    @Override
    public void handlerMultiCallBack(Message m) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page directly, the same as the back button in the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is keyed by the class name and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page session that onResume started, using the same class-name key.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
