/*
 * Abstract base for the nearby-list screens of a NearbyFragment. Subclasses build the views, load
 * data and render it, while this class supplies an optional ad header built from cached ad data
 * and a shared handling of request results. Results arrive either through onDataChanged or as a
 * what==2 message on uiHandler, and both branch on rcb.responseValue into the same handler
 * methods. A success with a payload goes to the abstract handlerDataCallBack, error codes may log
 * the user out or open a redirect page, and timeouts are queued again. The ad click and redirect
 * paths read fragment.getActivity(), so the fragment must be attached when they run.
 */
package com.belvivo.ui.widget;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.BaseDataBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.RequestServerThreadInstance;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.AdParser;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.fragment.NearbyFragment;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;

import org.json.JSONObject;

public abstract class NearbyUI implements UIDataListener {
    
    //刷新策略 0-默认 1-全部刷新 2-追加数据
    public int refreshType = 0;
    /** 全部刷新 */
    public static final int REFRESH_TYPE_ALL = 1;
    /** 下一页 */
    public static final int REFRESH_TYPE_NEXT_PAGE = 2;
    public int top;
    
    public NearbyFragment fragment;
    
    public View adView;
    public LayoutInflater inflater;
    
    public int index;

    public NearbyUI(NearbyFragment fragment) {
        this.fragment = fragment;
        // The inflater comes from the application context, so building it does not depend on the
        // fragment's activity; views it inflates take the application theme, not the activity
        // theme.
        inflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化UI控件
     * 
     * @param view
     */
    public abstract View initViews(ViewGroup view);

    /**
     * 设置监听器
     */
    public abstract void setListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 设置数据到View上
     */
    public abstract void setDataToView();

    /**
     * 隐藏TopTitle
     */
    public abstract void hideHeader();
    
    /**
     * 更新广告图片
     */
    @SuppressLint("NewApi")
    public View addADHeaderView() {

        // Stays null, and null is returned, when there is no cached response, no ad for "list", an
        // empty advertURL, or any exception while parsing or building, so callers must handle a
        // null header.
        View ad_view = null;
        
        
        // Only a cached response stored under this endpoint path is read; no request is made here,
        // so no header appears until that cache exists.
        String cache = AgeLimitedDiscCache.getAgeCache(fragment.getActivity(), "/interface/stay/appSystem!getMainAdvert.do");
        if (null != cache && cache.length() > 0) {
            AdParser parser = new AdParser();
            try {
                AdListBean bean = (AdListBean) parser.parse(cache);

                AdBean adBean = null;
                // The first ad whose advertLocation is "list" wins. A null adlist or
                // advertLocation throws, the catch below takes it, and ad_view is still null at
                // that point.
                for (AdBean tempAdBean : bean.adlist) {
                    if (tempAdBean.advertLocation.equals("list")) {
                        adBean = tempAdBean;
                        break;
                    }
                }

                if (null != adBean && null != adBean.advertURL && adBean.advertURL.length() > 0) {
                    ad_view = inflater.inflate(R.layout.ad_list_header, null, false);
                    final SimpleDraweeView img_ad = (SimpleDraweeView) ad_view.findViewById(R.id.img_ad);
                    // The Fresco controller loads the ad URL and autoplays it when the image is
                    // animated.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(ImageUtils.buildNetPictureUrl(adBean.advertURL)))).build())
                            .setAutoPlayAnimations(true)
                            .build();
                    img_ad.setController(controller);
                    
                    // 计算密度以及根据图片原始尺寸计算出需要显示的尺寸
                    WindowManager wm = (WindowManager) TheLApp.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metric = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metric);
                    float density = metric.density;
                    int screenWidth = metric.widthPixels;
                    // 原始图片尺寸
                    int photoWidth = 624;
                    int photoHeight = 100;
                    // 实际显示图片的尺寸，两边各留3dp边界
                    int photoDisplayWidth = (int) (screenWidth - 6f * density);
                    // Multiplying before dividing keeps the 624:100 ratio in integer math. For
                    // example, a 1080px-wide screen at density 3 gives width 1080 - 18 = 1062 and
                    // height 100 * 1062 / 624 = 170.
                    int photoDisplayHeight = photoHeight * photoDisplayWidth / photoWidth;
                    
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(photoDisplayWidth, photoDisplayHeight);
                    img_ad.setLayoutParams(lp);
                    
                    // Copied into finals so the anonymous click listener can capture them.
                    final String dumpURL = adBean.dumpURL;
                    final String title = adBean.advertTitle;
                    img_ad.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ViewUtils.preventViewMultipleClick(v, 2000);
                            // 跳转到广告主页
                            Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                            intent.putExtra("url", dumpURL);
                            // 标记来源为广告
                            intent.putExtra("site", "ad");
                            intent.putExtra("title", title);
                            fragment.getActivity().startActivity(intent);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ad_view;
    }
    
    public abstract int getFirstVisiblePosition();

    /**
     * 刷新新配置后的定位区域
     */
    public abstract void refreshMatchArea();

    /**
     * 回到顶部
     */
    public abstract void goToTop();

    public abstract void setAdapterNull();

    public abstract void scrollViewToSpecifiedPosition();

    // 按请求结果分发到对应的回调
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Only what == 2 is handled, and its obj must be a RequestCoreBean. The branch order
            // matches onDataChanged. A success with a null responseDataObj matches no branch and
            // is dropped, and both exception kinds share one handler.
            case 2:

                RequestCoreBean rcb = (RequestCoreBean) msg.obj;
                //成功数据返回处理
                if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && null != rcb.responseDataObj) {
                    handlerDataCallBack(rcb);
                }
                //接口返回了error code
                else if (RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue) {
                    handlerErrorDataCallBack(rcb);
                }
                // 无网络的提示
                else if (RequestConstants.RESPONSE_NONETWORK == rcb.responseValue) {
                    handlerNoNetCallBack(rcb);
                }
                else if (RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue) {
                    handlerTimeOutCallBack(rcb);
                }
                else if (RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue) {
                    handlerExceptionCallBack(rcb);
                }
                else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue) {
                    handlerExceptionCallBack(rcb);
                }
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * Only a failure carrying an HTTP response gets a toast, with the status code added; for
     * example, a 500 shows the info_wrong text followed by "(http_500)". The loading dialog is
     * closed in every case. None of the handler callbacks are called from here.
     */
    public void onErrorHappened(VolleyError error,final RequestCoreBean rcb){
        if(null != error){
            if(null != error.networkResponse){
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
            }
        }
        DialogUtil.closeLoading();
    }
    
    /**
     * Called through UIDataListener with the same branch order as uiHandler. When none of the
     * response values match, nothing happens.
     */
    public void onDataChanged(final RequestCoreBean rcb) {
        // 成功数据返回处理
        if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && null != rcb.responseDataObj) {
            handlerDataCallBack(rcb);
        }
        // 接口返回了error code
        else if (RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
        }
        // 无网络的提示
        else if (RequestConstants.RESPONSE_NONETWORK == rcb.responseValue) {
            handlerNoNetCallBack(rcb);
        }
        // 超时状态
        else if (RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue) {
            handlerTimeOutCallBack(rcb);
        }
        else if (RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
        else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
    }
    

    /**
     * 异常的情况下的回调.
     * 
     * @param rcb 
     */
    public void handlerExceptionCallBack(final RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
    }

    /**
     * Shows the same generic info_wrong message as the exception case.
     */
    public void handlerNoNetCallBack(final RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
    }

    /**
     * 超时的情况下的回调.
     * 
     * @param rcb 
     */
    public void handlerTimeOutCallBack(final RequestCoreBean rcb) {
        // 重新提交请求.
        RequestServerThreadInstance.getInstance().putObjectToList(rcb);
    }

    /**
     * 页面数据处理.
     * 
     * @param rcb 
     */
    public abstract void handlerDataCallBack(final RequestCoreBean rcb);

    /**
     * 错误数据处理.
     */
    public void handlerErrorDataCallBack(final RequestCoreBean rcb) {
        // Assumes every error-data payload is a BaseDataBean. A null errcode throws at the first
        // equals below.
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        String key = ShareFileUtils.getString("key", "");
        // Because && binds tighter than ||, this reads as (errcode "2" and a stored key longer
        // than one character) or errcode "require_login". For example, errcode "2" with an empty
        // key skips logout and, not being "302", ends at the generic toast.
        if (b.errcode.equals("2") && key.length() > 1 || b.errcode.equals("require_login")) {

            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other));
            
            // Logout runs in this order: clear user data, stop the message service, clear the
            // connection callbacks, cancel all notifications, then open the welcome screen.
            BusinessUtils.clearUserData();

            // 停止消息服务
            MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
            MsgUtils.getInstance().clearConnectionStatusCallback();
            NotificationManager mgr = (NotificationManager) TheLApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancelAll();

            Intent intent = new Intent(TheLApp.getContext(), WelcomeActivity.class);
            // CLEAR_TOP drops the activities above an existing welcome screen so the user lands at
            // the login entry. NEW_TASK lets the application context start it, as the fragment may
            // be detached by now.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("startApp", "DefaultActivity");
            TheLApp.getContext().startActivity(intent);
        }
        else if (b.errcode.equals("302")) {
            // 需要重定向到web页面
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                // The flag is set before parsing, so only the first 302 seen while it is false,
                // with the app in the foreground, opens the page. This class never clears the
                // flag, so later 302s show errdesc as a toast.
                TheLConstants.isServerMaintaining = true;
                try {
                    JSONObject json = new JSONObject(rcb.responseDataStr);
                    // The redirect target is read from the raw response text, with "" when
                    // "location" is missing. A parse failure is caught, and no page opens even
                    // though the flag is already set.
                    String url = JsonUtils.getString(json, "location", "");
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    fragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        }
        else {
            // Any other errcode, including "2" without a stored key, shows the generic info_wrong
            // message.
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        }

    }

}
