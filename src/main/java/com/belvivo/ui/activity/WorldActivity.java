/*
 * Lists a fixed set of cities. Tapping one saves its coordinates to shared preferences and opens
 * the user list for that place. processBusiness fills the list from the name resources in array
 * order, so a row's position indexes the coordinate table directly. The preferences are written
 * before the next activity is started, so they are already in place when it opens.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 漫游世界：选择一个城市，保存其经纬度后打开该地点的用户列表(DetailedFiltersResultActivity)
 */
public class WorldActivity extends BaseActivity {

    /**
     * 可漫游的城市：名称 + 纬度 + 经度
     */
    private static final int[] CITY_NAMES = {R.string.world_activity_city_beijing, R.string.world_activity_city_shanghai,
            R.string.world_activity_city_hong_kong, R.string.world_activity_city_taipei, R.string.world_activity_city_tokyo,
            R.string.world_activity_city_bangkok, R.string.world_activity_city_london, R.string.world_activity_city_paris,
            R.string.world_activity_city_new_york, R.string.world_activity_city_san_francisco, R.string.world_activity_city_sydney};
    /**
     * Runs in parallel with CITY_NAMES: entry i holds the latitude and then the longitude for name
     * i. A city must be added or removed at the same position in both arrays, or a tap will save
     * another city's place or index past the end of this table.
     */
    private static final double[][] CITY_LAT_LNG = {{39.9042, 116.4074}, {31.2304, 121.4737},
            {22.3193, 114.1694}, {25.0330, 121.5654}, {35.6762, 139.6503},
            {13.7563, 100.5018}, {51.5074, -0.1278}, {48.8566, 2.3522},
            {40.7128, -74.0060}, {37.7749, -122.4194}, {-33.8688, 151.2093}};

    private LinearLayout lin_back;
    private TextView txt_title;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls use listView and lin_back, which findViewById assigns; the adapter is set
        // before the click listener.
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.world_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.world_activity_title));
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void processBusiness() {
        // Names are resolved here rather than in the static array because getString needs a
        // context; the list order follows CITY_NAMES.
        ArrayList<String> cities = new ArrayList<String>();
        for (int nameRes : CITY_NAMES) {
            cities.add(getString(nameRes));
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                // 结果页从偏好设置里读取经纬度字符串，并以 fromPage 区分"世界"入口
                SharedPrefUtils.setString("filter_users", "worldLat", String.valueOf(CITY_LAT_LNG[position][0]));
                SharedPrefUtils.setString("filter_users", "worldLng", String.valueOf(CITY_LAT_LNG[position][1]));
                Intent intent = new Intent(WorldActivity.this, DetailedFiltersResultActivity.class);
                // The full class name is the marker value passed to the result page.
                intent.putExtra("fromPage", WorldActivity.class.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start and end with the screen's visibility, keyed by the class name.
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
     * No requests are made here, so these callbacks stay empty.
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message m) {
    }
}
