/*
 * Shows one topic's header and its moments as a paged list, loading page by page through
 * pull-to-refresh and a load when the list is scrolled to the bottom. Every network answer arrives
 * in handlerDataCallBack, which branches on the request path. The refreshType field, set when a
 * page is requested, tells the handler whether to replace the header and the list or to append to
 * the list. Row controls route their clicks to onClick, and the moment being acted on stays in
 * operateMoment across the dialog, the request and its response. Pages opened for a result send
 * codes back that either reload from page 1 or edit momentsList in place, and requestFinished
 * re-enables paging after each answer or failure.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BlockBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.TopicMainPageBean;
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
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题详情：话题信息、关注/取消关注、发布到该话题，以及该话题下的动态列表
 */
public class TagDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_back;
    private TextView txt_title;
    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private TextView txt_follow_num;
    private TextView txt_moments_num;
    private TextView txt_follow;
    private TextView txt_followers;
    private TextView txt_post;

    private String topicName;
    private String topicId;
    /**
     * Starts as unfollowed and is replaced by the server value on each full refresh; the follow
     * button reads it to choose between the follow and unfollow requests.
     */
    private int followFlag = TopicMainPageBean.FOLLOW_FLAG_UNFOLLOWED;
    /**
     * Follower count shown in the header; changed locally by one on each follow or unfollow
     * response instead of being reloaded.
     */
    private int followNum;
    /**
     * 从动态页面打开时为 true：返回时用 1014 通知调用方重置该条话题的动态数
     */
    private boolean needRefresh;

    private ArrayList<MomentsBean> momentsList = new ArrayList<MomentsBean>();
    private MomentsListAdapter listAdapter;
    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;
    private Dialog emojiDialog;
    private MomentsBean operateMoment;//单独操作的动态（点赞，删除等）
    /**
     * Comment list kept from the moment returned with result 1009, put back onto the refetched
     * moment when the commentList_v1 response arrives.
     */
    private String commentList;

    private int pageSize = 10;
    /**
     * Next page to request; set to 2 after a full refresh and raised by one after each appended
     * page, so pages 1, 2, 3 are fetched in order.
     */
    private int curPage = 1;
    /**
     * Written by loadNetData and read when the topic response arrives. Only one value is kept, so
     * it always describes the most recent page request.
     */
    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Moments left in the last page after block filtering. Zero stops further paging, e.g. when a
     * page of 10 moments all come from blocked users.
     */
    public int currentCountForOnce = 0;
    /**
     * Guards against overlapping page loads: cleared when a page load starts and on
     * pull-to-refresh, and set again by requestFinished after any response or failure.
     */
    private boolean canLoadNext = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // txt_title and the other views are used right after this call, so they must already be
        // bound through setLayout and findViewById by then.
        super.onCreate(savedInstanceState);
        topicName = getIntent().getStringExtra("topic_name");
        needRefresh = getIntent().getBooleanExtra("need_refresh", false);
        txt_title.setText(topicName);
        dialogUtils = new DialogUtils();
        requestBussiness = new RequestBussiness();
        // The adapter holds momentsList itself, so later clear, add and remove calls on that list
        // only need notifyDataSetChanged.
        listAdapter = new MomentsListAdapter(this, momentsList, topicName);
        listView.setAdapter(listAdapter);
        setListener();
        // Posted so the indicator is switched on after the view is attached and laid out;
        // requestFinished switches it off.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        // Starts the first full load; the header stays empty and topicId stays null until it
        // answers.
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.tag_detail_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        listView = (ListView) findViewById(R.id.moment_listView);

        // The counts and buttons are inflated separately and added as a list header, so they
        // scroll with the moments and take list position 0.
        View header = LayoutInflater.from(this).inflate(R.layout.tag_detail_header, null);
        txt_follow_num = (TextView) header.findViewById(R.id.txt_follow_num);
        txt_moments_num = (TextView) header.findViewById(R.id.txt_moments_num);
        txt_follow = (TextView) header.findViewById(R.id.txt_follow);
        txt_followers = (TextView) header.findViewById(R.id.txt_followers);
        txt_post = (TextView) header.findViewById(R.id.txt_post);
        listView.addHeaderView(header);
        listView.setHeaderDividersEnabled(false);
    }

    @Override
    protected void processBusiness() {
        loadNetData(1, REFRESH_TYPE_ALL);
    }

    private void loadNetData(int page, int type) {
        // Must be set before the request, because the response handler reads it to decide between
        // replacing and appending.
        refreshType = type;
        requestBussiness.getTopicMainPage(new DefaultNetworkHelper(this), topicName, page, pageSize);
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
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks loading at the bottom until this refresh answers.
                canLoadNext = false;
                loadNetData(1, REFRESH_TYPE_ALL);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header. With the header plus 10 moments the count is 11,
                // so the bottom is reached when the last visible position is 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动到底部且上一页有数据时加载下一页
                    if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadNext && currentCountForOnce > 0) {
                        // This loading dialog is closed in the topic response branch.
                        DialogUtil.showLoading(TagDetailActivity.this);
                        // Cleared before the request, so more idle events at the bottom do not
                        // send a second request for the same page.
                        canLoadNext = false;
                        loadNetData(curPage, REFRESH_TYPE_NEXT_PAGE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The moment comes from the row's tag rather than from position, so the header
                // offset needs no arithmetic; rows whose tag is null are ignored.
                MomentsBean bean = (MomentsBean) view.getTag(R.id.moment_tag);
                if (bean != null) {
                    openMoment(bean);
                }
            }
        });
        txt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // topicId is known only after the first full load answers, so until then follow
                // and the followers page do nothing.
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }
                DialogUtil.showLoading(TagDetailActivity.this);
                // The response branch flips followFlag and changes followNum by one, so the button
                // label updates without a reload.
                if (followFlag == TopicMainPageBean.FOLLOW_FLAG_FOLLOWED) {
                    requestBussiness.unFollowTopic(new DefaultNetworkHelper(TagDetailActivity.this), topicId);
                } else {
                    requestBussiness.followTopic(new DefaultNetworkHelper(TagDetailActivity.this), topicId);
                }
            }
        });
        txt_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }
                Intent intent = new Intent(TagDetailActivity.this, TopicFollowersActivity.class);
                intent.putExtra("topic_id", topicId);
                startActivity(intent);
            }
        });
        txt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Started without a result, so this page does not reload on its own when the
                // writer returns.
                Intent intent = new Intent(TagDetailActivity.this, WriteMomentActivity.class);
                intent.putExtra("topic_name", topicName);
                startActivity(intent);
            }
        });
    }

    private void refreshHeader() {
        // Redraws only the follower count and the button label; the moments count is set directly
        // from the response.
        txt_follow_num.setText(followNum + " " + getString(R.string.tag_detail_act_followers));
        if (followFlag == TopicMainPageBean.FOLLOW_FLAG_FOLLOWED) {
            txt_follow.setText(getString(R.string.tag_detail_act_unfollow));
        } else {
            txt_follow.setText(getString(R.string.search_tags_activity_follow));
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Responses are told apart by request path, and every branch closes the loading dialog
        // opened for its request.
        if ("/friend/stay/topic/topicMainTab_v1".equals(rcb.requestType)) {
            TopicMainPageBean result = (TopicMainPageBean) rcb.responseDataObj;
            // Only a full refresh takes the topic id, follow state and counts, and empties the
            // list before the new page is added.
            if (refreshType == REFRESH_TYPE_ALL) {
                topicId = result.topicId;
                followFlag = result.followFlag;
                followNum = result.followNum;
                txt_moments_num.setText(result.momentsNum + " " + getString(R.string.tag_detail_act_moments));
                refreshHeader();
                momentsList.clear();
            }
            // Both filters run before the count is taken and the moments are added, so filtered
            // moments never reach the adapter.
            result.filtBlockUsers();
            result.filterBlockMoments();
            // 过滤后的数量，一页全被过滤时停止翻页
            currentCountForOnce = result.momentsList.size();
            momentsList.addAll(result.momentsList);
            if (refreshType == REFRESH_TYPE_ALL) {
                // After page 1 the next request is page 2, and each later page moves on by one.
                curPage = 2;
            } else {
                curPage++;
            }
            listAdapter.notifyDataSetChanged();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/topic/addFollow".equals(rcb.requestType)) {
            // Updated only after the server confirms. For example, 12 followers become 13, and an
            // unfollow takes the count back to 12.
            followFlag = TopicMainPageBean.FOLLOW_FLAG_FOLLOWED;
            followNum++;
            refreshHeader();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/topic/cancelFollow".equals(rcb.requestType)) {
            followFlag = TopicMainPageBean.FOLLOW_FLAG_UNFOLLOWED;
            followNum--;
            refreshHeader();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            // operateMoment is the moment picked in the more dialog, and every row with its id is
            // removed.
            if (operateMoment != null) {
                deleteMomentUI(operateMoment.momentsId);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            // 不是自己的动态时给作者发一条表情消息
            if (!ShareFileUtils.getString("id", "").equals("" + operateMoment.userId)) {
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, "" + operateMoment.userId, operateMoment.nickname, operateMoment.avatar));
            }
            DialogUtil.closeLoading();
            // The wink was already added to operateMoment when the emoji was picked; this only
            // redraws the row.
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // unwinkMoment already removed the wink locally before the request, so this only
            // redraws the row.
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            // 评论页返回 1009 后重新获取的动态，评论列表沿用返回的那份
            MomentsBean moment = (MomentsBean) rcb.responseDataObj;
            moment.commentList = commentList;
            refreshMomentUI(moment);
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/addToBlackList".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            // The block record is saved to the local database before that user's rows leave the
            // list and the cached moments.
            DataBaseAdapter.getInstance(this).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(this, getString(R.string.myblock_activity_block_success));
            blockHerMomentsUI(blockBean.userId + "");
        }
        // Runs after every response, matched or not, so paging is re-enabled and the refresh
        // indicator is cleared after follow, wink, block and moment requests too.
        requestFinished();
    }

    private void requestFinished() {
        canLoadNext = true;
        // The indicator is hidden one second after the answer rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipe_container != null && swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        }, 1000);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        // Each failure callback keeps the base handling and then calls requestFinished, so a
        // failed page can be retried by scrolling or pulling again.
        requestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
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
    public void handlerMultiCallBack(Message m) {
    }

    /**
     * resultCode:1008删除该动态,1009更新动态,1010发布动态，10007 屏蔽动态，10008 屏蔽好友动态，10011 举报动态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and 1010 reload everything from page 1 behind a loading dialog, which the
        // topic response closes.
        if (resultCode == RESULT_OK || resultCode == 1010) {
            DialogUtil.showLoading(this);
            loadNetData(1, REFRESH_TYPE_ALL);
        } else if (resultCode == 1008) {
            // Removes the moment locally without sending another request.
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                deleteMomentUI(((MomentsBean) data.getSerializableExtra("moment_bean")).momentsId);
            }
        } else if (resultCode == 1009) {
            if (data != null && data.getSerializableExtra("moment_bean") != null) {
                MomentsBean moment = (MomentsBean) data.getSerializableExtra("moment_bean");
                // The returned comment list is kept and a fresh copy of the moment is requested;
                // the commentList_v1 branch joins the two.
                commentList = moment.commentList;
                requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), moment.momentsId, 1, 1);
            }
        } else if (resultCode == 10007 || resultCode == 10011) {
            // Hiding one moment and reporting it both remove it from the list and from the cached
            // moments.
            if (data != null && data.getStringExtra("moment_id") != null) {
                blockThisMomentUI(data.getStringExtra("moment_id"));
            }
        } else if (resultCode == 10008) {
            if (data != null && data.getStringExtra("userId") != null) {
                blockHerMomentsUI(data.getStringExtra("userId"));
            }
        }
    }

    private void openMoment(MomentsBean bean) {
        // Moments with an empty id or the id "send" are not opened.
        if (TextUtils.isEmpty(bean.momentsId) || "send".equals(bean.momentsId)) {
            return;
        }
        Intent intent = new Intent(this, MomentCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moment_bean", bean);
        intent.putExtras(bundle);
        // Request code 1007 routes the comment page's result codes back to onActivityResult, which
        // matches on resultCode only.
        startActivityForResult(intent, 1007);
    }

    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("userId", "" + userId);
        startActivity(intent);
    }

    private void showPhotos(String urls, int position) {
        ArrayList<String> photos = new ArrayList<String>();
        // urls is a comma-separated list and position picks the photo shown first; for example,
        // tapping pic3 opens index 2.
        for (String url : urls.split(",")) {
            photos.add(url);
        }
        Intent intent = new Intent(this, UserInfoPhotoActivity.class);
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 动态列表行内各控件的点击事件(MomentsListAdapter 把它们交给本页面)
     */
    @Override
    public void onClick(View v) {
        // Avatar and wink portraits open the user's page only when a user id tag is set.
        switch (v.getId()) {
            case R.id.img_thumb:
            case R.id.wink_comment1_portrait:
            case R.id.wink_comment2_portrait:
            case R.id.wink_comment3_portrait:
            case R.id.wink_comment4_portrait:
            case R.id.wink_comment5_portrait:
            case R.id.wink_comment6_portrait:
                ViewUtils.preventViewMultipleClick(v, 1000);
                if (v.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo((Integer) v.getTag(R.id.userid_tag));
                }
                break;
            case R.id.pic:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // A single picture and the first of several pictures both open at index 0.
                showPhotos((String) v.getTag(), 0);
                break;
            case R.id.pic1:
                ViewUtils.preventViewMultipleClick(v, 1000);
                showPhotos((String) v.getTag(), 0);
                break;
            case R.id.pic2:
                ViewUtils.preventViewMultipleClick(v, 1000);
                showPhotos((String) v.getTag(), 1);
                break;
            case R.id.pic3:
                ViewUtils.preventViewMultipleClick(v, 1000);
                showPhotos((String) v.getTag(), 2);
                break;
            case R.id.pic4:
                ViewUtils.preventViewMultipleClick(v, 1000);
                showPhotos((String) v.getTag(), 3);
                break;
            case R.id.moment_content_text:
                ViewUtils.preventViewMultipleClick(v, 1000);
                openMoment((MomentsBean) v.getTag(R.id.moment_tag));
                break;
            case R.id.rel_video:
                // Passes the video URL, thumbnail and moment id from the row's tags to the play
                // dialog.
                dialogUtils.showPlayVideoDialog(this, String.valueOf(v.getTag(R.id.video_url)),
                        String.valueOf(v.getTag(R.id.video_thumnail)), String.valueOf(v.getTag(R.id.moment_id_tag)));
                break;
            case R.id.moment_content_music:
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent.putExtra("title", getString(R.string.music_preview_activity_title));
                startActivity(intent);
                break;
            case R.id.moment_opts_emoji:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Stored before any dialog opens, because the emoji dialog, unwinkMoment and the
                // wink response all read it later.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    // The same button toggles: a moment not yet winked opens the emoji picker, and
                    // an already winked one loses the wink.
                    if (operateMoment.winkFlag == MomentsBean.HAS_NOT_WINKED) {
                        showEmojiDialog();
                    } else {
                        unwinkMoment();
                    }
                }
                break;
            case R.id.moment_opts_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The more dialog and its delete, block and report actions all act on this stored
                // moment.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment != null && !TextUtils.isEmpty(operateMoment.momentsId)) {
                    showMoreDialog();
                }
                break;
            case R.id.wink_comment_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (moment != null && !TextUtils.isEmpty(moment.momentsId)) {
                    Intent intent1 = new Intent(this, WinkCommentsActivity.class);
                    intent1.putExtra("moment_id", moment.momentsId);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 自己的动态可以删除；别人的动态可以不看这条、不看她的动态、举报
     */
    private void showMoreDialog() {
        // Deleting and blocking each ask for confirmation first, then show a loading dialog that
        // back cannot dismiss; the response branches remove the rows.
        if (operateMoment.myself == MomentsBean.IS_MINE) {
            dialogUtils.showSelectionDialog(this, new String[]{getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    dialogUtils.closeDialog();
                    DialogUtil.showConfirmDialog(TagDetailActivity.this, null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            DialogUtil.showLoadingNoBack(TagDetailActivity.this);
                            requestBussiness.deleteMoment(new DefaultNetworkHelper(TagDetailActivity.this), operateMoment.momentsId);
                        }
                    });
                }
            }, true, null);
        } else {
            dialogUtils.showSelectionDialogWide(this, 0.75f, new String[]{
                    getString(R.string.my_block_user_moments_activity_block_moment),
                    getString(R.string.my_block_user_moments_activity_block),
                    getString(R.string.info_report)}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    dialogUtils.closeDialog();
                    switch (index) {
                        case 0://不看这条动态
                            // Hiding one moment goes through ReportActivity with type hide_moment,
                            // and its 10007 result removes the row.
                            openReport("hide_moment");
                            break;
                        case 1://不看她的动态
                            DialogUtil.showConfirmDialog(TagDetailActivity.this, null, getString(R.string.my_block_user_moments_activity_block_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    DialogUtil.showLoadingNoBack(TagDetailActivity.this);
                                    requestBussiness.blockUserMoments(new DefaultNetworkHelper(TagDetailActivity.this), operateMoment.userId + "");
                                }
                            });
                            break;
                        case 2://举报
                            openReport("abuse");
                            break;
                    }
                }
            }, true, null);
        }
    }

    private void openReport(String type) {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("moment_id", operateMoment.momentsId);
        // Started with 1007 so the report page's result reaches onActivityResult.
        startActivityForResult(intent, 1007);
    }

    /**
     * 取消点赞：先在本地去掉自己的表情，再发请求
     */
    private void unwinkMoment() {
        DialogUtil.showLoadingNoBack(this);
        // Own id from preferences, or -1 when none is stored.
        int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
        // Only the first wink by this user is removed. The break also ends the for-each right
        // after removing from the list it walks, which would otherwise throw
        // ConcurrentModificationException.
        for (WinkCommentBean wink : operateMoment.winkComments) {
            if (wink.userId == myId) {
                operateMoment.winkComments.remove(wink);
                operateMoment.winkNum--;
                // Recomputed from the new count: 7 winks become 6 and the flag stays true, while 6
                // become 5 and it turns false.
                operateMoment.winksMoreThanSix = operateMoment.winkNum >= 6;
                operateMoment.winkFlag = MomentsBean.HAS_NOT_WINKED;
                break;
            }
        }
        // The row is redrawn only when the unwink response arrives.
        requestBussiness.unwinkMoment(new DefaultNetworkHelper(this), operateMoment.momentsId);
    }

    private void showEmojiDialog() {
        emojiDialog = new Dialog(this, R.style.CustomDialog);
        // The dialog is shown before its content and window size are set; the width is fixed at
        // 280dp and the height wraps the grid.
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
        // One cell per image in emojiImags, in order, so a cell's position is also that emoji's
        // index.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        gridview.setAdapter(new SimpleAdapter(this, lstImageItem, R.layout.emoji_item, new String[]{"ItemImage"}, new int[]{R.id.emoji_img}));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                emojiDialog.dismiss();
                BusinessUtils.playSound(R.raw.sound_emoji);
                DialogUtil.showLoadingNoBack(TagDetailActivity.this);
                // 表情类型从1开始
                WinkCommentBean wink = new WinkCommentBean();
                wink.momentsId = operateMoment.momentsId;
                wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
                wink.avatar = ShareFileUtils.getString("avatar", "");
                wink.winkCommentType = position + 1;
                // Added to the head of the list locally before the request; the row is redrawn
                // when the wink response arrives.
                operateMoment.winkComments.add(0, wink);
                operateMoment.winkNum++;
                // winkFlag stores the picked type, e.g. 3 for the third cell, and onClick treats
                // any value other than HAS_NOT_WINKED as already winked.
                operateMoment.winkFlag = position + 1;
                requestBussiness.winkMoment(new DefaultNetworkHelper(TagDetailActivity.this), operateMoment.momentsId, position + 1);
            }
        });
    }

    private void refreshMomentUI(MomentsBean moment) {
        for (int i = 0; i < momentsList.size(); i++) {
            // Every entry with the same id is replaced by the given object, not merged with it.
            if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                momentsList.set(i, moment);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void deleteMomentUI(String momentsId) {
        // Walks backwards so removing index i does not shift entries that are not yet checked.
        for (int i = momentsList.size() - 1; i >= 0; i--) {
            if (momentsList.get(i).momentsId.equals(momentsId)) {
                momentsList.remove(i);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void blockThisMomentUI(String momentsId) {
        deleteMomentUI(momentsId);
        // Also deleted from the current user's local moments database.
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMoment(momentsId);
    }

    private void blockHerMomentsUI(String userId) {
        for (int i = momentsList.size() - 1; i >= 0; i--) {
            // userId is compared as text because it comes as a string from the result intent or
            // from the block response.
            if (userId.equals("" + momentsList.get(i).userId)) {
                momentsList.remove(i);
            }
        }
        listAdapter.notifyDataSetChanged();
        // That user's cached moments are deleted for the current account as well.
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteHerMoments(userId);
    }

    @Override
    public void finish() {
        if (needRefresh) {
            // Set on every finish path, including the back key and the back arrow, when the page
            // was opened with need_refresh.
            setResult(1014);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finish so that the 1014 result is set.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported to Umeng analytics in matching
        // pairs.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
