/*
 * Drives the account settings screen: it shows which sign-in methods are linked (phone, Weibo,
 * WeChat, Facebook), starts each platform's authorization flow, and sends the resulting id and
 * token to the server through RequestBussiness. Server replies arrive in handlerDataCallBack,
 * which tells them apart by request path and, for rebinds, by the rebindType field set just before
 * each request; it then saves the linked id to ShareFileUtils and restyles the matching button.
 * Platform results come back through onActivityResult (Facebook, Weibo single sign-on, phone
 * screen) or a local broadcast (WeChat). The screen also measures and clears cached files, opens
 * the sub-setting screens, and logs the user out.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.CacheCleanUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

/**
 * Views are looked up in findViewById, and setListener and setBindUI dereference them, so they
 * must be bound before processBusiness runs from onCreate.
 */
public class SettingActivity extends BaseActivity {

    private TextView txt_bindstatus;
    private TextView txt_bindstatus_wx;
    private TextView txt_bindstatus_fb;
    private TextView txt_bindstatus_phone;
    private TextView txt_phone_number;
    private RelativeLayout rel_address;
    private RelativeLayout rel_video_setting;
    private RelativeLayout rel_sound_setting;
    private RelativeLayout rel_my_setting;
    private RelativeLayout rel_password;
    private RelativeLayout rel_cleardata;
    private RelativeLayout rel_quit;
    private LinearLayout lin_back;
    private AuthInfo mAuthInfo;
    private Oauth2AccessToken accessToken;
    private SsoHandler mSsoHandler;
    private TextView clearDataTxt;
    private RequestBussiness requestBussiness;
    /**
     * Bound to the main looper so the cache-size thread can post its label update back to the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout rel_mask;
    private IWXAPI wxApi;
    /**
     * Ids from the last Weibo, WeChat and Facebook authorization, kept until the rebind reply
     * arrives and handlerDataCallBack saves them to preferences.
     */
    private String sinaId;
    private String wxId;
    private String fbId;
    /**
     * Which platform the pending rebind request is for: 2 WeChat, 3 Facebook, 4 Weibo; 0 until a
     * flow starts. Each flow sets it just before calling rebind, so a later flow overwrites an
     * earlier one still waiting.
     */
    private int rebindType = 0;
    /**
     * Kept as a field so onDestroy can unregister the same instance that registerReceiver
     * registered.
     */
    private LinkWxReceiver linkWxReceiver;

    /**
     * Must exist before setListener registers the Facebook callback on it, and it receives every
     * activity result in onActivityResult.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //facebook
        callbackManager = CallbackManager.Factory.create();
        //微信api
        wxApi = WXAPIFactory.createWXAPI(TheLApp.getContext(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        requestBussiness = new RequestBussiness();

        // processBusiness runs before setListener because the Weibo SsoHandler it builds is used
        // by the Weibo button listener.
        processBusiness();
        setListener();
        registerReceiver();

    }

    /**
     * Receives the WeChat auth result sent inside the app after bindWx. The receiver is registered
     * with LocalBroadcastManager, so other apps cannot deliver this action.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.thel.link.wx.succeed");
        linkWxReceiver = new LinkWxReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(linkWxReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and resume/pause are reported in matching pairs to Umeng analytics, keyed
        // by the class name.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration in onCreate, so the receiver cannot
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(linkWxReceiver);
    }

    @Override
    protected void processBusiness() {
        // Restores the bound state of each button from the saved preferences before any listener
        // runs.
        setBindUI();
        updateCacheSize();
        // The Weibo auth configuration is built once here. mSsoHandler is also used by
        // onActivityResult, which null-checks it.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        mSsoHandler = new SsoHandler(SettingActivity.this, mAuthInfo);
    }

    private void updateCacheSize() {
        // Summing directory sizes touches the file system, so it runs off the main thread and only
        // the text update is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Total bytes across the external cache, the internal cache and the app's root
                    // directory; getExternalCacheDir can return null when external storage is
                    // unavailable.
                    final long length = CacheCleanUtils.getTotalSizeOfFilesInDir(new File(getExternalCacheDir().getPath())) + CacheCleanUtils.getTotalSizeOfFilesInDir(new File(getCacheDir().getPath())) + CacheCleanUtils.getTotalSizeOfFilesInDir(new File(TheLConstants.F_THEL_ROOTPATH));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division rounds down to whole megabytes: 5,500,000 bytes
                            // gives 5,500,000 / 1,048,576 = 5, so the label reads "(5MB)", and
                            // anything under 1 MB reads "(0MB)".
                            clearDataTxt.setText(getString(R.string.setting_activity_cleardata) + " (" + length / (1024 * 1024) + "MB)");
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void setBindUI() {
        String phone = ShareFileUtils.getString("cell", "");
        // The literal string "null" is treated like an empty value, so such a stored phone leaves
        // the button in its unbound state.
        if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            txt_bindstatus_phone.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_change));
            txt_bindstatus_phone.setTextColor(0xff73b4b6);
            txt_bindstatus_phone.setBackgroundResource(R.drawable.bg_border_shape_transparent);
            // Stored numbers are shown with a leading plus: "86 123" is displayed as "+86 123",
            // while "+86 123" is shown as it is.
            if (phone.startsWith("+")) {
                txt_phone_number.setText(phone);
            } else {
                txt_phone_number.setText("+" + phone);
            }
            // The overlay mask is hidden once a phone, WeChat or Facebook binding exists; a Weibo
            // binding alone leaves it as it is.
            rel_mask.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ShareFileUtils.getString("wx", ""))) {
            txt_bindstatus_wx.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
            txt_bindstatus_wx.setTextColor(0xff73b4b6);
            txt_bindstatus_wx.setBackgroundResource(R.drawable.bg_border_shape_transparent);//设置已绑定的背景
            rel_mask.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ShareFileUtils.getString("fb", ""))) {
            txt_bindstatus_fb.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
            txt_bindstatus_fb.setTextColor(0xff73b4b6);
            txt_bindstatus_fb.setBackgroundResource(R.drawable.bg_border_shape_transparent);
            rel_mask.setVisibility(View.GONE);
        }
        // Weibo is restyled the same way but does not hide the mask.
        if (!TextUtils.isEmpty(ShareFileUtils.getString("sina", ""))) {
            txt_bindstatus.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
            txt_bindstatus.setTextColor(0xff73b4b6);
            txt_bindstatus.setBackgroundResource(R.drawable.bg_border_shape_transparent);//设置已绑定的背景
        }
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

        // Tapping the mask only dismisses it; every binding button also hides it before acting.
        rel_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_mask.setVisibility(View.GONE);
            }
        });

        txt_bindstatus_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                rel_mask.setVisibility(View.GONE);

                // The button label decides the path: when it shows the "change" text, a number is
                // already bound, so the user confirms before the phone screen opens.
                if (getString(R.string.snsaccess_activity_change).equals(txt_bindstatus_phone.getText().toString())) {
                    DialogUtil.showConfirmDialog(SettingActivity.this, "", getString(R.string.setting_activity_confirm_cell), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            bindCell();
                        }
                    });
                } else {
                    bindCell();
                }
            }
        });

        txt_bindstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                rel_mask.setVisibility(View.GONE);

                // Weibo decides from the saved id, not the label. Bound means unbind after
                // confirmation; unbound starts authorization.
                if (!TextUtils.isEmpty(ShareFileUtils.getString("sina", ""))) {
                    DialogUtil.showConfirmDialog(SettingActivity.this, null, getString(R.string.snsaccess_activity_remove_ask), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogUtil.showLoading(SettingActivity.this);
                            // The unbind reply is handled in the "/v1/auth/unbind" branch of
                            // handlerDataCallBack, which also closes this loading dialog.
                            requestBussiness.unbind(new DefaultNetworkHelper(SettingActivity.this), "sina");
                        }
                    });
                } else {
                    try {
                        // Tries single sign-on through the Weibo client first; if that throws, it
                        // falls back to the web authorization page.
                        mSsoHandler.authorize(new AuthDialogListener());
                    } catch (Exception e) {
                        mSsoHandler.authorizeWeb(new AuthDialogListener());
                    }
                }
            }
        });

        txt_bindstatus_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                rel_mask.setVisibility(View.GONE);

                // WeChat binding needs the WeChat app installed; otherwise only a toast is shown.
                if (!wxApi.isWXAppInstalled()) {
                    DialogUtil.showToastShort(SettingActivity.this, getString(R.string.default_activity_wx_uninstalled));
                } else {
                    // When the label already says bound, the user must confirm, since binding
                    // again replaces the linked WeChat account.
                    if (getString(R.string.snsaccess_activity_binding).equals(txt_bindstatus_wx.getText().toString())) {
                        DialogUtil.showConfirmDialog(SettingActivity.this, "", getString(R.string.setting_activity_confirm_wx), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                bindWx();
                            }
                        });
                    } else {
                        bindWx();
                    }
                }
            }
        });

        //fb相关
        final LoginButton fbLogin = new LoginButton(this);
        // This login button is never added to the layout; the Facebook row triggers it with
        // performClick, and the SDK returns the login result through callbackManager in
        // onActivityResult.
        fbLogin.setReadPermissions("public_profile");
        fbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // After login, the Graph "me" request fetches the profile fields requested below,
                // and the gender field decides whether binding goes ahead.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String gender = JsonUtils.getString(object, "gender", "");
                        // A "male" gender only shows the hint dialog, with the same dismiss
                        // handler on both buttons, and sends no rebind request.
                        if ("male".equals(gender)) {
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            DialogUtil.showConfirmDialog(SettingActivity.this, "", getString(R.string.register_activity_test_hint), onClickListener, onClickListener);
                            // Logging out of the SDK in both branches means the next tap starts a
                            // fresh Facebook login.
                            LoginManager.getInstance().logOut();
                        } else {
                            DialogUtil.showLoadingNoBack(SettingActivity.this);
                            fbId = JsonUtils.getString(object, "id", "");
                            // rebindType is set before the request so the reply is handled by the
                            // Facebook branch of handlerDataCallBack.
                            rebindType = 3;
                            requestBussiness.rebind(new DefaultNetworkHelper(SettingActivity.this), "fb", "", "", "", fbId, loginResult.getAccessToken().getToken(), null);
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
                // Asks for id, name, link, email and gender; only id and gender are read above.
                Bundle params = new Bundle();
                params.putString("fields", "id,name,link,email,gender");
                request.setParameters(params);
                request.executeAsync();
            }

            // A cancelled or failed Facebook login is ignored, leaving the button unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        txt_bindstatus_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                rel_mask.setVisibility(View.GONE);

                // As with WeChat, a bound label means confirm first, then start a new Facebook
                // login.
                if (getString(R.string.snsaccess_activity_binding).equals(txt_bindstatus_fb.getText().toString())) {
                    DialogUtil.showConfirmDialog(SettingActivity.this, "", getString(R.string.setting_activity_confirm_fb), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            fbLogin.performClick();
                        }
                    });
                } else {
                    fbLogin.performClick();
                }
            }
        });

        rel_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/app/addressManagement/addressManager.html");
                startActivity(intent);
            }
        });

        // The video, sound and personal rows open the same SettingsActivity and differ only in the
        // pageType extra: 0, 1 or 2.
        rel_video_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingActivity.this, SettingsActivity.class);
                intent.putExtra("pageType", 0);
                startActivity(intent);
            }
        });

        rel_sound_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingActivity.this, SettingsActivity.class);
                intent.putExtra("pageType", 1);
                startActivity(intent);
            }
        });

        rel_my_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingActivity.this, SettingsActivity.class);
                intent.putExtra("pageType", 2);
                startActivity(intent);
            }
        });

        rel_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        rel_cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Clearing runs only after the user confirms in this dialog.
                DialogUtil.showConfirmDialog(SettingActivity.this, getString(R.string.setting_activity_cleardata), getString(R.string.clear_cache_confirm), getString(R.string.clear_cache_clear), getString(R.string.info_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // All deletions run on the main thread inside the click handler, behind a
                        // loading dialog that cannot be dismissed with back.
                        DialogUtil.showLoadingNoBack(SettingActivity.this);
                        // Empties the stored welcome-page ad image so it is no longer taken from
                        // cache.
                        SharedPrefUtils.setString("thel_ad", "welcome_page_ad_img", "");//清除广告缓存
                        CacheCleanUtils.cleanExternalCache(SettingActivity.this);
                        CacheCleanUtils.cleanInternalCache(SettingActivity.this);
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_TAKE_PHOTO_ROOTPATH);
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MUSIC_ROOTPATH);
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_VIDEO_ROOTPATH);
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_VOICE_ROOTPATH);
                        CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH);
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        // Also drops Fresco's in-memory and on-disk image caches, which the file
                        // deletes above may not cover.
                        imagePipeline.clearCaches();

                        Toast.makeText(SettingActivity.this, TheLApp.getContext().getString(R.string.setting_activity_clear_success), Toast.LENGTH_SHORT).show();
                        // The size is measured again on a background thread, so closeLoading runs
                        // before the new total appears.
                        updateCacheSize();
                        DialogUtil.closeLoading();
                    }
                });
            }
        });

        rel_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                displayConfirmDialog();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.setting_activity);
    }

    @Override
    protected void findViewById() {
        // Binds every view field used by setBindUI and the listeners; a missing id would leave a
        // null field and crash later.
        this.txt_bindstatus_phone = (TextView) findViewById(R.id.txt_bindstatus_phone);
        this.txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        this.txt_bindstatus = (TextView) findViewById(R.id.txt_bindstatus);
        this.txt_bindstatus_wx = (TextView) findViewById(R.id.txt_bindstatus_wx);
        this.txt_bindstatus_fb = (TextView) findViewById(R.id.txt_bindstatus_fb);
        this.rel_address = (RelativeLayout) findViewById(R.id.rel_address);
        this.rel_video_setting = (RelativeLayout) findViewById(R.id.rel_video_setting);
        this.rel_sound_setting = (RelativeLayout) findViewById(R.id.rel_sound_setting);
        this.rel_my_setting = (RelativeLayout) findViewById(R.id.rel_my_setting);
        this.rel_password = (RelativeLayout) findViewById(R.id.rel_password);
        this.rel_cleardata = (RelativeLayout) findViewById(R.id.rel_cleardata);
        this.clearDataTxt = (TextView) findViewById(R.id.clear_data_txt);
        this.rel_quit = (RelativeLayout) findViewById(R.id.rel_quit);
        this.lin_back = (LinearLayout) findViewById(R.id.lin_back);
        this.rel_mask = (RelativeLayout) findViewById(R.id.rel_mask);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // The loading dialog is closed for every reply, whichever request it belongs to.
        DialogUtil.closeLoading();
        //区分请求
        if ("/v1/auth/unbind".equals(rcb.requestType)) {
            // A successful Weibo unbind clears the saved id and switches the button back to the
            // "bind now" style.
            DialogUtil.showToastShort(SettingActivity.this, TheLApp.getContext().getString(R.string.snsaccess_activity_remove));
            ShareFileUtils.setString("sina", "");
            txt_bindstatus.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_unbinding));
            txt_bindstatus.setTextColor(0xff73b4b6);
            txt_bindstatus.setBackgroundResource(R.drawable.bg_border_shape_main_color_s);//立即绑定
        } else if ("/v1/auth/rebind".equals(rcb.requestType)) {

            // rebindType, set when the flow started, tells which platform this rebind reply
            // belongs to.
            if (rebindType == 2) {
                ShareFileUtils.setString("wx", wxId);
                txt_bindstatus_wx.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
                txt_bindstatus_wx.setTextColor(0xff73b4b6);
                txt_bindstatus_wx.setBackgroundResource(R.drawable.bg_border_shape_transparent);//设置已绑定的背景
                // WeChat and Facebook bindings also broadcast the profile-refresh action; the
                // Weibo branch does not.
                refreshNeedCompleteUserInfo();
            } else if (rebindType == 3) {
                ShareFileUtils.setString("fb", fbId);
                this.txt_bindstatus_fb.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
                this.txt_bindstatus_fb.setTextColor(0xff73b4b6);
                this.txt_bindstatus_fb.setBackgroundResource(R.drawable.bg_border_shape_transparent);//设置已绑定的背景
                refreshNeedCompleteUserInfo();
            } else if (rebindType == 4) {
                DialogUtil.showToastShort(SettingActivity.this, TheLApp.getContext().getString(R.string.snsaccess_activity_binding_success));
                ShareFileUtils.setString("sina", sinaId);
                txt_bindstatus.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_binding));
                txt_bindstatus.setTextColor(0xff73b4b6);
                txt_bindstatus.setBackgroundResource(R.drawable.bg_border_shape_transparent);//设置已绑定的背景
            }
            // RESULT_OK is set for any rebind reply, even if rebindType matches no branch and
            // nothing changes.
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Sent through the application context as a normal broadcast, not through
     * LocalBroadcastManager.
     */
    private void refreshNeedCompleteUserInfo() {
        Intent intent = new Intent();
        intent.setAction("com.thel.refresh.need.complete_user_info");
        TheLApp.getContext().sendBroadcast(intent);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Each result is passed to Facebook's callbackManager, then the Weibo handler, then checked
     * for phone extras, so one result may be seen by all three.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //facebook回调
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // mSsoHandler is built in processBusiness; the null check covers a result arriving before
        // it exists.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The request code is not checked: any OK result carrying non-empty phone and country
        // extras updates the bound phone.
        if (resultCode == Activity.RESULT_OK && data != null) {

            String phone = data.getStringExtra("phone");
            String country = data.getStringExtra("country");

            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(country) && !"null".equals(phone) && !"null".equals(country)) {
                // Country and number are joined into one stored string: country "86" and phone
                // "123" give "+86 123".
                phone = "+" + country + " " + phone;
                ShareFileUtils.setString("cell", phone);
                txt_bindstatus_phone.setText(TheLApp.getContext().getString(R.string.snsaccess_activity_change));
                txt_bindstatus_phone.setTextColor(0xff73b4b6);
                txt_bindstatus_phone.setBackgroundResource(R.drawable.bg_border_shape_transparent);

                // The joined string always starts with "+", so the first branch is the one that
                // runs here.
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.startsWith("+")) {
                        txt_phone_number.setText(phone);
                    } else {
                        txt_phone_number.setText("+" + phone);
                    }
                }
                refreshNeedCompleteUserInfo();
            }
        }
    }

    /**
     * Opens the phone verification screen with needCheckCell set; its reply arrives in
     * onActivityResult with request code 1018.
     */
    private void bindCell() {
        Intent intent = new Intent(SettingActivity.this, SMSRegisterActivity.class);
        intent.putExtra("needCheckCell", true);
        startActivityForResult(intent, 1018);
    }

    /**
     * Sends a WeChat authorization request with the user-info scope and a fixed state; the id and
     * token come back to LinkWxReceiver.
     */
    private void bindWx() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "thel_link";
        wxApi.sendReq(req);
    }

    /**
     * Cancels every notification this app has posted, so none stay behind after logout.
     */
    private void removeNotification() {
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Logs out only after confirmation, then returns to the welcome screen.
     */
    private void displayConfirmDialog() {
        DialogUtil.showConfirmDialog(SettingActivity.this, "", TheLApp.getContext().getString(R.string.setting_activity_logout_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // The logout request is sent before local user data is cleared, then the message
                // service is stopped and notifications removed.
                requestBussiness.loadUserLogout(new DefaultNetworkHelper(SettingActivity.this));
                BusinessUtils.clearUserData();
                MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
                removeNotification();

                Intent intent = new Intent(SettingActivity.this, WelcomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing WelcomeActivity in
                // the task; the startApp extra names which screen follows.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("startApp", "DefaultActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the Weibo authorization result and turns a valid token into a rebind request.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            sinaId = values.getString("uid");
            // The token and its expires_in are wrapped so isSessionValid can check they are
            // present and not expired before any request is sent.
            accessToken = new Oauth2AccessToken(token, expires_in);
            // An invalid session sends nothing and shows no message; sinaId is still overwritten.
            if (accessToken.isSessionValid()) {
                DialogUtil.showLoading(SettingActivity.this);
                //请求接口
                rebindType = 4;
                requestBussiness.rebind(new DefaultNetworkHelper(SettingActivity.this), "sina", "", "", "", sinaId, token, null);
            }
        }

        /**
         * A cancelled or failed Weibo authorization is ignored, leaving the button unchanged.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * Turns a WeChat authorization result into a rebind request; it runs on the main thread, so it
     * can show dialogs directly.
     */
    private class LinkWxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 从微信拿到数据
            wxId = intent.getStringExtra("openid");
            // This local variable hides the accessToken field of the activity; only the intent's
            // string is used.
            String accessToken = intent.getStringExtra("access_token");
            // Both openid and access_token must be non-empty; otherwise no request is sent, though
            // wxId has already been overwritten.
            if (!TextUtils.isEmpty(wxId) && !TextUtils.isEmpty(accessToken)) {
                DialogUtil.showLoadingNoBack(SettingActivity.this);
                // Marks the pending rebind as WeChat so handlerDataCallBack saves wxId when the
                // reply arrives.
                rebindType = 2;
                requestBussiness.rebind(new DefaultNetworkHelper(SettingActivity.this), "wx", "", "", "", wxId, accessToken, null);
            }
        }
    }
}
