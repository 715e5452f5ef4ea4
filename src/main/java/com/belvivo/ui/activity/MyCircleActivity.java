/*
 * Shows the user's circle as a list whose position 0 is the partner slot and whose later positions
 * map to friend entries at index position - 1, with placeholder entries (isAdd) standing for empty
 * slots. On creation the last cached server response is parsed from shared preferences and drawn,
 * then a fresh list is requested, and responses arrive in handlerDataCallBack, told apart by their
 * request path. A long press removes an entry or cancels a request, and the list position travels
 * with that request so the callback can update the local model, the cached JSON and the
 * comma-separated id string handed to the contact picker. The data and error callbacks each stop
 * the pull-to-refresh spinner after a delay, and the static needRefresh flag makes the next
 * onResume reload.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.data.MsgBean;
import com.belvivo.data.MyCircleFriendBean;
import com.belvivo.data.MyCircleFriendListBean;
import com.belvivo.data.MyCirclePartnerBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.MyCircleFriendListParser;
import com.belvivo.ui.adapter.MyCircleFriendListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back and more buttons, and also handles views with id
 * img, whose String tag carries their list position.
 */
public class MyCircleActivity extends BaseActivity implements View.OnClickListener {

    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;

    private RelativeLayout title_layout;
    private LinearLayout lin_back;
    private LinearLayout lin_more;
    private TextView txt_title;
    private ListView listView;

    private SwipeRefreshLayout swipe_container;

    private MyCircleFriendListAdapter adapter;

    /**
     * Ids of every real partner and friend entry, each followed by a comma, e.g. "7,12,31,";
     * refreshUi rebuilds it, a removal trims it, and jumpToAdd passes it on. It stays null until
     * refreshUi first runs, which onClick checks before opening the picker.
     */
    private StringBuilder circleFriendIds;

    /**
     * Model behind the list, with the partner at list position 0 and friends at positions 1 and
     * up; replaced on each fetch and edited in place when an entry is removed or cancelled.
     */
    private MyCircleFriendListBean myCircleFriendListBean;

    /**
     * Static so another screen can ask for a reload; onResume clears it before reloading, so one
     * set leads to one request.
     */
    public static boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();

        // Cached data is drawn first so the list is filled while the network request made next is
        // still pending.
        loadCacheData();
        processBusiness();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        if (needRefresh) {
            needRefresh = false;
            processBusiness();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page and session tracking here pair with the calls made in onResume.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    private void loadCacheData() {
        // Reads the raw response saved under my_circle_cache_data in the thel_request store; when
        // nothing has been cached yet, parsing is skipped.
        String myCircleData = SharedPrefUtils.getString("thel_request", "my_circle_cache_data", "");
        if (!TextUtils.isEmpty(myCircleData)) {
            try {
                MyCircleFriendListParser parser = new MyCircleFriendListParser();
                myCircleFriendListBean = (MyCircleFriendListBean) parser.parse(myCircleData);
                // Any parse or render failure is swallowed, leaving the list empty until the
                // network response arrives.
                refreshUi();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void processBusiness() {
        // Posted rather than called directly, so the spinner is switched on from the message queue
        // after the current pass instead of during creation.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        // The result comes back through handlerDataCallBack or one of the error callbacks, each of
        // which ends with requestFinished.
        requestBussiness.getMyCircleData(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        lin_more.setOnClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                final int requestType;
                final long requestId, userId;
                final int status;
                // Position 0 is the partner slot; any other position indexes the friend list at
                // position - 1.
                if (position == 0) {
                    // Placeholder slots have nothing to remove or cancel, so returning true
                    // consumes the long press with no dialog.
                    if (myCircleFriendListBean.myCirclePartnerBean.isAdd) {
                        return true;
                    }
                    requestId = myCircleFriendListBean.myCirclePartnerBean.requestId;
                    userId = myCircleFriendListBean.myCirclePartnerBean.paternerId;
                    status = myCircleFriendListBean.myCirclePartnerBean.requestStatus;
                    // requestType 0 marks the partner and 1 a friend; below it only picks which
                    // confirmation text is shown.
                    requestType = 0;
                } else {
                    if (myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1).isAdd) {
                        return true;
                    }
                    requestId = myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1).requestId;
                    userId = myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1).userId;
                    status = myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1).requestStatus;
                    requestType = 1;
                }
                // Status 1 leads to the remove flow through removeCircleFriend; any other status
                // leads to the cancel flow through cancelRequest.
                if (status == 1) {
                    dialogUtils.showSelectionDialog(MyCircleActivity.this, new String[]{getString(R.string.my_circle_activity_remove)},
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Blocks repeat taps on the option for 2000 ms so a single
                                    // choice cannot open two confirmations.
                                    ViewUtils.preventViewMultipleClick(view, 2000);
                                    dialogUtils.closeDialog();
                                    switch (i) {
                                        case 0:
                                            final String message;
                                            if (requestType == 0) {
                                                message = getString(R.string.my_circle_activity_remove_partner_confirm);
                                            } else {
                                                message = getString(R.string.my_circle_activity_remove_bff_confirm);
                                            }
                                            DialogUtil.showConfirmDialog(MyCircleActivity.this, "", message, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    DialogUtil.showLoading(MyCircleActivity.this);
                                                    // Ids and position go as strings;
                                                    // handlerDataCallBack later parses rcb.uuid as this
                                                    // position to find the entry to update.
                                                    requestBussiness.removeCircleFriend(new DefaultNetworkHelper(MyCircleActivity.this), ""+requestId, ""+userId, ""+position);
                                                }
                                            });
                                            break;
                                        case 1:
                                            break;
                                    }
                                }
                            }, false, null);
                } else {
                    dialogUtils.showSelectionDialog(MyCircleActivity.this, new String[]{getString(R.string.my_circle_activity_cancel)},
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    ViewUtils.preventViewMultipleClick(view, 2000);
                                    dialogUtils.closeDialog();
                                    switch (i) {
                                        case 0:
                                            // Status 2 cancels at once with no confirmation; every
                                            // other status that is not 1 asks the user first.
                                            if (status == 2) {
                                                DialogUtil.showLoading(MyCircleActivity.this);
                                                requestBussiness.cancelRequest(new DefaultNetworkHelper(MyCircleActivity.this), ""+requestId, ""+position);
                                            } else {
                                                DialogUtil.showConfirmDialog(MyCircleActivity.this, "", getString(R.string.my_circle_activity_cancel_confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        DialogUtil.showLoading(MyCircleActivity.this);
                                                        requestBussiness.cancelRequest(new DefaultNetworkHelper(MyCircleActivity.this), ""+requestId, ""+position);
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                            break;
                                    }
                                }
                            }, false, null);
                }
                return false;
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture already shows the spinner, so only the request is sent here and
                // requestFinished hides it.
                requestBussiness.getMyCircleData(new DefaultNetworkHelper(MyCircleActivity.this));
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_circle_activity);
    }

    @Override
    protected void findViewById() {
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        // Hidden until showHeader finds a partner with status 1; INVISIBLE keeps its space in the
        // title bar.
        lin_more.setVisibility(View.INVISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.my_circle_activity_title));

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * With true, the title text hides, the more button shows, the title bar goes transparent and
     * the list starts at the top edge beneath it; with false, the title shows on the tab_normal
     * color and the list is pushed down 48 dp to sit below the bar.
     */
    private void showHeader(boolean showLoveMomentBar) {
        // New params on each call, so the two modes differ only in the top margin set below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showLoveMomentBar) {
            txt_title.setVisibility(View.INVISIBLE);
            lin_more.setVisibility(View.VISIBLE);
            title_layout.setBackgroundColor(Color.TRANSPARENT);

            params.setMargins(0, 0, 0, 0);
            swipe_container.setLayoutParams(params);
        } else {
            txt_title.setVisibility(View.VISIBLE);
            lin_more.setVisibility(View.INVISIBLE);
            title_layout.setBackgroundColor(getResources().getColor(R.color.tab_normal));

            params.setMargins(0, Utils.dip2px(this, 48), 0, 0);
            swipe_container.setLayoutParams(params);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // The loading dialog opened for remove or cancel is closed on every successful response,
        // plain fetches included.
        DialogUtil.closeLoading();
        requestFinished();
        // Responses are routed by the request path stored in rcb.requestType.
        if("/interface/stay/binding/getBindingList".equals(rcb.requestType)){
            myCircleFriendListBean = (MyCircleFriendListBean) rcb.responseDataObj;
            refreshUi();
            // The raw response string is saved after drawing so loadCacheData can show it at the
            // next launch.
            SharedPrefUtils.setString("thel_request", "my_circle_cache_data", rcb.responseDataStr);
        } else if ("/interface/stay/request/cancelRequest".equals(rcb.requestType) || "/interface/stay/binding/removeBinding".equals(rcb.requestType)) {
            try {
                // The position sent with the request comes back as uuid; a value that is not a
                // number throws into the empty catch before anything changes.
                int position = Integer.parseInt(rcb.uuid);
                String removeUserId;
                if (position == 0) {
                    // The partner entry is not deleted but turned into a placeholder, so position
                    // 0 stays the partner slot and no friend position shifts.
                    myCircleFriendListBean.myCirclePartnerBean.isAdd = true;
                    removeUserId = "" + myCircleFriendListBean.myCirclePartnerBean.paternerId;
                    showHeader(false);
                    // Only a removal, not a cancelled request, notifies the other user, with a
                    // message carrying requestStatus -3.
                    if (!"/interface/stay/request/cancelRequest".equals(rcb.requestType)) {
                        SendMsgUtils.getInstance().sendMessage(createMsgBean(myCircleFriendListBean.myCirclePartnerBean, null, "-3"));
                    }
                } else {
                    removeUserId = "" + myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1).userId;
                    if (!"/interface/stay/request/cancelRequest".equals(rcb.requestType)) {
                        // The message is built before the entry is removed on the next line, while
                        // get(position - 1) still points at it.
                        SendMsgUtils.getInstance().sendMessage(createMsgBean(null, myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1), "-3"));
                    }
                    // Removing shifts every later friend up by one position.
                    myCircleFriendListBean.myCircleFriendBeanArrayList.remove(position - 1);
                    // If exactly 5 entries remain and the last is a real friend, an empty add
                    // placeholder is appended: 6 real friends minus one leaves 5 real, which then
                    // gain a placeholder, while 5 friends plus a placeholder minus one leaves 4
                    // plus the placeholder and nothing is added.
                    if (myCircleFriendListBean.myCircleFriendBeanArrayList.size() == 5 && !myCircleFriendListBean.myCircleFriendBeanArrayList.get(4).isAdd) {
                        MyCircleFriendBean myCircleFriendBean = new MyCircleFriendBean();
                        myCircleFriendBean.isAdd = true;
                        myCircleFriendListBean.myCircleFriendBeanArrayList.add(myCircleFriendBean);
                    }
                }
                // Takes out only the id digits and leaves its trailing comma behind, so the list
                // can hold empty entries such as ",12,". The id is matched as a whole entry, so
                // removing "12" from "312,12," leaves "312,,". If the id is absent, indexOf returns
                // -1 and delete throws, which the catch below swallows.
                int removeStart = ("," + circleFriendIds).indexOf("," + removeUserId + ",");
                circleFriendIds.delete(removeStart, removeStart + removeUserId.length());
                // Redraws from the in-place edits; the fetch path goes through refreshUi instead.
                adapter.notifyDataSetChanged();
                // The edited model is serialized with the parser's toJSON and cached, so a
                // relaunch does not bring back the removed entry before the next fetch.
                SharedPrefUtils.setString("thel_request", "my_circle_cache_data", new MyCircleFriendListParser().toJSON(myCircleFriendListBean).toString());
            } catch (Exception e) {

            }
        }
    }

    private void refreshUi() {
        circleFriendIds = new StringBuilder();
        // A placeholder partner adds no id; otherwise the partner id leads the string, and status
        // 1 shows the love-moment header while any other status shows the plain title.
        if (!myCircleFriendListBean.myCirclePartnerBean.isAdd) {
            circleFriendIds.append(myCircleFriendListBean.myCirclePartnerBean.paternerId);
            circleFriendIds.append(",");
            if (myCircleFriendListBean.myCirclePartnerBean.requestStatus == 1) {
                showHeader(true);
            } else {
                showHeader(false);
            }
        } else {
            showHeader(false);
        }
        // Appends each real friend id with a trailing comma; for partner 7, friends 12 and 31 and
        // one placeholder the result is "7,12,31,".
        for (MyCircleFriendBean myCircleFriendBean : myCircleFriendListBean.myCircleFriendBeanArrayList) {
            if (!myCircleFriendBean.isAdd) {
                circleFriendIds.append(myCircleFriendBean.userId);
                circleFriendIds.append(",");
            }
        }
        // The adapter is created and attached once; later calls hand it the new model and redraw.
        if (adapter == null) {
            adapter = new MyCircleFriendListAdapter(this, myCircleFriendListBean);
            listView.setAdapter(adapter);
        } else {
            adapter.refreshAdapter(myCircleFriendListBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Each error path runs the base handling and then stops the spinner just as a success does.
     */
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
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished();
    }

    private void requestFinished() {
        // swipe_container is null if the views have not been found yet, so nothing is scheduled
        // then.
        if (swipe_container != null) {
            // The spinner is cleared 1500 ms after the callback, so it stays visible at least that
            // long after a fast response; the isRefreshing check skips one already stopped.
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished();
    }

    @Override
    public void onClick(View view) {
        // 2000 ms guard so a double tap cannot finish the screen or start an activity twice.
        ViewUtils.preventViewMultipleClick(view, 2000);
        switch (view.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_more:
                // Opens WriteLoveMomentActivity with the partner only when the partner slot is
                // filled; the button is visible only after showHeader(true).
                if (!myCircleFriendListBean.myCirclePartnerBean.isAdd) {
                    Intent intent = new Intent(this, WriteLoveMomentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("partner", myCircleFriendListBean.myCirclePartnerBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.img:
                // Avatar views carry their list position as a String tag; 0 is the partner slot,
                // others map to friends at position - 1.
                int position = Integer.parseInt((String)view.getTag());
                if (position == 0) {
                    if (myCircleFriendListBean.myCirclePartnerBean.isAdd) {
                        // circleFriendIds is null until refreshUi has run, so before any data is
                        // drawn a tap on a placeholder does nothing.
                        if (circleFriendIds != null) {
                            jumpToAdd("0");
                        }
                    } else {
                        jumpToUserInfo("" + myCircleFriendListBean.myCirclePartnerBean.paternerId);
                    }
                } else {
                    MyCircleFriendBean myCircleFriendBean = myCircleFriendListBean.myCircleFriendBeanArrayList.get(position - 1);
                    if (myCircleFriendBean.isAdd) {
                        if (circleFriendIds != null) {
                            jumpToAdd("1");
                        }
                    } else {
                        jumpToUserInfo("" + myCircleFriendBean.userId);
                    }
                }
                break;
        }
    }

    private void jumpToUserInfo(String userId){
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.setClass(this, UserInfoActivity.class);
        startActivity(intent);
    }

    private void jumpToAdd(String requestType) {
        Intent intent = new Intent(this, SelectContactsActivity.class);
        intent.putExtra("requestType", requestType);  //0 partner, 1:bff
        // The picker receives the comma-terminated ids of the current members.
        intent.putExtra("circleFriendIds", circleFriendIds.toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a "request" message whose text is JSON holding requestType (0 partner, 1 friend) and
     * the given requestStatus, addressed to whichever bean is non-null, the partner taking
     * precedence if both are. Returns null if neither is given or a JSON put fails.
     */
    private MsgBean createMsgBean(MyCirclePartnerBean myCirclePartnerBean, MyCircleFriendBean myCircleFriendBean, String requestStatus) {

        MsgBean msgBean = MsgUtils.getInstance().createMsgBean("request", "", 1, "", "", "");
        JSONObject msgObject = new JSONObject();

        if (myCirclePartnerBean != null) {
            try {
                msgObject.put("requestType", "0");
                msgObject.put("requestStatus", requestStatus);
            } catch (JSONException e) {
                return null;
            }
            msgBean.toUserId = "" + myCirclePartnerBean.paternerId;
            msgBean.toUserNickname = myCirclePartnerBean.paternerNickName;
            msgBean.toAvatar = myCirclePartnerBean.paternerAvatar;
            // The message user name is the target user id with the acountuser prefix, the same
            // form used for friends below.
            msgBean.toMessageUser = "acountuser" + myCirclePartnerBean.paternerId;
        } else if (myCircleFriendBean != null) {
            try {
                msgObject.put("requestType", "1");
                msgObject.put("requestStatus", requestStatus);
            } catch (JSONException e) {
                return null;
            }
            msgBean.toUserId = "" + myCircleFriendBean.userId;
            msgBean.toUserNickname = myCircleFriendBean.nickName;
            msgBean.toAvatar = myCircleFriendBean.avatar;
            msgBean.toMessageUser = "acountuser" + myCircleFriendBean.userId;
        } else {
            return null;
        }
        msgBean.msgText = msgObject.toString();

        return msgBean;
    }
}
