/*
 * Shows one moment as a list header, drawn by MomentsListAdapter, above a paged list of its
 * comments, and lets the user comment, reply, send sticker comments, wink, and delete, report or
 * block. Every request goes out through RequestBussiness and comes back in handlerDataCallBack,
 * which branches on the request path. A detail response resets the moment and the first comment
 * page, a simple list response appends a page, and a successful comment or deletion triggers a
 * fresh detail load. Local changes set momentChanged, so finish returns 1009 with the updated
 * bean, while the delete, block and report exits call super.finish to return their own codes.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BlockBean;
import com.belvivo.data.CommentBean;
import com.belvivo.data.CommentListBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MomentsListAdapter;
import com.belvivo.ui.adapter.StickerGridViewAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态详情 + 评论列表：评论、回复、发表情评论，删除或举报评论，以及对动态本身的操作。
 * resultCode:1008删除该动态,1009更新动态,10007 屏蔽动态，10008 屏蔽好友动态，10011 举报动态
 */
public class MomentCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 贴纸包有变化(下载或移除)时置为 true，本页面回到前台时重新加载表情
     */
    public static boolean needRefreshStickers = false;

    private LinearLayout lin_back;
    private TextView txt_title;
    private ListView listView;
    /**
     * Vertical container added as the list's header view; it only ever holds the one moment view.
     */
    private LinearLayout header;
    /**
     * Null until the first refreshHeader; after that it is reused as the convertView so the header
     * is added only once.
     */
    private View momentView;
    private EditText edit_comment;
    private TextView txt_send;
    private TextView txt_sticker;
    private GridView grid_stickers;

    private String momentId;
    /**
     * Null until a moment_bean extra or the first detail response arrives, and replaced wholesale
     * by each detail response.
     */
    private MomentsBean moment;
    /**
     * Holds exactly one moment after refreshHeader, so MomentsListAdapter can draw it at position
     * 0.
     */
    private ArrayList<MomentsBean> headerList = new ArrayList<MomentsBean>();
    private MomentsListAdapter headerAdapter;
    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    private CommentListAdapter commentAdapter;
    private ArrayList<StickerBean> stickers = new ArrayList<StickerBean>();

    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;
    /**
     * Kept in a field so the grid's item click can dismiss it.
     */
    private Dialog emojiDialog;

    /**
     * 回复对象，0 表示直接评论动态
     */
    private int toUserId = 0;
    /**
     * Read only when the reply notification is sent after a comment succeeds.
     */
    private String toNickname = "";
    private String toAvatar = "";

    /**
     * 评论或点赞有变化时，返回 1009 让列表页刷新这条动态
     */
    private boolean momentChanged = false;

    private int pageSize = 20;
    /**
     * Next page to request; set to 2 after the detail response because page 1 arrives together
     * with the moment.
     */
    private int curPage = 1;
    /**
     * Row count of the last page received; zero stops further paging.
     */
    private int currentCountForOnce = 0;
    /**
     * False until the first page arrives and while a page request is pending, so one scroll settle
     * cannot fire two requests.
     */
    private boolean canLoadNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
        headerAdapter = new MomentsListAdapter(this, headerList, "");
        commentAdapter = new CommentListAdapter();
        // listView and the header view were both set up in findViewById, before this setAdapter;
        // on older platform versions ListView rejects addHeaderView once an adapter is set.
        listView.setAdapter(commentAdapter);

        Intent intent = getIntent();
        // A passed moment_bean wins over moment_id and is drawn at once; with only an id, the
        // header stays empty until the detail response.
        if (intent.getSerializableExtra("moment_bean") != null) {
            moment = (MomentsBean) intent.getSerializableExtra("moment_bean");
            momentId = moment.momentsId;
            refreshHeader();
        } else {
            momentId = intent.getStringExtra("moment_id");
        }
        // Without an id nothing can be requested, so the screen closes, and the return skips
        // listener, sticker and request setup.
        if (TextUtils.isEmpty(momentId)) {
            finish();
            return;
        }
        setListener();
        loadStickers();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.moment_comment_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.moment_comment_act_title));
        listView = (ListView) findViewById(R.id.listView);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        txt_send = (TextView) findViewById(R.id.txt_send);
        txt_sticker = (TextView) findViewById(R.id.txt_sticker);
        grid_stickers = (GridView) findViewById(R.id.grid_stickers);
        grid_stickers.setVisibility(View.GONE);

        // 动态本身作为列表头部，由 MomentsListAdapter 绘制
        header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(header);
    }

    @Override
    protected void processBusiness() {
        // This loading dialog is closed only in the detail-response branch of handlerDataCallBack.
        DialogUtil.showLoading(this);
        loadMoment();
    }

    /**
     * 动态详情和第一页评论在同一个回复里
     */
    private void loadMoment() {
        // Asks for page 1 with pageSize comments; the response lands in the commentList_v1 branch,
        // which replaces the whole comment list.
        requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), momentId, pageSize, 1);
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
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                String text = edit_comment.getText().toString().trim();
                // Whitespace-only input trims to empty and sends nothing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                // toUserId is 0 for a plain comment, or the chosen comment's author when replying;
                // a text comment carries no image.
                requestBussiness.releaseComment(new DefaultNetworkHelper(MomentCommentActivity.this), momentId, text, toUserId, CommentBean.COMMENT_TYPE_TEXT, "");
            }
        });
        txt_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the grid hides the keyboard so the two do not overlap; tapping again
                // only hides the grid.
                if (grid_stickers.getVisibility() == View.VISIBLE) {
                    grid_stickers.setVisibility(View.GONE);
                } else {
                    ViewUtils.hideSoftInput(MomentCommentActivity.this, edit_comment);
                    grid_stickers.setVisibility(View.VISIBLE);
                }
            }
        });
        grid_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                StickerBean sticker = stickers.get(position);
                DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                // A sticker comment sends its label as the text and its image as the extra field,
                // with the same reply target as a text comment.
                requestBussiness.releaseComment(new DefaultNetworkHelper(MomentCommentActivity.this), momentId, sticker.label, toUserId, CommentBean.COMMENT_TYPE_STICKER, sticker.img);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header view, so the header count is subtracted; the
                // bounds check drops taps on the header itself.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < comments.size()) {
                    replyTo(comments.get(index));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < comments.size()) {
                    showCommentOptions(comments.get(index));
                    return true;
                }
                // Returning false for the header leaves the long press unhandled.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header, so this holds when the last row is visible.
                    // Example with 45 comments: pages return 20, 20 and 5 rows, the next request
                    // returns 0, currentCountForOnce becomes 0, and no further request is made.
                    if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadNext && currentCountForOnce > 0) {
                        // Cleared before the request so later idle events wait for the response,
                        // which sets it back to true.
                        canLoadNext = false;
                        DialogUtil.showLoading(MomentCommentActivity.this);
                        requestBussiness.getCommentList(new DefaultNetworkHelper(MomentCommentActivity.this), momentId, pageSize, curPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 点击别人的评论：回复她；点击自己的评论：恢复为直接评论动态
     */
    private void replyTo(CommentBean comment) {
        // The stored id is a string, so the comment's numeric userId is turned into one for the
        // comparison; tapping one's own comment cancels any reply target.
        if (ShareFileUtils.getString("id", "").equals("" + comment.userId)) {
            resetReply();
            return;
        }
        toUserId = comment.userId;
        toNickname = comment.nickname;
        toAvatar = comment.avatar;
        // The hint names the person being replied to; resetReply restores the plain hint.
        edit_comment.setHint(getString(R.string.moment_comment_act_reply) + " " + comment.nickname);
        edit_comment.requestFocus();
        ViewUtils.showSoftInput(this, edit_comment);
    }

    private void resetReply() {
        toUserId = 0;
        toNickname = "";
        toAvatar = "";
        edit_comment.setHint(getString(R.string.moment_comment_act_hint));
    }

    /**
     * 长按评论：复制文字；自己的评论或自己动态下的评论可以删除；别人的评论可以举报
     */
    private void showCommentOptions(final CommentBean comment) {
        final ArrayList<String> options = new ArrayList<String>();
        final boolean isMyComment = ShareFileUtils.getString("id", "").equals("" + comment.userId);
        final boolean isMyMoment = moment != null && moment.myself == MomentsBean.IS_MINE;
        // Copy is offered only for text comments, since a sticker comment has no text to copy.
        if (CommentBean.COMMENT_TYPE_TEXT.equals(comment.commentType)) {
            options.add(getString(R.string.info_copy));
        }
        // Delete is offered for one's own comment or for any comment under one's own moment;
        // report is offered only for other people's comments.
        if (isMyComment || isMyMoment) {
            options.add(getString(R.string.info_delete));
        }
        if (!isMyComment) {
            options.add(getString(R.string.info_report));
        }
        dialogUtils.showSelectionDialog(this, options.toArray(new String[options.size()]), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogUtils.closeDialog();
                // The option list changes from comment to comment, so the choice is matched by its
                // label, not its position; anything that is neither copy nor delete can only be
                // report.
                String option = options.get(position);
                if (getString(R.string.info_copy).equals(option)) {
                    DeviceUtils.copyToClipboard(TheLApp.getContext(), comment.commentText);
                } else if (getString(R.string.info_delete).equals(option)) {
                    DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                    // Nothing is removed locally; the deleteComment response reloads the moment
                    // and its comments.
                    requestBussiness.deleteComment(new DefaultNetworkHelper(MomentCommentActivity.this), comment.commentId);
                } else {
                    DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                    requestBussiness.reportComment(new DefaultNetworkHelper(MomentCommentActivity.this), comment.commentId);
                }
            }
        }, false, null);
    }

    /**
     * 从数据库读取正在使用的贴纸包里的所有贴纸
     */
    private void loadStickers() {
        // Resetting the flag here means onResume reloads again only after another change sets it.
        needRefreshStickers = false;
        stickers.clear();
        // The sticker database is opened for the user id stored in preferences.
        ArrayList<StickerPackBean> packs = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getStickerPacksInUseWithStickers();
        for (StickerPackBean pack : packs) {
            for (StickerBean sticker : pack.stickers) {
                // 没有贴纸的贴纸包也会带一条空的记录
                if (!TextUtils.isEmpty(sticker.img)) {
                    stickers.add(sticker);
                }
            }
        }
        grid_stickers.setAdapter(new StickerGridViewAdapter(stickers));
        // With no usable stickers the sticker button is hidden, so the empty grid cannot be
        // opened.
        txt_sticker.setVisibility(stickers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 用 MomentsListAdapter 画出动态本身；评论在下面的列表里，所以隐藏行内的最新评论
     */
    private void refreshHeader() {
        headerList.clear();
        headerList.add(moment);
        // Passing momentView as the convertView lets the adapter rebind the existing header view
        // in place after the first call.
        View view = headerAdapter.getView(0, momentView, header);
        if (momentView == null) {
            momentView = view;
            header.addView(momentView);
        }
        // Repeated on every call, since each rebind goes through the adapter again.
        momentView.findViewById(R.id.lin_latest_comments).setVisibility(View.GONE);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            MomentsBean result = (MomentsBean) rcb.responseDataObj;
            // The server copy replaces the local moment object, together with any wink changes
            // made on it locally.
            moment = result;
            refreshHeader();
            CommentListBean commentListBean = result.commentListBean;
            // Blocked users' comments are filtered out before the rows are counted and shown.
            commentListBean.filtBlockUsers();
            comments.clear();
            comments.addAll(commentListBean.comments);
            currentCountForOnce = commentListBean.comments.size();
            // Page 1 came with the moment, so the next scroll load asks for page 2.
            curPage = 2;
            commentAdapter.notifyDataSetChanged();
            canLoadNext = true;
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/simpleCommentList_v1".equals(rcb.requestType)) {
            // Each page is appended and curPage goes up by one; after page 2 arrives it becomes 3.
            CommentListBean result = (CommentListBean) rcb.responseDataObj;
            result.filtBlockUsers();
            comments.addAll(result.comments);
            currentCountForOnce = result.comments.size();
            curPage++;
            commentAdapter.notifyDataSetChanged();
            canLoadNext = true;
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/addComment_v1".equals(rcb.requestType)) {
            // Must run before resetReply below, because it reads toUserId, toNickname and
            // toAvatar, which resetReply clears.
            sendCommentMessages();
            // Input, keyboard and sticker grid are cleared here, only after the server has
            // accepted the comment.
            edit_comment.setText("");
            ViewUtils.hideSoftInput(this, edit_comment);
            grid_stickers.setVisibility(View.GONE);
            resetReply();
            momentChanged = true;
            // 重新加载动态和评论，评论数也随之更新
            loadMoment();
        } else if ("/friend/stay/moments/deleteComment".equals(rcb.requestType)) {
            // The loading dialog opened for the delete stays up until the reload's detail response
            // closes it.
            momentChanged = true;
            loadMoment();
        } else if ("/friend/stay/moments/reportComment".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            DialogUtil.showToastShort(this, getString(R.string.moment_comment_act_report_succeed));
        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            // 不是自己的动态时给作者发一条表情消息
            if (!ShareFileUtils.getString("id", "").equals("" + moment.userId)) {
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, "" + moment.userId, moment.nickname, moment.avatar));
            }
            // The wink itself was already applied to moment in showEmojiDialog; this branch only
            // redraws the header from it.
            momentChanged = true;
            refreshHeader();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            // unwinkMoment already removed the wink locally; the header is redrawn only now.
            momentChanged = true;
            refreshHeader();
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            Intent data = new Intent();
            data.putExtra("moment_bean", moment);
            // super.finish skips this class's finish, so 1009 cannot overwrite the 1008 result.
            setResult(1008, data);
            super.finish();
        } else if ("/friend/stay/moments/addToBlackList".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            // The block is saved locally before 10008 is returned with the blocked user's id.
            DataBaseAdapter.getInstance(this).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(this, getString(R.string.myblock_activity_block_success));
            Intent data = new Intent();
            data.putExtra("userId", "" + blockBean.userId);
            setResult(10008, data);
            super.finish();
        }
    }

    /**
     * 评论成功后：回复别人时通知被回复的人，并通知动态作者(都不是自己时)
     */
    private void sendCommentMessages() {
        String myId = ShareFileUtils.getString("id", "");
        // Example: replying to user 7 on a moment by user 7 sends only the reply message, because
        // the author check below excludes toUserId; commenting with toUserId 0 on someone else's
        // moment sends only moments_comment.
        if (toUserId != 0 && !myId.equals("" + toUserId)) {
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("reply", "", 1, "" + toUserId, toNickname, toAvatar));
        }
        if (moment != null && !myId.equals("" + moment.userId) && moment.userId != toUserId) {
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("moments_comment", "", 1, "" + moment.userId, moment.nickname, moment.avatar));
        }
    }

    @Override
    public void handlerMultiCallBack(Message m) {
    }

    /**
     * 举报或屏蔽动态(ReportActivity)的结果原样转给调用方，并关闭本页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the hide and report codes are forwarded, whatever the request code; super.finish
        // keeps finish from replacing them with 1009.
        if ((resultCode == 10007 || resultCode == 10011) && data != null) {
            setResult(resultCode, data);
            super.finish();
        }
    }

    /**
     * The user id goes to UserInfoActivity as a string extra.
     */
    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("userId", "" + userId);
        startActivity(intent);
    }

    private void showPhotos(String urls, int position) {
        ArrayList<String> photos = new ArrayList<String>();
        // The tag holds comma-separated URLs; for "a,b,c" tapped through pic3, the list is a, b, c
        // and the position passed is 2, the index of c.
        for (String url : urls.split(",")) {
            photos.add(url);
        }
        Intent intent = new Intent(this, UserInfoPhotoActivity.class);
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 动态(列表头部)各控件的点击事件，由 MomentsListAdapter 交给本页面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_thumb:
            case R.id.wink_comment1_portrait:
            case R.id.wink_comment2_portrait:
            case R.id.wink_comment3_portrait:
            case R.id.wink_comment4_portrait:
            case R.id.wink_comment5_portrait:
            case R.id.wink_comment6_portrait:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Views without a user id tag are ignored.
                if (v.getTag(R.id.userid_tag) != null) {
                    jumpToUserInfo((Integer) v.getTag(R.id.userid_tag));
                }
                break;
            case R.id.pic:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // pic and pic1 both start at index 0; pic2 to pic4 start at 1 to 3.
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
            case R.id.rel_video:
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
                // If the user has not winked yet, the emoji picker opens; otherwise the existing
                // wink is removed.
                if (moment.winkFlag == MomentsBean.HAS_NOT_WINKED) {
                    showEmojiDialog();
                } else {
                    unwinkMoment();
                }
                break;
            case R.id.moment_opts_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                showMoreDialog();
                break;
            case R.id.wink_comment_more:
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent1 = new Intent(this, WinkCommentsActivity.class);
                intent1.putExtra("moment_id", moment.momentsId);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 自己的动态可以删除；别人的动态可以不看这条、不看她的动态、举报
     */
    private void showMoreDialog() {
        // Own moments offer only delete, behind a confirm dialog; other moments offer three
        // options, handled by index below.
        if (moment.myself == MomentsBean.IS_MINE) {
            dialogUtils.showSelectionDialog(this, new String[]{getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    dialogUtils.closeDialog();
                    DialogUtil.showConfirmDialog(MomentCommentActivity.this, null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                            requestBussiness.deleteMoment(new DefaultNetworkHelper(MomentCommentActivity.this), moment.momentsId);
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
                            // Hiding a moment and reporting both go through ReportActivity, whose
                            // result comes back in onActivityResult.
                            openReport("hide_moment");
                            break;
                        case 1://不看她的动态
                            DialogUtil.showConfirmDialog(MomentCommentActivity.this, null, getString(R.string.my_block_user_moments_activity_block_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                                    // On success the response comes back in the addToBlackList
                                    // branch, which finishes with 10008.
                                    requestBussiness.blockUserMoments(new DefaultNetworkHelper(MomentCommentActivity.this), moment.userId + "");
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
        intent.putExtra("moment_id", moment.momentsId);
        // Request code 1007 is not checked in onActivityResult; only the result code decides what
        // happens.
        startActivityForResult(intent, 1007);
    }

    /**
     * 取消点赞：先在本地去掉自己的表情，再发请求
     */
    private void unwinkMoment() {
        DialogUtil.showLoadingNoBack(this);
        int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
        // Only the first matching wink is removed; breaking right after remove also stops the
        // for-each from going on over a modified list, which list iterators commonly reject with
        // ConcurrentModificationException.
        for (WinkCommentBean wink : moment.winkComments) {
            if (wink.userId == myId) {
                moment.winkComments.remove(wink);
                moment.winkNum--;
                // Example: 7 winks drop to 6 and the flag stays true; 6 drop to 5 and it turns
                // false.
                moment.winksMoreThanSix = moment.winkNum >= 6;
                moment.winkFlag = MomentsBean.HAS_NOT_WINKED;
                break;
            }
        }
        // The request is sent even if no own wink was found locally; the header is redrawn when
        // the unwink response arrives.
        requestBussiness.unwinkMoment(new DefaultNetworkHelper(this), moment.momentsId);
    }

    private void showEmojiDialog() {
        emojiDialog = new Dialog(this, R.style.CustomDialog);
        emojiDialog.show();
        GridView gridview = (GridView) LayoutInflater.from(this).inflate(R.layout.emoji_dialog, null);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emojiDialog.setContentView(gridview);
        emojiDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = emojiDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 280 dp converted to pixels, and the height wraps the grid.
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        emojiDialog.getWindow().setAttributes(lp);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // One grid item per entry of TheLConstants.emojiImags, in array order, so a grid position
        // matches the array index.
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
                DialogUtil.showLoadingNoBack(MomentCommentActivity.this);
                // 表情类型从1开始
                WinkCommentBean wink = new WinkCommentBean();
                wink.momentsId = moment.momentsId;
                wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
                wink.avatar = ShareFileUtils.getString("avatar", "");
                // Example: the first emoji, at position 0, is sent as type 1, and winkFlag is set
                // to that same value.
                wink.winkCommentType = position + 1;
                // Applied locally at the front of the list before the request is sent; the wink
                // response then redraws the header.
                moment.winkComments.add(0, wink);
                moment.winkNum++;
                moment.winkFlag = position + 1;
                requestBussiness.winkMoment(new DefaultNetworkHelper(MomentCommentActivity.this), moment.momentsId, position + 1);
            }
        });
    }

    @Override
    public void finish() {
        // 1009 is set only when something changed and a moment exists; exits that return other
        // codes call super.finish and bypass this.
        if (momentChanged && moment != null) {
            Intent data = new Intent();
            data.putExtra("moment_bean", moment);
            setResult(1009, data);
        }
        ViewUtils.hideSoftInput(this, edit_comment);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press closes an open sticker grid; only the next one leaves, through
            // finish, so the 1009 result is still set.
            if (grid_stickers.getVisibility() == View.VISIBLE) {
                grid_stickers.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so a change flagged by another screen is picked up here when this
        // screen returns.
        if (needRefreshStickers) {
            loadStickers();
        }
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
     * 评论列表：头像、昵称(回复时带被回复人)、文字或表情、时间
     */
    private class CommentListAdapter extends BaseAdapter {
        /**
         * Inflates rows through the application context.
         */
        private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Rows are recycled: a new row inflates the layout and caches its views in a HoldView
            // tag, while a reused row reads them back from that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.moment_comment_listitem, parent, false);
                holdView = new HoldView();
                holdView.img_avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_avatar);
                holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
                holdView.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
                holdView.img_sticker = (SimpleDraweeView) convertView.findViewById(R.id.img_sticker);
                holdView.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            final CommentBean comment = comments.get(position);
            holdView.img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(comment.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
            // The listener is set on every bind so it captures this row's comment, not the one a
            // recycled row showed before.
            holdView.img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventViewMultipleClick(v, 1000);
                    jumpToUserInfo(comment.userId);
                }
            });
            // The "nickname reply toNickname" form is used only for directed comments whose target
            // name is known.
            if (CommentBean.SAY_TYPE_TO.equals(comment.sayType) && !TextUtils.isEmpty(comment.toNickname)) {
                holdView.txt_nickname.setText(comment.nickname + " " + getString(R.string.moment_comment_act_reply) + " " + comment.toNickname);
            } else {
                holdView.txt_nickname.setText(comment.nickname);
            }
            // Each branch sets the visibility of both views, because a recycled row may still
            // carry the other comment type's state.
            if (CommentBean.COMMENT_TYPE_STICKER.equals(comment.commentType)) {
                holdView.txt_comment.setVisibility(View.GONE);
                holdView.img_sticker.setVisibility(View.VISIBLE);
                holdView.img_sticker.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(comment.imageUrl)));
            } else {
                holdView.img_sticker.setVisibility(View.GONE);
                holdView.txt_comment.setVisibility(View.VISIBLE);
                holdView.txt_comment.setText(comment.commentText);
            }
            holdView.txt_time.setText(comment.getReleaseTimeShow());
            return convertView;
        }

        /**
         * Caches one row's child views so getView does not repeat the findViewById lookups.
         */
        class HoldView {
            SimpleDraweeView img_avatar, img_sticker;
            TextView txt_nickname, txt_comment, txt_time;
        }
    }
}
