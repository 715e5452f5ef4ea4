/*
 * Lists the topics of one tag category and opens a topic page when a row is tapped. The category
 * id and name come from the launching intent. The tag request is sent from onCreate, and the
 * response fills the list with the first category's topic list. A tap reads the topic name from
 * the tapped row's own text view and passes it on.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.TagCategoriesListBean;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.TopicListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TagCategoryActivity extends BaseActivity {
    private TextView txt_title;
    private ListView listView;
    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes out here rather than in processBusiness, which is left empty.
        requestBussiness = new RequestBussiness(uiHandler);
        setListener();
        DialogUtil.showLoading(this);
        requestBussiness.getCategoryTags(getIntent().getStringExtra("tagCategoryId"));
        // The title comes from the intent, so it shows before the response arrives.
        txt_title.setText(getIntent().getStringExtra("tagCategoryName"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The topic name is read from the row's displayed text, not from the adapter data.
                gotoTopicMainPage(((TextView) view.findViewById(R.id.topic_name)).getText().toString());

            }
        });

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.tag_category_activity);
    }

    @Override
    protected void findViewById() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/friend/stay/topic/cate".equals(rcb.requestType)) {
            // Only the first entry of tagCategories is used; its topics go to the adapter with
            // mode value 1.
            listView.setAdapter(new TopicListAdapter((ArrayList) ((TagCategoriesListBean) rcb.responseDataObj).tagCategories.get(0).topicList,1));
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    private void gotoTopicMainPage(String topicName) {
        Intent intent = new Intent(this, TagDetailActivity.class);
        // TagDetailActivity receives only the topic name under "topic_name".
        intent.putExtra("topic_name", topicName);
        startActivity(intent);
    }

}
