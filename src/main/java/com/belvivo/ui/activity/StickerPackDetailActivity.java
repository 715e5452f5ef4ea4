/*
 * Shows one sticker pack's details and drives its purchase and download. The pack id comes either
 * from a browser link's emojiId query parameter or from the launching intent's "id" extra, and the
 * activity then requests the pack's details. The shared stickerPackBean and its status field
 * decide the bottom button. Status 0 starts payment through the chosen channel, status 1 or a
 * price of "0" starts a download, and status 2 hides the bar. Payment results come back through
 * mHandler or the pay broadcast and feed paySucceeded or payFailed. A download response is saved
 * to the local database and reported back to the caller through setResult.
 */
package com.belvivo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.PayOrderBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.StickerGridViewAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.PreviewGridView;
import com.belvivo.util.AlipayUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PayResult;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.WXPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 表情包详情页
 */
public class StickerPackDetailActivity extends BaseActivity {
    private SimpleDraweeView img_avatar;
    private ScrollView scroll_main;
    private RelativeLayout rel_bg;
    private SimpleDraweeView img_bg;
    private TextView txt_desc, txt_copyright, txt_author_name, txt_go_to_user_page;
    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;
    private PreviewGridView gridView;
    private RelativeLayout rel_bottom;
    private TextView btn_purchase;
    private ProgressBar progress_bar;

    /**
     * Created in processBusiness and reused by every later request, so every response arrives
     * through the same uiHandler callbacks below.
     */
    private RequestBussiness requestBussiness;
    /**
     * Pack id being shown; stays 0 when a browser link carries no data URI.
     */
    private long id;
    /**
     * Author id copied from the detail response; the profile link sends it as a string extra.
     */
    private long userId;
    /**
     * Null until the first detail response arrives; loadFailed relies on that to tell a failed
     * first load from a later failed request.
     */
    private StickerPackBean stickerPackBean;
    private PayResultReceiver payResultReceiver;
    private DialogUtils dialogUtils;
    /**
     * Tells handlerDataCallBack whether a detail response is the first page load (false) or the
     * download fetch (true); it is set before each request with second argument 1 and never
     * cleared.
     */
    private boolean isDownload = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * payment result posted with what == 1 is handled on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is expected to be the raw result string that PayResult parses into a
                    // status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MobclickAgent.onEvent(StickerPackDetailActivity.this, "sticker_pay_succeed");
                        // Marks the pack as bought and immediately starts the download fetch.
                        paySucceeded();
                    } else if (!TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 该笔订单因为用户中途取消支付操作导致支付失败
                            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.pay_canceled));
                        } else {
                            // 其他值就可以判断为支付失败，包括用户因为银行卡原因或者支付宝系统原因的支付失败
                            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
                        }
                        // Both the cancelled case and any other failure restore the purchase
                        // button; the pending case skips this and leaves the progress bar showing.
                        payFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "look_sticker_detail");
        // Registered before any early return, so onDestroy always has a receiver to unregister.
        registerReceiver();
        dialogUtils = new DialogUtils();
        //获取从上一页传来的参数
        Intent intent = getIntent();
        String action = intent.getAction();
        //使用浏览器打开本应用
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!ShareFileUtils.getBoolean("has_logged", false)) {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // Long.valueOf throws when emojiId is missing or not numeric, and the page
                    // then closes instead of loading a bad id.
                    id = Long.valueOf(uri.getQueryParameter("emojiId"));
                } catch (Exception e) {
                    finish();
                    return;
                }
            }
        } else {
            // With no "id" extra the id is 0 and is requested as is.
            id = intent.getLongExtra("id", 0);
        }
        // Content and bottom bar stay hidden until initUI runs on a successful detail response.
        scroll_main.setVisibility(View.INVISIBLE);
        rel_bottom.setVisibility(View.INVISIBLE);
        processBusiness();
        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this); // 统计时长
    }
    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness(uiHandler);
        DialogUtil.showLoading(this);
        // The second argument 0 marks a plain detail fetch; 1 is used when the pack is to be
        // downloaded.
        requestBussiness.getStickerPackDetail(id, 0);
    }

    @Override
    protected void setListener() {
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                // Hardware layer for the spinning reload icon; loadFailed clears the animation if
                // the retry fails again.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));
                // Retries the same plain detail fetch; a success hides the reload panel in initUI.
                requestBussiness.getStickerPackDetail(id, 0);
            }
        });
        txt_go_to_user_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StickerPackDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("userId", userId + "");
                startActivity(intent);
            }
        });
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A pack with status 1 or a price of exactly "0" is downloaded directly; the
                // button gives way to the progress bar until the response arrives.
                if (stickerPackBean.status == 1 || "0".equals(stickerPackBean.price)) {
                    view.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.VISIBLE);
                    isDownload = true;
                    requestBussiness.getStickerPackDetail(stickerPackBean.id, 1);
                } else if (stickerPackBean.status == 0) {
                    // Only status 0 opens the payment chooser; with status 2 the bar is hidden, so
                    // taps do nothing.
                    dialogUtils.showSelectionDialogWithIcon(StickerPackDetailActivity.this, getString(R.string.pay_options), new String[]{getString(R.string.pay_alipay), getString(R.string.pay_wx)}, new int[]{R.drawable.icon_zhifubao, R.drawable.icon_wechat}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            dialogUtils.closeDialog();
                            // The list position matches the order of the two label arrays: 0 is
                            // the first option (alipay order), 1 the second (wxpay order).
                            switch (position) {
                                case 0:
                                    view.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.VISIBLE);
                                    DialogUtil.showLoadingNoBack(StickerPackDetailActivity.this);
                                    requestBussiness.createStickerPackOrder("stickerpack", stickerPackBean.id + "", "alipay");
                                    break;
                                case 1:
                                    view.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.VISIBLE);
                                    DialogUtil.showLoadingNoBack(StickerPackDetailActivity.this);
                                    // The order response decides the channel again in
                                    // handlerDataCallBack, by whether wxOrder is empty.
                                    requestBussiness.createStickerPackOrder("stickerpack", stickerPackBean.id + "", "wxpay");
                                    break;
                            }
                        }
                    }, false, null);
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sticker_detail_layout);
    }

    @Override
    protected void findViewById() {
        scroll_main = (ScrollView) findViewById(R.id.scroll_main);
        rel_bg = (RelativeLayout) findViewById(R.id.rel_bg);

        img_bg = (SimpleDraweeView) findViewById(R.id.img_bg);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);

        txt_author_name = (TextView) findViewById(R.id.txt_author_name);
        txt_go_to_user_page = (TextView) findViewById(R.id.txt_go_to_user_page);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_copyright = (TextView) findViewById(R.id.txt_copyright);
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);

        gridView = (PreviewGridView) findViewById(R.id.gridView);
        rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        btn_purchase = (TextView) findViewById(R.id.btn_purchase);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/v1/stickerpack/detail".equals(rcb.requestType)) {
            // Download path: the fresh response is marked status 2 and stored, instead of
            // replacing stickerPackBean.
            if (isDownload) {
                StickerPackBean result = (StickerPackBean) rcb.responseDataObj;
                result.status = 2;
                rel_bottom.setVisibility(View.GONE);
                // Stored under the current user's id from ShareFileUtils, so the pack counts as in
                // use for that account.
                MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).addStickerPack(result);
                Intent intent = new Intent();
                intent.putExtra("id", stickerPackBean.id);
                intent.putExtra("type", "download");
                // This result replaces the "buy" result set in paySucceeded, so after a successful
                // purchase and download the caller sees "download".
                setResult(RESULT_OK, intent);
            } else {
                stickerPackBean = (StickerPackBean) rcb.responseDataObj;
                // Must run before initUI, because a pack already in the local database is changed
                // to status 2 and then shows no purchase bar.
                isStickerPackDownloadedOrBought(stickerPackBean);
                userId = stickerPackBean.authorId;
                initUI(stickerPackBean);
            }
        } else if ("/v1/payment/order/create".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            PayOrderBean result = (PayOrderBean) rcb.responseDataObj;
            // An empty wxOrder means the order is for the other channel; its result returns
            // through mHandler, while the WeChat path reports through the "com.thel.pay"
            // broadcast.
            if (TextUtils.isEmpty(result.wxOrder)) {
                AlipayUtils.getInstance().pay(this, AlipayUtils.getInstance().getOrderInfo(result.outTradeNo, result.subject, result.description, result.totalFee, result.alipayNotifyUrl, result.expire), mHandler);
            } else {
                WXPayUtils.getInstance().pay(result.wxOrder);
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Action listened to for the WeChat payment outcome; only the "result" extra equal to
        // "succeed" counts as success.
        intentFilter.addAction("com.thel.pay");
        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed so teardown cannot crash.
        try {
            unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private void paySucceeded() {
        // Status 1 makes a later tap on the button take the download branch if this download fails
        // and the button comes back.
        stickerPackBean.status = 1;
        progress_bar.setVisibility(View.VISIBLE);
        btn_purchase.setVisibility(View.GONE);
        // The label is changed while the button is hidden, so any later reappearance shows the
        // download action instead of the price.
        btn_purchase.setText(getString(R.string.sticker_store_act_download));
        isDownload = true;
        // Starts the download with isDownload set, so the response is saved rather than redrawn.
        requestBussiness.getStickerPackDetail(stickerPackBean.id, 1);
        Intent intent = new Intent();
        intent.putExtra("id", stickerPackBean.id);
        intent.putExtra("type", "buy");
        // Lets the caller know the pack was bought even if the download never finishes.
        setResult(RESULT_OK, intent);
    }

    private void payFailed() {
        // Null when a request failed before any detail arrived.
        if (stickerPackBean != null) {
            stickerPackBean.status = 0;
        }
        progress_bar.setVisibility(View.GONE);
        btn_purchase.setVisibility(View.VISIBLE);
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any other value, including a missing extra, is treated as failure; a null intent
                // is ignored.
                if (TextUtils.equals(intent.getStringExtra("result"), "succeed")) {
                    MobclickAgent.onEvent(StickerPackDetailActivity.this, "sticker_pay_succeed");
                    paySucceeded();
                } else {
                    payFailed();
                }
            }
        }
    }

    //判断此表情包是否已经在用了
    private void isStickerPackDownloadedOrBought(StickerPackBean stickerPackBean) {
        // Compares by id against the packs the local database lists as in use for the current
        // user; the first match sets status 2.
        ArrayList<StickerPackBean> downloadedStickerPacks = MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).getStickerPacksInUse();
        for (StickerPackBean downloadedStickerPack : downloadedStickerPacks) {
            if (stickerPackBean.id == downloadedStickerPack.id) {
                stickerPackBean.status = 2;
                break;
            }
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * 初始化页面显示
     *
     * @param stickerPackBean
     */
    private void initUI(StickerPackBean stickerPackBean) {
        lin_reload.setVisibility(View.GONE);
        scroll_main.setVisibility(View.VISIBLE);
        // Status 2 hides the bar; 0 shows the price text and 1 shows the download label, and any
        // other value shows the bar with whatever label it already had.
        if (stickerPackBean.status == 2) {
            rel_bottom.setVisibility(View.GONE);
        } else {
            rel_bottom.setVisibility(View.VISIBLE);
            switch (stickerPackBean.status) {
                case 0:
                    btn_purchase.setText(stickerPackBean.generatePriceShow());
                    break;
                case 1:
                    btn_purchase.setText(getString(R.string.sticker_store_act_download));
                    break;
            }
        }
        img_bg.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.cover))).build()).setAutoPlayAnimations(true).build());//封面
        // The cover height is the screen width divided by 2.19; a 1080 px wide screen gives (int)
        // 493.15 = 493 px.
        img_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppInit.displayMetrics.widthPixels / 2.19f)));
        // The container is 36 dp taller than the cover; at 3x density that is 493.15 + 108 =
        // 601.15, cast to 601 px, leaving room below the cover.
        rel_bg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppInit.displayMetrics.widthPixels / 2.19f + Utils.dip2px(this, 36f))));
        img_avatar.setImageURI(Uri.parse(stickerPackBean.authorAvatar));//头像
        txt_author_name.setText(TheLApp.getContext().getString(R.string.sticker_pack_act_author) + stickerPackBean.authorName);//作者名字
        // An author id of 0 hides the profile link.
        txt_go_to_user_page.setVisibility(stickerPackBean.authorId == 0 ? View.GONE : View.VISIBLE);
        txt_desc.setText(stickerPackBean.description);//描述
        txt_copyright.setText(stickerPackBean.copyright);//版权
        ArrayList<String> arr = new ArrayList<>();
        // Sticker image addresses are collected in the order the grid shows them, for the
        // long-press preview area.
        for (StickerBean stickerBean : stickerPackBean.stickers) {
            arr.add(stickerBean.img);
        }
        gridView.setPreviewRelativeLayout((RelativeLayout) findViewById(R.id.rel_preview), arr);
        StickerGridViewAdapter adapter = new StickerGridViewAdapter(stickerPackBean.stickers);
        gridView.setAdapter(adapter);
        // Posted so the jump to the top happens after the new grid content has been laid out,
        // keeping the page at its header.
        scroll_main.post(new Runnable() {
            @Override
            public void run() {
                scroll_main.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        // Shows the reload panel only when the first load failed.
        loadFailed();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        loadFailed();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        loadFailed();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        // Resets the purchase button as well, since an error response may belong to an order or
        // download request.
        payFailed();
        loadFailed();
    }

    private void loadFailed() {
        DialogUtil.closeLoading();
        try {
            // Once details are on screen, later failures leave the page as it is and only close
            // the loading dialog.
            if (stickerPackBean == null) {
                lin_reload.setVisibility(View.VISIBLE);
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        } catch (Exception e) {
        }
    }
}
