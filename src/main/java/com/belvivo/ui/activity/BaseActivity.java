/*
 * Abstract base activity that fixes the start-up order for subclasses: push start, no title bar,
 * app init, then the subclass's setLayout and findViewById. On resume it may start the
 * moments-check service, clears the app's notifications and wires the shared back button; on stop
 * it stops that service once the app leaves the foreground. Request results come in through
 * onDataChanged or by posting a RequestCoreBean to uiHandler. The responseValue picks one handler:
 * success goes to the abstract handlerDataCallBack, server error codes to
 * handlerErrorDataCallBack, and network, timeout and exception cases to generic toasts. Each
 * non-success handler ends by closing the shared loading dialog.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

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
import com.belvivo.util.ViewUtils;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * Subclasses must supply the layout, view lookup, success handler and multi-message handler; the
 * default error, no-network and timeout handlers can be overridden to change the toasts.
 */
public abstract class BaseActivity extends Activity implements
    UIDataListener
{

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * activity, normally the main thread, so the handlers below run where views can be touched.
     * Messages with what 1 go to handlerMultiCallBack unchanged, what 2 is treated as a request
     * result, and any other value is ignored.
     */
    protected Handler uiHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
            case 1:
                handlerMultiCallBack( msg );
                break;
            case 2:
                // For what 2, msg.obj must be a RequestCoreBean; any other object fails this cast,
                // and a null fails on the field read below.
                RequestCoreBean rcb = (RequestCoreBean)msg.obj;
                // Same mapping as onDataChanged, so keep both in step when adding result codes. A
                // success whose responseDataObj is null matches none of the branches, so no
                // handler runs and the loading dialog is not closed here.
                if ( RequestConstants.RESPONSE_SUCCESS == rcb.responseValue
                    && rcb.responseDataObj != null )
                {
                    handlerDataCallBack( rcb );
                }
                else if ( RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue )
                {
                    handlerErrorDataCallBack( rcb );
                }
                else if ( RequestConstants.RESPONSE_NONETWORK == rcb.responseValue )
                {
                    handlerNoNetCallBack( rcb );
                }
                else if ( RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue )
                {
                    handlerTimeOutCallBack( rcb );
                }
                else if ( RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue )
                {
                    handlerExceptionCallBack( rcb );
                }
                else if ( RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue )
                {
                    handlerExceptionCallBack( rcb );
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Called from onCreate after the no-title request and before findViewById, so it should set
     * the content view.
     */
    protected abstract void setLayout();

    /**
     * This no-argument overload runs right after setLayout, so the views it looks up already
     * exist.
     */
    protected abstract void findViewById();

    protected abstract void processBusiness();

    protected abstract void setListener();

    /**
     * requestWindowFeature must come before any content is set, which is why it precedes
     * setLayout. A subclass overriding onCreate should call super first so its views exist before
     * it uses them.
     */
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The push agent is told of an app start on every activity creation, not once per process.
        PushAgent.getInstance( this ).onAppStart();

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // Runs on every activity creation with the application context, before the subclass builds
        // its layout.
        AppInit.getInstance().init( getApplicationContext() );
        setLayout();
        findViewById();
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        // Without setIntent, getIntent would keep returning the intent that first launched this
        // activity rather than the newest one.
        setIntent( intent );
    }

    @Override
    protected void onResume()
    {
        // The service starts only when its static started flag is false and a non-empty value is
        // stored under "key". The basic-info fetch runs only in the same case, so it is not
        // repeated while the service is running.
        if ( !CheckMomentsService.isServiceStarted
            && !TextUtils.isEmpty( ShareFileUtils.getString( "key",
                "" ) ) )
        {
            CheckMomentsService.actionStart( TheLApp.getContext()
                .getApplicationContext() );
            BusinessUtils.getBasicInfo();
        }

        // Runs on every resume, before super.onResume.
        removeNotification();
        super.onResume();
        // Done after super.onResume on every resume, so the click listener is bound again each
        // time the activity returns.
        setBackButton();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Switching between this app's own activities keeps the service running; it is stopped
        // only when the app is no longer in the foreground.
        if ( !BusinessUtils.isAppOnForeground() )
        {
            CheckMomentsService.actionStop( TheLApp.getContext()
                .getApplicationContext() );
        }
        super.onStop();
    }

    /**
     * Reached only when responseValue is success and responseDataObj is non-null.
     */
    public abstract void handlerDataCallBack( RequestCoreBean rcb );

    /**
     * Toast text comes from the application context rather than the activity, then the loading
     * dialog is closed.
     */
    public void handlerExceptionCallBack( RequestCoreBean rcb )
    {
        DialogUtil.showToastShort( TheLApp.getContext(),
            TheLApp.getContext().getString( R.string.info_wrong ) );
        DialogUtil.closeLoading();
    }

    public void handlerNoNetCallBack( RequestCoreBean rcb )
    {
        DialogUtil.showToastShort( TheLApp.getContext(),
            TheLApp.getContext().getString( R.string.info_no_network ) );
        DialogUtil.closeLoading();
    }

    /**
     * The HTTP status is appended to the no-network text; for example, statusCode 504 shows the
     * text followed by "(http_504)".
     */
    public void handlerTimeOutCallBack( RequestCoreBean rcb )
    {
        DialogUtil
            .showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_no_network )
                    + "(http_" + rcb.statusCode + ")" );
        DialogUtil.closeLoading();
    }

    /**
     * Receives the raw Message for every uiHandler message whose what is 1.
     */
    public abstract void handlerMultiCallBack( android.os.Message m );

    /**
     * Precondition: responseDataObj must be a BaseDataBean with a non-null errcode, or the cast or
     * the first equals call throws before the loading dialog is closed. The chain is checked in
     * order, so fixed codes win over the language-based errdesc fallback at the end.
     */
    public void handlerErrorDataCallBack( RequestCoreBean rcb )
    {
        BaseDataBean b = (BaseDataBean)rcb.responseDataObj;

        final String key = ShareFileUtils.getString( "key", "" );
        // Code "2" forces a logout only when the stored "key" value is longer than one character;
        // "require_login" always does. For example, errcode "2" with an empty key skips this
        // branch, matches no other code and ends in the errdesc fallback.
        if ( ( b.errcode.equals( "2" ) && key.length() > 1 )
            || b.errcode.equals( "require_login" ) )
        {
            // Logout order: toast, clear user data, stop the message connection service, drop
            // connection status callbacks, then clear notifications before the welcome screen is
            // launched.
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.info_login_other ) );
            // 清除数据
            BusinessUtils.clearUserData();
            // 断开消息连接服务
            MsgConnectService.actionStop( TheLApp.getContext()
                .getApplicationContext() );
            MsgUtils.getInstance().clearConnectionStatusCallback();

            removeNotification();
            Intent intent = new Intent( this, WelcomeActivity.class );
            // With CLEAR_TOP, activities above an existing WelcomeActivity in the task are closed;
            // if there is none, a new one starts on top. This activity is not finished here.
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.putExtra( "startApp", "DefaultActivity" );
            startActivity( intent );

        }
        else if ( b.errcode.equals( "0" ) )
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_system_error ) );
        }
        else if ( b.errcode.equals( "1" ) )// 邮箱已注册
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_email_registered ) );
        }
        else if ( b.errcode.equals( "3" ) )// 邮箱未注册
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_email_no_register ) );
        }
        else if ( b.errcode.equals( "no_such_user" ) )// 邮箱未注册
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_email_no_register ) );
        }
        else if ( b.errcode.equals( "4" ) )// 密码错误
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_password_error ) );
        }
        else if ( b.errcode.equals( "bad_password" ) )// 密码错误
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_password_error ) );
        }
        else if ( b.errcode.equals( "invalid_sms_code" ) )// 验证码错误
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.info_code_error ) );
        }
        else if ( b.errcode.equals( "6" ) )
        {

        }

        else if ( b.errcode.equals( "8" ) )// 用户在黑名单里面
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_had_add_to_black ) );
        }

        else if ( b.errcode.equals( "11" ) )// 只能够打一次招呼
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_wink_once ) );
        }
        else if ( b.errcode.equals( "13" ) )//新密码与旧密码一样
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext()
                    .getString( R.string.info_same_password ) );
        }
        else if ( b.errcode.equals( "14" ) )//原密码错误
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext()
                    .getString( R.string.info_old_password_wrong ) );
        }
        else if ( b.errcode.equals( "15" ) )//输入您的拉黑他人的理由
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_enter_reason ) );
        }
        else if ( b.errcode.equals( "18" ) )//不存在
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_not_find ) );
        }
        else if ( b.errcode.equals( "20" ) )//已经关注过
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.webview_activity_already_followed ) );
        }
        else if ( b.errcode.equals( "22" ) )
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_only_nine_allowed ) );
        }
        else if ( b.errcode.equals( "23" ) )
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_upload_cover_failed ) );
        }
        else if ( b.errcode.equals( "24" ) )
        {
        }
        else if ( b.errcode.equals( "27" ) )// 公开图片
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext()
                    .getString( R.string.info_public_photo ) );
        }
        else if ( b.errcode.equals( "29" ) )// 钥匙已发送
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.info_has_send_key ) );
        }
        else if ( b.errcode.equals( "30" ) )
        {
        }

        else if ( b.errcode.equals( "36" ) )// 账号已被停用
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_account_pause ) );
        }

        else if ( b.errcode.equals( "63" ) )// 重复分享同一动态
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_repeat_moment ) );
        }
        else if ( b.errcode.equals( "86" ) )// 重复举报同一条动态
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.moments_repeat_report_moment ) );
        }

        else if ( b.errcode.equals( "80" ) )
        {
        }

        else if ( b.errcode.equals( "82" ) )// 重复举报同一条动态评论
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.moments_repeat_report_comment ) );
        }
        else if ( b.errcode.equals( "87" ) )// 该条动态评论已删除或不存在
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.moment_comments_error ) );
        }
        else if ( b.errcode.equals( "165" ) )
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp
                    .getContext()
                    .getString(
                        R.string.uploadimage_activity_cannot_set_cover_private ) );
        }
        else if ( b.errcode.equals( "301" ) )
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp
                        .getContext()
                        .getString(
                            R.string.uploadimage_activity_cannot_set_private_cover ) );
        }
        else if ( b.errcode.equals( "302" ) )// 服务器维护,打开返回的页面
        {
            // When the maintenance flag is already set or the app is in the background, only the
            // server's errdesc is shown.
            if ( TheLConstants.isServerMaintaining
                || !BusinessUtils.isAppOnForeground() )
            {
                DialogUtil.showToastShort( TheLApp.getContext(), b.errdesc );
            }
            else
            {
                // The flag is set before the page is opened and this class never resets it, so
                // later 302 responses only toast, even if the parse below fails.
                TheLConstants.isServerMaintaining = true;
                JSONObject json = null;
                try
                {
                    // The page address comes from the raw responseDataStr, not from the parsed
                    // bean. A missing "location" gives an empty url, which is still passed to
                    // WebViewActivity. A JSON parse error is caught and printed, and no page
                    // opens.
                    json = new JSONObject( rcb.responseDataStr );
                    String url = JsonUtils.getString( json, "location", "" );
                    Intent intent = new Intent( this, WebViewActivity.class );
                    intent.putExtra( "url", url );
                    startActivity( intent );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
        else if ( b.errcode.equals( "325" ) )
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_wrong ) );
        }
        else if ( b.errcode.equals( "408" ) )// 重复举报此人
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.info_repeat_report_user ) );
        }
        else if ( b.errcode.equals( "427" ) )// 重复举报同一条动态
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString(
                    R.string.moments_repeat_report_moment ) );
        }
        else if ( b.errcode.equals( "997" ) )// 账号被停用
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp
                        .getContext()
                        .getString(
                            R.string.forgetpassword_error_account_disabled ) );
        }
        else if ( b.errcode.equals( "998" ) )// 账号未注册
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp
                        .getContext()
                        .getString(
                            R.string.forgetpassword_error_account_not_registered ) );
        }
        else if ( b.errcode.equals( "999" ) )
        {
            // For 999 a tip is shown only when errdesc equals this exact fixed message; any other
            // description shows nothing.
            if ( "30分钟后再来!".equals( b.errdesc ) )
            {
                DialogUtil.showToastShort(
                    TheLApp.getContext(),
                    TheLApp.getContext().getString(
                        R.string.forgetpassword_activity_tip ) );
            }
        }
        else if ( b.errcode.equals( "1000" ) )// 邮箱错误
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp
                        .getContext()
                        .getString(
                            R.string.register_activity_wrong_email ) );
        }
        else if ( b.errcode.equals( "1001" ) )// 邮箱无效
        {
            // 非正常邮箱，清掉缓存
            AgeLimitedDiscCache.putAgeCache(
                this,
                "/interface/stay/appSystem!getMainAdvert.do",
                "" );
            // The cached advert entry has just been overwritten with an empty string. The server
            // text is then shown only when it equals this exact fixed message.
            if ( !TextUtils.isEmpty( b.errdesc )
                && "邮箱无效,收不到邮件!".equals( b.errdesc ) )
            {
                DialogUtil.showToastShort(
                    TheLApp.getContext(),
                    b.errdesc );
            }
        }
        else if ( b.errcode.equals( "10002" ) )// "10002" 用户账号被遗弃
        {
            DialogUtil.showToastShort(
                TheLApp.getContext(),
                TheLApp.getContext().getString( R.string.info_abandoned ) );
        }
        else if ( b.errcode.equals( "10003" ) )// 用户名已存在
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp.getContext().getString(
                        R.string.updatauserinfo_activity_username_exists ) );
        }
        else if ( b.errcode.equals( "772" ) )
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.send_circle_request_act_err772 ) );
        }
        else if ( b.errcode.equals( "789" ) )
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.send_circle_request_act_err789 ) );
        }
        else if ( b.errcode.equals( "770" ) )
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.send_circle_request_act_err770 ) );
        }
        else if ( b.errcode.equals( "780" ) )
        {
            DialogUtil.showToastShort( TheLApp.getContext(), TheLApp
                .getContext().getString( R.string.send_circle_request_act_err780 ) );
        }
        else if ( b.errcode.equals( "already_bind_by_others" ) )// 手机号码已经被绑定过
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp.getContext().getString(
                        R.string.setting_activity_cell_already_binded ) );
        }
        else if ( b.errcode.equals( "unbind_not_allowed" ) )// 无法解绑
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp.getContext().getString(
                        R.string.setting_activity_err_bind ) );
        }
        else if ( "zh_CN".equals( DeviceUtils.getLanguage() )
            && !TextUtils.isEmpty( b.errdesc ) )
        {
            // Reached only for codes none of the branches above matched: on a zh_CN device the
            // server's errdesc is shown as sent.
            DialogUtil.showToastShort( TheLApp.getContext(), b.errdesc );
        }
        else
        // 未知错误
        {
            // Other locales, or zh_CN with an empty errdesc, prefer errdesc_en and then errdesc;
            // if both are empty no toast appears.
            if ( !TextUtils.isEmpty( b.errdesc_en ) )
            {
                DialogUtil.showToastShort( TheLApp.getContext(),
                    b.errdesc_en );
            }
            else if ( !TextUtils.isEmpty( b.errdesc ) )
            {
                DialogUtil.showToastShort( TheLApp.getContext(), b.errdesc );
            }
        }

        // Runs after every branch, including the logout and maintenance paths, unless the bean or
        // errcode access above threw.
        DialogUtil.closeLoading();

    }

    /**
     * Volley failure path: the HTTP status is shown only when a network response exists; for
     * example, status 500 gives the generic error text followed by "(http_500)". Without a
     * response, only the loading dialog is closed.
     */
    @Override
    public void onErrorHappened( VolleyError error, RequestCoreBean rcb )
    {

        if ( error != null && error.networkResponse != null )
        {
            DialogUtil
                .showToastShort(
                    TheLApp.getContext(),
                    TheLApp.getContext().getString( R.string.info_wrong )
                        + "(http_" + error.networkResponse.statusCode + ")" );

        }

        DialogUtil.closeLoading();
    }

    /**
     * Direct listener path with the same result-code mapping as uiHandler's what 2 case; a success
     * with a null responseDataObj likewise reaches no handler.
     */
    @Override
    public void onDataChanged( RequestCoreBean rcb )
    {

        if ( RequestConstants.RESPONSE_SUCCESS == rcb.responseValue
            && rcb.responseDataObj != null )
        {
            handlerDataCallBack( rcb );
        }
        else if ( RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue )
        {
            handlerErrorDataCallBack( rcb );
        }
        else if ( RequestConstants.RESPONSE_NONETWORK == rcb.responseValue )
        {
            handlerNoNetCallBack( rcb );
        }
        else if ( RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue )
        {
            handlerTimeOutCallBack( rcb );
        }
        else if ( RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue )
        {
            handlerExceptionCallBack( rcb );
        }
        else if ( RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue )
        {
            handlerExceptionCallBack( rcb );
        }

    }

    /**
     * 统一处理返回按钮
     * */
    protected void setBackButton()
    {
        // Uses Activity.findViewById(int), not the abstract no-argument hook. Layouts without an
        // allBtnBack view get no listener and no error.
        View v = findViewById( R.id.allBtnBack );
        if ( v != null )
            v.setOnClickListener( new android.view.View.OnClickListener() {

                @Override
                public void onClick( View v )
                {
                    // The clicked view and a 2000 ms interval are handed to ViewUtils, then finish
                    // closes only this activity.
                    ViewUtils.preventViewMultipleClick( v, 2000 );
                    finish();
                }
            } );
    }

    private void removeNotification()
    {
        NotificationManager mgr = (NotificationManager)this
            .getSystemService( Context.NOTIFICATION_SERVICE );
        // cancelAll removes every notification this app has posted, not only ones tied to this
        // activity.
        mgr.cancelAll();
    }
}
