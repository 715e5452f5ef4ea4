/*
 * Shows a two-level career picker: a list of parent categories and a child list whose contents are
 * swapped whenever a different category is tapped. A category tap loads the matching string array
 * into the child adapter and clears any child choice. A child tap records the choice and enables
 * the done button, which returns both indices and the chosen child text with result code 10014.
 * selectedFather, selectedChild and curChild are shared by the three click handlers and must stay
 * in step with what the adapters highlight.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.SelectCareerTypeAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择职业类型
 */
public class SelectCareerTypeActivity extends BaseActivity {
    private ListView list_father;
    private ListView list_child;
    private SelectCareerTypeAdapter adapterFather;
    private SelectCareerTypeAdapter adapterChild;
    /**
     * Parent labels; their order must match the switch in the parent click handler, where position
     * 0 maps to arr_tech and position 10 to arr_do_not_show.
     */
    private String[] arr_father;
    /**
     * The child array currently shown; the done handler reads it to turn selectedChild into the
     * returned career text, and it stays null until a category is tapped.
     */
    private String[] curChild;
    private String[] arr_tech;
    private String[] arr_culture;
    private String[] arr_entertainment;
    private String[] arr_economy;
    private String[] arr_manufacturing;
    private String[] arr_transport;
    private String[] arr_service;
    private String[] arr_utilities;
    private String[] arr_student;
    private String[] arr_other;
    private String[] arr_do_not_show;

    /**
     * -1 means nothing is selected, so done stays disabled until a category and then a child have
     * been tapped.
     */
    private int selectedFather = -1;
    private int selectedChild = -1;

    private LinearLayout lin_done;
    private ImageView img_done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done starts disabled because no child is chosen yet; this touches img_done and lin_done,
        // so the views must already be bound when super.onCreate returns.
        setDoneButtonEnabled(false);

        initData();
        adapterFather = new SelectCareerTypeAdapter(arr_father, 1);
        // The child list starts empty and is filled only after a parent category is tapped.
        adapterChild = new SelectCareerTypeAdapter(new String[0], 2);
        list_father.setAdapter(adapterFather);
        list_child.setAdapter(adapterChild);

        setListener();
    }

    private void initData() {
        arr_father = this.getResources().getStringArray(R.array.career_type_father);
        arr_tech = this.getResources().getStringArray(R.array.career_type_tech);
        arr_culture = this.getResources().getStringArray(R.array.career_type_culture);
        arr_entertainment = this.getResources().getStringArray(R.array.career_type_entertainment);
        arr_economy = this.getResources().getStringArray(R.array.career_type_economy);
        arr_manufacturing = this.getResources().getStringArray(R.array.career_type_manufacturing);
        arr_transport = this.getResources().getStringArray(R.array.career_type_transport);
        arr_service = this.getResources().getStringArray(R.array.career_type_service);
        arr_utilities = this.getResources().getStringArray(R.array.career_type_utilities);
        arr_student = this.getResources().getStringArray(R.array.career_type_student);

        // These two categories have no resource array, so each gets a one-item array built from a
        // single string, and that item must still be tapped to enable done.
        arr_other = new String[] {TheLApp.getContext().getString(R.string.info_other)};
        arr_do_not_show = new String[] {TheLApp.getContext().getString(R.string.info_do_not_show)};
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {

    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Both indices go out as one comma-joined string, e.g. category 3 and child 1 give
                // "3,1". curChild[selectedChild] is reached only while done is enabled, and only a
                // child tap enables it, after setting selectedChild to 0 or more.
                data.putExtra("selectedPos", selectedFather + "," + selectedChild);
                data.putExtra("selectedCareer", curChild[selectedChild]);
                setResult(10014, data);
                finish();
            }
        });

        list_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected category does nothing, so the current child choice
                // survives a repeated tap.
                if (position != selectedFather) {
                    // Example: tapping position 2 loads arr_entertainment and makes it curChild,
                    // so a later child tap at position k returns arr_entertainment[k].
                    switch (position) {
                        case 0:
                            adapterChild.refreshAdapter(arr_tech);
                            curChild = arr_tech;
                            break;
                        case 1:
                            adapterChild.refreshAdapter(arr_culture);
                            curChild = arr_culture;
                            break;
                        case 2:
                            adapterChild.refreshAdapter(arr_entertainment);
                            curChild = arr_entertainment;
                            break;
                        case 3:
                            adapterChild.refreshAdapter(arr_economy);
                            curChild = arr_economy;
                            break;
                        case 4:
                            adapterChild.refreshAdapter(arr_manufacturing);
                            curChild = arr_manufacturing;
                            break;
                        case 5:
                            adapterChild.refreshAdapter(arr_transport);
                            curChild = arr_transport;
                            break;
                        case 6:
                            adapterChild.refreshAdapter(arr_service);
                            curChild = arr_service;
                            break;
                        case 7:
                            adapterChild.refreshAdapter(arr_utilities);
                            curChild = arr_utilities;
                            break;
                        case 8:
                            adapterChild.refreshAdapter(arr_student);
                            curChild = arr_student;
                            break;
                        case 9:
                            adapterChild.refreshAdapter(arr_other);
                            curChild = arr_other;
                            break;
                        case 10:
                            adapterChild.refreshAdapter(arr_do_not_show);
                            curChild = arr_do_not_show;
                            break;
                    }
                    // The old child index no longer refers to the new array, so the stored index
                    // and the adapter highlight both go back to -1, and done stays off until a new
                    // child is tapped.
                    adapterFather.refreshSelectedPos(position);
                    adapterChild.refreshSelectedPos(-1);
                    selectedFather = position;
                    selectedChild = -1;
                    setDoneButtonEnabled(false);
                }
            }
        });

        list_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the highlighted child is ignored; any other child moves the highlight
                // and enables done.
                if (position != selectedChild) {
                    adapterChild.refreshSelectedPos(position);
                    selectedChild = position;
                    setDoneButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Changes the icon and the clickability together, so the disabled image always goes with a
     * button that ignores taps.
     */
    private void setDoneButtonEnabled(boolean tag) {
        if (tag) {
            img_done.setImageResource(R.drawable.btn_done);
            lin_done.setEnabled(true);
        } else {
            img_done.setImageResource(R.drawable.btn_done_disable);
            lin_done.setEnabled(false);
        }
    }

    @Override
    protected void setBackButton() {
        super.setBackButton();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.select_career_type_activity);
    }

    @Override
    protected void findViewById() {
       list_father = (ListView) findViewById(R.id.list_father);
       list_child = (ListView) findViewById(R.id.list_child);

       lin_done = (LinearLayout) findViewById(R.id.lin_done);
       // img_done is looked up inside lin_done, so it must be a descendant of that layout.
       img_done = (ImageView) lin_done.findViewById(R.id.img_done);
    }

}
