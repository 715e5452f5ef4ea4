/*
 * Lists the signed-in user's own moments in a paged ListView with pull-to-refresh, and reacts to
 * taps inside list rows, to results from the detail screen and to a release broadcast. onCreate,
 * loadAllData and the scroll listener send list requests, and handlerDataCallBack routes each
 * successful reply by its request type into momentsList before refresh() creates or notifies the
 * adapter. Paging rests on shared state: refreshType picks replace or append, curPage advances
 * after each list reply, and canLoadNext with currentCountForOnce decide whether reaching the end
 * fetches more. Wink and delete actions store the tapped bean in operateMoment, and the reply
 * handler reads it back later. Muted inline video starts on the most visible row when scrolling
 * stops, and stops on pause or when that row leaves the screen.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.MomentsListBean;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MomentsListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.VideoUtils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.sprylab.android.widget.TextureVideoView;
import com.umeng.analytics.MobclickAgent;
import com.selvanix.sdk.callback.OnlineSongCallback;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.HashMap;

import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.ListViewItemPositionGetter;

/**
 * onClick dispatches on the clicked view's id and reads its data from view tags (moment_tag,
 * userid_tag, position and others), so any view given this listener must carry the tags its branch
 * expects.
 */
public class MyMomentsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_back, lin_do_more;// 返回按钮
    private TextView txt_title;// 标题栏
    private ListView listView;
    private RequestBussiness requestBussiness;
    /**
     * Static, so the double-tap window is shared by every instance of this activity; it holds the
     * time of the previous ACTION_DOWN on the title.
     */
    private static long lastClickTime = 0l;
    private DialogUtils dialogUtils;
    private ArrayList<MomentsBean> momentsList = new ArrayList<>();
    private MomentsListAdapter listAdapter;
    private String userId;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SwipeRefreshLayout swipe_container;
    /**
     * Static and public, so it is shared beyond this instance. It is cleared before a refresh or
     * next-page request is sent and set again when a list reply or any failure callback arrives,
     * which stops a second page load from starting while one is in flight.
     */
    public static boolean canLoadNext = false;// 是否可以加载更多
    private int pageSize = 10;
    /**
     * Next page number to request. A full reload always asks for page 1 and then sets this to 2;
     * each next-page reply adds one.
     */
    private int curPage = 1;
    private RelativeLayout default_tip;
    /**
     * Set just before a list request so the reply handler knows whether to replace momentsList
     * (REFRESH_TYPE_ALL) or append to it (REFRESH_TYPE_NEXT_PAGE).
     */
    public int refreshType = 0;// 刷新类型
    public final int REFRESH_TYPE_ALL = 1;// 刷新全部数据
    public final int REFRESH_TYPE_NEXT_PAGE = 2;// 刷新下一页
    /**
     * Size of the latest list reply; when it is 0, scrolling to the end sends no further page
     * request.
     */
    public int currentCountForOnce = 0;// 每次获取到的吧友数量
    /**
     * Static and read only in onClick for the moment text; nothing in this class changes it.
     */
    public static boolean momentContentClickable = true;// 吧友文字内容是否可点击
    /**
     * Holds the commentList taken from the detail screen's result so it can be put back onto the
     * fresh bean that arrives in the commentList_v1 reply, whose own commentList is overwritten.
     */
    private String commentList;// 评论数据暂存
    /**
     * Set on each emoji or "more" tap and read again when the wink, unwink or delete reply
     * arrives, so it must still name the same moment at that time.
     */
    private MomentsBean operateMoment; // 当前所操作的吧友
    private Dialog emojiDialog;
    /**
     * Last song returned by the lookup in the rel_play branch; a later tap that resumes playback
     * plays this one.
     */
    private OnlineSong song;
    private SimpleDraweeView img_play_video;
    /**
     * player, progressbar_video and img_play_video point into the row that is currently playing;
     * startPlayback assigns all three together and stopPlayback nulls all three together.
     */
    private TextureVideoView player;
    private ProgressBar progressbar_video;
    private ReleaseMomentReceiver releaseMomentReceiver;// 发表吧友的接收器
    private ItemsPositionGetter mItemsPositionGetter; // ListView可见项位置侦测器
    /**
     * ListView position of the playing row, counting header views, or -1 when nothing plays;
     * subtract getHeaderViewsCount() to get an index into momentsList.
     */
    private int mostVisibleItem = -1; // 当前播放的VideoView的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener below dereferences lin_back, listView and swipe_container, so those views
        // must already be assigned by findViewById when it runs.
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
        setListener();
        // The spinner is turned on in a posted runnable, so it is set after the layout has been
        // attached rather than during onCreate.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        userId = ShareFileUtils.getString("id", "");
        registerReceiver();
        refreshType = REFRESH_TYPE_ALL;
        // curPage is still 1 here, so this fetches the first page; the reply sets curPage to 2
        // because refreshType is REFRESH_TYPE_ALL.
        requestBussiness.getMomentsList(new DefaultNetworkHelper(this), Integer.valueOf(userId), "", pageSize, curPage);
    }

    /**
     * Listens for the release-succeeded action so a moment published elsewhere triggers a full
     * reload; the receiver is removed in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.release.moment.succeed");
        releaseMomentReceiver = new ReleaseMomentReceiver();
        registerReceiver(releaseMomentReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is caught and ignored so super.onDestroy still runs.
        try {
            unregisterReceiver(releaseMomentReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.me_activity_moments));
        default_tip = (RelativeLayout) findViewById(R.id.default_tip);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listView = (ListView) findViewById(R.id.listView);
        // The position getter wraps listView and is used by playVideo to measure how much of each
        // visible row shows on screen.
        mItemsPositionGetter = new ListViewItemPositionGetter(listView);
        lin_do_more = (LinearLayout) findViewById(R.id.lin_do_more);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is keyed by the class name; the start here is paired with the end in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
        // Stops inline video when the activity leaves the foreground, so playback and its views
        // are released before the user returns.
        stopPlayback();
    }

    @Override
    protected void processBusiness() {
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {// 返回
            @Override
            public void onClick(View v) {
                // Blocks repeat clicks on the back button for 2000 ms so finish is not run twice.
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        lin_do_more.setOnClickListener(new View.OnClickListener() {// 发布吧友
            public void onClick(View view) {
                DialogUtil.displayReleaseMomentDialog(MyMomentsActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 吧友详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMomentsActivity.this, MomentCommentActivity.class);
                Bundle bundle = new Bundle();
                // Each row view carries its MomentsBean under R.id.moment_tag; request code 1007
                // brings the detail screen's result codes back to onActivityResult.
                MomentsBean moment = (MomentsBean) view.getTag(R.id.moment_tag);
                bundle.putSerializable("moment_bean", moment);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1007);
            }
        });
        txt_title.setOnTouchListener(new View.OnTouchListener() {// 双击回到顶部
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Two ACTION_DOWN events less than 300 ms apart scroll the list to the top.
                    // lastClickTime is updated on every down, so a third quick tap also counts as
                    // a double tap with the second; returning true consumes the touch.
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        if (listView != null) {
                            listView.setSelection(0);
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {// 下拉刷新
            @Override
            public void onRefresh() {
                // Paging is blocked before the full reload so a scroll to the end cannot append a
                // page while the list is being replaced.
                canLoadNext = false;
                loadAllData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {// 加载更多
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only when scrolling stops are video autoplay and end-of-list paging checked,
                    // which avoids work on every scroll frame.
                    case SCROLL_STATE_IDLE:
                        playVideo();
                        // The last row is visible when its position plus one equals the item
                        // count; with 20 rows and last visible position 19, 19 + 1 == 20 so the
                        // next page is requested.
                        if (view.getLastVisiblePosition() + 1 == view.getCount()) {// 下一页
                            if (canLoadNext && currentCountForOnce > 0) {
                                DialogUtil.showLoading(MyMomentsActivity.this);
                                // Cleared before the request so further idle events do not send
                                // duplicates; a list reply or any failure callback sets it back to
                                // true.
                                canLoadNext = false;
                                refreshType = REFRESH_TYPE_NEXT_PAGE;
                                requestBussiness.getMomentsList(new DefaultNetworkHelper(MyMomentsActivity.this), Integer.valueOf(userId), "", pageSize, curPage);
                            }
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (player != null) {
                    // Stops playback once the playing row scrolls out of view; with
                    // mostVisibleItem 3 and first visible 4, 3 < 4 so the video stops.
                    if (mostVisibleItem < firstVisibleItem || mostVisibleItem > view.getLastVisiblePosition()) {
                        stopPlayback();
                    }
                }
            }
        });
    }

    /**
     * 加载全部数据
     */
    private void loadAllData() {
        // Always asks for page 1; curPage is reset to 2 only when the reply arrives, so a failed
        // reload leaves it unchanged.
        refreshType = REFRESH_TYPE_ALL;
        requestBussiness.getMomentsList(new DefaultNetworkHelper(MyMomentsActivity.this), Integer.valueOf(userId), "", pageSize, 1);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_moments_activity);
    }

    public void refresh() {
        // The adapter is built once over momentsList itself, so later changes to that list need
        // only notifyDataSetChanged.
        if (listAdapter == null) {
            listAdapter = new MomentsListAdapter(this, momentsList, "");
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK triggers a full reload, but only when a network is available; otherwise a
        // toast is shown and the list is left as it is.
        if (resultCode == RESULT_OK) {
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
                DialogUtil.showLoading(MyMomentsActivity.this);
                loadAllData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 1008) {// 删除吧友
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
            }
            if (momentTemp != null) {
                deleteMomentUI(momentTemp);
            }
        } else if (resultCode == 1009) {// 评论
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
                commentList = momentTemp.commentList;// 将评论数据暂存
            }
            if (momentTemp != null) {
                refreshMomentData(momentTemp);
            }
        } else if (resultCode == 1010) { // 发布吧友成功
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
                DialogUtil.showLoading(MyMomentsActivity.this);
                loadAllData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // List reply: stores the batch size, replaces or appends items according to refreshType,
        // toggles the empty tip, reopens paging and advances curPage.
        if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType)) {
            MomentsListBean result = (MomentsListBean) rcb.responseDataObj;
            currentCountForOnce = result.momentsList.size();
            if (refreshType == REFRESH_TYPE_ALL) {
                momentsList.clear();
            }
            momentsList.addAll(result.momentsList);
            // The tip is shown only when the list ends up with no items after this reply,
            // including after a reload that returns none.
            if (momentsList.isEmpty())
                default_tip.setVisibility(View.VISIBLE);
            else
                default_tip.setVisibility(View.INVISIBLE);
            canLoadNext = true;
            // After a full reload page 1 is loaded, so the next page is 2; a next-page reply with
            // curPage 2 moves it to 3.
            if (refreshType == REFRESH_TYPE_ALL) {
                curPage = 2;
            } else {
                curPage++;
            }
            refresh();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {// 删除吧友
            if (operateMoment != null) {
                deleteMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {// 赞吧友
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {// 取消赞或踩吧友
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            // The fresh bean replaces the matching entry and gets the stashed commentList. The
            // loop keeps the last index whose momentsId matches, and nothing changes when no entry
            // matches.
            MomentsBean moment = (MomentsBean) rcb.responseDataObj;
            moment.commentList = commentList;
            int index = -1;
            for (int i = 0; i < momentsList.size(); i++) {
                if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                    index = i;
                }
            }
            if (index != -1) {
                momentsList.set(index, moment);
                listAdapter.notifyDataSetChanged();
            }
            DialogUtil.closeLoading();
        }
        // Runs for every successful reply type, so the refresh spinner is always stopped.
        requestFinished(rcb);
    }

    /**
     * 请求完成后需要完成的操作
     */
    private void requestFinished(RequestCoreBean rcb) {
        // Also reopens paging here because the failure callbacks reach only this method, so a
        // failed list request does not block future page loads.
        if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType)) {// 刷新列表的flag
            canLoadNext = true;
        }
        // The spinner is stopped after a 1000 ms delay, and the null check covers the view no
        // longer being available when the runnable runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipe_container != null) {
                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                }
            }
        }, 1000);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // Each failure callback first lets BaseActivity handle it and then calls requestFinished,
        // so the spinner stops and paging reopens after errors too.
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called directly and true is returned, so the event is not passed on for
            // BACK.
            finish();
            return true;
        }
        // Only BACK is consumed here; the other keys go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Only delegates to the superclass; nothing is added on close.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        // Each branch below handles one view id and relies on tags set on that view, such as user
        // id, moment bean, photo URLs or list position.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_thumb:// 吧友头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                if (v.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo(((Integer) v.getTag(R.id.userid_tag)));
                }
                break;
            case R.id.pic1:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The tag holds comma-separated photo URLs; pic1 to pic4 open the viewer at index
                // 0 to 3. With tag "a,b,c", pic2 opens the viewer on "b" at position 1.
                String[] photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.pic2:// 吧友缩略图
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.pic3:// 吧友缩略图
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.pic4:// 吧友缩略图
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.pic:// 吧友缩略图
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The single-image view carries one URL as its tag, which is opened as a one-item
                // list at position 0.
                String photoUrl = (String) v.getTag();
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<>();
                photos.add(photoUrl);
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.moment_opts_emoji:// 赞或踩
                ViewUtils.preventViewMultipleClick(v, 1000);
                // With no wink yet the emoji picker opens; otherwise the user's wink is removed
                // locally at once and an unwink request is sent.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    if (operateMoment.winkFlag == MomentsBean.HAS_NOT_WINKED) {// 没有赞或踩
                        showEmojiDialog();
                    } else {// 有赞或踩则进行取消赞或踩
                        DialogUtil.showLoadingNoBack(MyMomentsActivity.this);
                        // 于本地先删除数据
                        int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
                        for (WinkCommentBean wink : operateMoment.winkComments) {
                            if (wink.userId == myId) {
                                operateMoment.winkComments.remove(wink);
                                operateMoment.winkNum--;
                                // The flag follows the new count: 7 winks drop to 6, which is
                                // still at least 6, so true; 6 drop to 5, so false.
                                if (operateMoment.winkNum >= 6) {
                                    operateMoment.winksMoreThanSix = true;
                                } else {
                                    operateMoment.winksMoreThanSix = false;
                                }
                                operateMoment.winkFlag = MomentsBean.HAS_NOT_WINKED;
                                break;
                            }
                        }
                        // The unwink request is sent even if no wink by this user was found in
                        // winkComments.
                        requestBussiness.unwinkMoment(new DefaultNetworkHelper(MyMomentsActivity.this), operateMoment.momentsId);
                    }
                }
                break;
            case R.id.moment_opts_more:// 更多
                ViewUtils.preventViewMultipleClick(v, 1000);
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    // The selection dialog offers one entry, delete, at position 0; the dialog is
                    // closed after any pick.
                    dialogUtils.showSelectionDialog(this, new String[]{getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    deleteMomentData();// 弹出删除吧友对话窗
                                    break;
                            }
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
                }
                break;
            case R.id.moment_content_text:// 吧友文字内容
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The text opens the detail screen only while momentContentClickable is true,
                // using the same 1007 request code as a row tap.
                if (momentContentClickable) {
                    intent = new Intent(this, MomentCommentActivity.class);
                    bundle = new Bundle();
                    MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                    bundle.putSerializable("moment_bean", moment);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1007);
                }
                break;
            case R.id.rel_video:
                // The position tag is a momentsList index without header views. Tapping the row
                // that is already playing stops inline playback and opens the full video dialog;
                // tapping any other row starts inline playback there.
                int position = (int) v.getTag(R.id.position);
                if (checkIsPlaying(position)) {
                    stopPlayback();
                    dialogUtils.showPlayVideoDialog(this, String.valueOf(v.getTag(R.id.video_url)), String.valueOf(v.getTag(R.id.video_thumnail)), String.valueOf(v.getTag(R.id.moment_id_tag)));
                } else {
                    startPlayback(position);
                }
                break;
            case R.id.moment_content_music://播放虾米音乐
                ViewUtils.preventViewMultipleClick(v, 1000);
                intent = new Intent(MyMomentsActivity.this, WebViewActivity.class);
                intent.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent.putExtra("title", getString(R.string.music_preview_activity_title));
                // FLAG_ACTIVITY_NEW_TASK starts the web page in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rel_play://图片上的播放按钮
                // If a song is loaded and it belongs to this moment, or no moment is recorded for
                // it, the tap toggles play and pause. Otherwise this moment is recorded, the pause
                // icon is shown, and the song is looked up by id.
                final String curMomentId = (String) v.getTag(R.id.moment_id_tag);
                if (XiamiSDKUtil.getInstance().getCurrentSong() != null && (TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) || XiamiSDKUtil.getInstance().songMomentId.equals(curMomentId))) {
                    if (!XiamiSDKUtil.getInstance().isPlaying()) {
                        // Plays the song field set by the last successful lookup, not one read
                        // from this view's tags.
                        XiamiSDKUtil.getInstance().play(song);
                        XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    } else {
                        XiamiSDKUtil.getInstance().pause();
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                    }
                } else {
                    XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                    ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    // The song_id_tag tag must be a Long for this cast to work. A code of 0 stores
                    // the song without starting playback; any other code resets the icon.
                    XiamiSDKUtil.getInstance().mXiamiSDK.findSongById((long) v.getTag(R.id.song_id_tag), new OnlineSongCallback() {
                        @Override
                        public void onResponse(int failedCode, OnlineSong onlineSong) {
                            switch (failedCode) {
                                case 0://获取歌曲成功
                                    song = onlineSong;
                                    XiamiSDKUtil.getInstance().setSong(song);
                                    break;
                                default:
                                    // Posted to the main-looper handler so the icon change runs on
                                    // the UI thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.wink_comment1_portrait:// 被赞第一个
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The (int) cast requires the userid_tag tag to be an Integer; the six portrait
                // branches differ only in their view id.
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment2_portrait:// 被赞第二个
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment3_portrait:// 被赞第三个
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment4_portrait:// 被赞第四个
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment5_portrait:// 被赞第五个
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment6_portrait:// 被赞第六个
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment_more:// 被赞多少人之多
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the full list of winks only when the tagged bean has a non-empty
                // momentsId.
                MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
                    intent = new Intent(MyMomentsActivity.this, WinkCommentsActivity.class);
                    intent.putExtra("moment_id", moment.momentsId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 进入用户详情页
     */
    private void jumpToUserInfo(int userId) {
        // Avatars of the signed-in user are ignored, so the user's own profile page is not opened
        // from this list.
        if (userId != Integer.valueOf(MyMomentsActivity.this.userId)) {
            Intent intent = new Intent();
            intent.setClass(MyMomentsActivity.this, UserInfoActivity.class);
            intent.putExtra("userId", userId + "");
            startActivity(intent);
        }
    }

    /**
     * 点击删除吧友时的提示对话框
     */
    private void deleteMomentData() {
        // After confirmation, the delete request is sent for operateMoment; the row is removed
        // only when the delete reply arrives in handlerDataCallBack.
        DialogUtil.showConfirmDialog(MyMomentsActivity.this, null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(MyMomentsActivity.this);
                    requestBussiness.deleteMoment(new DefaultNetworkHelper(MyMomentsActivity.this), operateMoment.momentsId);
                }
            }
        });
    }

    /**
     * 删除吧友时的前端操作
     */
    private void deleteMomentUI(MomentsBean moment) {
        // Finds the last entry with a matching momentsId and removes it; with no match nothing
        // changes. The empty tip is shown when the removal leaves the list empty.
        int index = -1;
        for (int i = 0; i < momentsList.size(); i++) {
            if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                index = i;
            }
        }
        if (index != -1) {
            momentsList.remove(index);
            if (momentsList.isEmpty()) {
                default_tip.setVisibility(View.VISIBLE);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新吧友数据
     */
    private void refreshMomentData(MomentsBean moment) {
        // Sends a new info request only for a bean with a non-empty momentsId; its reply comes
        // back through handlerDataCallBack.
        if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
            requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), moment.momentsId, 1, 1);
        }
    }

    /**
     * 刷新吧友UI
     */
    private void refreshMomentUI(MomentsBean moment) {
        // Replaces the matching entry with the given bean and redraws the list; a null bean, an
        // empty momentsId or no match leaves the list unchanged.
        if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
            int index = -1;
            for (int i = 0; i < momentsList.size(); i++) {
                if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                    index = i;
                }
            }
            if (index != -1) {
                momentsList.set(index, moment);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示表情对话框
     */
    private void showEmojiDialog() {
        // The dialog is shown before its content view and window attributes are set; the width is
        // 280 dp turned into pixels, and the height wraps the grid.
        emojiDialog = new Dialog(MyMomentsActivity.this, R.style.CustomDialog);
        emojiDialog.show();
        View convertView = LayoutInflater.from(MyMomentsActivity.this).inflate(R.layout.emoji_dialog, null);
        GridView gridview = (GridView) convertView;
        // A transparent color is used as the selector so tapped cells show no highlight.
        gridview.setSelector(new ColorDrawable(0));
        emojiDialog.setContentView(gridview);
        emojiDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = emojiDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        // One grid cell per entry of TheLConstants.emojiImags; SimpleAdapter binds each map's
        // "ItemImage" value to the emoji_img view.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.emoji_item, new String[]{"ItemImage"}, new int[]{R.id.emoji_img});
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 赞或踩
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The wink type is the grid position plus one, so the first emoji sends type 1. The wink
         * is added to the front of winkComments, counted and flagged before the request, so the
         * next emoji tap on this moment unwinks it.
         */
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            emojiDialog.dismiss();
            BusinessUtils.playSound(R.raw.sound_emoji);
            DialogUtil.showLoadingNoBack(MyMomentsActivity.this);
            WinkCommentBean wink = new WinkCommentBean();
            wink.momentsId = operateMoment.momentsId;
            wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            wink.avatar = ShareFileUtils.getString("avatar", "");
            wink.winkCommentType = postion + 1;
            operateMoment.winkComments.add(0, wink);
            operateMoment.winkNum++;
            operateMoment.winkFlag = postion + 1;
            requestBussiness.winkMoment(new DefaultNetworkHelper(MyMomentsActivity.this), operateMoment.momentsId, postion + 1);
        }
    }

    /**
     * 播放吧友视频
     */
    private void playVideo() {
        // Does nothing with an empty list or when VideoUtils reports that autoplay is off.
        if (momentsList.isEmpty()) {
            return;
        }
        if (!VideoUtils.willAutoPlayVideo()) {
            return;
        }
        // 遍历所有可见的item，找到可见百分比最高的那个，若大于百分之五十则进行播放
        int mostVisibility = -1;
        int curIndex = -1;
        String videoUrl = null;
        // i walks ListView positions and y the matching child index among visible views; header
        // rows are skipped. With one header and first visible 0, i=0 is skipped and i=1 reads
        // momentsList[0] with child y=1.
        for (int i = listView.getFirstVisiblePosition(), y = 0; i <= listView.getLastVisiblePosition(); i++, y++) {
            if (i - listView.getHeaderViewsCount() < 0) {
                continue;
            }
            String videoUrlTemp = momentsList.get(i - listView.getHeaderViewsCount()).videoUrl;
            if (!TextUtils.isEmpty(videoUrlTemp)) {
                int curVisibility = momentsList.get(i - listView.getHeaderViewsCount()).getVisibilityPercents(mItemsPositionGetter.getChildAt(y));
                // A row must be more than 50 percent visible, and only a strictly higher value
                // replaces the current best, so of two equal rows the first one wins.
                if (curVisibility > 50 && curVisibility > mostVisibility) {
                    curIndex = i;
                    mostVisibility = curVisibility;
                    videoUrl = videoUrlTemp;
                }
            }
        }
        // Playback starts only when the best row differs from the one already recorded;
        // mostVisibleItem counts headers, while startPlayback takes a momentsList index.
        if (curIndex >= 0 && mostVisibleItem != curIndex) {
            mostVisibleItem = curIndex;
            if (!TextUtils.isEmpty(videoUrl)) {
                startPlayback(mostVisibleItem - listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * 判断视频是否在播放状态
     */
    public boolean checkIsPlaying(int position) {
        // Converts the recorded ListView position to a momentsList index and also requires a live
        // player that reports it is playing.
        return mostVisibleItem - listView.getHeaderViewsCount() == position && player != null && player.isPlaying();
    }

    /**
     * 根据item位置播放视频
     */
    public void startPlayback(int position) {
        // Returns without changes when no view is found for the row, so a position that has no
        // view leaves the current playback running.
        View converView = ViewUtils.getListViewItemByPosition(listView.getHeaderViewsCount() + position, listView);
        if (converView == null) {
            return;
        }
        // Releases the previous row's player and restores its thumbnail before this row's views
        // are taken over.
        stopPlayback();
        player = (TextureVideoView) converView.findViewById(R.id.player);
        progressbar_video = (ProgressBar) converView.findViewById(R.id.progressbar_video);
        img_play_video = (SimpleDraweeView) converView.findViewById(R.id.img_play_video);
        player.setVisibility(View.VISIBLE);
        progressbar_video.setVisibility(View.VISIBLE);
        img_play_video.setVisibility(View.GONE);
        // Stored with the header offset added, matching how onScroll and playVideo compare
        // positions.
        mostVisibleItem = listView.getHeaderViewsCount() + position;
        final String videoUrl = momentsList.get(position).videoUrl;
        final String momentsId = momentsList.get(position).momentsId;
        VideoUtils.loadVideo(player, videoUrl);
        player.requestFocus();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume is set to zero so autoplayed videos run muted; the spinner hides once the
                // video is ready.
                mp.setVolume(0f, 0f);//静音
                progressbar_video.setVisibility(View.GONE);
                player.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (player != null) {
                    // On each completion a report is saved with the duration and the video
                    // restarts from 0, so it loops until stopped.
                    VideoUtils.saveVideoReport(momentsId, player.getDuration(), 0);
                    //播放结束时，重新开始播放
                    player.seekTo(0);
                    player.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 播放错误时，会停止播放，并显示预览图
                VideoUtils.deleteVideoCache(videoUrl);
                stopPlayback();
                return false;
            }
        });
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Resetting mostVisibleItem first means the next playVideo pass can start the same row
        // again.
        mostVisibleItem = -1;
        if (player != null) {
            // Listener removal, seek and stop are wrapped so an exception from the player still
            // lets the views be restored and the references cleared.
            try {
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.seekTo(0);
                if (player.isPlaying())
                    player.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides the player and spinner, shows the thumbnail again, and drops all three view
            // references so no later call touches a row that has been recycled.
            player.setVisibility(View.GONE);
            progressbar_video.setVisibility(View.GONE);
            img_play_video.setVisibility(View.VISIBLE);
            player = null;
            progressbar_video = null;
            img_play_video = null;
        }
    }

    /**
     * 需要重新请求的广播
     */
    private class ReleaseMomentReceiver extends BroadcastReceiver {
        /**
         * A release broadcast blocks paging and reloads the first page, so a newly published
         * moment shows at once.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.thel.release.moment.succeed".equals(intent.getAction())) {
                canLoadNext = false;
                loadAllData();
            }
        }
    }
}
