/*
 * Shows the signed-in user's membership settings screen. It loads four on/off privacy flags, the
 * member level and the expiry text from the server, and lets members flip one flag per request. On
 * create, processBusiness sends the load request and handlerDataCallBack routes its reply to
 * refreshUI. That sets the shared flag fields and isVip, then redraws the toggle images through
 * refreshCheckbox. A toggle tap sends the flipped value with a "name=value" tag, and the reply
 * updates that one field before redrawing. Non-members are sent to BuyVipActivity, and a
 * successful purchase result reloads everything; failures of the load request swap the content for
 * a reload panel.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.VipConfigBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.VipConfigAdParser;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.InfinitePagerGalleryView;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Vip页面
 */
public class VipConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created only on the normal path of onCreate; on the redirect path it stays null.
     */
    private RequestBussiness requestBussiness;

    private ScrollView scroll_main;
    private RelativeLayout rel_bottom;
    private LinearLayout lin_reload;
    private ImageView img_reload;//图标
    private TextView txt_reload;//重新加载

    private InfinitePagerGalleryView gallery;

    private ImageView checkbox_show_info;//显示个人信息
    private ImageView checkbox_hide;//隐藏
    private ImageView checkbox_no_trace;//不留痕迹
    private ImageView checkbox_unfollow_notify;//取消关注提醒
    private TextView txt_expire_time;//到期时间
    private TextView txt_vip_agreement;//会员协议
    private TextView btn_purchase;//购买会员
    private DialogUtils dialogUtils;

    /**
     * Set once the settings load succeeds.
     */
    private boolean hasInitData = false;
    /**
     * Derived from the loaded level and checked by every toggle handler to choose between sending
     * a change and opening the purchase screen.
     */
    private boolean isVip = false;//是否是会员
    /**
     * Each of these four flags holds the server's value, 0 for off and any other value for on.
     * They change only in refreshUI or after a change request's reply, never on the tap itself.
     */
    private int showInfo = 0;//0否/1是
    private int hiding = 0;//0否/1是
    private int incognito = 0;//0否/1是
    private int followRemind = 0;//0否/1是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogUtils = new DialogUtils();
        String action = getIntent().getAction();
        //拦截自定义协议打开app
        if (Intent.ACTION_VIEW.equals(action) && !ShareFileUtils.getBoolean("has_logged", false)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            // setListener below reads view fields assigned in findViewById(), so those must
            // already be set when this branch runs.
            requestBussiness = new RequestBussiness();

            // The loading dialog is closed in handlerDataCallBack or loadFailed.
            DialogUtil.showLoading(this);
            processBusiness();
            setListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the class name and is paired with the onPageEnd call in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 业务请求
     */
    @Override
    protected void processBusiness() {
        // The reply arrives in handlerDataCallBack or one of the failure callbacks, tagged with
        // the "/interface/stay/vip/getVipSet" request type.
        requestBussiness.getVipConfig(new DefaultNetworkHelper(this));
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(this);

        //重新加载
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the reload icon with a linear rotation while the request is in flight.
                // loadFailed clears the animation if the retry fails again.
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));

                processBusiness();
            }
        });

        //显示个人信息
        checkbox_show_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {//是会员
                    //发请求
                    DialogUtil.showLoading(VipConfigActivity.this);
                    // 1 - showInfo flips the flag; for example, showInfo 0 sends 1 with tag
                    // "showInfo=1". The other three positions get -1. The tag is what
                    // handlerDataCallBack later parses to know which field to update.
                    requestBussiness.vipConfig(new DefaultNetworkHelper(VipConfigActivity.this), (1-showInfo), -1, -1, -1, "showInfo=" + (1-showInfo));
                } else {//非会员，则启动会员购买界面
                    gotoBuyVip();
                }
            }
        });

        //隐藏
        checkbox_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {//是会员
                    //发请求
                    DialogUtil.showLoading(VipConfigActivity.this);
                    // Same pattern as the show-info toggle, with the flipped value in the second
                    // position. For example, hiding 1 sends 0 and the tag "hiding=0".
                    requestBussiness.vipConfig(new DefaultNetworkHelper(VipConfigActivity.this), -1, (1-hiding), -1, -1, "hiding=" + (1-hiding));
                } else {//非会员，则启动会员购买界面
                    gotoBuyVip();
                }
            }
        });

        //不留痕迹
        checkbox_no_trace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {//是会员
                    //发请求
                    DialogUtil.showLoading(VipConfigActivity.this);
                    // Same pattern, with the flipped incognito value in the third position and an
                    // "incognito=" tag.
                    requestBussiness.vipConfig(new DefaultNetworkHelper(VipConfigActivity.this), -1, -1, (1-incognito), -1, "incognito=" + (1-incognito));
                } else {//非会员，则启动会员购买界面
                    gotoBuyVip();
                }
            }
        });

        //取消关注提醒
        checkbox_unfollow_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip) {//是会员
                    //发请求
                    DialogUtil.showLoading(VipConfigActivity.this);
                    // Same pattern, with the flipped followRemind value in the fourth position and
                    // a "followRemind=" tag.
                    requestBussiness.vipConfig(new DefaultNetworkHelper(VipConfigActivity.this), -1, -1, -1, (1-followRemind), "followRemind=" + (1-followRemind));
                } else {//非会员，则启动会员购买界面
                    gotoBuyVip();
                }
            }
        });

        //购买会员
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBuyVip();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.vip_config_activity);
    }

    @Override
    protected void findViewById() {
        scroll_main = (ScrollView) findViewById(R.id.scroll_main);
        rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);

        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.vip_config_act_title));
        //广告
        gallery = (InfinitePagerGalleryView) findViewById(R.id.gallery_adv);

        checkbox_show_info = (ImageView) findViewById(R.id.checkbox_show_info);
        checkbox_hide = (ImageView) findViewById(R.id.checkbox_hide);
        checkbox_no_trace = (ImageView) findViewById(R.id.checkbox_no_trace);
        checkbox_unfollow_notify = (ImageView) findViewById(R.id.checkbox_unfollow_notify);

        txt_expire_time = (TextView) findViewById(R.id.txt_expire_time);
        txt_vip_agreement = (TextView) findViewById(R.id.txt_vip_agreement);
        // Plain placeholder text; refreshUI replaces it with the same string carrying a clickable
        // span once settings load.
        txt_vip_agreement.setText(getString(R.string.vip_agreement_header) + "《" + getString(R.string.vip_agreement) + "》");
        btn_purchase = (TextView) findViewById(R.id.btn_purchase);


        // Gives the banner a fixed aspect ratio of width / 2.19. For example, a 1080-pixel-wide
        // screen yields a height of 493 pixels after the int cast truncates 493.15.
        gallery.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (TheLApp.getContext().getResources().getDisplayMetrics().widthPixels / 2.19f)));

        //广告
        try {
            // Banner entries come only from the disk cache stored under the ad endpoint path. If
            // there is no cache, it is empty, or any step below throws, the gallery keeps its
            // layout visibility and the exception is dropped.
            String cache = AgeLimitedDiscCache.getAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do");
            if (cache != null && cache.length() > 0) {
                VipConfigAdParser parser = new VipConfigAdParser();
                final AdListBean beanList = (AdListBean) parser.parse(cache);
                // A null adlist would throw here and land in the outer catch.
                if (!beanList.adlist.isEmpty()) {
                    List<String> advs = new ArrayList<String>();
                    for (AdBean adBean : beanList.adlist)
                        advs.add(adBean.advertURL);
                    gallery.setVisibility(View.VISIBLE);
                    // The image URLs are passed in adlist order, so a click index maps straight
                    // back to beanList.adlist.
                    gallery.start(TheLApp.getContext(), advs.toArray(new String[advs.size()]), null, TheLConstants.AD_SWITCH_TIME, null, R.drawable.dot_focused, R.drawable.dot_normal, null, new String[]{},
                            (int) (AppInit.displayMetrics.widthPixels / 2.19f), 0);
                    gallery.setMyOnItemClickListener(new InfinitePagerGalleryView.MyOnItemClickListener() {
                        @Override
                        public void onItemClick(int curIndex) {
                            try {
                                // Only entries with dumpType "1" and a non-empty dumpURL open a
                                // web page; other taps do nothing. Errors such as an out-of-range
                                // index are only logged.
                                if (beanList.adlist.get(curIndex).dumpType.equals("1") && !TextUtils.isEmpty(beanList.adlist.get(curIndex).dumpURL)) {
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("url", beanList.adlist.get(curIndex).dumpURL);
                                    intent.putExtra("site", "ad");
                                    intent.putExtra("title", beanList.adlist.get(curIndex).advertTitle);
                                    // Required because the activity is started from the
                                    // application context rather than from an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // A successful settings load redraws the whole screen and copies the level into
        // TheLConstants.level.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType)) {
            hasInitData = true;
            VipConfigBean result = (VipConfigBean)rcb.responseDataObj;//请求返回的数据
            refreshUI(result);
            TheLConstants.level = result.level;//同步用户等级
        } else if ("/interface/stay/vip/vipSet".equals(rcb.requestType)) { //设置
            try {
                // Splits the tag sent with the change request; for example, "incognito=1" gives
                // ["incognito", "1"] and sets incognito to 1. A malformed tag is only logged, and
                // the checkboxes are redrawn with their previous values.
                String[] arr = rcb.uuid.split("=");
                if ("showInfo".equals(arr[0])) {//显示个人信息
                    showInfo = Integer.parseInt(arr[1]);
                } else if ("hiding".equals(arr[0])) {//隐藏
                    hiding = Integer.parseInt(arr[1]);
                } else if ("incognito".equals(arr[0])) {//不留痕迹
                    incognito = Integer.parseInt(arr[1]);
                } else if ("followRemind".equals(arr[0])) {//取消关注提醒
                    followRemind = Integer.parseInt(arr[1]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            refreshCheckbox();
        }

        // Closes the dialog for either request type, and also for any other request type that
        // reaches this handler.
        DialogUtil.closeLoading();
    }

    private void refreshUI(VipConfigBean vipConfigBean) {
        // Undoes any reload panel left by an earlier loadFailed.
        scroll_main.setVisibility(View.VISIBLE);
        rel_bottom.setVisibility(View.VISIBLE);
        lin_reload.setVisibility(View.GONE);

        //设置
        showInfo = vipConfigBean.vipHiding;
        hiding = vipConfigBean.hiding;
        incognito = vipConfigBean.incognito;
        followRemind = vipConfigBean.followRemind;
        refreshCheckbox();

        // A level above 0 counts as membership. It unlocks the toggles and shows the expiry text
        // plus a renew label. Level 0 or below shows the not-a-member text and a buy label.
        if (vipConfigBean.level > 0) {//已经是会员
            isVip = true;
            txt_expire_time.setText(vipConfigBean.expireTime);
            btn_purchase.setText(getString(R.string.renew_vip));
        } else {//非会员
            isVip = false;
            txt_expire_time.setText(R.string.is_not_vip_yet);
            btn_purchase.setText(getString(R.string.buy_vip));
        }

        // The span covers only the agreement name inside the 《》 marks. For example, a header
        // "Read" and name "Terms" give "Read《Terms》", where the name starts at index 5 and the
        // span is 5 to 10.
        String str = getString(R.string.vip_agreement_header) + "《" + getString(R.string.vip_agreement) + "》";
        final String strAgreement = getString(R.string.vip_agreement);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                TheLConstants.setMomentContentClickable(false);
                Intent intent = new Intent(TheLApp.getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://thel.example/mobile/share/vip_agreement.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked name green and underlined.
                ds.setColor(getResources().getColor(R.color.text_color_green));
                ds.setUnderlineText(true);
            }
        }, str.indexOf(strAgreement), str.indexOf(strAgreement) + strAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_vip_agreement.setText(spannableString);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpan.
        txt_vip_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void refreshCheckbox() {
        // 0 shows btn_check_left and any other value shows btn_check_right, applied the same way
        // to all four toggles.
        checkbox_show_info.setImageResource(showInfo == 0 ? R.drawable.btn_check_left : R.drawable.btn_check_right);
        checkbox_hide.setImageResource(hiding == 0 ? R.drawable.btn_check_left : R.drawable.btn_check_right);
        checkbox_no_trace.setImageResource(incognito == 0 ? R.drawable.btn_check_left : R.drawable.btn_check_right);
        checkbox_unfollow_notify.setImageResource(followRemind == 0 ? R.drawable.btn_check_left : R.drawable.btn_check_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);

        // Only a failed settings load switches to the reload panel. A failed change request leaves
        // the screen and flags as they were, and the base class handles it alone.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType))
            loadFailed();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);

        // Same rule for the no-network case: only the load request falls back to the reload panel.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType))
            loadFailed();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);

        // Same rule for an exception during the request.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType))
            loadFailed();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);

        // Same rule for a timeout.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType))
            loadFailed();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);

        // Same rule for a network-library error.
        if ("/interface/stay/vip/getVipSet".equals(rcb.requestType))
            loadFailed();
    }

    /**
     * Hides the content and bottom bar, shows the reload panel, stops the icon spin and restores
     * the idle reload text. Any exception here is swallowed.
     */
    private void loadFailed() {
        DialogUtil.closeLoading();
        try {
            scroll_main.setVisibility(View.GONE);
            rel_bottom.setVisibility(View.GONE);
            lin_reload.setVisibility(View.VISIBLE);
            img_reload.clearAnimation();
            txt_reload.setText(getString(R.string.info_reload));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View view) {
        // Blocks repeat clicks on the same view for 2000 ms.
        ViewUtils.preventViewMultipleClick(view, 2000);

        int viewId = view.getId();
        switch (viewId) {
            case R.id.lin_back:
                finish();
                break;
        }
    }

    private void gotoBuyVip() {
        // Records the click as the "renew_member_click" analytics event before opening the
        // purchase screen.
        MobclickAgent.onEvent(TheLApp.getContext(), "renew_member_click");
        Intent intent = new Intent(this, BuyVipActivity.class);
        // Request code 1 is sent, but onActivityResult only checks the result code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reply, whatever the request code, reloads settings so a new membership
        // level and expiry show up. Other results leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            processBusiness();
        }
    }
}
