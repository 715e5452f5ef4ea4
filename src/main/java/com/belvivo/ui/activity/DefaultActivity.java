/*
 * Landing screen shown before sign-in. It has a welcome panel over a multi-column waterfall of
 * nearby users, and a login panel that slides in when asked for. Start-up shows a loading dialog
 * and asks the location helper for a fix. It saves the coordinates, or 0,0 on failure, then pages
 * the nearby-user list from the server 30 at a time as the user scrolls. WeChat broadcasts and the
 * Facebook profile lookup send a server sign-in, whose reply is handled in handlerDataCallBack.
 * Child screens report back through onActivityResult, where new users walk a registration chain
 * before reaching the main tab screen.
 */
package com.belvivo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.BlackListBean;
import com.belvivo.data.ContactsListBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.NearUserListBean;
import com.belvivo.data.SignInBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.adapter.NearUserWaterfullAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.waterfull.MultiColumnListView;
import com.belvivo.ui.widget.waterfull.internal.PLA_AbsListView;
import com.belvivo.util.LocationUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 默认页
 */
public class DefaultActivity extends BaseActivity {
    /**
     * Sends every server request on this screen. Replies come back through the handler callbacks
     * below, matched by request path.
     */
    private RequestBussiness requestBussiness;
    /**
     * Retry panel. loadFailed shows it only while no nearby users have loaded, and the first
     * successful nearby page hides it.
     */
    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;

    /**
     * The welcome and login panels are swapped by the slide animations. The back key reads this
     * panel's visibility to choose between returning to welcome and leaving the screen.
     */
    private RelativeLayout rel_welcome;
    private LinearLayout lin_login;
    private ImageView img_go_to_login;
    private MultiColumnListView waterfullview;//自定义瀑布流控件
    private LinearLayout mobile_login;
    private LinearLayout wx_login;
    private LinearLayout fb_login;
    private LinearLayout email_login;
    private TextView txt_user_agreement;
    /**
     * Filled from the Facebook profile just before the "fb" sign-in request is sent.
     */
    private String nickName;
    private String avatar;

    /**
     * Facebook SDK result dispatcher. onActivityResult hands every result to it before anything
     * else, which is how the LoginButton callback receives its login result.
     */
    private CallbackManager callbackManager;
    private IWXAPI wxApi;

    private DialogUtils dialogUtils;

    /**
     * Kept as a string because the request helper takes every paging argument as text.
     */
    private final String pageSize = "30";
    /**
     * One-based page index. The scroll listener increments it before requesting, and a reply while
     * it is 1 replaces the list instead of appending.
     */
    private int curPage = 1;
    /**
     * Total the server reports for the nearby query. Compared with currentCount to decide whether
     * more pages exist.
     */
    private int totalCount = 0;
    /**
     * Number of users held so far, recomputed from the list size after each page.
     */
    private int currentCount = 0;
    /**
     * Gate against overlapping page requests. It is false until the first nearby reply, cleared
     * when a request is sent, and set again on that request's success or failure.
     */
    private boolean canLoadNext = false;

    private NearUserListBean nearUserListbean;
    /**
     * Accumulated users across all pages. The adapter is built on this same list and refreshed
     * with it after each page.
     */
    private ArrayList<NearUserBean> nearUserListPlus;
    private NearUserWaterfullAdapter waterAdapter;

    /**
     * Moves a view in from the right: x goes from +100% of its own width to 0. Used for the login
     * panel.
     */
    private TranslateAnimation animationShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    /**
     * Moves a view out to the left: x goes from 0 to -100% of its width. Used for the welcome
     * panel.
     */
    private TranslateAnimation animationDisappear = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    /**
     * Mirror of animationShow, entering from the left. Used to bring the welcome panel back.
     */
    private TranslateAnimation animationShowRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    /**
     * Mirror of animationDisappear, leaving to the right. Used to push the login panel away.
     */
    private TranslateAnimation animationDisappearRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private WxLoginReceiver wxLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        registerReceiver();
        callbackManager = CallbackManager.Factory.create();
        // Creates the WeChat API handle and registers the app id with it.
        wxApi = WXAPIFactory.createWXAPI(TheLApp.getContext(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        setListener();
        requestBussiness = new RequestBussiness();
        nearUserListPlus = new ArrayList<NearUserBean>();
        // Starts the loading dialog and the location request. Nearby users load once a location
        // callback arrives.
        processBusiness();
        // All four slides last 300 ms. Only the two "show" animations get end listeners, and each
        // hides the panel that just slid away.
        animationShow.setDuration(300);
        animationDisappear.setDuration(300);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the login panel has finished sliding in, the welcome panel becomes GONE.
                // The back key relies on that state.
                rel_welcome.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationShowRight.setDuration(300);
        animationDisappearRight.setDuration(300);
        animationShowRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the welcome panel has slid back in, the login panel is set GONE, returning
                // the screen to its first state.
                lin_login.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs the app's update check each time this screen is created.
        Utils.checkUpdata();
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
     * with this action reach the receiver.
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.thel.wx.login.succeed");
        wxLoginReceiver = new WxLoginReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, mFilter);
    }

    /**
     * Turns a WeChat login broadcast into a "wx" sign-in request. It passes the openid, token,
     * avatar and nickname extras as given, with empty strings in the other slots. A missing extra
     * arrives as null. The non-cancelable loading dialog closes when the sign-in reply or failure
     * comes back.
     */
    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String openid = intent.getStringExtra("openid");
                String access_token = intent.getStringExtra("access_token");
                String avatar = intent.getStringExtra("avatar");
                String nickName = intent.getStringExtra("nickName");
                DialogUtil.showLoadingNoBack(DefaultActivity.this);
                requestBussiness.signIn(new DefaultNetworkHelper(DefaultActivity.this), "wx", "", "", "", "", "", openid, access_token, avatar, nickName, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it the local broadcast manager would
        // keep a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics start. It is paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rel_welcome.getVisibility() == View.GONE) {
                // Made visible before its animation starts so it is drawn while sliding in.
                rel_welcome.setVisibility(View.VISIBLE);
                lin_login.startAnimation(animationDisappearRight);
                rel_welcome.startAnimation(animationShowRight);
                return true;
            } else {
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("startApp", "FinishActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processBusiness() {
        DialogUtil.showLoading(this);
        setUpLocation();
    }

    @Override
    protected void setListener() {
        txt_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button here first passes its view and 2000 to the shared repeat-click
                // guard.
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(DefaultActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/termandconditions/");
                startActivity(intent);
            }
        });
        email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(DefaultActivity.this, LoginActivity.class);
                // Request code 1005. A RESULT_OK return marks the user as logged in and opens the
                // main tabs.
                startActivityForResult(intent, 1005);
            }
        });
        // The Facebook login button is built in code and bound to callbackManager. Its callback
        // below is where Facebook login results land, asking only for public_profile.
        LoginButton fbLogin = new LoginButton(this);
        fbLogin.setReadPermissions("public_profile");
        fbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login, fetches the user's own Graph profile with the returned token. The
                // requested fields are set just before executeAsync.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                        MobclickAgent.onEvent(DefaultActivity.this, "fb_auth_succeed");
                        String gender = JsonUtils.getString(jsonObject, "gender", "");
                        // When the profile's gender is "male", both dialog buttons finish this
                        // screen and end the process. The Facebook session is logged out and no
                        // server sign-in is sent.
                        if ("male".equals(gender)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    DefaultActivity.this.finish();
                                    System.exit(0);
                                }
                            };
                            DialogUtil.showConfirmDialog(DefaultActivity.this, "", getString(R.string.register_activity_test_hint), getString(R.string.info_quit), getString(R.string.info_no), listener, listener);
                            LoginManager.getInstance().logOut();
                            return;
                        }
                        DialogUtil.showLoadingNoBack(DefaultActivity.this);
                        String id = JsonUtils.getString(jsonObject, "id", "");
                        nickName = JsonUtils.getString(jsonObject, "name", "");
                        // Avatar URL is built from the Graph id. A missing id gives an empty
                        // string in that spot, because JsonUtils returns the "" default.
                        avatar = "https://graph.facebook.com/" + id + "/picture?type=large";
                        MobclickAgent.onEvent(DefaultActivity.this, "fb_check_gender_succeed");
                        // Sends the "fb" sign-in with the Graph id and token. The token is read
                        // before logOut below clears the SDK session, so the request already holds
                        // it.
                        requestBussiness.signIn(new DefaultNetworkHelper(DefaultActivity.this), "fb", "", "", "", "", "", id, loginResult.getAccessToken().getToken(), avatar, nickName, null);
                        LoginManager.getInstance().logOut();
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
        // This button opens the notice dialog rather than a Facebook login. The first button only
        // dismisses; the second opens DownloadActivity.
        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showConfirmDialog(DefaultActivity.this, "",
                        getString(R.string.notice),
                        getString(R.string.back),
                        getString(R.string.update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(DefaultActivity.this, DownloadActivity.class));
                            }
                        });

            }
        });
        mobile_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(DefaultActivity.this, "mobile_login");
                Intent intent = new Intent(DefaultActivity.this, SMSRegisterActivity.class);
                // Opens SMS registration without the cell check. Its result returns as 1018 and is
                // routed in onActivityResult.
                intent.putExtra("needCheckCell", false);
                startActivityForResult(intent, 1018);
            }
        });
        // Same notice dialog as the Facebook button: dismiss, or open DownloadActivity.
        wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showConfirmDialog(DefaultActivity.this, "",
                        getString(R.string.notice),
                        getString(R.string.back),
                        getString(R.string.update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(DefaultActivity.this, DownloadActivity.class));
                            }
                        });
            }
        });
        waterfullview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. Example: first 24, visible 6, total 30 gives
                // 30 == 30, so page 2 may be requested.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Needs more users on the server, fewer than 120 held, and no request in
                    // flight. At 30 per page, paging stops once page 4 has arrived (120 users).
                    if ((currentCount < totalCount) && (currentCount < 120) && canLoadNext) {
                        curPage++;
                        // Cleared before requesting, because onScroll keeps firing while the
                        // bottom stays visible. Without it, each event would send a duplicate page
                        // request.
                        canLoadNext = false;
                        DialogUtil.showLoading(DefaultActivity.this);
                        loadNetData();
                    }
                }
            }
        });
        img_go_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Made visible before animating so the login panel draws as it slides in. The
                // welcome panel becomes GONE via animationShow's end listener.
                lin_login.setVisibility(View.VISIBLE);
                lin_login.startAnimation(animationShow);
                rel_welcome.startAnimation(animationDisappear);
            }
        });
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the reload icon with a linear rotation on a hardware layer, then
                // re-requests the current page. loadFailed stops the spin if the retry fails;
                // success hides the whole reload panel.
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));
                loadNetData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code so the Facebook SDK can finish its own login flow. Only
        // RESULT_OK results go further.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // New-user chain: sign-in opens InitUserInfoActivity (1003), then
            // RegisterFollowTagsActivity (1017), then SearchActivity with register=true (1016),
            // then the main tabs. Each step is started from the previous step's result.
            switch (requestCode) {
                case 1003:
                    // has_logged was set false at sign-in for a new user. It flips to true once
                    // profile setup returns.
                    ShareFileUtils.setBoolean("has_logged", true);
                    MobclickAgent.onEvent(this, "enter_main_page");
                    // 注册第二步(2/3)：关注推荐标签，返回1017后进入第三步
                    Intent intent = new Intent(this, RegisterFollowTagsActivity.class);
                    startActivityForResult(intent, 1017);
                    break;
                case 1018:
                    // A missing extra counts as a new user. The Intent the SMS screen returned is
                    // itself relaunched, as the 1003 profile step for new users or directly for
                    // existing ones.
                    boolean isNew = data.getBooleanExtra("isNew", true);
                    if (isNew) {
                        startActivityForResult(data, 1003);
                    } else {
                        startActivity(data);
                        finish();
                        // Sent after finish(). Its reply, when delivered, is stored by the
                        // /v1/blacklist branch of handlerDataCallBack.
                        requestBussiness.blackList(new DefaultNetworkHelper(this));
                    }
                    break;
                case 1005:
                    ShareFileUtils.setBoolean("has_logged", true);
                    // Reuses the intent variable declared in the 1003 case, since all cases share
                    // one switch scope.
                    intent = new Intent(this, TheLTabActivity.class);
                    intent.putExtra("where_to_go", "ONE");
                    startActivity(intent);
                    finish();
                    break;
                case 1016:
                    MobclickAgent.onEvent(this, "enter_main_page");
                    intent = new Intent(this, TheLTabActivity.class);
                    intent.putExtra("where_to_go", "ONE");
                    startActivity(intent);
                    finish();
                    break;
                case 1017:
                    intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("register", true);
                    startActivityForResult(intent, 1016);
                    break;
            }
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.default_activity);
    }

    @Override
    protected void findViewById() {
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        rel_welcome = (RelativeLayout) findViewById(R.id.rel_welcome);
        lin_login = (LinearLayout) findViewById(R.id.lin_login);
        // Looked up inside the welcome panel, not the whole window.
        img_go_to_login = (ImageView) rel_welcome.findViewById(R.id.img_go_to_login);
        waterfullview = (MultiColumnListView) findViewById(R.id.waterfullview);
        // A fully transparent selector, so tapped grid items show no highlight.
        waterfullview.setSelector(new ColorDrawable(0));
        mobile_login = (LinearLayout) findViewById(R.id.mobile_login);
        wx_login = (LinearLayout) findViewById(R.id.wx_login);
        fb_login = (LinearLayout) findViewById(R.id.fb_login);
        email_login = (LinearLayout) findViewById(R.id.email_login);
        txt_user_agreement = (TextView) findViewById(R.id.txt_user_agreement);
        // setFlags replaces the whole paint flag set, so the text keeps only underlining.
        txt_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/interface/stay/appUser!getNearUserList.do".equals(rcb.requestType)) {
            lin_reload.setVisibility(View.GONE);
            nearUserListbean = (NearUserListBean) rcb.responseDataObj;
            // Reopens paging on success. With curPage 1 the list is replaced; later pages append.
            // Example: total 85, page 1 gives 30, page 2 brings currentCount to 60.
            totalCount = nearUserListbean.total;
            canLoadNext = true;
            if (curPage == 1) {
                nearUserListPlus.clear();
            }
            nearUserListPlus.addAll(nearUserListbean.map_list);
            currentCount = nearUserListPlus.size();
            // The adapter is created once, on the first page. Later pages hand it the same list
            // and notify it of the change.
            if (waterAdapter == null) {
                waterAdapter = new NearUserWaterfullAdapter(nearUserListPlus, false);
                waterfullview.setAdapter(waterAdapter);
            } else {
                waterAdapter.freshAdapter(nearUserListPlus);
                waterAdapter.notifyDataSetChanged();
            }
        } else if ("/v1/auth/signin".equals(rcb.requestType)) {
            MobclickAgent.onEvent(DefaultActivity.this, "register_or_login_succeed");
            SignInBean userBean = (SignInBean) rcb.responseDataObj;
            // The signed-in user is saved before branching. isInit 0 means the profile is not set
            // up, which sends the user to InitUserInfoActivity for 1003 with the SignInBean
            // attached.
            ShareFileUtils.saveUserData(userBean);
            if (userBean.userBean.isInit == 0) {
                MobclickAgent.onEvent(DefaultActivity.this, "register_succeed");
                ShareFileUtils.setBoolean("has_logged", false);
                Intent intent = new Intent(DefaultActivity.this, InitUserInfoActivity.class);
                intent.putExtra("update_user_info", "DefaultActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_bean", userBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1003);
            } else {
                ShareFileUtils.setBoolean("has_logged", true);
                Intent intent = new Intent(DefaultActivity.this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                startActivity(intent);
                finish();
                // Existing users go straight to the main tabs, and their blacklist is fetched
                // after this screen finishes.
                requestBussiness.blackList(new DefaultNetworkHelper(DefaultActivity.this));
            }
        } else if ("/interface/stay/appUserFollower!getAtFriendUser.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            final ContactsListBean friendsListBean = (ContactsListBean) rcb.responseDataObj;
            // The contacts list is written to the database on a plain background thread, off the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).saveContactsList(friendsListBean.map_list);
                }
            }).start();
        } else if ("/v1/blacklist".equals(rcb.requestType)) {
            BlackListBean blackListBean = (BlackListBean) rcb.responseDataObj;
            ShareFileUtils.setString("block_me_list", blackListBean.blackMeList);
            // 将黑名单列表存到本地
            SharedPrefUtils.setString("block_file", "blacklist", blackListBean.blackList);
            SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackListBean.blackMomentsUserList);// 屏蔽的用户的动态列表
            // 记录本次列表刷新完成时间
            SharedPrefUtils.setLong("thel_sync", "last_sync_time", System.currentTimeMillis());
        }
        DialogUtil.closeLoading();
    }

    /**
     * Shared by every failure callback. Only a failed nearby request reopens paging; any failure
     * closes the loading dialog. The reload panel appears only while no users have loaded, so a
     * failed later page leaves the grid as it is.
     */
    private void loadFailed(RequestCoreBean rcb) {
        if ("/interface/stay/appUser!getNearUserList.do".equals(rcb.requestType)) {
            canLoadNext = true;
        }
        DialogUtil.closeLoading();
        try {
            if (nearUserListPlus == null || nearUserListPlus.size() == 0) {
                lin_reload.setVisibility(View.VISIBLE);
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        // Exception, no-network and timeout callbacks all go straight to loadFailed.
        loadFailed(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        loadFailed(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        loadFailed(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // The base class handles the error-data reply first, then loadFailed resets this screen's
        // state.
        super.handlerErrorDataCallBack(rcb);
        loadFailed(rcb);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // Base handling of the network error runs before the local failure path.
        super.onErrorHappened(error, rcb);
        loadFailed(rcb);
    }

    /**
     * Reads the coordinates last saved by the location listener, defaulting to "0.0" each. Note
     * the order passed: longitude, then latitude, then page size and page number as strings.
     */
    private void loadNetData() {
        String lat = ShareFileUtils.getString("latitude", "0.0");
        String lng = ShareFileUtils.getString("longitude", "0.0");
        requestBussiness.getNearUserList(new DefaultNetworkHelper(this), lng, lat, pageSize, curPage + "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page analytics opened in onResume.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 开始定位
     */
    private void setUpLocation() {
        // Starts a location request through the shared helper. Its results land in
        // locationListener.
        LocationUtils.setUpLocation(locationListener);
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A fix counts only when the location is non-null and reports error code 0. The null
            // check short-circuits before getAMapException is called.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                LocationUtils.saveLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                loadNetData();
            } else {
                // On failure, 0,0 is saved and the nearby list still loads, followed by a
                // location-error toast. Either path ends in loadNetData.
                LocationUtils.saveLocation(0d, 0d);
                loadNetData();
                DialogUtil.showToastShort(DefaultActivity.this, getString(R.string.info_location_error));
            }
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
}
