/*
 * Shows a paged list of hot-theme moments and lets the user act on each one from the list.
 * loadNetData sends the page request, and the response comes back through handlerDataCallBack.
 * That method filters blocked users and moments, fills momentsList, advances curPage and
 * re-enables paging through the static canLoadNext flag. Row clicks arrive in onClick, which
 * stores the moment being acted on in operateMoment. Later confirm dialogs and server callbacks
 * read that field, so it must still point at the same moment when the response arrives. Scrolling
 * drives muted inline video playback, and at most one TextureVideoView is held in player at a
 * time.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BlockBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.MomentsListBean;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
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
 * 热词主题列表
 *
 */
public class MomentsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it. It is set only when a page response
     * arrives or when requestFinished sees one of its two request types, and it is cleared as soon
     * as a next-page load starts, so the same page is never requested twice.
     */
    public static boolean canLoadNext = false;

    /**
     * Taken from the "type" intent extra. A request is sent only when it equals TYPE_HOT_THEME, so
     * any other value leaves the list empty.
     */
    private String type;
    private LinearLayout lin_back;//返回键
    private SwipeRefreshLayout swipe_container;//下拉刷新
    private ListView listView;//时刻列表
    private ArrayList<MomentsBean> momentsList = new ArrayList<MomentsBean>();//动态数据列表
    private MomentsListAdapter listAdapter;//动态列表adapter

    /**
     * Passed to every page request as the page size.
     */
    private int pageSize = 10;//每页显示动态数量
    /**
     * Holds the page that the next "load more" will fetch. A full refresh asks for page 1 and then
     * sets this to 2, and each next-page response adds 1, so pages 1, 2, 3 are fetched in order.
     */
    private int curPage = 1;//当前数据页码

    private RequestBussiness requestBussiness;//请求对象
    /**
     * Set when the emoji or "more" control of a row is tapped. The delete, block, report and wink
     * dialogs and the server callbacks all read it, so a newer tap before a response arrives
     * changes which moment the response is applied to.
     */
    private MomentsBean operateMoment;//单独操作的动态（点赞，删除等）
    /**
     * Time of the last ACTION_DOWN on the title, used to detect a double tap within 300 ms.
     */
    private static long lastClickTime = 0;
    /**
     * Static flag checked before the text of a moment opens its comment page. Nothing in this
     * class sets it to false.
     */
    public static boolean momentContentClickable = true;// 点击moment_content是否有效
    public static String TYPE_HOT_THEME = "hotTheme";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read in handlerDataCallBack to decide whether a page response replaces the list (1) or is
     * appended to it (2).
     */
    public int refreshType = 0;    // 刷新方式1：整体刷新；2.刷新下一页
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Number of moments in the last page response after filtering. Zero stops further "load more"
     * requests from the scroll listener.
     */
    public int currentCountForOnce = 0;

    // 下拉列表视频播放实现
    private ItemsPositionGetter mItemsPositionGetter;
    private TextureVideoView player;
    /**
     * Position in the ListView of the row whose video is playing, header rows included. -1 means
     * nothing is playing.
     */
    private int mostVisibleItem = -1;
    private ProgressBar progressbar_video;
    private SimpleDraweeView img_play_video;
    private DialogUtils dialogUtils;//对话框管理器
    private Dialog emojiDialog;//emoji表情Dialog
    /**
     * Comment list saved from a moment returned with result 1009. It is copied onto the re-fetched
     * moment, because that response does not carry it here.
     */
    private String commentList; //评论列表
    /**
     * Last song found by id in the music branch of onClick. It is replayed when a paused song is
     * resumed.
     */
    private OnlineSong song;
    private TextView txt_title;//标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields must already be assigned at this point, because txt_title and
        // swipe_container are used below. findViewById is the only method in this class that sets
        // them.
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        dialogUtils = new DialogUtils();
        // Only the hot-theme type sets a title, and every other type keeps the layout's default
        // text.
        if(TYPE_HOT_THEME.equals(type)){
            txt_title.setText(getString(R.string.moments_act_title_hot_theme));
        }
        requestBussiness = new RequestBussiness();
        setListener();
        // Posted rather than called directly so the spinner is shown after the layout has been
        // drawn. Otherwise the first load would run without a visible spinner.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        // Marks the first load as a full refresh, so the response clears the list and sets curPage
        // to 2.
        refreshType = REFRESH_TYPE_ALL;
        TheLConstants.setMomentContentClickable(true);
        processBusiness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setLayout() {
        this.setContentView(R.layout.moments_layout);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listView = (ListView) findViewById(R.id.moment_listView);
        listView.setHeaderDividersEnabled(false);
        mItemsPositionGetter = new ListViewItemPositionGetter(listView);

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

        // Playback is stopped when the activity leaves the foreground so the muted video does not
        // keep running. The next idle scroll restarts it through playVideo.
        stopPlayback();
    }

    @Override
    protected void processBusiness() {
        initData();

    }
    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeated taps for 2000 ms so a double tap cannot call finish twice.
                ViewUtils.preventViewMultipleClick(view, 2000);
                finish();
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores the row's moment under R.id.moment_tag. Rows whose id is
                // "send" or "0" are not opened, so only moments with a real id reach the comment
                // page.
                MomentsBean bean = (MomentsBean) view.getTag(R.id.moment_tag);
                if (bean != null && !"send".equals(bean.momentsId) && !bean.momentsId.equals("0")) {
                    Intent intent = new Intent(MomentsActivity.this, MomentCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("moment_bean", bean);
                    intent.putExtras(bundle);
                    // Request code 1007. The comment page answers with one of the result codes
                    // handled in onActivityResult.
                    startActivityForResult(intent, 1007);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 当不滚动时
                        playVideo();

                        // 判断是否滚动到底部
                        int totalSize = view.getCount();
                        // Loads the next page only when the last row is fully reached, no other
                        // page load is pending (canLoadNext), and the previous page was not empty.
                        // Example: with 20 rows and the last visible position 19, 19 + 1 == 20
                        // triggers the load of curPage.
                        if (view.getLastVisiblePosition() + 1 == totalSize && canLoadNext && currentCountForOnce > 0) {
                            DialogUtil.showLoading(MomentsActivity.this);
                            // Cleared before the request so further idle events at the bottom do
                            // not send a second request for the same page.
                            canLoadNext = false ;
                            loadNetData(curPage, REFRESH_TYPE_NEXT_PAGE);
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Stops the inline video once its row scrolls out of the visible range, whether
                // above the first or below the last visible position.
                if (player != null && (mostVisibleItem < firstVisibleItem || mostVisibleItem > view.getLastVisiblePosition())) {
                    stopPlayback();
                }
            }
        });
        // 点击topview,回到顶部
        txt_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN events count. Two of them less than 300 ms apart scroll the
                // list back to the top.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - lastClickTime < 300) { // 双击
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        com.belvivo.util.ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                        gotoTop();
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                // Always consumes the touch, so the title receives no other click handling.
                return true;
            }
        });
    }
    /**
     * 跳到顶部
     */
    private void gotoTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void initData() {
        // A full refresh always starts again from page 1.
        loadNetData(1, REFRESH_TYPE_ALL);
    }

    /**
     * 加载网络数据
     */
    public void loadNetData(int curPage, int type) {
        // Stored before the request so the response handler knows whether to replace or append.
        refreshType = type;
        // Compares against the activity's type field, not the parameter named type, which here
        // holds the refresh mode.
        if (TYPE_HOT_THEME.equals(this.type)) {
            requestBussiness.getHotThemeMomentsList(new DefaultNetworkHelper(this), pageSize, curPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //resultCode:1008删除该动态,1009更新动态,1010发布动态，10007 屏蔽动态，10008 屏蔽好友动态
        if (resultCode == RESULT_OK) {
            // RESULT_OK reloads the whole list, but only when a network is available. Otherwise it
            // only shows a toast and the list stays as it is.
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
                DialogUtil.showLoading(MomentsActivity.this);
                initData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 1008) {
            // Result 1008 removes the returned moment from the list locally, with no request to
            // the server.
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
            }
            if (momentTemp != null) {
                deleteMomentUI(momentTemp);
            }
        } else if (resultCode == 1009) {
            MomentsBean momentTemp = null;
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                momentTemp = (MomentsBean) data.getSerializableExtra("moment_bean");
                // Saves the comment list before the moment is re-fetched. The commentList_v1
                // response puts it back onto the fresh copy.
                commentList = momentTemp.commentList;
            }
            if (momentTemp != null) {
                refreshMomentData(momentTemp);
            }
        } else if (resultCode == 1010) {
            //发布动态
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
                DialogUtil.showLoading(MomentsActivity.this);
                initData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 10011) {
            // Results 10011 and 10007 are handled the same way: the moment with this id is removed
            // from the list and from the local database.
            if (data != null && data.getStringExtra("moment_id") != null) {
                String momentId = data.getStringExtra("moment_id");
                blockThisMomentUI(momentId);
            }
        } else if(resultCode == 10008){
            // Result 10008 removes every moment by the returned user id from the list and the
            // local database.
            if (data != null && data.getStringExtra("userId") != null) {
                String userId = data.getStringExtra("userId");
                blockHerMomentsUI(userId);
            }
        }else if (resultCode == 10007) {
            if (data != null && data.getStringExtra("moment_id") != null) {
                String momentId = data.getStringExtra("moment_id");
                blockThisMomentUI(momentId);
            }
        }
    }


    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Page response. The blocked-user filter runs first, then the blocked-moment filter,
        // before the count is taken, so currentCountForOnce counts only moments that will be
        // shown.
        if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType)) {
            MomentsListBean momentsListbean = (MomentsListBean) rcb.responseDataObj;
            momentsListbean.filtBlockUsers();
            momentsListbean.filterBlockMoments();
            currentCountForOnce = momentsListbean.momentsList.size();
            // A full refresh clears the old rows before the new page is added. A next-page
            // response appends without clearing.
            if (refreshType == REFRESH_TYPE_ALL) {
                momentsList.clear();
            }
            momentsList.addAll(momentsListbean.momentsList);
            // Turns paging back on. The scroll listener still also needs currentCountForOnce > 0,
            // so an empty page ends paging.
            canLoadNext = true;
            // Example: the first load sets curPage to 2. Then each next-page response adds 1, so
            // after page 2 arrives curPage is 3.
            if (refreshType == REFRESH_TYPE_ALL) {
                curPage = 2;
            } else {
                curPage += 1;
            }
            refresh();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            if (operateMoment != null) {
                deleteMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            // Sends an "Emoji" chat message to the moment's author only when the author is not the
            // current user, whose id is read from the "id" preference.
            if(!ShareFileUtils.getString("id", "").equals("" + operateMoment.userId)){
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean
                        ("Emoji","",1,""+operateMoment.userId,
                                operateMoment.nickname,operateMoment.avatar));
            }
            DialogUtil.closeLoading();
            // The wink was already added to operateMoment locally in ItemClickListener. This only
            // replaces the list entry with that object and redraws.
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            // The fetched moment takes the place of the matching list entry, and the comment list
            // saved from result 1009 is put onto it first.
            MomentsBean moment = (MomentsBean) rcb.responseDataObj;
            moment.commentList = commentList;
            int index = -1;
            // The loop keeps the last matching index. If no moment matches, index stays -1 and the
            // list is left unchanged.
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
        }else if("/friend/stay/moments/addToBlackList".equals(rcb.requestType)){
            // Blocking a user saves the block to the local database, shows a success toast, then
            // removes that user's moments from the list.
            DialogUtil.closeLoading();
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            // Storing the block locally lets later pages drop this user's moments through
            // filtBlockUsers.
            DataBaseAdapter.getInstance(this).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(this, getString(R.string.myblock_activity_block_success));
            blockHerMomentsUI(blockBean.userId + "");
        }
        // Runs after every response type, so the refresh spinner is always stopped.
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }

    private void requestFinished(RequestCoreBean rcb) {
        // Re-enables paging only for these two request types. The page response above sets
        // canLoadNext itself.
        if ("/friend/stay/moments/hotMomentList_v1".equals(rcb.requestType) ||
                "/friend/stay/explore/nearByMoment_v1".equals(rcb.requestType)) {
            canLoadNext = true;//开启翻页
        }
        // The spinner is stopped one second later rather than at once. The null check covers a run
        // after the views are gone.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipe_container != null) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        }, 1000);
    }

    /**
     * 删除包含屏蔽用户的动态
     * @param userId
     */
    private void blockHerMomentsUI(String userId){
        // An empty id does nothing. Otherwise the list is rebuilt without that user's moments,
        // because removing items while looping by index would skip elements.
        if (!TextUtils.isEmpty(userId)) {
            // User ids are numbers in the beans, so each one is turned into a string before it is
            // compared with userId.
            ArrayList<MomentsBean> moments = new ArrayList<MomentsBean>();
            for(int i = 0 ; i < momentsList.size() ; i++){
                if(!userId.equals("" + momentsList.get(i).userId)){
                    moments.add(momentsList.get(i));
                }
            }
            momentsList.clear();
            momentsList.addAll(moments);
            refresh();
            // Also deletes the user's moments from the local moments database, opened for the
            // current user's "id" preference.
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteHerMoments(userId);
        }
    }

    /**
     * 删除被屏蔽的动态
     * @param momentsId
     */
    private void blockThisMomentUI(String momentsId){
        // An empty id does nothing. Only the first matching moment is removed from the list, and
        // the view is redrawn only if a match was found.
        if (!TextUtils.isEmpty(momentsId)) {
            for(int i = 0 ; i < momentsList.size() ; i++){
                if(momentsId.equals(momentsList.get(i).momentsId)){
                    momentsList.remove(i);
                    refresh();
                    break;
                }
            }
            // The database delete runs even when the moment was not in the list.
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMoment(momentsId);
        }
    }
    /**
     * 刷新数据
     */
    public void refresh() {
        // The adapter is created on the first refresh. It shares momentsList, so later changes to
        // the list only need notifyDataSetChanged.
        if (listAdapter == null) {
            listAdapter = new MomentsListAdapter(this, momentsList, "");
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Timeout, error-data, no-network and exception callbacks each run the base handling, then
     * requestFinished, so the spinner always stops.
     */
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK is handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Back finishes the activity, and all other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 点击事件分发
     */
    public void onClick(View v) {
        // Row controls send their clicks to this activity, and each one carries its data in view
        // tags set by the adapter.
        switch (v.getId()) {
            case R.id.img_thumb:
                //头像点击事件
                ViewUtils.preventViewMultipleClick(v, 1000);
                if (v.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                }
                break;
            case R.id.pic1:
                //图片1
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The tag holds all photo URLs of the moment joined by commas. Each pic1 to pic4
                // opens the viewer at its own index, 0 to 3. Example: "a,b,c" gives three photos,
                // and pic2 opens at "b".
                String[] photoUrls = ((String) v.getTag()).split(",");
                Intent intent = new Intent(this, UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<String>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.pic2:
                //图片2
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<String>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.pic3:
                //图片3
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<String>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.pic4:
                //图片4
                ViewUtils.preventViewMultipleClick(v, 1000);
                photoUrls = ((String) v.getTag()).split(",");
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<String>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.pic:
                //图片
                ViewUtils.preventViewMultipleClick(v, 1000);
                // A single picture keeps one URL in its tag, so it opens a one-photo viewer at
                // index 0.
                String photoUrl = (String) v.getTag();
                intent = new Intent(this, UserInfoPhotoActivity.class);
                photos = new ArrayList<String>();
                photos.add(photoUrl);
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.moment_opts_emoji:
                //emoji点击事件
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The tapped moment becomes operateMoment, which the emoji dialog and the unwink
                // response then use.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    // If the moment has not been winked, the emoji picker opens. Otherwise the
                    // user's wink is removed locally first, then the unwink request is sent.
                    if (operateMoment.winkFlag == MomentsBean.HAS_NOT_WINKED) {
                        //未点赞
                        showEmojiDialog();

                    } else {
                        //已点赞 取消赞
                        DialogUtil.showLoadingNoBack(MomentsActivity.this);
                        // The current user's id comes from the "id" preference, with -1 when it is
                        // unset, and is matched against each wink's userId.
                        int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
                        // Removing during the for-each loop is followed at once by break, so the
                        // loop stops after the first matching wink.
                        for (WinkCommentBean wink : operateMoment.winkComments) {
                            if (wink.userId == myId) {
                                operateMoment.winkComments.remove(wink);
                                operateMoment.winkNum--;
                                // winksMoreThanSix is recomputed from the new count. Example: 7
                                // winks drop to 6, so it stays true. 6 drop to 5, so it becomes
                                // false.
                                if (operateMoment.winkNum >= 6) {
                                    operateMoment.winksMoreThanSix = true;
                                } else {
                                    operateMoment.winksMoreThanSix = false;
                                }
                                operateMoment.winkFlag = MomentsBean.HAS_NOT_WINKED;
                                break;
                            }
                        }
                        // The request is sent even if no wink by the current user was found in the
                        // list.
                        requestBussiness.unwinkMoment(new DefaultNetworkHelper(MomentsActivity.this), operateMoment.momentsId);
                    }
                }
                break;
            case R.id.moment_opts_more:
                //更多
                ViewUtils.preventViewMultipleClick(v, 1000);
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Own moments get a dialog with only "delete". Other users' moments get hide
                // moment, block user and report, in that order.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    if (operateMoment.myself == MomentsBean.IS_MINE) {
                        dialogUtils.showSelectionDialog(this,
                                new String[]{getString(R.string.info_delete)},
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                                        switch (index) {
                                            case 0:
                                                //删除
                                                deleteMomentData();
                                                break;
                                        }
                                        dialogUtils.closeDialog();
                                    }
                                }, true, null);
                    } else {
                        // The wide dialog takes 0.75 as its width factor. The chosen index picks
                        // the action, and the dialog is closed after any choice.
                        dialogUtils.showSelectionDialogWide(this, 0.75f,
                                new String[]{
                                        getString(R.string.my_block_user_moments_activity_block_moment),
                                        getString(R.string.my_block_user_moments_activity_block),
                                        getString(R.string.info_report)
                                },
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                                        switch (index) {
                                            case 0://不看这条动态
                                                blockThisMoment();
                                                break;
                                            case 1://不看她的动态
                                                blockHerMoments();
                                                break;
                                            case 2://举报
                                                reportMoment();
                                                break;
                                        }
                                        dialogUtils.closeDialog();
                                    }
                                }, true, null);
                    }
                }
                break;
            case R.id.moment_content_text:
                //文字内容
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the comment page only while the static momentContentClickable flag is
                // true, with request code 1007 as for a row tap.
                if (momentContentClickable) {
                    Intent intent1 = new Intent(this, MomentCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("moment_bean", (MomentsBean) v.getTag(R.id.moment_tag));
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, 1007);
                }
                break;
            case R.id.rel_video:
                // The tag holds the moment's index in momentsList. A tap on the video that is
                // already playing stops the inline player and opens the full-screen video dialog
                // with the video URL, thumbnail and moment id from the tags.
                int position = (int) v.getTag(R.id.position);
                if (checkIsPlaying(position)) {
                    stopPlayback();
                    dialogUtils.showPlayVideoDialog(this, String.valueOf(v.getTag(R.id.video_url)),
                            String.valueOf(v.getTag(R.id.video_thumnail)), String.valueOf(v.getTag(R.id.moment_id_tag)));
                } else {
                    // A tap on a video that is not playing starts it inline instead.
                    startPlayback(position);
                }
                break;
            case R.id.moment_content_music:
                //点击跳转第三方页面
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the song's web page from the row's URL tag. FLAG_ACTIVITY_NEW_TASK starts
                // it in a new task.
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent2.putExtra("title", getString(R.string.music_preview_activity_title));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);

                break;
            case R.id.rel_play:
                // A play/pause toggle is possible when a song is loaded and it belongs to no
                // moment or to this one. Otherwise this moment's song is looked up by id first.
                String curMomentId = (String) v.getTag(R.id.moment_id_tag);
                // 判断当前是否在播放歌曲
                if (XiamiSDKUtil.getInstance().getCurrentSong() != null &&
                        (TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) ||
                                XiamiSDKUtil.getInstance().songMomentId.equals(curMomentId))) { // 当前有歌曲
                    // A paused song is resumed from the stored song field and claimed for this
                    // moment. A playing song is paused. The button icon follows the new state.
                    if (!XiamiSDKUtil.getInstance().isPlaying()) { // 当前暂停中
                        XiamiSDKUtil.getInstance().play(song);
                        XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    } else {
                        XiamiSDKUtil.getInstance().pause();
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                    }
                } else { // 当前没有歌曲，准备播放
                    // The pause icon and the owning moment id are set before the lookup returns,
                    // so the row looks like it is playing while the song loads.
                    XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                    ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    // The song id tag is cast to long. The callback receives a failure code, and 0
                    // means success.
                    XiamiSDKUtil.getInstance().mXiamiSDK.findSongById((long) v.getTag(R.id.song_id_tag), new OnlineSongCallback() {
                        @Override
                        public void onResponse(int failedCode, OnlineSong onlineSong) {
                            // On success the found song is stored, both here and in the SDK
                            // helper. Any other code only puts the play icon back.
                            switch (failedCode) {
                                case 0: // success
                                    song = onlineSong;
                                    XiamiSDKUtil.getInstance().setSong(song);
                                    break;
                                default: // 其它默认错误
                                    // Posted to mHandler, which runs on the main looper, so the
                                    // icon change happens on the UI thread whatever thread the
                                    // callback uses.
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
            case R.id.wink_comment1_portrait:
                //点赞评论1头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Each of the six wink portraits stores its user's id as an int tag and opens that
                // user's profile.
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment2_portrait:
                //点赞评论2头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment3_portrait:
                //点赞评论3头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment4_portrait:
                //点赞评论4头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment5_portrait:
                //点赞评论5头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment6_portrait:
                //点赞评论6头像
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            case R.id.wink_comment_more:
                //点赞更多
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Opens the full wink list only for a moment that has a non-empty id.
                MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
                    Intent intent1 = new Intent(this, WinkCommentsActivity.class);
                    intent1.putExtra("moment_id", moment.momentsId);
                    this.startActivity(intent1);
                }
                break;
        }
    }

    /**
     * The profile page takes the user id as a string extra.
     */
    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent();
        intent.setClass(this, UserInfoActivity.class);
        intent.putExtra("userId", "" + userId);
        startActivity(intent);
    }

    /**
     * 后台删除当前动态
     */
    private void deleteMomentData() {
        // The server delete runs only after the user confirms. The response is handled in
        // handlerDataCallBack, which removes operateMoment from the list.
        DialogUtil.showConfirmDialog(this, null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The confirm listener reads operateMoment when the button is pressed, not when
                // the dialog was opened.
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    //执行删除服务端操作
                    DialogUtil.showLoadingNoBack(MomentsActivity.this);
                    requestBussiness.deleteMoment(new DefaultNetworkHelper(MomentsActivity.this), operateMoment.momentsId);
                }
            }
        });
    }

    /**
     * 删除当前动态*
     */
    private void deleteMomentUI(MomentsBean moment) {
        // The last moment with a matching id is removed. If none matches, nothing changes.
        int index = -1;
        for (int i = 0; i < momentsList.size(); i++) {
            if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                index = i;
            }
        }
        if (index != -1) {
            momentsList.remove(index);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前动态的评论列表*
     */
    private void refreshMomentData(MomentsBean moment) {
        if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
            // Re-fetches the moment from the server, and the commentList_v1 branch of
            // handlerDataCallBack then replaces the list entry. The two arguments 1, 1 are passed
            // unchanged to getMomentInfo.
            requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), moment.momentsId, 1, 1);
        }
    }

    /**
     * 更新当前动态*
     */
    private void refreshMomentUI(MomentsBean moment) {
        // Replaces the last list entry whose id matches and redraws. A null moment or empty id
        // does nothing.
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
     * 打开举报页面*
     */
    private void reportMoment() {
        // Report and hide both open the same report page with request code 1014, told apart by the
        // "type" extra ("abuse" or "hide_moment").
        Intent intent1 = new Intent(this, ReportActivity.class);
        intent1.putExtra("type", "abuse");
        intent1.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(intent1, 1014);
    }

    /**
     * 不看他的动态*
     */
    private void blockHerMoments() {
        // After confirmation the block request for operateMoment's author is sent. The
        // addToBlackList response saves the block and clears that user's moments from the list.
        DialogUtil.showConfirmDialog(this, null, getString(R.string.my_block_user_moments_activity_block_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogUtil.showLoadingNoBack(MomentsActivity.this);
                requestBussiness.blockUserMoments(new DefaultNetworkHelper(MomentsActivity.this), operateMoment.userId + "");
            }
        });
    }

    /**
     * 不看这条动态*
     */
    private void blockThisMoment() {
        // Hiding a single moment goes through the report page. Its result (10007 or 10011) removes
        // the moment in onActivityResult.
        Intent intent1 = new Intent(this, ReportActivity.class);
        intent1.putExtra("type", "hide_moment");
        intent1.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(intent1, 1014);
    }

    /**
     * 打开emoji对话框*
     */
    private void showEmojiDialog() {
        // The dialog is shown before its content is set. It is 280 dp wide, centred, and closes on
        // an outside touch.
        emojiDialog = new Dialog(this, R.style.CustomDialog);
        emojiDialog.show();
        GridView gridview = (GridView) LayoutInflater.from(this).inflate(R.layout.emoji_dialog, null);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emojiDialog.setContentView(gridview);
        emojiDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = emojiDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        emojiDialog.getWindow().setAttributes(lp);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Builds one grid cell per image in TheLConstants.emojiImags. The "ItemImage" key maps
        // each image to R.id.emoji_img through the SimpleAdapter.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                lstImageItem,//数据来源
                R.layout.emoji_item,

                //动态数组与ImageItem对应的子项
                new String[]{"ItemImage"},

                //ImageItem的XML文件里面的ImageView ID
                new int[]{R.id.emoji_img});
        gridview.setAdapter(saImageItems);
        // A tap on a cell sends the wink through ItemClickListener.
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 自动播放视频
     */
    private void playVideo() {
        // Does nothing with an empty list or when VideoUtils turns auto-play off.
        if (momentsList.isEmpty() || !VideoUtils.willAutoPlayVideo()) {
            return;
        }
        int y = 0;
        int mostVisibility = -1;
        int curIndex = -1;
        String videoUrl = null;
        // i walks the ListView positions on screen, and y is the matching child index used by
        // mItemsPositionGetter. Header rows are skipped by the check below.
        for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++, y++) {
            // Subtracting the header count turns a ListView position into an index in momentsList.
            if (i - listView.getHeaderViewsCount() >= 0) {
                String videoUrlTemp = momentsList.get(i - listView.getHeaderViewsCount()).videoUrl;
                if (!TextUtils.isEmpty(videoUrlTemp)) {
                    int curVisibility = this.momentsList.get(i -
                            listView.getHeaderViewsCount()).getVisibilityPercents(mItemsPositionGetter.getChildAt(y));
                    // A video row is chosen only when more than 50% of it is visible, and the most
                    // visible one wins. Example: rows at 60% and 80% choose the 80% row, and a
                    // single row at 40% is not chosen.
                    if (curVisibility > 50 && curVisibility > mostVisibility) {
                        curIndex = i;
                        mostVisibility = curVisibility;
                        videoUrl = videoUrlTemp;
                    }
                }
            }
        }

        // Playback restarts only when a different row is chosen, so an idle scroll that keeps the
        // same row does not reload its video.
        if (curIndex >= 0 && mostVisibleItem != curIndex) {
            mostVisibleItem = curIndex;
            if (!TextUtils.isEmpty(videoUrl)) {
                // startPlayback takes a momentsList index, so the header count is subtracted
                // again.
                startPlayback(mostVisibleItem - listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * 视频播放中
     *
     * @param position
     * @return
     */
    public boolean checkIsPlaying(int position) {
        // True only when mostVisibleItem equals position minus the header count and the player
        // exists and is playing.
        return mostVisibleItem == position - listView.getHeaderViewsCount() && player != null && player.isPlaying();
    }

    /**
     * 根据ListView的索引播放视频
     *
     * @param position
     */
    public void startPlayback(int position) {
        // position is a momentsList index. The row view is found at that index plus the header
        // count, and if the row is not on screen, nothing happens.
        View converView = ViewUtils.getListViewItemByPosition(listView.getHeaderViewsCount() + position, listView);
        // The previous player is released first, so only one video plays at a time.
        if (converView != null) {
            stopPlayback();
            player = (TextureVideoView) converView.findViewById(R.id.player);
            progressbar_video = (ProgressBar) converView.findViewById(R.id.progressbar_video);
            img_play_video = (SimpleDraweeView) converView.findViewById(R.id.img_play_video);
            player.setVisibility(View.VISIBLE);
            progressbar_video.setVisibility(View.VISIBLE);
            img_play_video.setVisibility(View.GONE);
            // Stores the row's ListView position, header rows included, which onScroll compares
            // with the visible range.
            mostVisibleItem = listView.getHeaderViewsCount() + position;
            final String videoUrl = momentsList.get(position).videoUrl;
            final String momentsId = momentsList.get(position).momentsId;
            VideoUtils.loadVideo(player, videoUrl);
            player.requestFocus();
            // The video starts only once it is prepared. Volume is set to 0 so inline playback is
            // muted, and the loading bar is hidden.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0.0f, 0.0f);
                    progressbar_video.setVisibility(View.GONE);
                    player.start();
                }
            });
            // At the end of the video, a report is saved with the moment id and duration, then
            // playback loops from the start.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != null) {
                        VideoUtils.saveVideoReport(momentsId, player.getDuration(), 0);
                        player.seekTo(0);
                        player.start();
                    }
                }
            });

            // On a playback error the cached file for this URL is deleted and the player is
            // released.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    VideoUtils.deleteVideoCache(videoUrl);
                    stopPlayback();
                    return false;
                }
            });

        }
    }

    /**
     * 停止播放视频
     */
    public void stopPlayback() {
        // Cleared first so playVideo can choose the same row again later.
        mostVisibleItem = -1;
        if (player != null) {
            try {
                // The listeners are removed before seeking, so a prepare or completion callback
                // that arrives later cannot restart this video. Any exception is printed and
                // ignored, so the views below are still reset.
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.seekTo(0);
                if (player.isPlaying()) {
                    player.stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.setVisibility(View.GONE);
            progressbar_video.setVisibility(View.GONE);
            img_play_video.setVisibility(View.VISIBLE);
            // The thumbnail is shown again and all three references are cleared, so onScroll and
            // checkIsPlaying see no active player.
            player = null;
            progressbar_video = null;
            img_play_video = null;
        }
    }

    /**
     * Handles a tap in the emoji picker by adding the wink to operateMoment locally, then sending
     * it to the server.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
            // Closes the picker, plays the emoji sound and shows a loading dialog that back cannot
            // close.
            emojiDialog.dismiss();
            //点赞
            BusinessUtils.playSound(R.raw.sound_emoji);
            DialogUtil.showLoadingNoBack(MomentsActivity.this);
            WinkCommentBean wink = new WinkCommentBean();
            wink.momentsId = operateMoment.momentsId;
            wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            wink.avatar = ShareFileUtils.getString("avatar", "");
            // The grid position plus 1 is the wink type. Example: the first emoji, position 0,
            // sends type 1, and the same value is stored as winkFlag.
            wink.winkCommentType = postion + 1;
            // The new wink goes to the front of the list and the count goes up by one before the
            // server answers. The wink response then redraws the row.
            operateMoment.winkComments.add(0, wink);
            operateMoment.winkNum++;
            operateMoment.winkFlag = postion + 1;
            // The user id comes from the "id" preference through Integer.valueOf, with -1 when it
            // is unset.
            requestBussiness.winkMoment(new DefaultNetworkHelper(MomentsActivity.this), operateMoment.momentsId, postion + 1);
        }
    }

}
