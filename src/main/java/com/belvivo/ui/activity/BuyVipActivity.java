/*
 * Lists the VIP plans a user can buy and runs the purchase. onCreate registers a payment-result
 * receiver, shows a loading dialog and requests the plan list through requestBussiness. The
 * response comes back through the handler*CallBack methods, and every outcome ends in
 * requestFinished, which either fills the ListView or shows the reload panel. Tapping a row's
 * price button offers two payment channels and creates an order. The order callback hands off to
 * the Alipay SDK, whose result returns through mHandler, or to WeChat Pay, whose result arrives as
 * a broadcast. Both success paths set hasBoughtVip so that finish reports RESULT_OK to the caller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.PayOrderBean;
import com.belvivo.data.VipBean;
import com.belvivo.data.VipListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.AlipayUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PayResult;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.WXPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 购买VIP
 */
public class BuyVipActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back; // 返回按钮
    /**
     * The adapter keeps this same ArrayList instance, not a copy, so clearing or appending here
     * and then calling notifyDataSetChanged updates the list view without building a new adapter.
     */
    private ArrayList<VipBean> listPlus = new ArrayList<VipBean>();
    private ListView listView;
    private RequestBussiness requestBussiness;
    /**
     * Instance-based dialog helper used for the payment channel picker; the static DialogUtil
     * handles the loading dialogs and toasts.
     */
    private DialogUtils dialogUtils;

    /**
     * Stays null until the first successful list load; refreshUi uses the null check to choose
     * between creating the adapter and notifying it.
     */
    private BuyVipListAdapter adapter;

    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;

    /**
     * Set only when a list response arrives and never reset, so once a list has loaded, later
     * failures still show that list instead of the reload panel.
     */
    private boolean hasLoadedData = false;// 是否从服务器获取到数据

    /**
     * Read only by finish; set by either payment success path.
     */
    private boolean hasBoughtVip = false; // 是否购买过VIP 默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册支付宝、微信支付结果的广播
        registerReceiver();
        dialogUtils = new DialogUtils();
        // Must exist before processBusiness, which sends the list request through it; it is built
        // on uiHandler.
        requestBussiness = new RequestBussiness(uiHandler);
        // Closed by requestFinished or loadFailed, whichever way the list request ends.
        DialogUtil.showLoading(this);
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
        // handlerDataCallBack appends with addAll, so clearing before each request keeps a reload
        // from listing every plan twice.
        listPlus.clear();
        requestBussiness.getBuyVipList(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        // Retry after a failed load: the icon spins at constant speed because of the linear
        // interpolator, the label switches to the reloading text, and the list is requested again;
        // loadFailed stops the spin if the retry also fails.
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);// 开启硬件加速
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));
                processBusiness();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.buy_vip_activity);
    }

    @Override
    protected void findViewById() {
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.buy_vip));// 购买VIP
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Responses are routed by request path: the plan list is appended and shown, and a created
        // order is sent to the matching payment channel.
        if ("/v1/vip/list".equals(rcb.requestType)) {// 获取VIP列表
            hasLoadedData = true;
            VipListBean result = (VipListBean) rcb.responseDataObj;
            listPlus.addAll(result.vipBeans);
            requestFinished();
        } else if ("/v1/payment/order/create".equals(rcb.requestType)) {// 创建订单
            DialogUtil.closeLoading();
            PayOrderBean result = (PayOrderBean) rcb.responseDataObj;
            // An empty wxOrder means the server built an Alipay order, so the Alipay order string
            // is assembled from the order fields and the result is posted to mHandler; otherwise
            // the WeChat payload is passed on and its result comes back as a broadcast.
            if (TextUtils.isEmpty(result.wxOrder)) {// 支付宝支付
                AlipayUtils.getInstance().pay(BuyVipActivity.this, AlipayUtils.getInstance().getOrderInfo(result.outTradeNo, result.subject, result.description, result.totalFee, result.alipayNotifyUrl, result.expire), mHandler);
            } else {// 微信支付
                WXPayUtils.getInstance().pay(result.wxOrder);
            }
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // Each failure callback runs the base handling and then requestFinished. Before any list
        // has loaded this shows the reload panel. A failed order creation also lands here, which
        // closes the loading dialog and redraws the list.
        super.handlerErrorDataCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    /**
     * Shared end point for every list outcome and every failure.
     */
    private void requestFinished() {
        DialogUtil.closeLoading();
        refreshUi();
    }

    /**
     * Shows the reload panel, stops the rotation started by the reload click and sets the label
     * back to the info_reload text.
     */
    private void loadFailed() {
        DialogUtil.closeLoading();
        try {
            lin_reload.setVisibility(View.VISIBLE);
            img_reload.clearAnimation();
            txt_reload.setText(getString(R.string.info_reload));
        } catch (Exception e) {
        }
    }

    /**
     * 接收支付宝、微信支付结果通知
     */
    private PayResultReceiver payResultReceiver;

    /**
     * Listens for the "com.thel.pay" action. PayResultReceiver treats only a "result" extra equal
     * to "succeed" as success and ignores anything else.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.pay");
        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, intentFilter);
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mirrors the Alipay success branch in mHandler: it logs the analytics event, marks
            // the purchase, shows a toast and finishes, so finish returns RESULT_OK.
            if (intent != null && TextUtils.equals(intent.getStringExtra("result"), "succeed")) {
                // 支付成功 统计
                MobclickAgent.onEvent(BuyVipActivity.this, "vip_pay_succeed");

                hasBoughtVip = true;
                // 购买成功
                DialogUtil.showToastShort(BuyVipActivity.this, getString(R.string.buy_vip_succeed));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onDestroy from crashing in that case.
        try {
            unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * On the first successful load the adapter is null, so it is created and attached. After a
     * reload, which clears listPlus and appends the new plans, notifyDataSetChanged redraws the
     * same list.
     */
    private void refreshUi() {
        if (hasLoadedData) {// 从网络加载数据
            lin_reload.setVisibility(View.GONE);
            if (null == adapter) {
                adapter = new BuyVipListAdapter(this, listPlus);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            loadFailed();
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. It receives the
     * Alipay result with what set to SDK_PAY_FLAG and the raw result string in obj, which
     * PayResult parses.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // In every branch other than success the activity stays open so the user can
                    // try again: 8000 shows nothing, 6001 shows the canceled toast, and any other
                    // code shows the failed toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功 统计
                        MobclickAgent.onEvent(BuyVipActivity.this, "vip_pay_succeed");

                        hasBoughtVip = true;
                        // 购买成功
                        DialogUtil.showToastShort(BuyVipActivity.this, getString(R.string.buy_vip_succeed));
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 等待确认，不提示
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.pay_canceled));
                            } else {
                                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The msg.what value that mHandler treats as a payment result; any other value falls to
     * default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The back button and both payment success paths all leave through here, so RESULT_OK is set
     * only after a purchase; otherwise the caller gets the default result.
     */
    @Override
    public void finish() {
        if (hasBoughtVip) {
            setResult(RESULT_OK);// 购买了VIP 返回成功
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Ignores repeat taps on the same view for 2000 ms, for both the back button and the price
        // buttons.
        ViewUtils.preventViewMultipleClick(view, 2000);
        switch (view.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.txt_operation:// 支付
                // refreshItem stores the row position as the tag. For example, tapping the button
                // in the third row gives pos 2, and the order is created for listPlus.get(2).id
                // turned into a string.
                final int pos = (int) view.getTag();
                dialogUtils.showSelectionDialogWithIcon(this, getString(R.string.pay_options), new String[] { getString(R.string.pay_alipay), getString(R.string.pay_wx) }, new int[] { R.drawable.icon_zhifubao, R.drawable.icon_wechat }, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        dialogUtils.closeDialog();
                        // The position follows the order of the label and icon arrays, so 0 sends
                        // "alipay" and 1 sends "wxpay". The non-cancelable loading dialog is
                        // closed when the order response or a failure callback arrives.
                        switch (position) {// 0 支付宝 1 微信
                            case 0: {
                                DialogUtil.showLoadingNoBack(BuyVipActivity.this);
                                requestBussiness.createStickerPackOrder("vip", listPlus.get(pos).id + "", "alipay");
                            }
                            break;
                            case 1: {
                                DialogUtil.showLoadingNoBack(BuyVipActivity.this);
                                requestBussiness.createStickerPackOrder("vip", listPlus.get(pos).id + "", "wxpay");
                            }
                            break;
                        }
                    }
                }, false, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * VIP列表
     */
    private class BuyVipListAdapter extends BaseAdapter {
        /**
         * Renders each plan row. vipBeans is the activity's listPlus itself, so changes made by
         * the activity show up after notifyDataSetChanged.
         */
        private LayoutInflater mInflater; // 动态布局映射
        private Context context;
        private ArrayList<VipBean> vipBeans = new ArrayList<VipBean>();

        public BuyVipListAdapter(Context context, ArrayList<VipBean> beans) {
            this.context = context;
            // The inflater comes from the application context. The context field is kept because
            // refreshItem casts it to View.OnClickListener, so the adapter must be constructed
            // with an activity that implements that interface.
            mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vipBeans = beans;
        }

        @Override
        public int getCount() {
            return vipBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return vipBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws a single row only if it is on screen. Example: with first visible position 5 and
         * position 7, the child index is 2, and with one header view the data index passed on is
         * 6.
         */
        public void updateSingleRow(ListView listView, int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                if (view.getTag() instanceof BuyVipListAdapter.HoldView) {
                    BuyVipListAdapter.HoldView holder = (BuyVipListAdapter.HoldView) view.getTag();
                    refreshItem(position - listView.getHeaderViewsCount(), holder, view);
                }
            }
        }

        private void refreshItem(int position, HoldView holdView, View convertView) {
            VipBean vipBean = vipBeans.get(position);
            // Both branches set the badge and background explicitly because rows are recycled;
            // without the else branch a reused row from a hot plan would keep its gold background.
            if (vipBean.isHot == 1) {// 必备优品
                holdView.img_type.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.light_gold));
            } else {
                holdView.img_type.setVisibility(View.GONE);

                convertView.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));

            }
            holdView.txt_name.setText(vipBean.title);
            holdView.txt_desc.setText(vipBean.summary);
            // The icon is requested only when a name is present, with the URL built for
            // AVATAR_BIG_SIZE in both dimensions; animated images play on their own.
            if (!TextUtils.isEmpty(vipBean.icon)) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(vipBean.icon, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE))).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
                holdView.img.setController(controller);
            }
            // The click goes to the activity's onClick, which reads the position from the tag set
            // on the next line.
            holdView.txt_operation.setOnClickListener((View.OnClickListener) context);
            holdView.txt_operation.setTag(position);

            holdView.txt_operation.setText(vipBean.generatePriceShow());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyVipListAdapter.HoldView holdView = null;
            // ViewHolder pattern: views are looked up once per inflated row, stored as the row's
            // tag, and reused when the row is recycled.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.buy_vip_list_item, parent, false);
                holdView = new BuyVipListAdapter.HoldView();
                holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holdView.txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
                holdView.img_type = (SimpleDraweeView) convertView.findViewById(R.id.img_type);
                holdView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);

                convertView.setTag(holdView);
            } else {
                holdView = (BuyVipListAdapter.HoldView) convertView.getTag();
            }

            refreshItem(position, holdView, convertView);
            return convertView;
        }

        class HoldView {
            SimpleDraweeView img;
            TextView txt_name;
            TextView txt_desc;
            SimpleDraweeView img_type;

            TextView txt_operation;// 购买
        }
    }

}
