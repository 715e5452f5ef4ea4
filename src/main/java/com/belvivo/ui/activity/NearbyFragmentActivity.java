/*
 * Runs a home screen that pages between three NearbyFragment lists, built for the tab names
 * "nearby", "new" and "hot". It keeps the selected tab name and a quick filter (ageRange, role) in
 * static fields that the click handlers read to pick and refresh fragments. onCreate binds the
 * views, asks RequestBussiness for an ad, wires the listeners, builds the fragments and restores
 * the saved quick filter; handlerDataCallBack caches that ad response. The filter dialog rewrites
 * ageRange and role, stores them under "filter_users" and refreshes all three fragments, while the
 * more dialog switches the stored "near_by_ui_style" between waterfall (0) and list (1). onResume
 * registers a visitor broadcast receiver and re-reads stored flags, and onPause unregisters it.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MyInfoBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.fragment.NearbyFragment;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.NearbyUIListView;
import com.belvivo.ui.widget.NearbyUIWaterfullView;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NearbyFragmentActivity extends BaseFragmentActivity {
    /**
     * The name of the tab currently shown. setTabStatus changes it, and the go-to-top, filter and
     * style handlers read it to pick the fragment to act on. It is static, so onCreate resets it
     * to match the first page the pager shows.
     */
    public static String filter = "nearby";
    /**
     * When true at onResume, each of the three fragments re-runs setUpLocation if there is a
     * network, and the flag is then reset to false so this happens once per setting.
     */
    public static boolean needRefresh = false;
    /**
     * Loaded from the stored "is_go_to_top_showed" value in onCreate; set to true and stored again
     * once a double tap on the go-to-top button succeeds.
     */
    public static boolean isGoToTopTipShowed = true;
    /**
     * The filter dialog keeps at most one of ageRange and role set: picking an age resets role to
     * -1, and picking a role resets ageRange to -1.
     */
    public static int ageRange = -1;// 年龄段（0，1，2，70后 80后 90后），-1为全部
    public static int role = -1;// 角色标签（1，2，3，4，T P H BI），-1为全部
    /**
     * Time in milliseconds of the last ACTION_DOWN on the go-to-top button; two downs less than
     * 300 ms apart count as a double tap.
     */
    private static long lastClickTime = 0L;
    /**
     * Position in this list is the pager page index: 0 is "nearby", 1 is "new", 2 is "hot", the
     * same order setTabStatus uses.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Index of the selected page; set by swipes and tab clicks and passed to setTabStatus.
     */
    private int currentTab = 0;
    /**
     * Fragment built with filter "nearby" (page 0); mfragment3 is "new" (page 1) and mfragment4 is
     * "hot" (page 2).
     */
    private NearbyFragment mfragment1;
    private NearbyFragment mfragment3;
    private NearbyFragment mfragment4;
    private ViewPager nearby_viewpager;
    private LinearLayout lin_filter;// 筛选
    private LinearLayout lin_go_to_top;
    private LinearLayout lin_more;
    private LinearLayout lin_check;
    private ImageView img_filter;
    private ImageView img_check;
    private ImageView img_nearby_buttomline;
    private ImageView img_hot_buttomline;
    private ImageView img_new_buttomline;
    private RelativeLayout rel_nearby;
    private RelativeLayout rel_hot;
    private RelativeLayout rel_new;
    private TextView txt_nearby_tab;
    private TextView txt_go_to_top;
    private TextView txt_hot_tab;
    private TextView txt_new_tab;
    private CheckReceiver receiver;
    /**
     * Analytics event id sent to MobclickAgent when the filter button is tapped.
     */
    private String event_id_search = "nearby_search_btn";

    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;

    /**
     * Entry to complete the user profile; onResume shows or hides it from the stored
     * "must_complete_user_info" flag.
     */
    private LinearLayout lin_update_user_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views exist only after setContentView, findViewById must fill
        // the fields before setListener and addFragments use them, and setFilterImage needs
        // img_filter.
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        isGoToTopTipShowed = ShareFileUtils.getBoolean("is_go_to_top_showed", false);
        setContentView(R.layout.nearby_fragmentactivity);
        findViewById();
        requestBussiness = new RequestBussiness();
        // Starts the ad request; when its response comes back with the ad's request type,
        // handlerDataCallBack stores it in AgeLimitedDiscCache.
        requestBussiness.getAd(new DefaultNetworkHelper(this));
        setListener();
        addFragments();
        // The static tab name can still hold the value left by an earlier instance, so it is reset
        // to match page 0, the page the new pager shows first.
        filter = "nearby";
        // 获取快速筛选数据
        ageRange = SharedPrefUtils.getInt("filter_users", "quick_age_range", -1);
        role = SharedPrefUtils.getInt("filter_users", "quick_role", -1);
        // Shows the filter icon that matches the restored ageRange and role.
        setFilterImage();
    }

    @Override
    protected void onResume() {
        // The receiver is registered here and unregistered in onPause, so visitor broadcasts only
        // arrive while the screen is in front; updateNewVisitorUI then catches up on any change
        // made while it was paused.
        super.onResume();
        // umeng统计页面
        MobclickAgent.onPageStart(this.getClass().getName());// 统计页面
        MobclickAgent.onResume(this);
        registerReceiver();
        updateNewVisitorUI();

        if (needRefresh) {
            // Without a network only a toast is shown, and needRefresh is still cleared below, so
            // that location refresh is dropped rather than tried again on the next resume.
            if (PhoneUtils.getNetWorkType() != PhoneUtils.TYPE_NO) {
                mfragment1.setUpLocation();
                mfragment3.setUpLocation();
                mfragment4.setUpLocation();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network),
                        Toast.LENGTH_SHORT).show();
            }
            needRefresh = false;
        }

        // Null check so the visibility update is skipped if the layout has no such view.
        if (lin_update_user_info != null) {
            boolean must_complete_user_info = ShareFileUtils.getBoolean("must_complete_user_info", false);
            if (must_complete_user_info) {
                lin_update_user_info.setVisibility(View.VISIBLE);
            } else {
                lin_update_user_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng统计页面
        MobclickAgent.onPageEnd(this.getClass().getName());// 统计页面
        MobclickAgent.onPause(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch keeps onPause from failing in that case.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Private no-argument helper that shares its name with Activity.findViewById(int); it fills
     * every view field and returns nulls unless it runs after setContentView.
     */
    private void findViewById() {
        lin_go_to_top = (LinearLayout) findViewById(R.id.go_to_top);
        txt_go_to_top = (TextView) findViewById(R.id.go_to_top_txt);
        lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
        img_filter = (ImageView) findViewById(R.id.img_filter);
        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        lin_check = (LinearLayout) findViewById(R.id.lin_check);
        img_check = (ImageView) findViewById(R.id.img_check);
        rel_nearby = (RelativeLayout) findViewById(R.id.rel_nearby);
        rel_hot = (RelativeLayout) findViewById(R.id.rel_hot);
        rel_new = (RelativeLayout) findViewById(R.id.rel_new);
        img_nearby_buttomline = (ImageView) findViewById(R.id.img_nearby_buttomline);
        img_hot_buttomline = (ImageView) findViewById(R.id.img_hot_buttomline);
        img_new_buttomline = (ImageView) findViewById(R.id.img_new_buttomline);
        nearby_viewpager = (ViewPager) findViewById(R.id.nearby_viewpager);
        txt_nearby_tab = (TextView) findViewById(R.id.txt_nearby_tab);
        txt_hot_tab = (TextView) findViewById(R.id.txt_hot_tab);
        txt_new_tab = (TextView) findViewById(R.id.txt_new_tab);
        lin_update_user_info = (LinearLayout) findViewById(R.id.lin_update_user_info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the back key, so the default back handling does not finish the
        // activity; the screen only closes if the user confirms the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirmDialog(NearbyFragmentActivity.this, "", getString(R.string.info_exit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After finishing, WelcomeActivity is started with
                            // FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above it if it
                            // is already in the task, and the "startApp" extra carries
                            // "FinishActivity".
                            finish();
                            Intent intent = new Intent(NearbyFragmentActivity.this, WelcomeActivity.class);
                            intent.putExtra("startApp", "FinishActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void setListener() {
        // A touch listener is used instead of a click listener so that raw ACTION_DOWN times can
        // be compared; returning true consumes every touch on this view.
        lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 双击回到顶部
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
                        txt_go_to_top.setVisibility(View.GONE);
                        // A successful double tap hides the hint for good by storing the shown
                        // flag, which onCreate reads on the next start.
                        isGoToTopTipShowed = true;
                        ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                        // Only the fragment of the visible tab, chosen by the static filter name,
                        // is scrolled to the top.
                        if ("nearby".equals(filter)) {
                            mfragment1.nearbyUI.goToTop();
                        } else if ("new".equals(filter)) {
                            mfragment3.nearbyUI.goToTop();
                        } else if ("hot".equals(filter)) {
                            mfragment4.nearbyUI.goToTop();
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
        });

        lin_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                MobclickAgent.onEvent(NearbyFragmentActivity.this, event_id_search);
                displayFilterDialog();
            }
        });
        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                displayMoreDialog();
            }
        });

        lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "who_look_me_click");
                Intent intent = new Intent();
                intent.setClass(NearbyFragmentActivity.this, VisitActivity.class);
                startActivity(intent);
            }
        });
        // A swipe reports the new page here, and setTabStatus then updates the tab highlight and
        // the static filter name, so swipes and tab clicks go through the same path.
        nearby_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currentTab = arg0;
                setTabStatus(currentTab);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        rel_nearby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "nearby" tab click has no repeat guard, unlike the "new" and "hot" tabs,
                // which block repeated clicks for 2000 ms.
                currentTab = 0;
                setTabStatus(currentTab);
            }
        });
        rel_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                currentTab = 1;
                setTabStatus(currentTab);
            }
        });
        rel_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                currentTab = 2;
                setTabStatus(currentTab);
            }
        });

        //完善信息入口
        lin_update_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(NearbyFragmentActivity.this, UpdateUserInfoActivity.class);
                intent.putExtra("update_user_info", "MeActivity");
                Bundle bundle = new Bundle();
                MyInfoBean userBean = new MyInfoBean();

                userBean.avatar = ShareFileUtils.getString("avatar", "");
                userBean.userName = ShareFileUtils.getString("thelID", "");
                userBean.nickname = ShareFileUtils.getString("name", "");
                bundle.putSerializable("my_info", userBean);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private void displayMoreDialog() {
        // The dialog is shown before its content view is set; the icon of the current style is
        // highlighted, where stored style 0 is the thumbnail (waterfall) view and 1 is the list
        // view, the same mapping initFragment uses.
        final Dialog dialog = new Dialog(NearbyFragmentActivity.this, R.style.CustomDialog);
        dialog.show();
        LayoutInflater flater = LayoutInflater.from(NearbyFragmentActivity.this);
        View target = flater.inflate(R.layout.nearby_more_dialog, null);
        dialog.setContentView(target);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout list = (LinearLayout) target.findViewById(R.id.list);
        LinearLayout thumbnail = (LinearLayout) target.findViewById(R.id.thumbnail);
        TextView list_img = (TextView) list.findViewById(R.id.list_img);
        TextView thumbnail_img = (TextView) thumbnail.findViewById(R.id.thumbnail_img);
        if (ShareFileUtils.getInt("near_by_ui_style", 0) == 0) {
            thumbnail_img.setBackgroundResource(R.drawable.btn_user_thumbnail_press);
        } else {
            list_img.setBackgroundResource(R.drawable.btn_user_list_press);
        }
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "list_mode_click");
                // Only acts when the stored style is 0; tapping list while list is already active
                // just closes the dialog.
                if (ShareFileUtils.getInt("near_by_ui_style", 0) == 0) {
                    ShareFileUtils.setInt("near_by_ui_style", 1);
                    thumbnail_img.setBackgroundResource(R.drawable.btn_user_thumbnail_nornal);
                    list_img.setBackgroundResource(R.drawable.btn_user_list_press);
                    // All three fragments get isFirstCreate set and a new list UI, but initData
                    // runs only on the fragment of the visible tab.
                    mfragment1.isFirstCreate = true;
                    mfragment3.isFirstCreate = true;
                    mfragment4.isFirstCreate = true;
                    mfragment1.refreshUIStyle(new NearbyUIListView(mfragment1));
                    mfragment3.refreshUIStyle(new NearbyUIListView(mfragment3));
                    mfragment4.refreshUIStyle(new NearbyUIListView(mfragment4));
                    if ("nearby".equals(filter)) {
                        mfragment1.initData();
                    } else if ("new".equals(filter)) {
                        mfragment3.initData();
                    } else if ("hot".equals(filter)) {
                        mfragment4.initData();
                    }
                }
                dialog.cancel();
            }
        });
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "waterfallsflow_mode_click");
                // Mirror of the list handler: only acts when the stored style is 1, swaps all
                // three fragments to a waterfall UI and reloads just the visible one.
                if (ShareFileUtils.getInt("near_by_ui_style", 0) == 1) {
                    ShareFileUtils.setInt("near_by_ui_style", 0);
                    thumbnail_img.setBackgroundResource(R.drawable.btn_user_thumbnail_press);
                    list_img.setBackgroundResource(R.drawable.btn_user_list_nornal);
                    mfragment1.isFirstCreate = true;
                    mfragment3.isFirstCreate = true;
                    mfragment4.isFirstCreate = true;
                    mfragment1.refreshUIStyle(new NearbyUIWaterfullView(mfragment1));
                    mfragment3.refreshUIStyle(new NearbyUIWaterfullView(mfragment3));
                    mfragment4.refreshUIStyle(new NearbyUIWaterfullView(mfragment4));
                    if ("nearby".equals(filter)) {
                        mfragment1.initData();
                    } else if ("new".equals(filter)) {
                        mfragment3.initData();
                    } else if ("hot".equals(filter)) {
                        mfragment4.initData();
                    }
                }
                dialog.cancel();
            }
        });
    }

    private void displayFilterDialog() {
        final Dialog dialog = new Dialog(NearbyFragmentActivity.this, R.style.CustomDialogBottom);
        dialog.show();
        // One listener serves every age, role and "all" button; a tap on the age or role already
        // selected leaves isNeedRefresh false, so nothing is saved and the dialog stays open.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                boolean isNeedRefresh = true;
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.txt_70s:
                        // Example: with ageRange 1, tapping 80s changes nothing; tapping 90s sets
                        // ageRange 2 and role -1, then saves and refreshes.
                        if (ageRange == 0) {
                            isNeedRefresh = false;
                        }
                        ageRange = 0;
                        role = -1;
                        break;
                    case R.id.txt_80s:
                        if (ageRange == 1) {
                            isNeedRefresh = false;
                        }
                        ageRange = 1;
                        role = -1;
                        break;
                    case R.id.txt_90s:
                        if (ageRange == 2) {
                            isNeedRefresh = false;
                        }
                        ageRange = 2;
                        role = -1;
                        break;
                    case R.id.txt_t:
                        if (role == 1) {
                            isNeedRefresh = false;
                        }
                        ageRange = -1;
                        role = 1;
                        break;
                    case R.id.txt_p:
                        if (role == 2) {
                            isNeedRefresh = false;
                        }
                        ageRange = -1;
                        role = 2;
                        break;
                    case R.id.txt_h:
                        if (role == 3) {
                            isNeedRefresh = false;
                        }
                        ageRange = -1;
                        role = 3;
                        break;
                    case R.id.txt_bi:
                        if (role == 4) {
                            isNeedRefresh = false;
                        }
                        ageRange = -1;
                        role = 4;
                        break;
                    // "All" always refreshes, since isNeedRefresh stays true; the icon is reset
                    // here because setFilterImage leaves the icon unchanged when both values are
                    // -1.
                    case R.id.txt_all:
                        ageRange = -1;
                        role = -1;
                        SharedPrefUtils.setInt("filter_users", "quick_age_range", ageRange);
                        SharedPrefUtils.setInt("filter_users", "quick_role", role);
                        img_filter.setImageResource(R.drawable.btn_search);
                        break;
                }
                // The filter applies to every tab, so all three fragments are scrolled to the top
                // and refreshed, not just the visible one.
                if (isNeedRefresh) {
                    dialog.cancel();
                    SharedPrefUtils.setInt("filter_users", "quick_age_range", ageRange);
                    SharedPrefUtils.setInt("filter_users", "quick_role", role);
                    setFilterImage();
                    mfragment1.nearbyUI.goToTop();
                    mfragment1.refreshData();
                    mfragment3.nearbyUI.goToTop();
                    mfragment3.refreshData();
                    mfragment4.nearbyUI.goToTop();
                    mfragment4.refreshData();
                }
            }
        };

        LayoutInflater flater = LayoutInflater.from(NearbyFragmentActivity.this);
        View target = flater.inflate(R.layout.nearby_filter_dialog, null);
        dialog.setContentView(target);
        // Anchors the dialog to the bottom of the screen at the full screen width taken from
        // AppInit.displayMetrics.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = AppInit.displayMetrics.widthPixels;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rel_world = (RelativeLayout) target.findViewById(R.id.rel_world);
        rel_world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TheLApp.getContext(), "roaming_world_click");
                dialog.cancel();
                Intent intent = new Intent(NearbyFragmentActivity.this, WorldActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout rel_detailed = (RelativeLayout) target.findViewById(R.id.rel_detailed);
        rel_detailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TheLApp.getContext(), "detail_filter_click");
                dialog.cancel();
                Intent intent = new Intent(NearbyFragmentActivity.this, DetailedFiltersActivity.class);
                startActivity(intent);
            }
        });
        TextView txt_70s = (TextView) target.findViewById(R.id.txt_70s);
        txt_70s.setOnClickListener(listener);
        TextView txt_80s = (TextView) target.findViewById(R.id.txt_80s);
        txt_80s.setOnClickListener(listener);
        TextView txt_90s = (TextView) target.findViewById(R.id.txt_90s);
        txt_90s.setOnClickListener(listener);
        // Highlights the stored age choice with white text and its own background; ageRange -1
        // leaves all three age buttons plain.
        if (ageRange != -1) {
            switch (ageRange) {
                case 0:
                    txt_70s.setTextColor(getResources().getColor(R.color.white));
                    txt_70s.setBackgroundResource(R.drawable.btn_filter_round_70);
                    break;
                case 1:
                    txt_80s.setTextColor(getResources().getColor(R.color.white));
                    txt_80s.setBackgroundResource(R.drawable.btn_filter_round_80);
                    break;
                case 2:
                    txt_90s.setTextColor(getResources().getColor(R.color.white));
                    txt_90s.setBackgroundResource(R.drawable.btn_filter_round_90);
                    break;
            }
        }
        TextView txt_t = (TextView) target.findViewById(R.id.txt_t);
        txt_t.setOnClickListener(listener);
        TextView txt_p = (TextView) target.findViewById(R.id.txt_p);
        txt_p.setOnClickListener(listener);
        TextView txt_h = (TextView) target.findViewById(R.id.txt_h);
        txt_h.setOnClickListener(listener);
        TextView txt_bi = (TextView) target.findViewById(R.id.txt_bi);
        txt_bi.setOnClickListener(listener);
        // Same highlight for the stored role choice; role -1 leaves all four role buttons plain.
        if (role != -1) {
            switch (role) {
                case 1:
                    txt_t.setTextColor(getResources().getColor(R.color.white));
                    txt_t.setBackgroundResource(R.drawable.btn_filter_round_t);
                    break;
                case 2:
                    txt_p.setTextColor(getResources().getColor(R.color.white));
                    txt_p.setBackgroundResource(R.drawable.btn_filter_round_p);
                    break;
                case 3:
                    txt_h.setTextColor(getResources().getColor(R.color.white));
                    txt_h.setBackgroundResource(R.drawable.btn_filter_round_h);
                    break;
                case 4:
                    txt_bi.setTextColor(getResources().getColor(R.color.white));
                    txt_bi.setBackgroundResource(R.drawable.btn_filter_round_bi);
                    break;
            }
        }
        TextView txt_all = (TextView) target.findViewById(R.id.txt_all);
        txt_all.setOnClickListener(listener);

        Resources res = getResources();
        Drawable listDrawable_press = res.getDrawable(R.drawable.btn_user_list_press);
        listDrawable_press.setBounds(0, 0, listDrawable_press.getMinimumWidth(), listDrawable_press.getMinimumHeight());
        Drawable listDrawable = res.getDrawable(R.drawable.btn_nearby_listmode_s);
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        Drawable thumbnailDrawable_press = res.getDrawable(R.drawable.btn_user_thumbnail_press);
        thumbnailDrawable_press.setBounds(0, 0, thumbnailDrawable_press.getMinimumWidth(),
                thumbnailDrawable_press.getMinimumHeight());
        Drawable thumbnailDrawable = res.getDrawable(R.drawable.btn_nearby_thumbnailmode_s);
        thumbnailDrawable.setBounds(0, 0, thumbnailDrawable.getMinimumWidth(),
                thumbnailDrawable.getMinimumHeight());
    }

    // 设置按钮展示在筛选条件限制的图标
    private void setFilterImage() {
        // Any age choice shows one shared condition icon, and each role value 1 to 4 has its own
        // icon; role is checked second, so it would win if both were set.
        if (ageRange != -1) {
            img_filter.setImageResource(R.drawable.btn_search_condition);
        }
        if (role != -1) {
            switch (role) {
                case 1:
                    img_filter.setImageResource(R.drawable.btn_search_t);
                    break;
                case 2:
                    img_filter.setImageResource(R.drawable.btn_search_p);
                    break;
                case 3:
                    img_filter.setImageResource(R.drawable.btn_search_h);
                    break;
                case 4:
                    img_filter.setImageResource(R.drawable.btn_search_bi);
                    break;
            }
        }
    }

    /**
     * The order of the initFragment calls fixes the page order; an offscreen limit of 2 keeps both
     * neighbors of any page alive, so with three pages all three fragments stay created.
     */
    private void addFragments() {
        fragmentList = new ArrayList<Fragment>();
        mfragment1 = initFragment("nearby");
        mfragment3 = initFragment("new");
        mfragment4 = initFragment("hot");
        nearby_viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        nearby_viewpager.setOffscreenPageLimit(2);
    }

    /**
     * The parameter shadows the static filter field; it is stored as the fragment's "filter"
     * argument, and the stored style picks waterfall (0) or list (any other value) before the
     * fragment is appended to fragmentList.
     */
    private NearbyFragment initFragment(String filter) {
        // 创建Fragment参数
        Bundle bundle1 = new Bundle();
        NearbyFragment fragment1 = new NearbyFragment();
        bundle1.putString("filter", filter);
        fragment1.setArguments(bundle1);
        if (ShareFileUtils.getInt("near_by_ui_style", 0) == 0) {
            fragment1.setNearbyUIStyle(new NearbyUIWaterfullView(fragment1));
        } else {
            fragment1.setNearbyUIStyle(new NearbyUIListView(fragment1));
        }
        fragmentList.add(fragment1);
        return fragment1;
    }

    /**
     * Returns the fragments built in addFragments rather than creating new ones, so getCount is
     * the size of fragmentList, three after addFragments.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Highlights one tab with an underline and opaque white text (0xFFFFFFFF), dims the others to
     * 0xFFC2EDEE, moves the pager and updates the static filter name; a value other than 0, 1 or 2
     * changes nothing.
     */
    private void setTabStatus(int currentTab) {
        switch (currentTab) {
            case 0:
                img_nearby_buttomline.setVisibility(View.VISIBLE);
                img_hot_buttomline.setVisibility(View.INVISIBLE);
                img_new_buttomline.setVisibility(View.INVISIBLE);
                txt_nearby_tab.setTextColor(0xFFFFFFFF);
                txt_hot_tab.setTextColor(0xFFC2EDEE);
                txt_new_tab.setTextColor(0xFFC2EDEE);
                nearby_viewpager.setCurrentItem(0);
                if (!"nearby".equals(filter)) {
                    filter = "nearby";
                }
                break;
            case 1:
                img_new_buttomline.setVisibility(View.VISIBLE);
                img_nearby_buttomline.setVisibility(View.INVISIBLE);
                img_hot_buttomline.setVisibility(View.INVISIBLE);
                txt_nearby_tab.setTextColor(0xFFC2EDEE);
                txt_new_tab.setTextColor(0xFFFFFFFF);
                txt_hot_tab.setTextColor(0xFFC2EDEE);
                nearby_viewpager.setCurrentItem(1);
                if (!"new".equals(filter)) {
                    filter = "new";
                }
                break;
            case 2:
                img_hot_buttomline.setVisibility(View.VISIBLE);
                img_new_buttomline.setVisibility(View.INVISIBLE);
                img_nearby_buttomline.setVisibility(View.INVISIBLE);
                txt_nearby_tab.setTextColor(0xFFC2EDEE);
                txt_new_tab.setTextColor(0xFFC2EDEE);
                txt_hot_tab.setTextColor(0xFFFFFFFF);
                nearby_viewpager.setCurrentItem(2);
                if (!"hot".equals(filter)) {
                    filter = "hot";
                }
                break;
        }
    }

    /**
     * Reads the stored "newCheck" flag, false when it has not been stored.
     */
    private boolean hasNewvisitor() {
        return ShareFileUtils.getBoolean("newCheck", false);
    }

    /**
     * Called from onResume and from CheckReceiver, so the visitor icon follows the stored flag
     * whenever the screen shows or a broadcast arrives.
     */
    private void updateNewVisitorUI() {
        if (hasNewvisitor()) {
            img_check.setImageResource(R.drawable.btn_visitor_new);
        } else {
            img_check.setImageResource(R.drawable.btn_visitor_normal);
        }
    }

    /**
     * Makes the go-to-top hint visible; the null check covers a call made before findViewById has
     * filled the field.
     */
    public void showTip() {
        if (txt_go_to_top != null) {
            txt_go_to_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // 获取广告后将广告放入缓存中（key为请求地址）
        if ("/interface/stay/appSystem!getMainAdvert.do".equals(rcb.requestType)) {
            AgeLimitedDiscCache.putAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do",
                    rcb.responseDataStr);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    /**
     * Inner class, so it can call the activity's updateNewVisitorUI whenever the registered
     * broadcast action is received.
     */
    private class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateNewVisitorUI();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10015 && mfragment1 != null) {
            mfragment1.refreshMatchArea();
        }
    }

    /**
     * Private no-argument overload of Context.registerReceiver; each call makes a new
     * CheckReceiver and replaces the field, so onPause unregisters the most recent one.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.new.check.action.broadcast");
        receiver = new CheckReceiver();
        registerReceiver(receiver, intentFilter);
    }

}
