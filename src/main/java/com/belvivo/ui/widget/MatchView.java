/*
 * Runs a swipeable stack of match cards inside a MatchFragment: cards come from the local moment
 * database, which can first be seeded from a stored like-count string, and when none are cached a
 * match list is fetched from the server. While no cards are shown, showLoadingPage switches
 * between loading, failure, countdown, "upload photo", "complete profile" and "no new data"
 * panels, and a countdown that ends fetches again. Swiping a card left sends an unlike, the like
 * button sends a like, and lastOne restores the latest swiped card. The list matchListPlus, the
 * swiped history pastBeans and the static hasLiked flag are shared by the swipe listener, the
 * adapter's click handlers and the network callbacks. Call the constructor first, then initViews,
 * because init reads the views that initViews finds.
 */
package com.belvivo.ui.widget;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BaseTagBean;
import com.belvivo.data.LikeCountBean;
import com.belvivo.data.LikeResultBean;
import com.belvivo.data.MatchBean;
import com.belvivo.data.MatchListBean;
import com.belvivo.data.MyInfoBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.flingswipe.SwipeFlingAdapterView;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.LikeCountParser;
import com.belvivo.service.AlarmBroadCastReceiver;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.activity.MatchSucceedActivity;
import com.belvivo.ui.activity.UpdateUserInfoActivity;
import com.belvivo.ui.activity.UserInfoActivity;
import com.belvivo.ui.activity.VipConfigActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.fragment.MatchFragment;
import com.belvivo.ui.view.CountdownView;
import com.belvivo.ui.view.MyFlowLayout;
import com.belvivo.ui.view.RoundedRectangleTextView;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DateUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.wefika.flowlayout.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives every network result for its own requests: onDataChanged and onErrorHappened are the
 * entry points, and they route by requestType and responseValue.
 */
public class MatchView implements UIDataListener {

    private final String TAG = MatchView.class.getName();
    /**
     * Static, so it is shared by all instances, and the constructor resets it. A successful like
     * response sets it, and onLeftCardExit reads it, skips the unlike when it is set, and then
     * clears it.
     */
    public static boolean hasLiked = false;
    /**
     * Bound to the main looper so the delayed loading-dialog close in handlerErrorDataCallBack
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cards still to show, with the top card at index 0; MyAdapter reads this field directly for
     * its count and items.
     */
    private ArrayList<MatchBean> matchListPlus = new ArrayList<MatchBean>();
    private MyAdapter listAdapter;
    /**
     * Cards already swiped away, with the newest last; lastOne takes from the end of this list.
     */
    private ArrayList<MatchBean> pastBeans = new ArrayList<MatchBean>();
    private ArrayList<String> constellation_list = new ArrayList<String>();
    /**
     * Set when a like is sent, then read when the like response arrives to remove that user from
     * the database and to name them on the success screen.
     */
    private long curUserId;
    private String curNickName;
    public MatchFragment fragment;
    private SwipeFlingAdapterView flingContainer;
    private SimpleDraweeView img_avatar;
    private LinearLayout lin_loading, lin_exploring, lin_no_match, lin_count_down, lin_need_upload_photo;
    private ImageView img_exploring, img_exploring_inner, img_reload, img_default;
    private TextView txt_reload, txt1, txt2, txt_ok;

    private CountdownView cv;
    private RotateAnimation rotateAnimation, rotateAnimation_inner;
    /**
     * The outer index is the first number of a professionalTypes pair and the inner index is the
     * second, as filled by initLocalData.
     */
    private List<List<String>> careerTypeNames;
    /**
     * Indexed by the comma-separated numbers in a candidate's purpose field; see generatePurpose.
     */
    private List<String> lookingfor_list;
    public LayoutInflater inflater;
    private RequestBussiness requestBussiness;

    public MatchView(MatchFragment fragment) {
        this.fragment = fragment;
        this.hasLiked = false;
        // The outer ring turns 0 to 359 degrees about its own center every 20 s, and a repeat
        // count of -1 repeats it without end; the inner ring below turns once every 6666 ms.
        rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(20000);
        rotateAnimation.setRepeatCount(-1);

        rotateAnimation_inner = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation_inner.setInterpolator(new LinearInterpolator());
        rotateAnimation_inner.setDuration(6666);
        rotateAnimation_inner.setRepeatCount(-1);

        // Taken from the application context, so it can be built before the fragment's view
        // exists.
        inflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestBussiness = new RequestBussiness();
        // Loads the resource lists that generatePurpose and generateInfo index into; it must run
        // before any card is rendered.
        initLocalData();
    }

    /**
     * Inflates the layout without attaching it to container, looks up every panel that
     * showLoadingPage and hideLoadingPage toggle, and only then calls init, which relies on those
     * fields being set.
     */
    public View initViews(ViewGroup container) {
        View rootView = inflater.inflate(R.layout.match_layout, container, false);
        flingContainer = (SwipeFlingAdapterView) rootView.findViewById(R.id.frame);
        flingContainer.setContext(fragment.getActivity());
        lin_loading = (LinearLayout) rootView.findViewById(R.id.lin_loading);
        lin_exploring = (LinearLayout) rootView.findViewById(R.id.lin_exploring);
        lin_no_match = (LinearLayout) rootView.findViewById(R.id.lin_no_match);
        img_reload = (ImageView) rootView.findViewById(R.id.img_reload);
        txt_reload = (TextView) rootView.findViewById(R.id.txt_reload);
        lin_count_down = (LinearLayout) rootView.findViewById(R.id.lin_count_down);
        img_exploring = (ImageView) rootView.findViewById(R.id.img_exploring);
        img_exploring_inner = (ImageView) rootView.findViewById(R.id.img_exploring_inner);
        img_avatar = (SimpleDraweeView) rootView.findViewById(R.id.img_avatar);
        // Shows the signed-in user's stored avatar at the big avatar size in the exploring panel;
        // an empty stored value still passes through buildNetPictureUrl.
        img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        cv = (CountdownView) rootView.findViewById(R.id.cv);
        lin_need_upload_photo = (LinearLayout) rootView.findViewById(R.id.lin_need_upload_photo);
        txt1 = (TextView) rootView.findViewById(R.id.txt1);
        txt2 = (TextView) rootView.findViewById(R.id.txt2);
        txt_ok = (TextView) rootView.findViewById(R.id.txt_ok);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        init();
        return rootView;
    }

    /**
     * Order matters: listeners go on first, the guide card is inserted, the stored like-count
     * string is written to the database, and the database contents are then appended behind the
     * guide card and attached to the adapter before a page is chosen.
     */
    public void init() {
        setListener();
        // The guide card is added only while is_first_match is still true; swiping the guide card
        // left sets it to false in onLeftCardExit.
        if (ShareFileUtils.getBoolean("is_first_match", true)) {
            firstMatch();
        }

        // When a stored like-count string exists, it is parsed and its candidates are saved into
        // the database so that the read below includes them; a parse or save failure is printed
        // and ignored.
        String match = ShareFileUtils.getString("like_count_v1", "");
        if (!TextUtils.isEmpty(match)) {
            try {
                LikeCountParser likeParser = new LikeCountParser();
                LikeCountBean likeCountBean = (LikeCountBean) likeParser.parse(match);
                MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).saveMatchList(likeCountBean.matchBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        matchListPlus.addAll(MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getMatchList());
        listAdapter = new MyAdapter(fragment.getActivity(), matchListPlus);
        flingContainer.setAdapter(listAdapter);
        // A guide card alone makes the list non-empty, so the card stack is shown without a fetch.
        // For an empty list, match_next_time is compared with now: for example, a stored time 90
        // 000 ms ahead gives countDown 90 000 and a 90-second countdown, while a time already
        // passed fetches at once.
        if (matchListPlus.size() == 0) {
            long countDown = ShareFileUtils.getLong("match_next_time", 0l) - System.currentTimeMillis();
            if (countDown <= 0) {
                showLoadingPage(0);
                requestBussiness.getMatchList(new DefaultNetworkHelper(this));
            } else {
                showLoadingPage(countDown / 1000);
            }
        } else {
            hideLoadingPage();
        }
    }

    /**
     * Inserts a blank card flagged isGuide at the top; refreshItem renders it as the guide panel
     * instead of a profile.
     */
    public void firstMatch() {
        MatchBean matchBean = new MatchBean();
        matchBean.isGuide = true;
        matchListPlus.add(0, matchBean);
    }

    /**
     * The argument is either a code or a number of seconds: 0 means loading, -1 load failed, -2
     * photo required, -3 profile required, -4 no new data, and any other value is shown as a
     * countdown in seconds. The card stack is always hidden first, and any exception from the view
     * calls is printed and ignored.
     */
    private void showLoadingPage(long countDown) {
        try {
            flingContainer.setVisibility(View.GONE);
            if (countDown == 0l) {// 加载中
                lin_loading.setVisibility(View.VISIBLE);
                lin_need_upload_photo.setVisibility(View.GONE);
                img_reload.setVisibility(View.GONE);
                txt_reload.setVisibility(View.GONE);
                lin_exploring.setVisibility(View.VISIBLE);
                lin_no_match.setVisibility(View.GONE);
                lin_count_down.setVisibility(View.GONE);
                // Both rings spin while loading, and cv.stop halts a countdown left from the
                // countdown state.
                img_exploring.startAnimation(rotateAnimation);
                img_exploring_inner.startAnimation(rotateAnimation_inner);
                cv.stop();
            } else if (countDown == -1l) {// 加载失败
                lin_loading.setVisibility(View.VISIBLE);
                lin_need_upload_photo.setVisibility(View.GONE);
                img_reload.setVisibility(View.VISIBLE);
                txt_reload.setVisibility(View.VISIBLE);
                lin_exploring.setVisibility(View.GONE);
                lin_count_down.setVisibility(View.GONE);
                img_exploring.clearAnimation();
                img_exploring_inner.clearAnimation();
                lin_no_match.setVisibility(View.GONE);
            } else if (countDown == -2l) {// photo
                lin_loading.setVisibility(View.GONE);
                lin_need_upload_photo.setVisibility(View.VISIBLE);
                img_default.setImageResource(R.drawable.bg_default_match_photos);
                txt1.setText(TheLApp.getContext().getString(R.string.match_default_photos1));
                txt2.setText(TheLApp.getContext().getString(R.string.match_default_photos2));
                lin_no_match.setVisibility(View.GONE);
            } else if (countDown == -3l) {// profile
                lin_loading.setVisibility(View.GONE);
                lin_need_upload_photo.setVisibility(View.VISIBLE);
                img_default.setImageResource(R.drawable.bg_default_match_profile);
                txt1.setText(TheLApp.getContext().getString(R.string.match_default_profile1));
                txt2.setText(TheLApp.getContext().getString(R.string.match_default_profile2));
                lin_no_match.setVisibility(View.GONE);
            } else if (countDown == -4l) {// 无新数据
                lin_loading.setVisibility(View.GONE);
                lin_exploring.setVisibility(View.GONE);
                lin_need_upload_photo.setVisibility(View.GONE);
                lin_no_match.setVisibility(View.VISIBLE);
            } else {// 显示倒数计时
                lin_loading.setVisibility(View.VISIBLE);
                lin_need_upload_photo.setVisibility(View.GONE);
                img_exploring.startAnimation(rotateAnimation);
                img_exploring_inner.startAnimation(rotateAnimation_inner);
                lin_no_match.setVisibility(View.GONE);
                img_reload.setVisibility(View.GONE);
                txt_reload.setVisibility(View.GONE);
                lin_exploring.setVisibility(View.GONE);
                lin_count_down.setVisibility(View.VISIBLE);
                // CountdownView takes milliseconds, so seconds are multiplied by 1000: 90 becomes
                // 90 000. When it ends, the page returns to loading and the match list is
                // requested again.
                cv.start(countDown * 1000);
                cv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd() {
                        showLoadingPage(0);
                        requestBussiness.getMatchList(new DefaultNetworkHelper(MatchView.this));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops both ring animations and shows the card stack; used once cards are available.
     */
    private void hideLoadingPage() {
        lin_loading.setVisibility(View.GONE);
        lin_no_match.setVisibility(View.GONE);
        img_exploring_inner.clearAnimation();
        img_exploring.clearAnimation();
        flingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the swipe callbacks and the two buttons found in initViews; init calls it before the
     * adapter is attached.
     */
    public void setListener() {
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Moves the top card into pastBeans so lastOne can bring it back. When the last
                // card leaves, loadNewData clears the cached candidates and fetches a new list.
                if (matchListPlus.size() > 0) {
                    pastBeans.add(matchListPlus.get(0));
                    matchListPlus.remove(0);
                    listAdapter.notifyDataSetChanged();
                    if (matchListPlus.size() == 0) {//加载更多
                        loadNewData();
                    }
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                MobclickAgent.onEvent(TheLApp.getContext(), "match_sliding_count");
                // do not unlike if liked
                if (!hasLiked) {
                    MatchBean data = (MatchBean) dataObject;

                    // Only real cards with a non-zero userId send an unlike; the isRollback value
                    // (0, or 1 after an undo) is sent as a string, and the user is removed from
                    // the cached list.
                    if (!data.isGuide && data.userId != 0) {
                        requestBussiness.likeOrNot(new DefaultNetworkHelper(MatchView.this), data.userId, "unlike", "" + data.isRollback);
                        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMatchUser(data.userId);
                    } else if (data.isGuide) {
                        ShareFileUtils.setBoolean("is_first_match", false);
                    }
                }
                hasLiked = false;
            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });


        // Retry from the failure page: back to the loading state and a new list request.
        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingPage(0);
                requestBussiness.getMatchList(new DefaultNetworkHelper(MatchView.this));
            }
        });

        // Opens profile editing from the upload-photo or complete-profile panel, passing the
        // stored avatar, thelID and name in a MyInfoBean. The result goes to the activity with
        // request code 1, and repeat clicks within 2 s are blocked.
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                Intent intent = new Intent(fragment.getActivity(), UpdateUserInfoActivity.class);
                intent.putExtra("update_user_info", "MeActivity");

                Bundle bundle = new Bundle();
                MyInfoBean userBean = new MyInfoBean();
                userBean.avatar = ShareFileUtils.getString("avatar", "");
                userBean.userName = ShareFileUtils.getString("thelID", "");
                userBean.nickname = ShareFileUtils.getString("name", "");
                bundle.putSerializable("my_info", userBean);
                intent.putExtras(bundle);
                fragment.getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Handles successful responses with data, split by requestType into the list request and the
     * like request.
     */
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/interface/stay/match/matchList".equals(rcb.requestType)) {
            // Old cards, including any guide card, are dropped and the adapter is told before the
            // new list is added.
            matchListPlus.clear();
            listAdapter.notifyDataSetChanged();
            MatchListBean matchListBean = (MatchListBean) rcb.responseDataObj;
            matchListPlus.addAll(matchListBean.matchBeans);
            // The next allowed fetch time is now plus countdown seconds: a countdown of 3600 puts
            // it one hour ahead, and init reads it on the next start.
            ShareFileUtils.setLong("match_next_time", System.currentTimeMillis() + matchListBean.countdown * 1000);
            if (matchListPlus.size() > 0) {
                MobclickAgent.onEvent(TheLApp.getContext(), "matchcount");
                hideLoadingPage();
                listAdapter.notifyDataSetChanged();
                // Only a non-empty list is cached; the cached copy is what init reads on the next
                // start.
                MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).saveMatchList(matchListBean.matchBeans);
            } else {
                // An empty list with a countdown of 0 means no new candidates, so the no-match
                // panel is shown.
                if (matchListBean.countdown == 0) {// 无新数据
                    showLoadingPage(-4l);
                } else {// 展示服务器端返回的countdown
                    // The previous response's countdown is kept when it is non-zero and at least
                    // the new one. For example, previous 600 and new 300 wait 600 s and rewrite
                    // match_next_time to now plus 600 s, while previous 200 and new 300 wait 300
                    // s.
                    long lastCountDown = ShareFileUtils.getLong("last_count_down", 0l);
                    if (lastCountDown != 0 && lastCountDown >= matchListBean.countdown) {
                        ShareFileUtils.setLong("match_next_time", System.currentTimeMillis() + lastCountDown * 1000);
                    } else {
                        lastCountDown = matchListBean.countdown;
                    }

                    showLoadingPage(lastCountDown);
                    // Schedules a wake-up broadcast at the same moment the countdown ends. Request
                    // code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
                    // AlarmManager.set replaces an earlier alarm rather than adding one.
                    Intent intent = new Intent(TheLApp.getContext(), AlarmBroadCastReceiver.class);
                    intent.setAction(AlarmBroadCastReceiver.ACTION_MATCH);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(TheLApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) TheLApp.getContext().getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lastCountDown * 1000, pendingIntent);
                }
            }
            // Stored on every list response, even when cards arrived or the value is 0, so the
            // next empty response compares against this one.
            ShareFileUtils.setLong("last_count_down", matchListBean.countdown);
        } else if ("/interface/stay/match/like".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            LikeResultBean likeResultBean = (LikeResultBean) rcb.responseDataObj;
            // A non-empty likeSuccess means the like was accepted. hasLiked is set before the card
            // slides out, so onLeftCardExit sends no unlike for it, and a value of "1" also opens
            // the match-success screen.
            if (!TextUtils.isEmpty(likeResultBean.likeSuccess)) {
                MobclickAgent.onEvent(TheLApp.getContext(), "match_like");
                hasLiked = true;
                if ("1".equals(likeResultBean.likeSuccess)) {
                    MobclickAgent.onEvent(TheLApp.getContext(), "matchsuccess");
                    displayMatchSucceedDialog(likeResultBean.userId, likeResultBean.avatar);
                }
                // Uses curUserId from the click rather than the response, then shows the liked
                // icon and slides the card away.
                MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteMatchUser(curUserId);
                updateLikeBtn(2);
                nextOne();
            }
        }
    }

    /**
     * like button state
     */
    private void updateLikeBtn(int state) {
        try {
            View view = flingContainer.getChildAt(flingContainer.getChildCount() - 1);
            switch (state) {
                case 0:
                    view.findViewById(R.id.img_like).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.img_like)).setImageResource(R.drawable.btn_match_like);
                    view.findViewById(R.id.progress_bar_like).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    view.findViewById(R.id.img_like).setVisibility(View.GONE);
                    view.findViewById(R.id.progress_bar_like).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view.findViewById(R.id.img_like).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.img_like)).setImageResource(R.drawable.btn_match_liking);
                    view.findViewById(R.id.progress_bar_like).setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Exception, no-network and timeout results share this path: an error toast, the loading
     * dialog closed, canLoadNext reset, and the failure page for list requests.
     */
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
        loadFailed(rcb);
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
        loadFailed(rcb);
    }

    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
        loadFailed(rcb);
    }

    /**
     * Errcode "2" while a stored key longer than one character exists signs the user out: stored
     * data is cleared, the messaging service is stopped, callbacks and all notifications are
     * cleared, and the app restarts at WelcomeActivity. Errcodes "777" and "888" show the photo
     * and profile panels. Other codes toast errdesc on zh_CN devices when it is set, otherwise
     * errdesc_en, otherwise errdesc, and then mark list loads as failed.
     */
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        String key = ShareFileUtils.getString("key", "");
        if (b.errcode.equals("2") && key.length() > 1) {
            Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other), Toast.LENGTH_SHORT).show();
            BusinessUtils.clearUserData();
            stopXMPP();
            MsgUtils.getInstance().clearConnectionStatusCallback();
            removeNotification();
            // The application context starts it, as the fragment may be detached by now.
            Intent intent = new Intent(TheLApp.getContext(), WelcomeActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // drops activities above an existing welcome screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("startApp", "DefaultActivity");
            TheLApp.getContext().startActivity(intent);
        } else if (b.errcode.equals("777")) { // 需要上传照片
            showLoadingPage(-2l);
        } else if (b.errcode.equals("888")) { // 需要完善基本信息
            showLoadingPage(-3l);
        } else {
            if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            } else if (!TextUtils.isEmpty(b.errdesc_en)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
            } else if (!TextUtils.isEmpty(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
            loadFailed(rcb);
        }

        // Lets the fragment load again, and closes the loading dialog 1.5 s later on the main
        // thread whatever the error was.
        MatchFragment.canLoadNext = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.closeLoading();
            }
        }, 1500);

    }

    /**
     * Only the list request changes the page; a failed like leaves the cards in place.
     */
    private void loadFailed(RequestCoreBean rcb) {
        if ("/interface/stay/match/matchList".equals(rcb.requestType)) {
            showLoadingPage(-1l);
        }
    }

    /**
     * stop xmpp connection
     */
    private void stopXMPP() {
        // Stops the messaging connection service through the application context during sign-out.
        MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
    }

    /**
     * remove all notifications
     */
    private void removeNotification() {
        // Cancels every notification this app has posted, so none remain after sign-out.
        NotificationManager mgr = (NotificationManager) TheLApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Shared first step of the exception, no-network and timeout handlers.
     */
    private void stopRefreshUiIfRequestError() {
        MatchFragment.canLoadNext = true;
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        DialogUtil.closeLoading();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // The toast includes the HTTP status when Volley has a response, for example "(http_500)"
        // after the error text.
        if (error != null && error.networkResponse != null) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
        }
        DialogUtil.closeLoading();
        if (rcb != null) {
            loadFailed(rcb);
        }
        // A failed like request puts the like button back to its idle icon so it can be tapped
        // again.
        if (rcb != null && "/interface/stay/match/like".equals(rcb.requestType)) {
            updateLikeBtn(0);
        }
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // Success with a data object goes to handlerDataCallBack. Any other like result only
        // restores the button, and because that test comes before the responseValue checks, like
        // errors never reach the errcode handling.
        if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && null != rcb.responseDataObj) {
            handlerDataCallBack(rcb);
        } else if ("/interface/stay/match/like".equals(rcb.requestType)) {
            updateLikeBtn(0);
            // 请求数据失败-服务端返回错误
        } else if (RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
            // 无网络
        } else if (RequestConstants.RESPONSE_NONETWORK == rcb.responseValue) {
            handlerNoNetCallBack(rcb);
            // 连接超时
        } else if (RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue) {
            handlerTimeOutCallBack(rcb);
        } else if (RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        } else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
    }

    /**
     * The user id and avatar come from the like response, while the nickname comes from
     * curNickName set at click time.
     */
    private void displayMatchSucceedDialog(long userId, String avatar) {
        Intent intent = new Intent(fragment.getActivity(), MatchSucceedActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", curNickName);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * The dialog is shown first and its window attributes are then set: centered, and as wide as
     * the screen minus 28 dp. Each tag gets its "#"-prefixed color, falling back to tab_normal
     * when the color is empty or cannot be parsed, with 5 dp of right margin.
     */
    private void displayAllCommonTags(List<BaseTagBean> tags) {
        Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 28);
        dialog.getWindow().setAttributes(params);
        LayoutInflater flater = LayoutInflater.from(fragment.getActivity());
        View rootView = flater.inflate(R.layout.show_all_tags_dialog, null);
        FlowLayout flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        flowLayout.removeAllViews();
        for (BaseTagBean tag : tags) {
            View view = flater.inflate(R.layout.common_tags_item_long, null);
            RoundedRectangleTextView textView = (RoundedRectangleTextView) view.findViewById(R.id.txt);
            if (TextUtils.isEmpty(tag.topicColor)) {
                textView.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.tab_normal));
            } else {
                try {
                    textView.setCenterViewBGColor(Color.parseColor("#" + tag.topicColor));
                } catch (Exception e) {
                    textView.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.tab_normal));
                }
            }
            textView.setText(tag.topicName);
            FlowLayout.LayoutParams params2 = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params2.rightMargin = Utils.dip2px(TheLApp.getContext(), 5);
            view.setLayoutParams(params2);
            flowLayout.addView(view);
        }
        dialog.setContentView(rootView);
    }

    /**
     * Maps each comma-separated number to lookingfor_list: "0,2" becomes entry 0, ", ", entry 2. A
     * bad number or out-of-range index stops the loop and keeps what was built, so "1,x" gives
     * entry 1 followed by ", ". An empty or null input returns "".
     */
    private String generatePurpose(String indexs) {
        // purpose
        if (!TextUtils.isEmpty(indexs)) {
            String[] purpose = indexs.split(",");
            StringBuilder purposeContentSB = new StringBuilder();
            try {
                int pSize = purpose.length;
                int index = 0;
                for (int i = 0; i < pSize; i++) {
                    index = Integer.parseInt(purpose[i]);
                    purposeContentSB.append(lookingfor_list.get(index));
                    if (i != pSize - 1) {
                        purposeContentSB.append(", ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return purposeContentSB.toString();
        }

        return "";
    }

    /**
     * Builds "age, height, weight, sign, career". Each part sits in its own try block, so a part
     * that fails is left out while the rest still appear.
     */
    private String generateInfo(MatchBean matchBean) {
        // age height weight[Inches or Lbs] horoscope+ professionalTypes
        StringBuilder infoSB = new StringBuilder();
        Resources res = TheLApp.getContext().getResources();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar birthday = Calendar.getInstance();
        // The age comes from a yyyy-MM-dd birthday when present; if parsing fails, no age is
        // written. Without a birthday, the age field plus the localized unit is used.
        if (!TextUtils.isEmpty(matchBean.birthday)) {
            try {
                birthday.setTime(sdf.parse(matchBean.birthday));
                infoSB.append(getBirthdayStr(birthday));
            } catch (Exception e) {

            }
        } else {
            infoSB.append(matchBean.age + res.getString(R.string.updatauserinfo_activity_age_unit));
        }

        // A stored unit of 0 means metric. Metric values are truncated to whole numbers, so 170.6
        // gives "170 cm"; any other value goes through the Utils converters with an Inches or Lbs
        // suffix.
        int heightUnits = ShareFileUtils.getInt("height_units", 0);
        int weightUnits = ShareFileUtils.getInt("weight_units", 0);
        try {
            String height, weight;
            if (heightUnits == 0) {
                height = Float.valueOf(matchBean.height).intValue() + " cm";
            } else {
                height = Utils.cmToInches("" + matchBean.height) + " Inches";
            }

            if (weightUnits == 0) {
                weight = Float.valueOf(matchBean.weight).intValue() + " kg";
            } else {
                weight = Utils.kgToLbs("" + matchBean.weight) + " Lbs";
            }
            infoSB.append(", " + height + ", " + weight);
        } catch (Exception e) {

        }

        try {
            // With a birthday, the sign is derived from the parsed Calendar; otherwise the
            // horoscope value indexes constellation_list.
            if (!TextUtils.isEmpty(matchBean.birthday)) {
                infoSB.append(", " + DateUtils.date2Constellation(birthday));
            } else {
                infoSB.append(", " + constellation_list.get(Integer.valueOf(matchBean.horoscope)));
            }
        } catch (Exception e) {

        }

        // The pair "10,0" is skipped, and index 10 is the single do-not-show entry built in
        // initLocalData. For example, "0,3" appends entry 3 of the first career group.
        if (!TextUtils.isEmpty(matchBean.professionalTypes) && !matchBean.professionalTypes.equals("10,0")) {
            try {
                String[] arr = matchBean.professionalTypes.split(",");
                infoSB.append(", " + careerTypeNames.get(Integer.parseInt(arr[0])).get(Integer.parseInt(arr[1])));
            } catch (Exception e) {
            }
        }

        return infoSB.toString();
    }

    /**
     * 由出生年月获取年龄
     */
    private String getBirthdayStr(Calendar birth) {
        // The difference in years is reduced by one before this year's birthday. For example,
        // born December 2000 and checked in June 2024 gives 23.
        if (birth == null) return "";
        // Any exception while reading the calendars returns an empty string rather than a partial
        // age.
        Calendar today = Calendar.getInstance();
        try {
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // The result is the number followed by the localized age unit, the same unit
            // generateInfo appends to the plain age field.
            return new StringBuilder().append(age).append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the resource arrays once per instance. The order of the eleven career groups defines
     * the indices that professionalTypes refers to: the nine career arrays at 0 to 8, the single
     * "other" entry at 9 and "do not show" at 10.
     */
    private void initLocalData() {
        Resources res = TheLApp.getContext().getResources();
        String[] lookingfor_Array = res.getStringArray(R.array.userinfo_lookingfor_simple);
        String[] constellation_Array = res.getStringArray(R.array.filter_constellation);

        lookingfor_list = new ArrayList<String>(Arrays.asList(lookingfor_Array));
        constellation_list = new ArrayList<String>(Arrays.asList(constellation_Array));

        String[] arr_tech = res.getStringArray(R.array.career_type_tech);
        String[] arr_culture = res.getStringArray(R.array.career_type_culture);
        String[] arr_entertainment = res.getStringArray(R.array.career_type_entertainment);
        String[] arr_economy = res.getStringArray(R.array.career_type_economy);
        String[] arr_manufacturing = res.getStringArray(R.array.career_type_manufacturing);
        String[] arr_transport = res.getStringArray(R.array.career_type_transport);
        String[] arr_service = res.getStringArray(R.array.career_type_service);
        String[] arr_utilities = res.getStringArray(R.array.career_type_utilities);
        String[] arr_student = res.getStringArray(R.array.career_type_student);
        String[] arr_other = {TheLApp.getContext().getString(R.string.info_other)};
        String[] arr_do_not_show = {TheLApp.getContext().getString(R.string.info_do_not_show)};

        careerTypeNames = new ArrayList<List<String>>();
        careerTypeNames.add(Arrays.asList(arr_tech));
        careerTypeNames.add(Arrays.asList(arr_culture));
        careerTypeNames.add(Arrays.asList(arr_entertainment));
        careerTypeNames.add(Arrays.asList(arr_economy));
        careerTypeNames.add(Arrays.asList(arr_manufacturing));
        careerTypeNames.add(Arrays.asList(arr_transport));
        careerTypeNames.add(Arrays.asList(arr_service));
        careerTypeNames.add(Arrays.asList(arr_utilities));
        careerTypeNames.add(Arrays.asList(arr_student));
        careerTypeNames.add(Arrays.asList(arr_other));
        careerTypeNames.add(Arrays.asList(arr_do_not_show));
    }

    /**
     * Slides the top card out through the fling container; used after a successful like and by the
     * next button.
     */
    private void nextOne() {
        flingContainer.slideOut();
    }

    /**
     * Available only when TheLConstants.level is above 0; otherwise the VIP configuration screen
     * opens. The latest swiped card is sent as a rollback request, flagged isRollback = 1 so its
     * next like or unlike reports it, put back on top, and restored in the cached list. The guide
     * card and an empty history only show the no-more-to-undo toast.
     */
    public void lastOne() {
        if (TheLConstants.level > 0) {
            if (pastBeans.size() > 0) {
                MatchBean matchBean = pastBeans.get(pastBeans.size() - 1);
                if (!matchBean.isGuide) {
                    requestBussiness.matchRollback(new DefaultNetworkHelper(this), matchBean.userId);
                    matchBean.isRollback = 1;

                    matchListPlus.add(0, matchBean);
                    pastBeans.remove(pastBeans.size() - 1);
                    // The fling container's active card is reset before the adapter is notified,
                    // so the restored card at index 0 can become the new top.
                    flingContainer.setActiveCardNULL();
                    listAdapter.notifyDataSetChanged();
                    MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).recoverMatchUser(matchListPlus.get(0).userId);
                } else {
                    DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.no_more_to_undo));
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.no_more_to_undo));
            }
        } else {
            Intent intent = new Intent(fragment.getActivity(), VipConfigActivity.class);
            fragment.getActivity().startActivity(intent);
        }
    }

    /**
     * The cached candidates are cleared before the request, so a restart during loading does not
     * bring back cards already seen.
     */
    public void loadNewData() {
        showLoadingPage(0);
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).clearMatchUsers();
        requestBussiness.getMatchList(new DefaultNetworkHelper(this));
    }

    /**
     * Card adapter over the outer matchListPlus; the list passed to the constructor is not kept,
     * and the item id is just the position.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public MyAdapter(Context ctx, ArrayList<MatchBean> matchList) {
            context = ctx;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return matchListPlus.size();
        }

        @Override
        public Object getItem(int position) {
            return matchListPlus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Refreshes one card only when it is on screen; the child index is position minus the
         * first visible position, so position 3 with first visible 2 refreshes child 1.
         */
        public void updateSingleRow(SwipeFlingAdapterView listView, int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                if (view.getTag() instanceof HoldView) {
                    HoldView holdView = (HoldView) view.getTag();
                    refreshItem(position, holdView);
                }
            }
        }

        /**
         * View-holder pattern: a new card view is inflated and its children are looked up once,
         * the holder is kept as the view's tag, and recycled views reuse it before refreshItem
         * fills the content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.match_item, parent, false);
                holdView = new HoldView();
                holdView.lin_main = (LinearLayout) convertView.findViewById(R.id.lin_main);
                holdView.lin_guide = (LinearLayout) convertView.findViewById(R.id.lin_guide);
                holdView.img_up = (ImageView) convertView.findViewById(R.id.img_up);
                holdView.photo = (SimpleDraweeView) convertView.findViewById(R.id.photo);
                holdView.txt_show_all_tags = (TextView) convertView.findViewById(R.id.txt_show_all_tags);
                holdView.flowLayout = (MyFlowLayout) convertView.findViewById(R.id.flowLayout);
                holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
                holdView.txt_purpose = (TextView) convertView.findViewById(R.id.txt_purpose);
                holdView.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
                holdView.txt_common_tags = (TextView) convertView.findViewById(R.id.txt_common_tags);
                holdView.img_next = (ImageView) convertView.findViewById(R.id.img_next);
                holdView.img_like = (ImageView) convertView.findViewById(R.id.img_like);
                holdView.lin_userinfo = (LinearLayout) convertView.findViewById(R.id.lin_userinfo);
                holdView.lin_undo = (LinearLayout) convertView.findViewById(R.id.lin_undo);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            refreshItem(position, holdView);

            return convertView;
        }

        /**
         * Fills one card from matchListPlus at position: the guide panel for a guide card, or the
         * full profile with its click handlers otherwise. Any exception is printed, leaving the
         * card partly filled.
         */
        private void refreshItem(int position, final HoldView holdView) {
            try {
                final MatchBean matchBean = matchListPlus.get(position);
                holdView.txt_show_all_tags.setVisibility(View.INVISIBLE);
                // The like image carries the card's user id as its tag.
                holdView.img_like.setTag(matchBean.userId);

                if (matchBean.isGuide) {
                    holdView.lin_guide.setVisibility(View.VISIBLE);
                    holdView.lin_main.setVisibility(View.GONE);
                    // The guide arrow moves up by its own height while fading from 1 to 0 over 2
                    // s, restarting forever.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f);
                    translateAnimation.setRepeatMode(Animation.RESTART);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setRepeatMode(Animation.RESTART);
                    alphaAnimation.setRepeatCount(Animation.INFINITE);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setDuration(2000);
                    animationSet.setInterpolator(new LinearInterpolator());
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    holdView.img_up.startAnimation(animationSet);
                } else {
                    holdView.lin_guide.setVisibility(View.GONE);
                    holdView.lin_main.setVisibility(View.VISIBLE);
                    String[] photoUrls = matchBean.picList.split(",");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((AppInit.displayMetrics.widthPixels - 2 * TheLApp.getContext().getResources().getDimension(R.dimen.margin_horizontal)) / 1.5));
                    params.leftMargin = 1;
                    params.rightMargin = 1;
                    params.topMargin = 1;

                    // Rounds the photo's top corners by 10 and leaves the bottom corners square.
                    holdView.photo.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(10, 10, 0, 0));
                    // The first entry of the comma-separated picList is shown, and animated images
                    // play on their own.
                    if (photoUrls.length > 0) {
                        holdView.photo.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(photoUrls[0]))).build()).setAutoPlayAnimations(true).build());
                    }
                    // Opens the candidate's profile, passing userId as a string; repeat taps
                    // within 1 s are blocked.
                    holdView.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.preventViewMultipleClick(v, 1000);
                            MobclickAgent.onEvent(TheLApp.getContext(), "match_clickphoto");
                            Intent intent = new Intent();
                            intent.putExtra("userId", "" + matchBean.userId);
                            intent.setClass(fragment.getActivity(), UserInfoActivity.class);
                            fragment.getActivity().startActivity(intent);
                        }
                    });

                    holdView.txt_nickname.setText(matchBean.nickName);
                    holdView.txt_purpose.setText(" : " + generatePurpose(matchBean.purpose));
                    holdView.txt_info.setText(generateInfo(matchBean));
                    // The tag-count title uses the _odd string for zero or one tag and the _even
                    // string for more.
                    if (matchBean.commonTags.size() <= 1) {
                        holdView.txt_common_tags.setText(String.format(TheLApp.getContext().getString(R.string.match_common_tags_title_odd), matchBean.commonTags.size()));
                    } else {
                        holdView.txt_common_tags.setText(String.format(TheLApp.getContext().getString(R.string.match_common_tags_title_even), matchBean.commonTags.size()));
                    }
                    // Tags are rebuilt from scratch on every refresh, because a recycled card may
                    // still hold another user's tags.
                    holdView.flowLayout.removeAllViews();
                    for (BaseTagBean tag : matchBean.commonTags) {
                        View view = mInflater.inflate(R.layout.common_tags_item, null);
                        RoundedRectangleTextView textView = (RoundedRectangleTextView) view.findViewById(R.id.txt);

                        if (TextUtils.isEmpty(tag.topicColor)) {
                            textView.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.tab_normal));
                        } else {
                            try {
                                textView.setCenterViewBGColor(Color.parseColor("#" + tag.topicColor));
                            } catch (Exception e) {
                                textView.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.tab_normal));
                            }
                        }
                        textView.setText(tag.topicName);
                        MyFlowLayout.LayoutParams params2 = new MyFlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        params2.rightMargin = Utils.dip2px(TheLApp.getContext(), 5);
                        view.setLayoutParams(params2);
                        holdView.flowLayout.addView(view);
                    }
                    // Posted so the check runs after the flow layout has laid out its tags; the
                    // "show all" link appears only when the tags overflow and opens
                    // displayAllCommonTags.
                    holdView.flowLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holdView.flowLayout.isBeyondHeight()) {
                                holdView.txt_show_all_tags.setVisibility(View.VISIBLE);
                                holdView.txt_show_all_tags.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewUtils.preventViewMultipleClick(v, 2000);
                                        displayAllCommonTags(matchBean.commonTags);
                                    }
                                });
                            } else {
                                holdView.txt_show_all_tags.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    // Ignored while hasLiked is set. The very first like asks for confirmation,
                    // and first_like is cleared as soon as the dialog opens, so cancelling still
                    // skips the dialog next time. Confirming, or any later tap, shows the spinner,
                    // sends the like and records the user for handlerDataCallBack.
                    holdView.img_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.preventViewMultipleClick(v, 2000);
                            if (!hasLiked) {
                                if (ShareFileUtils.getBoolean("first_like", true)) {
                                    ShareFileUtils.setBoolean("first_like", false);
                                    DialogUtil.showConfirmDialog(context, TheLApp.getContext().getString(R.string.match_first_like_title),
                                            TheLApp.getContext().getString(R.string.match_first_like_msg),
                                            TheLApp.getContext().getString(R.string.info_no),
                                            TheLApp.getContext().getString(R.string.match_first_like_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    updateLikeBtn(1);
                                                    requestBussiness.likeOrNot(new DefaultNetworkHelper(MatchView.this), matchBean.userId, "like", "" + matchBean.isRollback);
                                                    curNickName = matchBean.nickName;
                                                    curUserId = matchBean.userId;
                                                }
                                            });
                                } else {
                                    updateLikeBtn(1);
                                    requestBussiness.likeOrNot(new DefaultNetworkHelper(MatchView.this), matchBean.userId, "like", "" + matchBean.isRollback);
                                    curNickName = matchBean.nickName;
                                    curUserId = matchBean.userId;
                                }

                            }
                        }
                    });

                    // The user-info area opens the same profile screen as the photo, without the
                    // repeat-click guard.
                    holdView.lin_userinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("userId", "" + matchBean.userId);
                            intent.setClass(fragment.getActivity(), UserInfoActivity.class);
                            fragment.getActivity().startActivity(intent);
                        }
                    });

                    // Undo on a card calls lastOne, which applies the level check and rollback.
                    holdView.lin_undo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lastOne();
                        }
                    });
                    holdView.img_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first unlike after the guide asks for confirmation, and
                            // first_unlike is cleared as soon as the dialog opens. A pending like,
                            // the guide still active, or any later tap slides the card out at
                            // once, and onLeftCardExit then sends the unlike.
                            if (!hasLiked && !ShareFileUtils.getBoolean("is_first_match", true)) {
                                if (ShareFileUtils.getBoolean("first_unlike", true)) {
                                    ShareFileUtils.setBoolean("first_unlike", false);
                                    DialogUtil.showConfirmDialog(context, TheLApp.getContext().getString(R.string.match_first_unlike_title),
                                            TheLApp.getContext().getString(R.string.match_first_unlike_msg),
                                            TheLApp.getContext().getString(R.string.info_no),
                                            TheLApp.getContext().getString(R.string.match_first_unlike_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    nextOne();
                                                }
                                            });
                                } else {
                                    nextOne();
                                }
                            } else {
                                nextOne();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Child views of one card, looked up once in getView and kept as that view's tag so
         * refreshItem and updateSingleRow can reach them.
         */
        class HoldView {
            LinearLayout lin_guide, lin_main, lin_userinfo, lin_undo;
            ImageView img_up;
            ImageView img_next;
            ImageView img_like;
            SimpleDraweeView photo;
            TextView txt_show_all_tags;
            MyFlowLayout flowLayout;
            TextView txt_nickname;
            TextView txt_purpose;
            TextView txt_info;
            TextView txt_common_tags;
        }
    }
}
