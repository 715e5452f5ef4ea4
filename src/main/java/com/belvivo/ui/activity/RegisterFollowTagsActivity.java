/*
 * Shows a list of recommended tags fetched from the server, lets the user toggle each one on or
 * off, and on the done button sends the chosen tag ids in one follow request before finishing with
 * RESULT_OK. handlerDataCallBack receives the fetch result, stores each tag's own color in
 * tagColors and resets the visible color to "00000000", which the click listener reads as
 * unselected. listPlus, tagColors and selectedTags are the shared state; the first two are filled
 * in the same order, so one list position indexes both. Every failure callback goes to loadFailed,
 * which offers a reload button while the list is still empty.
 */
package com.belvivo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.TagBean;
import com.belvivo.data.TagsListBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.RegisterFollowTagsListAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RegisterFollowTagsActivity extends BaseActivity{

    private RegisterFollowTagsListAdapter adapter;
    private List<TagBean> listPlus = new ArrayList<>();
    private LinearLayout lin_done,lin_reload;
    private ListView listView;
    private ImageView img_reload;
    private TextView txt_reload;

    private RequestBussiness requestBussiness;
    /**
     * Original color of each tag, at the same index as its row in listPlus; a tag with an empty
     * color gets the fallback string "73b4b6".
     */
    private List<String> tagColors = new ArrayList<>();
    /**
     * Ids of the currently selected tags in the order they were picked; toggling a row off removes
     * its id.
     */
    private List<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RegisterFollowTagsListAdapter(listPlus);
        listView.setAdapter(adapter);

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
        // The loading dialog is closed by handlerDataCallBack or loadFailed, whichever callback
        // arrives.
        DialogUtil.showLoading(this);
        //v1/explore/topic/newbie
        requestBussiness.getRegisterRecommendTags(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 切换标签的选中状态
                if ("00000000".equals(listPlus.get(position).color)){
                    listPlus.get(position).color = tagColors.get(position);
                    selectedTags.add(listPlus.get(position).id);
                }else {
                    listPlus.get(position).color = "00000000";
                    selectedTags.remove(listPlus.get(position).id);
                }
                adapter.updateSingleRow(listView, position + listView.getHeaderViewsCount());
            }
        });

        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are joined with commas, e.g. selected ["5","9"] becomes "5,9" once the
                // trailing comma is deleted; with nothing selected no request is sent.
                if (selectedTags.size() > 0){
                    StringBuilder sb = new StringBuilder();
                    for (String str : selectedTags){
                        sb.append(str).append(",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    requestBussiness.followTags(new DefaultNetworkHelper(RegisterFollowTagsActivity.this),sb.toString());
                }

                // The screen reports RESULT_OK and closes right after starting the follow request,
                // whether or not a tag was chosen, without waiting for the response.
                MobclickAgent.onEvent(RegisterFollowTagsActivity.this, "recommended_tags");
                RegisterFollowTagsActivity.this.setResult(RESULT_OK);
                finish();
            }
        });

        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //旋转动画
                Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                // The reload icon spins on a hardware layer; loadFailed stops it with
                // clearAnimation if the retry fails again.
                view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                view.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));

                requestBussiness.getRegisterRecommendTags(new DefaultNetworkHelper(RegisterFollowTagsActivity.this));
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.hot_tags_activity);
    }

    @Override
    protected void findViewById() {
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        lin_done.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listView);
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        // The back control is hidden and onKeyDown consumes the back key, so lin_done is the way
        // onward from this step.
        findViewById(R.id.allBtnBack).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.txt_title)).setText("(2/3)" + getString(R.string.moments_activity_tag));
    }

    @Override
    protected void setBackButton() {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Only the tag-list request is handled here; any other request type only closes the
        // loading dialog above.
        if ("/v1/explore/topic/newbie".equals(rcb.requestType)) {
            lin_reload.setVisibility(View.GONE);
            TagsListBean result = (TagsListBean)rcb.responseDataObj;
            // Each tag's real color is saved before its visible color is reset, so every row
            // starts unselected and tagColors grows in step with listPlus.
            for (TagBean tag : result.tagsList){
                if (!TextUtils.isEmpty(tag.color)) {
                    tagColors.add(tag.color);
                } else {
                    tagColors.add("73b4b6");
                }
                //set all tags init color to zero&
                tag.color = "00000000";
            }
            listPlus.addAll(result.tagsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        loadFailed();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        loadFailed();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        loadFailed();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        loadFailed();
    }

    private void loadFailed(){
        DialogUtil.closeLoading();
        try {
            // The reload panel appears only while nothing has loaded; a failure after rows are
            // shown leaves the list as it is. Exceptions here are swallowed.
            if (listPlus == null || listPlus.size() == 0) {
                lin_reload.setVisibility(View.VISIBLE);
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot leave this step; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
