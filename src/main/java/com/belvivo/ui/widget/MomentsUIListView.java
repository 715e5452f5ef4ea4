/*
 * Drives the moments feed list inside its fragment. It inflates the list, fills it first from the
 * local database and then from paged network requests, and auto-plays muted preview videos as the
 * user scrolls. Feed state lives in the fragment's momentsListPlus, curPage, canLoadNext,
 * currentCountForOnce and filter fields, which this class reads and writes, and the adapter is
 * refreshed from that list after each load. Pull-to-refresh and reaching the bottom both go
 * through loadNetData, whose response arrives in onDataChanged and is routed to a success,
 * error-data or failure handler. initViews must run before the other methods, since it creates the
 * views and listeners they rely on.
 */
package com.belvivo.ui.widget;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.MomentsListBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.activity.DownloadActivity;
import com.belvivo.ui.activity.MomentCommentActivity;
import com.belvivo.ui.activity.MomentsFragmentActivity;
import com.belvivo.ui.activity.SearchActivity;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.adapter.MomentsListAdapter;
import com.belvivo.ui.fragment.MomentsFragment;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.VideoUtils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.sprylab.android.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.ListViewItemPositionGetter;

/**
 * Implements UIDataListener and passes itself into each DefaultNetworkHelper it builds, which is
 * how feed responses reach onDataChanged and onErrorHappened.
 */
public class MomentsUIListView implements UIDataListener {
    private final String TAG = MomentsUIListView.class.getName();

    public MomentsListAdapter listAdapter;
    private MySwipeRefreshLayout swipe_container;
    public ListView listView;

    public static final int REFRESH_TYPE_ALL = 1;
    public static final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Kind of request in flight, set by loadNetData and read when its response arrives; 0 until
     * the first request.
     */
    public int refreshType = 0;

    public MomentsFragment fragment;
    public LinearLayout default_tip;
    public LayoutInflater inflater;
    public TextView go_to_search_friends;

    private RequestBussiness requestBussiness;

    /**
     * Only stores the fragment and prepares helpers; no views exist until initViews is called.
     */
    public MomentsUIListView(MomentsFragment fragment) {
        this.fragment = fragment;
        inflater = (LayoutInflater) TheLApp.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        requestBussiness = new RequestBussiness();

    }

    /**
     * Builds the feed view and shows cached moments at once, before any network data arrives; the
     * cache is per user, keyed by the "id" preference.
     */
    public View initViews(ViewGroup viewGroup) {
        View vMoment = inflater.inflate(R.layout.moments_listview, viewGroup, false);
        default_tip = (LinearLayout) vMoment.findViewById(R.id.default_tip);
        go_to_search_friends = (TextView) vMoment.findViewById(R.id.go_to_search_friends);

        swipe_container = (MySwipeRefreshLayout) vMoment.findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        listView = (ListView) vMoment.findViewById(R.id.moment_listView);
        mItemsPositionGetter = new ListViewItemPositionGetter(listView);
        setListener();

        // The list is cleared and reloaded from the database for the current filter, so a
        // re-created view starts from the stored state, not from what was in memory.
        if (fragment.momentsListPlus != null && fragment.filter != null) {
            fragment.momentsListPlus.clear();

            MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
            fragment.momentsListPlus.addAll(dbAdatper.getMomentsByFilterType(fragment.filter));

            // For "Follow", the moments returned by getSendMoments go on top, ahead of the cached
            // feed.
            if (fragment.filter.equals("Follow")) {
                ArrayList<MomentsBean> sendMoments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getSendMoments();
                fragment.momentsListPlus.addAll(0, sendMoments);
            }

            // The empty-feed tip is shown only for "Follow"; other filters just show an empty
            // list.
            if (fragment.momentsListPlus.isEmpty() && fragment.filter.equals("Follow")) {
                default_tip.setVisibility(View.VISIBLE);
            } else {
                default_tip.setVisibility(View.INVISIBLE);
            }
        }

        // A fresh inflate gives a list with no adapter even when listAdapter survives from an
        // earlier view, so both are checked; initListView then builds a new adapter and adds the
        // banner header to the new list.
        if (listAdapter == null || listView.getAdapter() == null) {
            initListView();
        } else {
            listAdapter.freshAdapter(fragment.momentsListPlus);
            listAdapter.notifyDataSetChanged();
        }

        return vMoment;
    }

    public void setListener() {
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is blocked while a full refresh runs, so reaching the bottom cannot start
                // a next-page load alongside it; the success or failure handler turns it back on.
                fragment.canLoadNext = false;
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The bean comes from the row's tag rather than the position, so a row without
                // one, such as the banner header, yields null and is ignored; entries with id
                // "send" or "0" are not opened either.
                MomentsBean bean = (MomentsBean) view.getTag(R.id.moment_tag);
                if (bean != null && !"send".equals(bean.momentsId) && !bean.momentsId.equals("0")) {

                    Intent intent = new Intent(fragment.getActivity(), MomentCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("moment_bean", bean);
                    intent.putExtras(bundle);
                    fragment.getActivity().startActivityForResult(intent, 1007);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Work is done only when scrolling stops, so autoplay and paging are not
                    // triggered on every frame of a fling.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        playVideo();

                        int totalSize = view.getCount();
                        // The count includes the header row, so this holds exactly when the last
                        // data row is on screen; e.g. one header plus 20 moments gives 21 rows,
                        // and a last visible position of 20 matches.
                        if (view.getLastVisiblePosition() + 1 == totalSize) {
                            // currentCountForOnce is the size of the last response, so once a page
                            // comes back empty no further pages are requested; canLoadNext is
                            // cleared before the request so later idle events do not send the same
                            // page again.
                            if (fragment.canLoadNext && fragment.currentCountForOnce > 0) {
                                DialogUtil.showLoading(fragment.getActivity());
                                fragment.canLoadNext = false;
                                loadNetData(fragment.curPage, REFRESH_TYPE_NEXT_PAGE);
                                // showTip is called once the user pages past the first screen, as
                                // long as the activity-wide flag says it has not been shown.
                                if (!MomentsFragmentActivity.isGoToTopTipShowed && view.getLastVisiblePosition() != 0) {
                                    fragment.showTip();
                                }
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The playing video stops as soon as its row leaves the visible range;
                // mostVisibleItem is a row position, so it compares directly with the list's
                // positions.
                if (player != null && (mostVisibleItem < firstVisibleItem || mostVisibleItem > view.getLastVisiblePosition())) {
                    stopPlayback();
                }


                // This applies only while music is playing, this list's filter is the current one,
                // and the player bar's visibility is known (not -1) and not VISIBLE.
                if (fragment.getMusicPlayerVisibility() != View.VISIBLE && fragment.getMusicPlayerVisibility() != -1 && XiamiSDKUtil.getInstance().isPlaying() && fragment.filter.equals(fragment.getCurrentFilter())) {
                    int position = fragment.getPlayingMusiPosion();
                    if (position != -1) {
                        // The fragment gives a data index; adding the header count turns it into a
                        // row, e.g. index 3 with one header is row 4, which is then tested against
                        // the visible range.
                        position += listView.getHeaderViewsCount();
                        if (position < view.getFirstVisiblePosition() || position > view.getLastVisiblePosition()) {
                            fragment.playMusic();
                        }
                    }
                }

            }
        });

        go_to_search_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
                fragment.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Row position, header included, of the row whose video is playing, or -1 when none; shared by
     * the scroll listener, playVideo, checkIsPlaying and stopPlayback.
     */
    private int mostVisibleItem = -1;
    /**
     * Views of the row currently playing; startPlayback sets them together and stopPlayback clears
     * them together.
     */
    private TextureVideoView player;
    private ProgressBar progressbar_video;
    private SimpleDraweeView img_play_video;

    private ItemsPositionGetter mItemsPositionGetter;

    /**
     * Chooses which visible row should autoplay and starts it; nothing happens when the feed is
     * empty or VideoUtils.willAutoPlayVideo() returns false.
     */
    private void playVideo() {
        if (!fragment.momentsListPlus.isEmpty() && VideoUtils.willAutoPlayVideo()) {
            int mostVisibility = -1;
            int curIndex = -1;
            String videoUrl = null;

            // y counts the list's children, which begin at the first visible row, so child y and
            // row i stay in step.
            int y = 0;

            // pick the video item that is more than half visible and the most visible one
            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++, y++) {
                // Rows before the header count are the banner, which has no moment behind it.
                if (i - listView.getHeaderViewsCount() < 0)
                    continue;

                String videoUrlTemp = fragment.momentsListPlus.get(i - listView.getHeaderViewsCount()).videoUrl;
                if (TextUtils.isEmpty(videoUrlTemp)) {
                    continue;
                }

                // Only a strictly higher percentage replaces the choice, so ties keep the earlier
                // row; e.g. rows at 70% and 60% pick the 70% one, and a lone row at exactly 50%
                // picks nothing.
                int curVisibility = fragment.momentsListPlus.get(i - listView.getHeaderViewsCount()).getVisibilityPercents(mItemsPositionGetter.getChildAt(y));
                if (curVisibility > 50 && curVisibility > mostVisibility) {
                    mostVisibility = curVisibility;
                    videoUrl = videoUrlTemp;
                    curIndex = i;
                }
            }

            // If the best row is already the one playing, nothing restarts; if no row qualifies,
            // the current state is left as is.
            if (curIndex >= 0 && mostVisibleItem != curIndex) {
                mostVisibleItem = curIndex;
                if (!TextUtils.isEmpty(videoUrl)) {
                    startPlayback(mostVisibleItem - listView.getHeaderViewsCount());
                }
            }
        }
    }

    /**
     * True only for the data index, header not counted, of the row whose video is currently
     * running.
     */
    public boolean checkIsPlaying(int position) {
        return mostVisibleItem - listView.getHeaderViewsCount() == position && player != null && player.isPlaying();
    }

    /**
     * position is a data index; nothing happens when no row view is found for it.
     */
    public void startPlayback(final int position) {
        final View converView = ViewUtils.getListViewItemByPosition(listView.getHeaderViewsCount() + position, listView);

        if (converView != null) {
            // The previous row is stopped first so its views return to the thumbnail state before
            // the fields are pointed at the new row.
            stopPlayback();

            player = (TextureVideoView) converView.findViewById(R.id.player);
            progressbar_video = (ProgressBar) converView.findViewById(R.id.progressbar_video);
            img_play_video = (SimpleDraweeView) converView.findViewById(R.id.img_play_video);

            player.setVisibility(View.VISIBLE);
            progressbar_video.setVisibility(View.VISIBLE);
            img_play_video.setVisibility(View.GONE);

            // Set again here because stopPlayback has just reset it to -1.
            mostVisibleItem = listView.getHeaderViewsCount() + position;

            final MomentsBean momentsBean = fragment.momentsListPlus.get(position);
            final String videoUrl = momentsBean.videoUrl;

            final String momentsId = momentsBean.momentsId;
            // Entries with id "send" get their path set directly; others go through
            // VideoUtils.loadVideo.
            if ("send".equals(momentsId)) {
                player.setVideoPath(videoUrl);
            } else {
                VideoUtils.loadVideo(player, videoUrl);
            }

            player.requestFocus();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer arg0) {
                    // Volume 0 on both channels keeps autoplay silent.
                    arg0.setVolume(0, 0);
                    progressbar_video.setVisibility(View.GONE);
                    player.start();
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    // The null check covers a completion that arrives after stopPlayback cleared
                    // the field; otherwise playback loops from the start, and each finished pass
                    // of a moment other than "send" is reported with the video's duration.
                    if (player != null) {
                        if (!"send".equals(momentsId)) {
                            VideoUtils.saveVideoReport(momentsId, player.getDuration(), 0);
                        }

                        player.seekTo(0);
                        player.start();
                    }
                }
            });


            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The cached file for this URL is removed so a later attempt does not reuse
                    // it.
                    VideoUtils.deleteVideoCache(videoUrl);
                    stopPlayback();
                    return false;
                }
            });
        }
    }

    /**
     * With no player set, only mostVisibleItem is reset.
     */
    public void stopPlayback() {
        mostVisibleItem = -1;

        if (player != null) {

            try {
                // Listeners are removed first so callbacks from the old player cannot act on the
                // fields after they move to another row; exceptions from the player are printed
                // and do not stop the view reset below.
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.seekTo(0);

                if (player.isPlaying()) {
                    player.stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.setVisibility(View.INVISIBLE);
            progressbar_video.setVisibility(View.GONE);
            img_play_video.setVisibility(View.VISIBLE);

            // Clearing the fields is what makes the scroll listener and checkIsPlaying treat
            // nothing as playing.
            player = null;
            progressbar_video = null;
            img_play_video = null;
        }
    }

    /**
     * Shows the spinner and reloads page 1; setRefreshing is posted so it runs on the view's
     * message queue rather than inline.
     */
    public void refreshData() {
        if (swipe_container != null) {
            swipe_container.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container.setRefreshing(true);
                }
            });
        }
        initData();
    }

    private void initListView() {
        listAdapter = new MomentsListAdapter(fragment.getActivity(), fragment.momentsListPlus, "");
        ImageView imageView = new ImageView(fragment.getContext());
        imageView.setImageResource(R.drawable.notice1);
        // Banner height is screen width / 6.25; e.g. a 1080 px wide screen gives 172 px (172.8
        // truncated by the cast).
        AbsListView.LayoutParams l = new AbsListView.LayoutParams(AppInit.displayMetrics.widthPixels, (int) (AppInit.displayMetrics.widthPixels / 6.25));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(l);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 2000);
                fragment.getContext().startActivity(new Intent(fragment.getContext(), DownloadActivity.class));
            }
        });

        // The header is added before setAdapter, which older Android list views require.
        listView.addHeaderView(imageView);
        listView.setAdapter(listAdapter);

    }

    private void initData() {
        loadNetData(1, REFRESH_TYPE_ALL);
    }

    /**
     * curPage is the page to fetch and type says whether the result replaces or extends the list;
     * "Follow" asks for 20 moments a page, and a filter other than "Follow" or "Nearby" sends no
     * request.
     */
    public void loadNetData(int curPage,int type) {
        refreshType = type;
        if (fragment.filter.equals("Follow")) {
            requestBussiness.getMomentsList(new DefaultNetworkHelper(this), 0, "moments", 20, curPage);
        } else if (fragment.filter.equals("Nearby")) {
            requestBussiness.getNearbyMomentsList(new DefaultNetworkHelper(this), curPage);
        }
    }


    private void setDataToView() {
        refreshList();
    }

    /**
     * Exceptions are printed and swallowed, so a failed redraw leaves the previous list on screen.
     */
    public void refreshList() {
        try {

            if (fragment.momentsListPlus.isEmpty() && fragment.filter.equals("Follow")) {
                default_tip.setVisibility(View.VISIBLE);
            } else {
                default_tip.setVisibility(View.INVISIBLE);
            }

            if (listAdapter == null) {
                initListView();
            } else {
                listAdapter.freshAdapter(fragment.momentsListPlus);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * Only the two feed paths are processed; any other request type just ends the spinner and the
     * loading dialog.
     */
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType) || "/friend/stay/explore/nearByMoment_v1".equals(rcb.requestType)) {
            fragment.momentsListbean = (MomentsListBean) rcb.responseDataObj;

            // Blocked users and moments are filtered out before anything is cached or shown.
            fragment.momentsListbean.filtBlockUsers();
            fragment.momentsListbean.filterBlockMoments();

            // Only a first page or a full refresh is saved; curPage here still holds its value
            // from before this response.
            if (fragment.curPage < 2 || refreshType == REFRESH_TYPE_ALL) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own thread so database writes stay off the UI thread; "send"
                        // entries are left out and the rest are stamped with the current time and
                        // the filter before saving.
                        int size = fragment.momentsListbean.momentsList.size();

                        List<MomentsBean> moments = new ArrayList<MomentsBean>();
                        for (int i = 0; i < size; i++) {
                            MomentsBean bean = fragment.momentsListbean.momentsList.get(i);
                            if (!"send".equals(bean.momentsId)) {
                                bean.timestamp = System.currentTimeMillis();
                                bean.filterType = fragment.filter;

                                moments.add(bean);
                            }
                        }

                        MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                        dbAdatper.saveMomentsList(fragment.filter, moments);
                    }
                }).start();
            }

            // After a full refresh of "Follow", the moments from getSendMoments go back on top and
            // an app-wide broadcast is sent.
            if (refreshType == REFRESH_TYPE_ALL && fragment.filter.equals("Follow")) {
                ArrayList<MomentsBean> sendMoments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getSendMoments();

                fragment.momentsListbean.momentsList.addAll(0, sendMoments);

                Intent intent = new Intent();
                intent.setAction("com.thel.clear.new.moment.msg");
                TheLApp.getContext().sendBroadcast(intent);
            }

            // This count includes any prepended entries; the scroll listener stops paging when it
            // is 0.
            fragment.currentCountForOnce = fragment.momentsListbean.momentsList.size();
            // A full refresh replaces the list; a next page is appended.
            if (refreshType == REFRESH_TYPE_ALL) {
                fragment.momentsListPlus.clear();
            }

            fragment.momentsListPlus.addAll(fragment.momentsListbean.momentsList);
            fragment.currentCount = fragment.momentsListPlus.size();

            setDataToView();

            // A refresh leaves curPage at 2, the next page to ask for; each appended page adds
            // one, e.g. loading page 2 sets it to 3.
            fragment.canLoadNext = true;
            if (refreshType == REFRESH_TYPE_ALL) {
                fragment.curPage = 2;
            } else {
                fragment.curPage++;
            }
        }

        if (swipe_container != null && swipe_container.isRefreshing()) {
            swipe_container.setRefreshing(false);
        }
        DialogUtil.closeLoading();
    }

    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // The payload is cast to BaseDataBean to read errcode and the messages.
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        String key = ShareFileUtils.getString("key", "");
        // errcode "2" with a stored key longer than one character signs the user out: local data,
        // the message service, the connection callback and notifications are cleared, then the
        // welcome screen starts in a new task with the back stack cleared.
        if (b.errcode.equals("2") && key.length() > 1) {
            Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other), Toast.LENGTH_SHORT).show();
            BusinessUtils.clearUserData();
            stopXMPP();
            MsgUtils.getInstance().clearConnectionStatusCallback();
            removeNotification();
            // The application context starts it, as the fragment may be detached by now.
            Intent intent = new Intent(TheLApp.getContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("startApp", "DefaultActivity");
            TheLApp.getContext().startActivity(intent);
        } else if (b.errcode.equals("302")) {
            // "302" opens the page named by "location" in the raw response while the app is in the
            // foreground; setting the global flag first means a repeated 302 while it is set only
            // shows errdesc.
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                TheLConstants.isServerMaintaining = true;
                try {
                    JSONObject json = new JSONObject(rcb.responseDataStr);
                    String url = JsonUtils.getString(json, "location", "");
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    fragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else {
            stopRefreshUiIfRequestError();
            // In zh_CN, errdesc is used when present; otherwise errdesc_en, then errdesc; with
            // neither, no message is shown.
            if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            } else if (!TextUtils.isEmpty(b.errdesc_en)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
            } else if (!TextUtils.isEmpty(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        }
    }

    private void stopXMPP() {
        MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
    }

    private void removeNotification() {
        NotificationManager mgr = (NotificationManager) TheLApp.getContext().getSystemService(Service.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        mgr.cancelAll();
    }

    /**
     * Shared failure path: paging is re-enabled so a later scroll retries the same page, since
     * curPage was not advanced; a generic error toast shows, and the spinner is stopped after 1500
     * ms.
     */
    private void stopRefreshUiIfRequestError() {
        if (fragment != null) {
            fragment.canLoadNext = true;
        }
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        if (swipe_container != null) {
            swipe_container.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500L);
        }
        DialogUtil.closeLoading();
    }

    public void goToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Finds the data index by id and converts it to a row, e.g. a match at index 2 with one header
     * updates row 3; if the row has no view on screen or no img_play, nothing changes.
     */
    public void setMusicStatus(String momentId, boolean isPlaying) {
        int position = -1;
        for (int i = 0; i < fragment.momentsListPlus.size(); i++) {
            if (fragment.momentsListPlus.get(i).momentsId.equals(momentId)) {
                position = i + listView.getHeaderViewsCount();
                break;
            }
        }

        if (position != -1) {
            View view = ViewUtils.getListViewItemByPosition(position, listView);
            if (view != null) {
                ImageView play = (ImageView) view.findViewById(R.id.img_play);
                if (play != null) {
                    if (isPlaying) {
                        play.setImageResource(R.drawable.btn_feed_pause_big);
                    } else {
                        play.setImageResource(R.drawable.btn_feed_play_big);
                    }
                }
            }
        }
    }


    /**
     * listAdapter exists only after initViews or refreshList has built it.
     */
    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // When the server answered, its status code is appended, e.g. "(http_500)"; the generic
        // error toast from stopRefreshUiIfRequestError follows either way.
        if (error != null && error.networkResponse != null) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
        }
        stopRefreshUiIfRequestError();
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // A success without a data object matches no branch and is ignored; parse exceptions go
        // through the same handler as other exceptions.
        if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && rcb.responseDataObj != null) {
            handlerDataCallBack(rcb);
        } else if (RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
        } else if (RequestConstants.RESPONSE_NONETWORK == rcb.responseValue) {
            handlerNoNetCallBack(rcb);
        } else if (RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue) {
            handlerTimeOutCallBack(rcb);
        } else if (RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        } else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
    }
}
