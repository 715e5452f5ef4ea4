/*
 * Runs a sticker pack store screen: a header with a cached ad gallery and a link to the user's own
 * stickers, followed by one list that merges recommended packs with a cursor-paged "more" list.
 * processBusiness sends both requests at once, and handlerDataCallBack fills the shared listPlus
 * and sets two flags. refreshUi builds the adapter only when both flags are true; otherwise it
 * shows the reload panel. A row's button either downloads a free or bought pack through the detail
 * request, or creates an Alipay or WeChat Pay order. Payment results come back through mHandler or
 * PayResultReceiver, and both act on buyingStickerPackId. Row status 0 shows a price, 1 shows
 * download and 2 shows downloaded.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.PayOrderBean;
import com.belvivo.data.RecommendedStickerListBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.data.StickerPackListBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.StickerStoreAdParser;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.InfinitePagerGalleryView;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.AlipayUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PayResult;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.WXPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back;
    private ListView listView;
    private DialogUtils dialogUtils;
    private LinearLayout lin_header;
    private InfinitePagerGalleryView gallery;
    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;
    private StickerStoreListAdapter adapter;

    private RequestBussiness requestBussiness;

    /**
     * Backing list shared by reference with the adapter, so it must be changed in place and never
     * reassigned. Recommended packs are inserted at the front and paged packs are appended. Its
     * indices are ListView positions minus the header count.
     */
    private ArrayList<StickerPackBean> listPlus = new ArrayList<>();

    /**
     * These two flags track the two parallel first-load requests. hasLoadMoreData also tells the
     * "more" callback whether it is handling the first page, which gets the section heading.
     */
    private boolean hasLoadRecommendedData = false;
    private boolean hasLoadMoreData = false;

    /**
     * The paging cursor returned by the server. A value of 0, whether set by processBusiness or
     * returned by the server, disables scroll-to-load in setListener.
     */
    private int cursor = 0;
    private int limit = 30;

    private PayResultReceiver payResultReceiver;
    // 正在交易的贴图包id
    private long buyingStickerPackId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "enter_sticker_store");
        registerReceiver();
        dialogUtils = new DialogUtils();
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            boolean hasLogged = ShareFileUtils.getBoolean("has_logged", false);
            if (!hasLogged) {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            } else {
                requestBussiness = new RequestBussiness(uiHandler);
                DialogUtil.showLoading(this);
                processBusiness();
                setListener();
            }
        } else {
            requestBussiness = new RequestBussiness(uiHandler);
            DialogUtil.showLoading(this);
            processBusiness();
            setListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        // Resets all paging state so a reload rebuilds the list from empty. The two answers can
        // arrive in either order, so the flags, not the call order, decide when the list is shown.
        listPlus.clear();
        cursor = 0;
        hasLoadRecommendedData = false;
        hasLoadMoreData = false;
        requestBussiness.getStickerStoreRecommended();
        requestBussiness.getStickerStoreMore(cursor, limit);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clicked positions count header rows. With one header, tapping position 1 opens
                // listPlus.get(0).
                jumpToPackDetail(listPlus.get(position - listView.getHeaderViewsCount()).id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int totalSize = absListView.getCount();
                        // getCount includes the header, so this fires only when the scroll has
                        // stopped and the true last row is visible, and only when the cursor
                        // allows another page.
                        if (absListView.getLastVisiblePosition() + 1 == totalSize && cursor != 0) {
                            // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                            DialogUtil.showLoading(StickerStoreActivity.this);
                            requestBussiness.getStickerStoreMore(cursor, limit);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lin_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StickerStoreActivity.this, MyStickersActivity.class), 1);
            }
        });

        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the reload icon and then repeats the whole first load. loadFailed clears
                // the animation if the reload fails again.
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));
                processBusiness();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sticker_store_activity);
    }

    @Override
    protected void findViewById() {
        lin_reload = (LinearLayout) this.findViewById(R.id.lin_reload);
        img_reload = (ImageView) this.findViewById(R.id.img_reload);
        txt_reload = (TextView) this.findViewById(R.id.txt_reload);

        TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.sticker_store_act_title));
        lin_back = (LinearLayout) this.findViewById(R.id.lin_back);
        listView = (ListView) this.findViewById(R.id.listView);

        // The header is inflated here but is attached to the list only in refreshUi, before
        // setAdapter, the first time data is complete.
        lin_header = (LinearLayout) LinearLayout.inflate(this, R.layout.sticker_store_header, null);
        ((TextView) lin_header.findViewById(R.id.txt_inner_page)).setText(getString(R.string.sticker_store_act_my_stickers));
        ((ImageView) lin_header.findViewById(R.id.img_logo_go_to_inner_page)).setImageResource(R.drawable.icn_me_sticker_my);

        // Used only as a cache key. The gallery shows whatever ad list the age-limited disc cache
        // still holds, and nothing is fetched here, so an empty or expired cache leaves the
        // gallery unstarted.
        String cacheUrl = "/interface/stay/appSystem!getMainAdvert.do";
        gallery = (InfinitePagerGalleryView) lin_header.findViewById(R.id.gallery_adv);
        // Height is screen width divided by 2.19. A 1080 px wide screen gives 1080 / 2.19 =
        // 493.15, cast to 493 px.
        gallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (TheLApp.getContext().getResources().getDisplayMetrics().widthPixels / 2.19F)));

        try {
            String cache = AgeLimitedDiscCache.getAgeCache(TheLApp.getContext(), cacheUrl);
            if (cache != null && cache.length() > 0) {
                StickerStoreAdParser parser = new StickerStoreAdParser();
                final AdListBean beanList = (AdListBean) parser.parse(cache);
                if (!beanList.adlist.isEmpty()) {
                    List<String> advs = new ArrayList<>();
                    for (AdBean adBean : beanList.adlist) {
                        advs.add(adBean.advertURL);
                    }
                    gallery.setVisibility(View.VISIBLE);

                    gallery.start(TheLApp.getContext(), advs.toArray(new String[advs.size()]), null, TheLConstants.AD_SWITCH_TIME, null, R.drawable.dot_focused, R.drawable.dot_normal, null, new String[]{}, (int) (AppInit.displayMetrics.widthPixels / 2.19F), 0);
                    gallery.setMyOnItemClickListener(new InfinitePagerGalleryView.MyOnItemClickListener() {

                        @Override
                        public void onItemClick(int curIndex) {
                            try {
                                // dumpType "1" opens a web page through the application context,
                                // which needs FLAG_ACTIVITY_NEW_TASK. dumpType "6" parses dumpURL
                                // as a pack id and opens its detail page with request code 2, so
                                // the returned result updates the row. A non-numeric id throws and
                                // is caught below.
                                if (beanList.adlist.get(curIndex).dumpType.equals("1")) {// 跳转到网页
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("url", beanList.adlist.get(curIndex).dumpURL);
                                    intent.putExtra("site", "ad");
                                    intent.putExtra("title", beanList.adlist.get(curIndex).advertTitle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("6")) {// 跳转到贴图包界面
                                    Intent intent = new Intent(StickerStoreActivity.this, StickerPackDetailActivity.class);
                                    intent.putExtra("id", Long.valueOf(beanList.adlist.get(curIndex).dumpURL));
                                    startActivityForResult(intent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Recommended packs: their status is synced with the local database, the first pack gets
        // heading 1, and the packs are inserted at the front. requestFinished runs here only if
        // the "more" answer is already in; otherwise that callback will run it.
        if ("/v1/stickerpack/store".equals(rcb.requestType)) { // 推荐
            hasLoadRecommendedData = true;
            RecommendedStickerListBean result = (RecommendedStickerListBean) rcb.responseDataObj;
            filterDownloadedOrBoughtStickerPacks(result.stickerPackBeans);

            if (result.stickerPackBeans.size() > 0) {
                result.stickerPackBeans.get(0).showTitle = 1;
                listPlus.addAll(0, result.stickerPackBeans);
            }
            if (hasLoadMoreData) {
                requestFinished();
            }
        } else if ("/v1/stickerpack/list".equals(rcb.requestType)) { // 更多
            // Paged packs: the cursor is updated before anything else, and only the first page's
            // first pack gets heading 2. requestFinished always runs, so a later page simply
            // refreshes the adapter. If this answer beats the recommended one, refreshUi shows the
            // reload panel until the recommended callback calls it again.
            StickerPackListBean result = (StickerPackListBean) rcb.responseDataObj;
            filterDownloadedOrBoughtStickerPacks(result.stickerPackBeans);
            cursor = result.cursor;
            if (result.stickerPackBeans.size() > 0) {
                if (!hasLoadMoreData) { // 第一页
                    result.stickerPackBeans.get(0).showTitle = 2;
                }
                listPlus.addAll(result.stickerPackBeans);
            }
            hasLoadMoreData = true;
            requestFinished();
        } else if ("/v1/stickerpack/detail".equals(rcb.requestType)) { // 贴图包详情 - 为了下载
            StickerPackBean result = (StickerPackBean) rcb.responseDataObj;

            // uuid holds the row index passed as a string by whoever requested the detail. The
            // bounds check guards against the list having been cleared by a reload in the
            // meantime. The row becomes downloaded, only that row is redrawn, and the pack is
            // saved in the database under the current user id.
            int pos = Integer.parseInt(rcb.uuid);
            if (pos >= 0 && pos < listPlus.size()) {
                listPlus.get(pos).status = 2;
                adapter.updateSingleRow(listView, listView.getHeaderViewsCount() + pos);
                MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).addStickerPack(result);
            }
        } else if ("/v1/payment/order/create".equals(rcb.requestType)) { // 创建订单
            DialogUtil.closeLoading();
            PayOrderBean result = (PayOrderBean) rcb.responseDataObj;

            // An empty wxOrder means Alipay. The order string is built from the returned fields,
            // and the result comes back to mHandler. Otherwise wxOrder goes to WXPayUtils. Results
            // that do not go to mHandler can arrive through PayResultReceiver.
            if (TextUtils.isEmpty(result.wxOrder)) { // 阿里支付
                AlipayUtils.getInstance().pay(
                        this,
                        AlipayUtils.getInstance().getOrderInfo(result.outTradeNo, result.subject, result.description, result.totalFee, result.alipayNotifyUrl, result.expire),
                        mHandler);
            } else { // 微信支付
                WXPayUtils.getInstance().pay(result.wxOrder);
            }
        }
    }

    /**
     * Finds the row of the pack being bought and requests its detail, passing that row's index as
     * uuid, as the direct download path does. If the pack is no longer in listPlus, nothing is
     * requested.
     */
    private void downLoadStickerPack() {
        for (int i = 0; i < listPlus.size(); i++) {
            if (listPlus.get(i).id == buyingStickerPackId) {
                requestBussiness.getStickerPackDetail(buyingStickerPackId, 1, i + ""); // 下载
                break;
            }
        }
    }

    private void registerReceiver() { // 支付结果
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.pay");
        payResultReceiver = new PayResultReceiver();
        // Listens for the pay broadcast for the whole life of the activity, so a result that
        // arrives while another screen is on top is still handled.
        this.registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that exception is swallowed here.
            this.unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    // 处理数据，使列表中标识已下载或已购买的贴图包和真实状态一致
    private void filterDownloadedOrBoughtStickerPacks(ArrayList<StickerPackBean> stickerPackBeans) {
        // Each incoming pack whose id matches a pack in use in the local database for the current
        // user is set to status 2. This compares every incoming pack with every local pack and
        // stops at the first match.
        ArrayList<StickerPackBean> downloadedStickerPacks = MomentsDataBaseAdapter.getInstance(this, ShareFileUtils.getString("id", "")).getStickerPacksInUse();
        for (StickerPackBean stickerPackBean : stickerPackBeans) {
            for (StickerPackBean stickerPackBean1 : downloadedStickerPacks) {
                if (stickerPackBean.id == stickerPackBean1.id) {
                    stickerPackBean.status = 2;
                    break;
                }
            }
        }
    }

    private void refreshUi() {
        // The adapter is created once, and the header is added before setAdapter. Later calls only
        // notify the adapter, because it reads listPlus directly. If either first-load answer is
        // missing, the reload panel is shown instead.
        if (hasLoadRecommendedData && hasLoadMoreData) {
            lin_reload.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new StickerStoreListAdapter(this, listPlus);
                listView.addHeaderView(lin_header);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            loadFailed();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        // The error callbacks leave the flags unchanged. A failed first load therefore reaches
        // loadFailed, while a failed later page, with both flags already true, just redraws the
        // existing list.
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

    private void requestFinished() {
        DialogUtil.closeLoading();
        refreshUi();
    }

    /**
     * Shared end of every failed load: it stops the spinning icon started by the reload click and
     * restores the reload text.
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

    @Override
    public void onClick(final View view) {
        // Ignores repeated taps on the same view for 2000 ms, which keeps one tap from creating
        // two orders or two downloads.
        ViewUtils.preventViewMultipleClick(view, 2000);
        switch (view.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.txt_operation:
                // The tag is the listPlus index set in refreshItem, not a ListView position, so no
                // header offset is needed.
                final int pos = (Integer) view.getTag();
                // Bought packs (status 1) and packs priced "0" download right away. The button is
                // hidden, the row's progress bar is shown, and the index travels as uuid back to
                // handlerDataCallBack.
                if (listPlus.get(pos).status == 1 || "0".equals(listPlus.get(pos).price)) { // 已购买，直接下载
                    view.setVisibility(View.GONE);
                    ((RelativeLayout) view.getParent()).findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    requestBussiness.getStickerPackDetail(listPlus.get(pos).id, 1, pos + "");
                } else if (listPlus.get(pos).status == 0) { // 购买
                    // Saved before the dialog opens, so the payment callbacks know which pack to
                    // download or reset. A second purchase overwrites it.
                    buyingStickerPackId = listPlus.get(pos).id;

                    dialogUtils.showSelectionDialogWithIcon(StickerStoreActivity.this, getString(R.string.pay_options), new String[]{getString(R.string.pay_alipay), getString(R.string.pay_wx)}, new int[]{R.drawable.icon_zhifubao, R.drawable.icon_wechat}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            dialogUtils.closeDialog();

                            // Positions follow the option array order: 0 is Alipay and 1 is WeChat
                            // Pay. Both switch the row to its progress bar and show a loading
                            // dialog that the back key does not dismiss until the order callback
                            // closes it.
                            switch (position) {
                                case 0: // 支付宝
                                    view.setVisibility(View.GONE);
                                    ((RelativeLayout) view.getParent()).findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                                    DialogUtil.showLoadingNoBack(StickerStoreActivity.this);
                                    requestBussiness.createStickerPackOrder("stickerpack", listPlus.get(pos).id + "", "alipay");
                                    break;
                                case 1: // 微信
                                    view.setVisibility(View.GONE);
                                    ((RelativeLayout) view.getParent()).findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                                    DialogUtil.showLoadingNoBack(StickerStoreActivity.this);
                                    requestBussiness.createStickerPackOrder("stickerpack", listPlus.get(pos).id + "", "wxpay");
                                    break;
                            }
                        }
                    }, false, null);
                }
                break;
        }
    }

    private void jumpToPackDetail(long id) {
        Intent intent = new Intent(this, StickerPackDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returns the ids of packs removed in MyStickersActivity; those rows go back to
        // status 1 (download). Request 2 returns a pack id and an action type: "download" sets
        // status 2 and "buy" sets status 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // myStickersActivity 返回
                    ArrayList<Integer> removedPackIds = data.getIntegerArrayListExtra("ids");
                    refreshDownloadedStickerPacks(removedPackIds);
                    break;
                case 2: // 贴图详情页 返回
                    if (data != null) {
                        long id = data.getLongExtra("id", 0);
                        String type = data.getStringExtra("type");

                        if ("download".equals(type)) { // 下载
                            refreshStickerPackStatus(id, 2);
                        } else if ("buy".equals(type)) { // 购买
                            refreshStickerPackStatus(id, 1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each Integer id is unboxed and widened to long for the comparison. Only the first matching
     * row is updated and redrawn.
     */
    private void refreshDownloadedStickerPacks(ArrayList<Integer> removedPackIds) {
        try {
            // 如果列表当前状态是已下载，更新为未下载状态
            for (Integer id : removedPackIds) {
                for (int i = 0; i < listPlus.size(); i++) {
                    if (listPlus.get(i).id == id) {
                        listPlus.get(i).status = 1;
                        adapter.updateSingleRow(listView, listView.getHeaderViewsCount() + i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Changes the first row with this id and redraws only that row, not the whole list.
     */
    private void refreshStickerPackStatus(long id, int status) {
        for (int i = 0; i < listPlus.size(); i++) {
            if (listPlus.get(i).id == id) {
                listPlus.get(i).status = status;
                adapter.updateSingleRow(listView, listView.getHeaderViewsCount() + i);
                break;
            }
        }
    }

    // 是否已经购买或已下载的数据adapter
    private class StickerStoreListAdapter extends BaseAdapter {
        /**
         * This is the same list instance as listPlus, so changes made by the activity show up on
         * the next notify or row refresh.
         */
        private ArrayList<StickerPackBean> stickerPacks;
        private LayoutInflater mInflater;
        private Context context;

        public StickerStoreListAdapter(Context context, ArrayList<StickerPackBean> beans) {
            this.context = context;
            mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stickerPacks = beans;
        }

        public int getCount() {
            return stickerPacks.size();
        }

        public Object getItem(int position) {
            return stickerPacks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * position is a ListView position, headers included. Only visible rows are redrawn;
         * off-screen rows get the new status when getView binds them later. The header has no
         * HoldView tag, so the instanceof check skips it. Example: one header and first visible
         * position 3 means position 5 is child 2 and data index 4.
         */
        public void updateSingleRow(ListView listView, int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                Object tag = view.getTag();
                if (tag instanceof StickerStoreListAdapter.HoldView) {
                    StickerStoreListAdapter.HoldView holdView = (StickerStoreListAdapter.HoldView) view.getTag();
                    refreshItem(position - listView.getHeaderViewsCount(), holdView);
                }
            }
        }

        /**
         * Every state view is reset first, because recycled rows keep the visibility left by
         * whatever pack they showed before.
         */
        private void refreshItem(int position, StickerStoreListAdapter.HoldView holdView) {
            // 默认
            holdView.txt_title.setVisibility(View.VISIBLE);
            holdView.txt_downloaded.setVisibility(View.GONE);
            holdView.progress_bar.setVisibility(View.GONE);
            holdView.txt_operation.setVisibility(View.GONE);

            StickerPackBean stickerPackBean = stickerPacks.get(position);
            // 标签
            if (stickerPackBean.showTitle == 1) {
                holdView.txt_title.setText(TheLApp.getContext().getString(R.string.sticker_store_act_recommended_title));
            } else if (stickerPackBean.showTitle == 2) {
                holdView.txt_title.setText(TheLApp.getContext().getString(R.string.sticker_store_act_more_title));
            } else {
                holdView.txt_title.setVisibility(View.GONE);
            }

            // 类型
            if (stickerPackBean.isNew == 1) {
                holdView.img_type.setVisibility(View.VISIBLE);
            } else {
                holdView.img_type.setVisibility(View.GONE);
            }

            holdView.txt_name.setText(stickerPackBean.title);
            holdView.txt_desc.setText(stickerPackBean.summary);
            // Loads the thumbnail through an image URL built at AVATAR_BIG_SIZE in both
            // dimensions, with animated images set to play automatically.
            if (stickerPackBean.thumbnail != null)
                holdView.img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.thumbnail, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE))).build()).setAutoPlayAnimations(true).build());
            // 操作
            if (stickerPackBean.status == 0) {
                holdView.txt_operation.setVisibility(View.VISIBLE);
                holdView.txt_operation.setText(stickerPackBean.generatePriceShow());
            } else if (stickerPackBean.status == 1) {
                holdView.txt_operation.setVisibility(View.VISIBLE);
                holdView.txt_operation.setText(getString(R.string.sticker_store_act_download));
            } else if (stickerPackBean.status == 2) {
                holdView.txt_downloaded.setVisibility(View.VISIBLE);
            }
            // The activity itself is the click listener. The tag is the data index that onClick
            // reads back.
            holdView.txt_operation.setOnClickListener((View.OnClickListener) context);
            holdView.txt_operation.setTag(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            StickerStoreListAdapter.HoldView holdView;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is given. Its sub-views are
                // looked up once and kept in the tag for reuse.
                convertView = mInflater.inflate(R.layout.sticker_store_list_item, parent, false);
                holdView = new StickerStoreListAdapter.HoldView();
                holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holdView.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holdView.txt_downloaded = (TextView) convertView.findViewById(R.id.txt_downloaded);
                holdView.txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
                holdView.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

                holdView.img_type = (SimpleDraweeView) convertView.findViewById(R.id.img_type);
                holdView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                convertView.setTag(holdView);
            } else {
                holdView = (StickerStoreListAdapter.HoldView) convertView.getTag();
            }

            refreshItem(position, holdView);
            return convertView;
        }

        class HoldView {
            SimpleDraweeView img, img_type;
            TextView txt_title, txt_name, txt_desc, txt_downloaded, txt_operation;
            ProgressBar progress_bar;
        }
    }

    // 支付结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles what 1, which the Alipay call posts. "9000" logs the event and downloads the
            // pack. "8000" leaves the row on its progress bar. "6001" shows the cancel toast and
            // any other status shows the failure toast, and in both of those cases the row is
            // reset to status 0 so the price button returns.
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MobclickAgent.onEvent(StickerStoreActivity.this, "sticker_pay_succeed");
                        // 支付成功

                        downLoadStickerPack();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {

                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.pay_canceled));
                            } else {
                                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
                            }
                            // 支付失败
                            refreshStickerPackStatus(buyingStickerPackId, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "succeed" result downloads the pack being bought. Any other value, including a
            // missing extra, resets that pack's row to status 0.
            if (intent != null) {
                String payResult = intent.getStringExtra("result");
                if (TextUtils.equals(payResult, "succeed")) {
                    // 支付成功
                    MobclickAgent.onEvent(StickerStoreActivity.this, "sticker_pay_succeed");
                    downLoadStickerPack();
                } else {
                    // 支付失败
                    refreshStickerPackStatus(buyingStickerPackId, 0);
                }
            }
        }
    }
}
