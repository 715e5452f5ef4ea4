/*
 * Base activity that turns network request results into on-screen feedback and keeps background
 * services in step with the activity lifecycle. Results arrive either through onDataChanged, from
 * the UIDataListener interface, or as what==2 messages on uiHandler. Both paths route a
 * RequestCoreBean by its responseValue to one handler: successes go to the subclass's
 * handlerDataCallBack, and failures go to a handler that shows a short toast and calls
 * DialogUtil.closeLoading. handlerErrorDataCallBack maps server errcode values to string
 * resources, and a few codes force a logout or open a maintenance page. onResume restarts
 * CheckMomentsService when a stored "key" exists and clears notifications, and onStop stops that
 * service once the app leaves the foreground.
 */
package com.belvivo.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.CheckMomentsService;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ShareFileUtils;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * Subclasses must supply handlerDataCallBack and handlerMultiCallBack; the other handler methods
 * are public, non-final defaults that a subclass can override to replace the toast-and-close
 * behaviour.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements UIDataListener {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread for normal activity creation, so worker threads can post results here and
     * have them handled on the UI thread.
     */
    protected Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // what==2 uses the same routing as onDataChanged. A success value with a null
            // responseDataObj matches no branch and is dropped without any toast or closeLoading.
            case 2:
                // The cast requires the sender to put a RequestCoreBean in obj; anything else
                // throws ClassCastException on the UI thread.
                RequestCoreBean rcb = (RequestCoreBean) msg.obj;
                if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && null != rcb.responseDataObj) {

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

                    // A parse failure shares the generic exception handler, so the user sees the
                    // same info_wrong toast as for any other exception.
                    handlerExceptionCallBack(rcb);

                }

                break;
            case 1:

                // The raw Message is passed through untouched; the subclass decides how to read
                // its obj and arg fields.
                handlerMultiCallBack(msg);

                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two calls run on every creation of every subclass, with the push agent started
        // before AppInit.init receives the application context.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // 初始化
        AppInit.getInstance().init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Both the service start and BusinessUtils.getBasicInfo are skipped when the service flag
        // is already set or the stored "key" is empty.
        if (!CheckMomentsService.isServiceStarted && !TextUtils.isEmpty(ShareFileUtils.getString("key", ""))) {// 当程序后台回来且未启动service时，重新启动CheckMomentService
            CheckMomentsService.actionStart(TheLApp.getContext().getApplicationContext());
            BusinessUtils.getBasicInfo();
        }
        // cancelAll removes every notification this app has posted, not just ones tied to this
        // screen, each time any subclass resumes.
        removeNotification();// 则remove消息
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        /** 非前台进程时暂停检测好友动态等的Service */
        if (!BusinessUtils.isAppOnForeground()) {
            // The service is stopped only when BusinessUtils reports the app is not in the
            // foreground, so a stop caused by moving to another activity of this app leaves it
            // running if that check still reports foreground.
            CheckMomentsService.actionStop(TheLApp.getContext().getApplicationContext());
        }

        super.onStop();
    }

    private void removeNotification() {
        // 删除所有状态栏通知
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Used for both RESPONSE_EXCEPTION and RESPONSE_PARSE_EXCEPTION. The default ignores rcb,
     * which stays available to overriding subclasses.
     */
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        DialogUtil.closeLoading();
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network));
        DialogUtil.closeLoading();
    }

    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        // Same text as the no-network case plus the HTTP status; for example, statusCode 504 gives
        // the info_no_network text followed by "(http_504)".
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network) + "(http_" + rcb.statusCode + ")");
        DialogUtil.closeLoading();
    }

    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // Requires responseDataObj to be a BaseDataBean with a non-null errcode, because equals is
        // called on errcode directly in every branch below.
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        String key = ShareFileUtils.getString("key", "");
        // "require_login" logs out regardless of the stored key, but "2" does so only when the key
        // is longer than one character. With a shorter key, "2" matches no later code and falls
        // through to the errdesc/errdesc_en fallbacks at the end.
        if ((b.errcode.equals("2") && key.length() > 1) || b.errcode.equals("require_login")) {
            // 被T了
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other));
            // Logout order: clear user data, stop the message service, drop connection status
            // callbacks, clear notifications, then open WelcomeActivity.
            BusinessUtils.clearUserData();
            MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
            MsgUtils.getInstance().clearConnectionStatusCallback();
            removeNotification();// 则remove消息
            Intent intent = new Intent(this, WelcomeActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing WelcomeActivity in the task is brought
            // forward and the activities above it are finished; the "startApp" extra is read by
            // WelcomeActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("startApp", "DefaultActivity");
            startActivity(intent);
        } else if (b.errcode.equals("0")) {
            // 系统错误
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_system_error));
        } else if (b.errcode.equals("1")) {
            // OK，该邮箱已经名在的用户
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_email_registered));
        } else if (b.errcode.equals("3") || b.errcode.equals("no_such_user")) {
            // OK，邮箱尚未注册的用户
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_email_no_register));
        } else if (b.errcode.equals("4") || b.errcode.equals("bad_password")) {
            // OK，输入的密码不正确
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_password_error));
        } else if (b.errcode.equals("invalid_sms_code")) {
            // 收到的验证码有误
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_code_error));
        } else if (b.errcode.equals("6")) {
            // 不提示
        } else if (b.errcode.equals("8")) {
            // 对方已经在黑名单中不能添加
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_had_add_to_black));
        } else if (b.errcode.equals("11")) {
            // 您已经给对方Wink了
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wink_once));
        } else if (b.errcode.equals("13")) {
            // 您输入的密码与原密码相同！
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_same_password));
        } else if (b.errcode.equals("14")) {
            // 原密码错误
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_old_password_wrong));
        } else if (b.errcode.equals("15")) {
            // 请输入原因
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_enter_reason));
        } else if (b.errcode.equals("18")) {
            // 没有找到搜索的结果
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_not_find));
        } else if (b.errcode.equals("20")) {
            // 已经关注过了
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.webview_activity_already_followed));
        } else if (b.errcode.equals("22")) {
            // 只允许上传9张图片,将取前9张图片上传
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_only_nine_allowed));
        } else if (b.errcode.equals("23")) {
            // 上传封面失败，请您重新上传!
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_upload_cover_failed));
        } else if (b.errcode.equals("24")) {
            // 不提示
        } else if (b.errcode.equals("27")) {
            // 不能上传公开的头像，请您启用隐私设置后再上传。
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_public_photo));
        } else if (b.errcode.equals("29")) {
            // 您已经索要过钥匙了!
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_has_send_key));
        } else if (b.errcode.equals("30")) {
            // 不提示
        } else if (b.errcode.equals("36")) {
            // 对方账号处于暂停状态，不能添加!
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_account_pause));
        } else if (b.errcode.equals("63")) {
            // Code 63 maps to the info_repeat_moment text.
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_repeat_moment));
        } else if (b.errcode.equals("86")) {
            // 重复举报记录
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (b.errcode.equals("80")) {
            // 不提示
        } else if (b.errcode.equals("82")) {
            // 您已经举报过该评论
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_comment));
        } else if (b.errcode.equals("87")) {
            // 当前评论不存在
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moment_comments_error));
        } else if (b.errcode.equals("165")) {
            // 私密封面无法上传
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_cover_private));
        } else if (b.errcode.equals("301")) {
            // 不能将私密图片设为头像
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_private_cover));
        } else if (b.errcode.equals("302")) {
            // 服务器升级中
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                // The flag is set before parsing and is not reset here. A failed parse therefore
                // still blocks further maintenance pages, and later 302 responses, or any received
                // while the app is in the background, only toast errdesc.
                TheLConstants.isServerMaintaining = true;
                try {
                    // responseDataStr is parsed as JSON and "location" defaults to "", so a
                    // missing field opens WebViewActivity with an empty url. Parse errors are only
                    // printed.
                    JSONObject obj = new JSONObject(rcb.responseDataStr);
                    String url = JsonUtils.getString(obj, "location", "");
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if (b.errcode.equals("325")) {
            // Code 325 reuses the generic info_wrong text, without an HTTP suffix.
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        } else if (b.errcode.equals("408")) {
            // 重复举报记录
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_repeat_report_user));
        } else if (b.errcode.equals("427")) {
            // 重复举报记录
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (b.errcode.equals("997")) {
            // Codes 997 and 998 use the forgot-password account messages.
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_error_account_disabled));
        } else if (b.errcode.equals("998")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_error_account_not_registered));
        } else if (b.errcode.equals("999")) {
            // A toast appears only when errdesc equals this exact server text; any other 999
            // description shows nothing.
            if ("30分钟后再来!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_activity_tip));
            }
        } else if (b.errcode.equals("1000")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.register_activity_wrong_email));
        } else if (b.errcode.equals("1001")) {
            // Every 1001 response writes an empty string into AgeLimitedDiscCache under the
            // main-advert path key, whether or not a toast follows. The toast then requires
            // errdesc to equal the exact literal below.
            AgeLimitedDiscCache.putAgeCache(this, "/interface/stay/appSystem!getMainAdvert.do", "");
            if (!TextUtils.isEmpty(b.errdesc) && "邮箱无效,收不到邮件!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if (b.errcode.equals("10002")) {
            // 当前图片已下架
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_abandoned));
        } else if (b.errcode.equals("10003")) {
            // 用户名已存在
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.updatauserinfo_activity_username_exists));
        } else if (b.errcode.equals("already_bind_by_others")) {
            // 线上绑定已经被其他人绑定，不允许绑定
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.setting_activity_cell_already_binded));
        } else if (b.errcode.equals("unbind_not_allowed")) {
            // 线上绑定解绑不允许
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.setting_activity_err_bind));
        } else if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
            // Fallback for codes not listed above. A zh_CN device with a non-empty errdesc shows
            // errdesc; otherwise errdesc_en is used if present, then errdesc. For example, with
            // language "en_US", an empty errdesc_en and errdesc "x", the third branch shows "x".
            // If both texts are empty, nothing is shown.
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        } else if (!TextUtils.isEmpty(b.errdesc_en)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
        } else if (!TextUtils.isEmpty(b.errdesc)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        }

        // Runs after every branch, including the logout path and the silent codes 6, 24, 30 and
        // 80.
        DialogUtil.closeLoading();
    }


    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // A toast appears only when the error carries a network response; for example, status 500
        // gives info_wrong + "(http_500)". Without a response, loading is closed silently.
        if (error != null && error.networkResponse != null) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
        }
        DialogUtil.closeLoading();
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {

        // This repeats the branch list in uiHandler, so any change to the routing has to be made
        // in both places to keep the two delivery paths consistent. rcb is dereferenced without a
        // null check.
        if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && null != rcb.responseDataObj) {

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


    /**
     * Called from either delivery path, and only for RESPONSE_SUCCESS with a non-null
     * responseDataObj.
     */
    public abstract void handlerDataCallBack(RequestCoreBean rcb);

    /**
     * Called only from uiHandler for messages with what==1.
     */
    public abstract void handlerMultiCallBack(Message msg);

}
