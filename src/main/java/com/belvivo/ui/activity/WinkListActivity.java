/*
 * Lists, ten per page, the users who winked at the current user. onCreate sends the first request,
 * and handlerDataCallBack appends each page, records the server total and updates the title and
 * empty-state view. The scroll listener requests the next page once the list's end is visible and
 * fewer rows are loaded than the server total. Tapping a row opens that user's profile.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.MyWinkBean;
import com.belvivo.data.MyWinkListBean;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MyWinkListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.Vlog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WinkListActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView title;
    private ListView listview;
    private MyWinkListAdapter adapter;
    private RequestBussiness requestBussiness;
    private MyWinkListBean winkListBean;
    /**
     * Kept as a string because getMyWinkList takes both paging values as strings.
     */
    private final String PAGE_SIZE = "10";
    private int curPage = 1;
    /**
     * Number of rows accumulated so far. Paging stops when this reaches total.
     */
    private int currentCount = 0;
    /**
     * Total wink count reported by the latest response, compared against currentCount to decide
     * whether more pages exist.
     */
    private int total;
    /**
     * False until a response arrives and cleared when a request goes out, which blocks duplicate
     * requests from repeated onScroll calls.
     */
    private boolean canLoadNext = false;
    private ArrayList<MyWinkBean> listPlus = new ArrayList<MyWinkBean>();
    private LinearLayout bg_winklist_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness(uiHandler);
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
        DialogUtil.showLoading(this);
        requestBussiness.getMyWinkList(PAGE_SIZE, curPage + "");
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
                // The row position indexes directly into the accumulated list that backs the
                // adapter.
                MyWinkBean temp = listPlus.get(position);
                String tempUserId = temp.userId + "";
                Intent intent = new Intent();
                intent.putExtra("userId", tempUserId);
                intent.setClass(WinkListActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly during a fling, so the flag checks below keep it to a
                // single request. The condition holds whenever the last row is visible.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {// 如果是最后一个视图
                    // 做翻页动作,加载下一页
                    if (currentCount < total) {
                        if (canLoadNext) {
                            canLoadNext = false;
                            DialogUtil.showLoading(WinkListActivity.this);
                            requestBussiness.getMyWinkList(PAGE_SIZE, curPage + "");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.winklist_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        title = (TextView) findViewById(R.id.title);
        bg_winklist_default = (LinearLayout) findViewById(R.id.bg_winklist_default);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/interface/stay/appUser!getUserWinkList.do".equals(rcb.requestType)) {
            curPage++;
            // Set before the list grows, so a scroll event triggered by the refresh below can
            // already request the next page.
            canLoadNext = true;

            winkListBean = (MyWinkListBean) rcb.responseDataObj;
            listPlus.addAll(winkListBean.userWinkList);
            currentCount = listPlus.size();
            total = winkListBean.total;
            Vlog.d("mylog", "currentCount is: " + currentCount + " ---total is:" + total);

            // The empty-state background is driven by the server total rather than by the number
            // of rows loaded.
            bg_winklist_default.setVisibility(total == 0 ? View.VISIBLE : View.GONE);

            if (adapter == null) {
                adapter = new MyWinkListAdapter(listPlus);
                listview.setAdapter(adapter);
            } else {
                adapter.freshAdapter(listPlus);
                adapter.notifyDataSetChanged();
            }
            // Unlike the wink grid, the title is refreshed from every response's total.
            title.setText(winkListBean.total + getString(R.string.winklist_activity_title_num));
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }


}
