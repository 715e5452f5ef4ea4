/*
 * Shows the circle pairing requests the user has received and lets the user accept or refuse any
 * that are still pending. On create, the cached requests from DataBaseAdapter are shown first and
 * then page 1 is requested. handlerDataCallBack replaces the list for page 1 and appends later
 * pages, saves the whole list back to the cache, and advances curPage. Accept and refuse send the
 * request id as the uuid, so the callback can find the row, set its status in memory and in the
 * database, and send a "request" message to the other user. Each onResume clears the unread state
 * of the "circleRequest" conversation.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MsgBean;
import com.belvivo.data.MyCircleRequestBean;
import com.belvivo.data.MyCircleRequestListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的圈子 - 收到的配对请求（伴侣 / 闺蜜）：同意或拒绝。
 * 打开时清掉消息列表里 "circleRequest" 会话的未读数和小红点。
 */
public class MyCircleRequestsActivity extends BaseActivity {

    /**
     * Sent as the page size with every list request. A response holding at least this many items
     * is taken to mean another page may exist.
     */
    private static final int PAGE_SIZE = 20;

    // 请求状态：0 待处理，1 已同意，-1 已拒绝，-3 对方已取消
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_ACCEPTED = 1;
    /**
     * This status and STATUS_ACCEPTED are the only ones this screen writes, after an accept or
     * reject response. STATUS_CANCELED only arrives with server or cached data.
     */
    private static final int STATUS_REFUSED = -1;
    private static final int STATUS_CANCELED = -3;

    private LinearLayout lin_back;
    private TextView txt_title;
    private ListView listView;
    private TextView txt_default;

    private RequestBussiness requestBussiness;
    private RequestsAdapter adapter;
    /**
     * The one list behind the adapter, the cache write and the response matching. It holds the
     * loaded pages in order.
     */
    private ArrayList<MyCircleRequestBean> requests = new ArrayList<MyCircleRequestBean>();

    /**
     * The next page to request. It is reset to 1 by processBusiness and raised after each list
     * response, so after a first page of 20 it is 2.
     */
    private int curPage = 1;
    /**
     * Stops the scroll listener from firing extra requests. It is cleared before every list
     * request and set again only when a full page arrives.
     */
    private boolean canLoadNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness();
        adapter = new RequestsAdapter();
        // The adapter must be attached before loadCacheData, because refreshUi notifies it.
        listView.setAdapter(adapter);

        // The cache is shown before the network request so the list is not empty while loading.
        // When page 1 arrives it replaces these cached items.
        loadCacheData();
        processBusiness();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 通知以 REORDER_TO_FRONT 打开已有界面时，重新加载
        processBusiness();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // Runs on every return to the screen, not only on create, so requests that arrive while
        // the screen is in the background are marked read too.
        clearUnreadRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 先显示上次保存的请求，再等网络返回
     */
    private void loadCacheData() {
        // Appends to the list. This is called only from onCreate, while the list is still empty.
        requests.addAll(DataBaseAdapter.getInstance(TheLApp.getContext()).getCircleRequests());
        refreshUi();
    }

    /**
     * 加载第一页
     */
    @Override
    protected void processBusiness() {
        curPage = 1;
        // Blocks scroll loading while page 1 is in flight. Otherwise a second request for the same
        // curPage could go out.
        canLoadNext = false;
        DialogUtil.showLoading(this);
        requestBussiness.getMyCircleRequestData(new DefaultNetworkHelper(this), curPage, PAGE_SIZE);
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

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚到最后一行时加载下一页；上一页满了才可能还有下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && canLoadNext) {
                    // Cleared before sending, so further onScroll calls during loading do not
                    // request the same page again.
                    canLoadNext = false;
                    DialogUtil.showLoading(MyCircleRequestsActivity.this);
                    // curPage already names the next page, because the previous list response
                    // incremented it.
                    requestBussiness.getMyCircleRequestData(new DefaultNetworkHelper(MyCircleRequestsActivity.this), curPage, PAGE_SIZE);
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_circle_requests_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.my_circle_requests_act_title));
        listView = (ListView) findViewById(R.id.listView);
        txt_default = (TextView) findViewById(R.id.txt_default);
    }

    /**
     * "circleRequest" 会话：未读数清零，去掉小红点标识 "show"，并让 TheLTabActivity 重新统计未读总数
     */
    private void clearUnreadRequests() {
        // The message database is opened for the user id stored under "id".
        MessageDataBaseAdapter dbAdapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
        MsgBean requestMsg = dbAdapter.getChatLastMsg("circleRequest");
        // Acts only when the conversation exists and is unread or still carries the
        // SHOW_CIRCLE_REQUEST_CHAT marker text. Otherwise nothing is written or broadcast.
        if (requestMsg != null && (dbAdapter.getChatUnreadCount("circleRequest") > 0 || MsgBean.SHOW_CIRCLE_REQUEST_CHAT.equals(requestMsg.msgText))) {
            // Blanking the text removes the marker, so the next check sees no marker.
            requestMsg.msgText = "";
            dbAdapter.insertNewChat(requestMsg, true, 0);
            Intent intent = new Intent();
            // This action string must match the receiver that recounts the total unread count.
            intent.setAction("com.thel.update.unread.msg.count.completely");
            TheLApp.getContext().sendBroadcast(intent);
        }
    }

    private void refreshUi() {
        adapter.notifyDataSetChanged();
        // The empty-state text also shows when the cache was empty and page 1 has not returned
        // yet.
        txt_default.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 同意 / 拒绝；请求的 uuid 用 requestId，返回时据此找到这一行
     */
    private void handleRequest(MyCircleRequestBean bean, boolean accept) {
        DialogUtil.showLoading(this);
        if (accept) {
            // Both arguments are the request id as a string. handlerDataCallBack compares rcb.uuid
            // with the same string form to find the row.
            requestBussiness.acceptRequest(new DefaultNetworkHelper(this), "" + bean.requestId, "" + bean.requestId);
        } else {
            requestBussiness.refuseRequest(new DefaultNetworkHelper(this), "" + bean.requestId, "" + bean.requestId);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog for every response type, since every request here opens it.
        DialogUtil.closeLoading();
        if ("/interface/stay/request/getUserRequest".equals(rcb.requestType)) {
            MyCircleRequestListBean bean = (MyCircleRequestListBean) rcb.responseDataObj;
            // Page 1 replaces everything, including cached entries. Later pages append.
            if (curPage == 1) {
                requests.clear();
            }
            requests.addAll(bean.myCircleRequestBeans);
            // A full page of 20 allows another load. A short page of 7 sets this false and ends
            // scroll loading.
            canLoadNext = bean.myCircleRequestBeans.size() >= PAGE_SIZE;
            // curPage advances even after a short page. Further loads are blocked by canLoadNext
            // instead.
            curPage++;
            // The whole list, with all loaded pages, is saved, so the next open shows all of them
            // from the cache.
            DataBaseAdapter.getInstance(TheLApp.getContext()).saveCircleRequests(requests);
            refreshUi();
        } else if ("/interface/stay/request/agreeRequest".equals(rcb.requestType) || "/interface/stay/request/rejectRequest".equals(rcb.requestType)) {
            boolean accepted = "/interface/stay/request/agreeRequest".equals(rcb.requestType);
            int status = accepted ? STATUS_ACCEPTED : STATUS_REFUSED;
            // If no row matches the uuid, nothing is stored or sent, but refreshUi still runs.
            for (MyCircleRequestBean bean : requests) {
                // The match uses the string form of requestId, the same form sent in
                // handleRequest.
                if (("" + bean.requestId).equals(rcb.uuid)) {
                    bean.requestStatus = status;
                    DataBaseAdapter.getInstance(TheLApp.getContext()).updateCircleRequestStatus(status, bean.requestId);
                    // 告诉对方结果，与 SendCircleRequestActivity（"0"）、MyCircleActivity（"-3"）相同的 "request" 消息
                    MsgBean msgBean = createMsgBean(bean, status);
                    if (msgBean != null) {
                        SendMsgUtils.getInstance().sendMessage(msgBean);
                    }
                    // Only the first row with this id is updated and messaged.
                    break;
                }
            }
            // Only an accepted request sets MyCircleActivity.needRefresh. A refusal leaves the
            // flag as it is.
            if (accepted) {
                //刷新我的圈子
                MyCircleActivity.needRefresh = true;
            }
            refreshUi();
        }
    }

    /**
     * "request" 系统消息：{requestType, requestStatus}；JSON 失败时返回 null
     */
    private MsgBean createMsgBean(MyCircleRequestBean bean, int requestStatus) {
        // Both values are stored as strings. For example, a partner request (type 0) that is
        // accepted gives {"requestType":"0","requestStatus":"1"}.
        JSONObject object = new JSONObject();
        try {
            object.put("requestType", "" + bean.requestType);
            object.put("requestStatus", "" + requestStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The message is addressed to the requester through bean.userId and carries their nickname
        // and avatar.
        return MsgUtils.getInstance().createMsgBean("request", object.toString(), 1, "" + bean.userId, bean.nickName, bean.avatar);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    private class RequestsAdapter extends BaseAdapter {

        /**
         * Bound to this activity's context.
         */
        private LayoutInflater mInflater = LayoutInflater.from(MyCircleRequestsActivity.this);

        /**
         * Holds the row's child views. It is stored with setTag so recycled rows skip the
         * findViewById lookups.
         */
        class HoldView {
            SimpleDraweeView img_avatar;
            TextView txt_nickname;
            TextView txt_request_type;
            TextView txt_comment;
            LinearLayout lin_buttons;
            TextView txt_accept;
            TextView txt_refuse;
            TextView txt_status;
        }

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_circle_requests_listitem, parent, false);
                holdView = new HoldView();
                holdView.img_avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_avatar);
                holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
                holdView.txt_request_type = (TextView) convertView.findViewById(R.id.txt_request_type);
                holdView.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
                holdView.lin_buttons = (LinearLayout) convertView.findViewById(R.id.lin_buttons);
                holdView.txt_accept = (TextView) convertView.findViewById(R.id.txt_accept);
                holdView.txt_refuse = (TextView) convertView.findViewById(R.id.txt_refuse);
                holdView.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Final so the click listeners below capture this row's request.
            final MyCircleRequestBean bean = requests.get(position);
            holdView.img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(bean.avatar,
                    TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
            holdView.txt_nickname.setText(bean.nickName);
            // requestType 0 为伴侣请求，其他为闺蜜请求
            boolean partner = bean.requestType == 0;
            holdView.txt_request_type.setText(getString(partner ? R.string.my_circle_requests_act_partner_request : R.string.my_circle_requests_act_bff_request));
            // Visibility is set in both branches because a recycled row may keep the state of the
            // row it last showed.
            if (TextUtils.isEmpty(bean.requestComent)) {
                holdView.txt_comment.setVisibility(View.GONE);
            } else {
                holdView.txt_comment.setVisibility(View.VISIBLE);
                holdView.txt_comment.setText(bean.requestComent);
            }

            // 待处理的显示按钮，处理过的显示结果
            if (bean.requestStatus == STATUS_WAITING) {
                holdView.lin_buttons.setVisibility(View.VISIBLE);
                holdView.txt_status.setVisibility(View.GONE);
            } else {
                holdView.lin_buttons.setVisibility(View.GONE);
                holdView.txt_status.setVisibility(View.VISIBLE);
                if (bean.requestStatus == STATUS_ACCEPTED) {
                    holdView.txt_status.setText(getString(R.string.my_circle_requests_act_accepted));
                } else if (bean.requestStatus == STATUS_REFUSED) {
                    holdView.txt_status.setText(getString(R.string.my_circle_requests_act_refused));
                } else if (bean.requestStatus == STATUS_CANCELED) {
                    holdView.txt_status.setText(getString(partner ? R.string.my_circle_requests_act_canceled_partner : R.string.my_circle_requests_act_canceled_bff));
                } else {
                    // An unknown status gets blank text, so a recycled row does not keep an old
                    // label.
                    holdView.txt_status.setText("");
                }
            }

            // The listeners are set again on every bind, so a recycled row acts on its current
            // request.
            holdView.txt_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    handleRequest(bean, true);
                }
            });
            holdView.txt_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    handleRequest(bean, false);
                }
            });
            return convertView;
        }
    }
}
