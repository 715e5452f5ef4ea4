/*
 * Lists the current user's authorized keys from the local database and keeps that list in step
 * with the server. On start the stored rows are shown at once, then a fresh list is requested; its
 * response replaces the stored rows and the screen reloads from the database. Tapping cancel on a
 * row sends a terminate request for that row's user, and on success the row is removed from both
 * listPlus and the database. listPlus backs the adapter and is refilled or trimmed before each
 * adapter refresh, which also decides whether the empty-state background shows.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.data.AuthorizedKeyListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MyAuthorizedKeyAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的授权钥匙
 */
public class MyAuthorizedKeyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back;
    private LinearLayout bg_myauthorizedkey_default;
    private RequestBussiness requestBussiness;
    private ListView listview;
    private MyAuthorizedKeyAdapter adapter;
    private AuthorizedKeyListBean authorizedKeyListBean;
    private final String PAGE_SIZE = "10";
    private int curPage = 1;
    /**
     * Size of listPlus, checked to decide whether the empty-state background shows.
     */
    private int currentCount = 0;
    private boolean canLoadNext = false;
    /**
     * Rows shown by the adapter, refilled from the database or trimmed after a cancel.
     */
    private ArrayList<AuthorizedKeyBean> listPlus = new ArrayList<>();

    /**
     * The row being cancelled, kept until the terminate response arrives so it can be removed.
     */
    private AuthorizedKeyBean keyTempBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestBussiness = new RequestBussiness();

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
        refresh();

        // The stored list is already on screen; this request fetches a fresh copy that
        // handlerDataCallBack saves and reloads.
        requestBussiness.myAuthorizedKey(new DefaultNetworkHelper(this), "1000", "1");

    }

    private void refresh() {
        listPlus.clear();
        try {
            // The user id is parsed from the stored "id" string with default "-1"; if parsing or
            // the query throws, the list stays empty and the empty background shows.
            listPlus.addAll(DataBaseAdapter.getInstance(this).getAuthorizedKeyList(Integer.valueOf(ShareFileUtils.getString("id", "-1"))));
        } catch (Exception e) {
        }

        currentCount = listPlus.size();

        if (currentCount == 0) {
            bg_myauthorizedkey_default.setVisibility(View.VISIBLE);
        } else {
            bg_myauthorizedkey_default.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new MyAuthorizedKeyAdapter(this, listPlus);
            listview.setAdapter(adapter);
        } else {
            adapter.freshAdapter(listPlus);
            adapter.notifyDataSetChanged();
        }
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

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to the list, so the click position indexes listPlus directly.
                AuthorizedKeyBean temp = listPlus.get(position);
                String tempUserId = temp.userId + "";
                Intent intent = new Intent();
                intent.putExtra("userId", tempUserId);
                intent.setClass(MyAuthorizedKeyActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.myauthorizedkey_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        bg_myauthorizedkey_default = (LinearLayout) findViewById(R.id.bg_myauthorizedkey_default);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/interface/stay/appUserImage!myAuthorizedKey.do".equals(rcb.requestType)) {
            // A null body skips the save, but the list is still reloaded from the database.
            if (rcb.responseDataObj != null) {
                AuthorizedKeyListBean authorizedKeyListBean = (AuthorizedKeyListBean) rcb.responseDataObj;
                DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
                // Stored rows are cleared before saving, so the database holds only the latest
                // response.
                dbAdatper.clearAuthorizedKeyList();
                dbAdatper.saveAuthorizedKeyList(authorizedKeyListBean.authorizedUserList);
            }
            refresh();

            DialogUtil.closeLoading();
        } else if ("/interface/stay/appUserImage!terminateAuthorization.do".equals(rcb.requestType)) {

            // 删除界面数据
            listPlus.remove(keyTempBean);
            // 删除本地数据
            DataBaseAdapter.getInstance(this).deleteAuthorizedKey(keyTempBean.myUserId, keyTempBean.userId);

            // Same empty-state and adapter steps as refresh, but on the trimmed list without
            // rereading the database.
            currentCount = listPlus.size();

            if (currentCount == 0) {
                bg_myauthorizedkey_default.setVisibility(View.VISIBLE);
            } else {
                bg_myauthorizedkey_default.setVisibility(View.GONE);
            }

            if (adapter == null) {
                adapter = new MyAuthorizedKeyAdapter(this, listPlus);
                listview.setAdapter(adapter);
            } else {
                adapter.freshAdapter(listPlus);
                adapter.notifyDataSetChanged();
            }

            DialogUtil.closeLoading();
            DialogUtil.showToastShort(this, getString(R.string.myauthorizedkey_activity_cancel_success));
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void onClick(View v) {
        ViewUtils.preventViewMultipleClick(v, 2000);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.txt_cancl:
                DialogUtil.showLoading(this);
                // The cancel view's tag under its own id carries its row and must be an
                // AuthorizedKeyBean or the cast throws; the loading dialog shown above is closed
                // when the terminate response arrives.
                keyTempBean = (AuthorizedKeyBean) v.getTag(R.id.txt_cancl);
                requestBussiness.terminateAuthorization(new DefaultNetworkHelper(this), keyTempBean.userId + "");
                break;
        }
    }
}
