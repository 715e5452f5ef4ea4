/*
 * Shows a list of recommended users that can be swapped for paged nickname search results, and
 * lets the user follow or unfollow people from either list. All network requests go through
 * RequestBussiness, and their replies come back to handlerDataCallBack, which tells them apart by
 * the request path. Which list is on screen is decided by whether the adapter's data list is the
 * same object as listPlus (search results) or recommendList (recommendations); the click, follow
 * and result handlers all check this. When started with the "register" extra, the screen becomes
 * the final step of sign-up: search is hidden, back is blocked, and load failures show a reload
 * panel.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.ResultBean;
import com.belvivo.data.SearchBean;
import com.belvivo.data.SearchUsersListBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.SearchListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索用户 / 推荐用户
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_done;
    private LinearLayout lin_reload;
    private RequestBussiness requestBussiness;
    private TextView txt_title;
    private EditText edit_search;
    private ImageView decoration;
    private ImageView img_search;
    private ImageView img_reload;
    private TextView txt_reload;
    private LinearLayout lin_search;
    private ListView listView;
    private SearchListAdapter adapter;
    /**
     * Next search page to request; reset to 1 by goSearch and incremented after each search reply.
     */
    private int curPage = 1;
    /**
     * Next recommendation batch to request; incremented after each recommendation reply, so the
     * next request fetches a new batch.
     */
    private int recommendCurPage = 1;
    /**
     * Size of the most recent search page; zero stops the scroll listener from asking for more.
     */
    private int currentCount = 0;
    private int recommendCurrentCount = 0;
    private String searchContext;
    private LinearLayout lin_no_match;
    private TextView txt_no_match;
    private ImageView img_no_match;
    private SearchUsersListBean searchListBean;
    private RelativeLayout rel_recommend;
    private Button btn_next;
    private Button btn_follow_all;
    /**
     * Set to false when a page request is sent and back to true when a reply arrives, so one
     * scroll cannot fire duplicate requests.
     */
    private boolean canLoadNext = false;
    /**
     * Accumulated search results across pages; the adapter is pointed at this exact instance, so
     * it is cleared and appended to, never replaced.
     */
    private ArrayList<SearchBean> listPlus = new ArrayList<SearchBean>();
    /**
     * Current recommendation batch; each reply replaces its contents in place so that identity
     * checks against the adapter's list still hold.
     */
    private ArrayList<SearchBean> recommendList = new ArrayList<SearchBean>();
    /**
     * Read from the "register" extra; true puts the screen in its sign-up mode.
     */
    private boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below are expected to be bound by the time super.onCreate returns,
        // otherwise the register branch would dereference null fields.
        super.onCreate(savedInstanceState);

        isRegister = getIntent().getBooleanExtra("register", false);
        if (isRegister == true) {
            decoration.setVisibility(View.GONE);
            lin_search.setVisibility(View.GONE);
            lin_done.setVisibility(View.VISIBLE);
            findViewById(R.id.allBtnBack).setVisibility(View.INVISIBLE);
            // In sign-up mode the title gets a "(3/3)" step prefix.
            txt_title.setText("(3/3)" + getString(R.string.explore_recommend));
        }

        requestBussiness = new RequestBussiness();
        // The request is sent before the listeners are attached; its reply arrives asynchronously
        // through handlerDataCallBack.
        processBusiness();
        setListener();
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
    }

    @Override
    protected void processBusiness() {
        // The loading dialog is shown only in sign-up mode, where this list is the whole screen.
        if (isRegister) {
            DialogUtil.showLoading(SearchActivity.this);
        }
        //推荐
        requestBussiness.getRecommendUsers(new DefaultNetworkHelper(this),recommendCurPage);
    }

    @Override
    protected void setListener() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 2000 ms guard keeps rapid taps from starting overlapping searches.
                ViewUtils.preventViewMultipleClick(v, 2000);
                goSearch();
            }
        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils.hideSoftInput(SearchActivity.this, v);
                    goSearch();
                    isHandled = true;
                }
                return isHandled;
            }
        });

        // Opening a profile is only possible outside sign-up mode.
        if (isRegister == false) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    SearchBean tempUser = null;
                    // The tapped position includes header rows, so the header count is subtracted
                    // to get the data index; for example, with the recommendation header present,
                    // position 3 maps to recommendList index 2.
                    if (adapter.getDataList() == listPlus) {
                        tempUser = listPlus.get(position - listView.getHeaderViewsCount());
                    } else {
                        tempUser = recommendList.get(position - listView.getHeaderViewsCount());
                    }
                    int tempUserId = tempUser.userId;
                    Intent intent = new Intent();
                    intent.putExtra("userId", "" + tempUserId);
                    intent.putExtra("fromPage", SearchActivity.class.getName());
                    // The data index is passed along and comes back in onActivityResult, so the
                    // matching row can be updated when the profile closes.
                    intent.putExtra("index", position - listView.getHeaderViewsCount());
                    intent.setClass(SearchActivity.this, UserInfoActivity.class);
                    startActivityForResult(intent, 1016);
                }
            });
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The last adapter position is count minus one, header included; paging
                        // starts only when that row is visible and scrolling has stopped.
                        int totalSize = view.getCount() - 1;
                        if (view.getLastVisiblePosition() == totalSize) {
                            // Paging applies only to search results; recommendations are replaced
                            // batch by batch through btn_next instead.
                            if (canLoadNext && currentCount > 0 && adapter.getDataList() != recommendList) {
                                canLoadNext = false;
                                DialogUtil.showLoading(SearchActivity.this);
                                requestBussiness.searchNickname(new DefaultNetworkHelper(SearchActivity.this), searchContext, "" + curPage);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                DialogUtil.showLoading(SearchActivity.this);
                //下一步
                requestBussiness.getRecommendUsers(new DefaultNetworkHelper(SearchActivity.this),recommendCurPage);
            }
        });

        btn_follow_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                // Collects the ids of users not yet followed as a comma-separated list; for
                // example, ids 5 (not followed), 7 (followed) and 9 (not followed) give "5,9,"
                // before the trailing comma is removed, leaving "5,9".
                StringBuilder sb = new StringBuilder();
                for (SearchBean bean : recommendList) {
                    if (bean.isFollow == 0) {
                        sb.append(bean.userId).append(",");
                    }
                }
                // If every user is already followed, no request is sent and no loading dialog
                // appears.
                if (sb.length() > 0) {
                    DialogUtil.showLoading(SearchActivity.this);
                    sb.deleteCharAt(sb.length() - 1);
                    //全部关注
                    requestBussiness.followUserBatch(new DefaultNetworkHelper(SearchActivity.this), sb.toString(), "1");
                }
            }
        });

        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);

                MobclickAgent.onEvent(SearchActivity.this, "recommended_users");

                // Ends the sign-up step and reports success to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });

        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                // Spins the reload icon until loadFailed clears the animation or the new list
                // replaces the panel.
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator(); // 设置动画匀速运动
                anim.setInterpolator(lin);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));

                //刷新
                requestBussiness.getRecommendUsers(new DefaultNetworkHelper(SearchActivity.this),recommendCurPage);
            }
        });
    }


    private void goSearch() {
        ViewUtils.hideSoftInput(SearchActivity.this, edit_search);
        // Input is trimmed, so whitespace-only text counts as empty and switches back to the
        // recommendations.
        searchContext = edit_search.getText().toString().trim();
        if (searchContext.length() > 0) {
            DialogUtil.showLoading(SearchActivity.this);
            curPage = 1;
            // Clears earlier results before the first page is requested, so a new query does not
            // append to the old one.
            listPlus.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            requestBussiness.searchNickname(new DefaultNetworkHelper(SearchActivity.this), searchContext, "" + curPage);
        } else {
            lin_no_match.setVisibility(View.GONE);
            // Only runs when search results are showing; it puts the recommendations and their
            // header back.
            if(adapter != null && adapter.getDataList() != recommendList) {
                adapter.refreshAdapter(recommendList);
                // The adapter is detached while the header is added, because older ListView
                // versions only accept header views added before setAdapter.
                listView.setAdapter(null);
                listView.addHeaderView(rel_recommend);
                listView.setAdapter(adapter);

                // An empty recommendation list gets its own empty-state image and text, not the
                // search one.
                if(recommendList.size() == 0){
                    img_no_match.setImageResource(R.drawable.bg_default_recommend);
                    txt_no_match.setText(R.string.search_activity_recommend_result_empty);
                    lin_no_match.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.search_activity);
    }

    @Override
    protected void findViewById() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        edit_search = (EditText) findViewById(R.id.edit_search);
        img_search = (ImageView) findViewById(R.id.img_search);
        listView = (ListView) findViewById(R.id.listview);
        decoration = (ImageView) findViewById(R.id.decoration);
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        lin_no_match = (LinearLayout) findViewById(R.id.lin_no_match);
        img_no_match = (ImageView) findViewById(R.id.img_no_match);
        // Default empty state is the search variant; the recommendation handlers switch image and
        // text as needed.
        img_no_match.setImageResource(R.drawable.stay_filters_default);
        txt_no_match = (TextView) findViewById(R.id.txt_no_match);
        txt_no_match.setText(R.string.search_activity_result_empty);

        // Header holding the next-batch and follow-all buttons; it is added to the list only while
        // recommendations are showing.
        rel_recommend = (RelativeLayout)RelativeLayout.inflate(this, R.layout.search_activity_recommend_layout, null);
        btn_next = (Button) rel_recommend.findViewById(R.id.btn_next);
        btn_follow_all = (Button) rel_recommend.findViewById(R.id.btn_follow_all);

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Every reply closes the loading dialog first, whichever request it answers.
        DialogUtil.closeLoading();
        if ("/friend/stay/topic/searchNickname".equals(rcb.requestType)) {
            // Search reply: advances the page and re-enables scroll paging, then appends this page
            // to listPlus.
            curPage++;
            canLoadNext = true;
            searchListBean = (SearchUsersListBean) rcb.responseDataObj;
            listPlus.addAll(searchListBean.userList);

            if (listPlus.isEmpty() == true) {
                img_no_match.setImageResource(R.drawable.stay_filters_default);
                txt_no_match.setText(R.string.search_activity_result_empty);
                lin_no_match.setVisibility(View.VISIBLE);
            } else {
                lin_no_match.setVisibility(View.GONE);
            }
            // A zero-size page leaves currentCount at 0, which ends paging for this query.
            currentCount = searchListBean.userList.size();
            // The adapter is created by whichever reply arrives first; later replies only point it
            // at the right list.
            if (adapter == null) {
                adapter = new SearchListAdapter(SearchActivity.this, listPlus);
                listView.setAdapter(adapter);
            } else {
                adapter.refreshAdapter(listPlus);
                adapter.notifyDataSetChanged();
            }

            // Search results are shown without the recommendation header, so it is removed if
            // present.
            if(listView.getHeaderViewsCount() > 0){
                listView.removeHeaderView(rel_recommend);
            }
        } else if ("/friend/stay/topic/recommendUser".equals(rcb.requestType)) {
            if(isRegister) {
                lin_reload.setVisibility(View.GONE);
            }
            //推荐用户
            recommendCurPage++;
            canLoadNext = true;
            SearchUsersListBean result = (SearchUsersListBean)rcb.responseDataObj;
            recommendCurrentCount = result.userList.size();

            // Recommendations are cleared and refilled rather than appended, so each batch fully
            // replaces the last.
            recommendList.clear();
            recommendList.addAll(result.userList);

            if (adapter == null) {
                adapter = new SearchListAdapter(SearchActivity.this, recommendList);
                // The header is added before setAdapter on first creation; this is the only path
                // that sets it up without first detaching the adapter.
                listView.addHeaderView(rel_recommend);
                listView.setAdapter(adapter);
            } else {
                adapter.refreshAdapter(recommendList);
                adapter.notifyDataSetChanged();
            }

            if(recommendList.size()> 0){
                lin_no_match.setVisibility(View.GONE);
            }else {
                img_no_match.setImageResource(R.drawable.bg_default_recommend);
                txt_no_match.setText(R.string.search_activity_recommend_result_empty);
                lin_no_match.setVisibility(View.VISIBLE);
            }

        }else if("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)){
            // Single follow or unfollow reply: finds the user by followUserId in whichever list is
            // showing, counting its index along the way.
            ResultBean resultBean = (ResultBean)rcb.responseDataObj;
            SearchBean bean = null;
            int index = 0;
            if(adapter.getDataList() == listPlus) {
                for (SearchBean searchBean : listPlus) {
                    if(resultBean.followUserId.equals("" + searchBean.userId)) {
                        bean = searchBean;
                        break;
                    }
                    index++;
                }
            }else {
                for (SearchBean searchBean : recommendList) {
                    if(resultBean.followUserId.equals("" + searchBean.userId)) {
                        bean = searchBean;
                        break;
                    }
                    index++;
                }
            }

            if(bean != null) {
                // Toggles the cached state; a new follow also sends a "follow" chat message
                // carrying the user's name and avatar.
                if (bean.isFollow == 0) {
                    //发消息
                    SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + bean.userId, bean.userName, bean.userAvatar));
                    bean.isFollow = 1;
                } else {
                    bean.isFollow = 0;
                }
            }
            // Only the affected row is redrawn; its list position is the data index plus the
            // header count.
            adapter.updateSingleRow(listView, listView.getHeaderViewsCount()+index);
        }else if("/interface/stay/appUserFollower!followManyUser.do".equals(rcb.requestType)){
            ResultBean result = (ResultBean)rcb.responseDataObj;
            // With no errors and at least one success, every entry in recommendList is marked
            // followed and sent a follow message; with a partial result, only ids in
            // successUserIdList are updated.
            if(result.errorNum == 0 && result.successNum > 0){
                for (SearchBean bean : recommendList) {
                    //发消息
                    SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + bean.userId, bean.userName,  bean.userAvatar));
                    bean.isFollow = 1;
                }
            }else if(result.successNum > 0){
                for (SearchBean bean : recommendList) {
                    if(result.successUserIdList.contains(""+ bean.userId)) {
                        //发消息
                        SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + bean.userId, bean.userName,  bean.userAvatar));
                        bean.isFollow = 1;
                    }
                }
            }
            // The whole list is redrawn because several rows may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void finish() {
        ViewUtils.hideSoftInput(SearchActivity.this, edit_search);
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1002 carries the profile's follow state for the row opened from the item
        // click.
        if (resultCode == 1002) {
            int index = data.getIntExtra("index", -1);
            int isFollowYa = data.getIntExtra("isFollowYa", 0);
            if (adapter != null) {
                if (adapter.getDataList() == listPlus) {
                    // The index applies to whichever list is showing now, the same one that was
                    // used when the profile was opened.
                    listPlus.get(index).isFollow = isFollowYa;
                } else {
                    recommendList.get(index).isFollow = isFollowYa;
                }
                adapter.updateSingleRow(listView, listView.getHeaderViewsCount()+index);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_follow) {
            // The follow button's tag holds the data index, without header offset, so it is used
            // directly.
            int position = (Integer) view.getTag();
            SearchBean bean = null;
            if (adapter.getDataList() == listPlus) {
                bean = listPlus.get(position);
            } else {
                bean = recommendList.get(position);
            }
            // Following is sent at once with "1"; unfollowing first asks for confirmation and then
            // sends "0".
            if (bean.isFollow == 0) {
                DialogUtil.showLoading(SearchActivity.this);
                requestBussiness.followUser(new DefaultNetworkHelper(SearchActivity.this), "" + bean.userId, "1");
            } else {
                final SearchBean target = bean;
                DialogUtil.showConfirmDialog(SearchActivity.this, "", getString(R.string.userinfo_activity_unfollow_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DialogUtil.showLoading(SearchActivity.this);
                                requestBussiness.followUser(new DefaultNetworkHelper(SearchActivity.this), "" + target.userId, "0");
                                dialogInterface.dismiss();
                            }
                        });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In sign-up mode the back key is consumed, so the only way out is lin_done.
        if(isRegister == true && keyCode == KeyEvent.KEYCODE_BACK){
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // In sign-up mode, each failure callback (error, timeout, exception, no network) shows the
        // reload panel in place of the base class handling.
        if (isRegister) {
            loadFailed();
            return;
        }
        super.handlerErrorDataCallBack(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        if (isRegister) {
            loadFailed();
            return;
        }
        super.handlerTimeOutCallBack(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        if (isRegister) {
            loadFailed();
            return;
        }
        super.handlerExceptionCallBack(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        if (isRegister) {
            loadFailed();
            return;
        }
        super.handlerNoNetCallBack(rcb);
    }

    private void loadFailed() {
        DialogUtil.closeLoading();
        try {
            // The reload panel appears only when no recommendations have loaded yet; otherwise the
            // existing list stays and the failure only closes the loading dialog.
            if(recommendList == null || recommendList.size() == 0) {
                lin_reload.setVisibility(View.VISIBLE);
                // Stops the spin started by the reload button and restores the idle text.
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
