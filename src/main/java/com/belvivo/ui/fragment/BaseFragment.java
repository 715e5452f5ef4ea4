/*
 * Base fragment that routes network request results to handler methods. Results arrive either
 * through onDataChanged, from UIDataListener, or as message 2 on uiHandler. Both paths switch on
 * responseValue and call the same handlers. A success with data goes to the abstract
 * handlerDataCallBack that subclasses implement. Error data maps errcode to a toast or, on session
 * loss, logs the user out and restarts at WelcomeActivity. No-network and exception results toast,
 * and timeouts re-queue the request. Most failure paths end by closing the shared loading dialog
 * from DialogUtil. The lifecycle overrides only call super.
 */
package com.belvivo.ui.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.RequestServerThreadInstance;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.MsgConnectService;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.activity.WelcomeActivity;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.AgeLimitedDiscCache;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;

/**
 * for fragment
 */
public abstract class BaseFragment extends Fragment implements UIDataListener {

    /**
     * The lifecycle overrides add nothing. Subclasses overriding them still have to call super, as
     * Fragment requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Before onCreateView or after onDestroyView, getView is null, so a new detached View is
     * returned. Callers then get a non-null View, but lookups and changes on it affect nothing on
     * screen. An id missing from a real layout still yields null.
     */
    protected View findViewById(int id) {
        View container = getView();
        if (container != null) {
            return container.findViewById(id);
        }
        return new View(TheLApp.getContext());
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs on that thread.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 2 must carry a RequestCoreBean in obj. A success with null
                // responseDataObj, or an unlisted responseValue, matches no branch, and then no
                // handler runs and the loading dialog stays open.
                case 2:
                    RequestCoreBean tmpRequestCoreBean = (RequestCoreBean) msg.obj;
                    // Success is tested first and also needs data. A RESPONSE_SUCCESS bean with
                    // null data fails this test and is then not equal to any later constant, so it
                    // is dropped.
                    if (RequestConstants.RESPONSE_SUCCESS == tmpRequestCoreBean.responseValue
                            && null != tmpRequestCoreBean.responseDataObj) {
                        handlerDataCallBack(tmpRequestCoreBean);
                    } else if (RequestConstants.RESPONSE_ERRORDATA == tmpRequestCoreBean.responseValue) {
                        handlerErrorDataCallBack(tmpRequestCoreBean);
                    } else if (RequestConstants.RESPONSE_NONETWORK == tmpRequestCoreBean.responseValue) {
                        handlerNoNetCallBack(tmpRequestCoreBean);
                    } else if (RequestConstants.RESPONSE_TIMEOUT == tmpRequestCoreBean.responseValue) {
                        handlerTimeOutCallBack(tmpRequestCoreBean);
                    } else if (RequestConstants.RESPONSE_EXCEPTION == tmpRequestCoreBean.responseValue) {
                        // Both exception kinds, request and parse, share one handler and one
                        // message.
                        handlerExceptionCallBack(tmpRequestCoreBean);
                    } else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == tmpRequestCoreBean.responseValue) {
                        handlerExceptionCallBack(tmpRequestCoreBean);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public so subclasses can override it. It uses the application context, so the toast works
     * even if the fragment has detached.
     */
    public void handlerExceptionCallBack(RequestCoreBean tmpRequestCoreBean) {
        Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong), Toast.LENGTH_SHORT)
                .show();

        DialogUtil.closeLoading();
    }

    public void handlerNoNetCallBack(RequestCoreBean tmpRequestCoreBean) {
        Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network),
                Toast.LENGTH_SHORT).show();

        DialogUtil.closeLoading();
    }

    /**
     * Re-queues the same bean. The loading dialog is not closed, so it stays up while the request
     * runs again.
     */
    public void handlerTimeOutCallBack(RequestCoreBean tmpRequestCoreBean) {
        // 将请求重新放入队列再次执行
        RequestServerThreadInstance.getInstance().putObjectToList(tmpRequestCoreBean);
    }

    /**
     * responseDataObj is cast to BaseDataBean, and errcode must be non-null because equals is
     * called on it. Codes are compared in order and the first match wins. Some numeric and word
     * codes share a message, for example "3" and "no_such_user", or "4" and "bad_password".
     */
    public void handlerErrorDataCallBack(RequestCoreBean requestCoreBean) {
        BaseDataBean baseDataBean = (BaseDataBean) requestCoreBean.responseDataObj;

        // The stored key decides whether errcode "2" means a lost session. With key "" or a single
        // character, "2" matches no later branch and falls to the final else, which toasts
        // errdesc.
        String key = ShareFileUtils.getString("key","");

        if ((baseDataBean.errcode.equals("2") && key.length() > 1) || baseDataBean.errcode.equals("require_login")) {
            // 提示用户在其他设备登
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_login_other));
            // Logout sequence: clear user data, stop the message service, drop the
            // connection-status callback and cancel notifications, then open WelcomeActivity.
            BusinessUtils.clearUserData();

            // 停止消息服务
            MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
            MsgUtils.getInstance().clearConnectionStatusCallback();

            removeNotification();

            Intent intent = new Intent(TheLApp.getContext(), WelcomeActivity.class);
            // CLEAR_TOP removes activities above WelcomeActivity if it is already in the task.
            // NEW_TASK is needed because the application context starts it, since the fragment
            // may be detached by now.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // WelcomeActivity receives the extra startApp with the value "DefaultActivity".
            intent.putExtra("startApp", "DefaultActivity");
            TheLApp.getContext().startActivity(intent);
        } else if (baseDataBean.errcode.equals("0")) {
            // Codes "6", "24", "30" and "80" match branches with empty bodies, so they show
            // nothing; only the loading dialog is closed at the end.
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_system_error));
        } else if (baseDataBean.errcode.equals("1")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_email_registered));
        } else if (baseDataBean.errcode.equals("3")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_email_no_register));
        } else if (baseDataBean.errcode.equals("no_such_user")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_email_no_register));
        } else if (baseDataBean.errcode.equals("4")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_password_error));
        } else if (baseDataBean.errcode.equals("bad_password")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_password_error));
        } else if (baseDataBean.errcode.equals("invalid_sms_code")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_code_error));
        } else if (baseDataBean.errcode.equals("6")) {

        } else if (baseDataBean.errcode.equals("8")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_had_add_to_black));
        } else if (baseDataBean.errcode.equals("11")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_wink_once));
        } else if (baseDataBean.errcode.equals("13")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_same_password));
        } else if (baseDataBean.errcode.equals("14")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_old_password_wrong));
        } else if (baseDataBean.errcode.equals("15")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_enter_reason));
        } else if (baseDataBean.errcode.equals("18")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_not_find));
        } else if (baseDataBean.errcode.equals("20")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.webview_activity_already_followed));
        } else if (baseDataBean.errcode.equals("22")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_only_nine_allowed));
        } else if (baseDataBean.errcode.equals("23")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_upload_cover_failed));
        } else if (baseDataBean.errcode.equals("24")) {
        } else if (baseDataBean.errcode.equals("27")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_public_photo));
        } else if (baseDataBean.errcode.equals("29")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_has_send_key));
        } else if (baseDataBean.errcode.equals("30")) {
        } else if (baseDataBean.errcode.equals("36")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_account_pause));
        } else if (baseDataBean.errcode.equals("63")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_repeat_moment));
        } else if (baseDataBean.errcode.equals("86")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (baseDataBean.errcode.equals("80")) {
        } else if (baseDataBean.errcode.equals("82")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.moments_repeat_report_comment));
        } else if (baseDataBean.errcode.equals("87")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.moment_comments_error));
        } else if (baseDataBean.errcode.equals("165")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_cover_private));
        } else if (baseDataBean.errcode.equals("301")) { // 私有照片不能设置为封面照片
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_private_cover));
        } else if (baseDataBean.errcode.equals("302")) { // 服务器维护提示
            // The maintenance page opens only while the app is in the foreground and
            // isServerMaintaining is false. The flag is set before parsing, so it stays true even
            // if parsing fails. While it is true, later 302 codes toast errdesc instead.
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                TheLConstants.isServerMaintaining = true;
                try {
                    // Parses the raw response text again to read "location". A missing key gives
                    // "" as the url.
                    JSONObject tmpJsonObject = new JSONObject(requestCoreBean.responseDataStr);
                    String url = JsonUtils.getString(tmpJsonObject, "location", "");

                    // getActivity returns null when the fragment is detached, and the fragment's
                    // startActivity then throws IllegalStateException. The catch below absorbs
                    // that as well as JSON errors.
                    Intent tmpIntent = new Intent(getActivity(), WebViewActivity.class);
                    tmpIntent.putExtra("url", url);
                    startActivity(tmpIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(),baseDataBean.errdesc);
            }

        } else if (baseDataBean.errcode.equals("325")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_wrong));
        } else if (baseDataBean.errcode.equals("408")) { // 重复上报此用户
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_repeat_report_user));
        } else if (baseDataBean.errcode.equals("427")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (baseDataBean.errcode.equals("997")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.forgetpassword_error_account_disabled));
        } else if (baseDataBean.errcode.equals("998")) {// 此邮箱未注册
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.forgetpassword_error_account_not_registered));
        } else if (baseDataBean.errcode.equals("999")) {
            // Code 999 shows a toast only when errdesc equals this exact text. Any other text
            // shows nothing.
            if ("30分钟后再来!".equals(baseDataBean.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(),
                        TheLApp.getContext().getString(R.string.forgetpassword_activity_tip));
            }
        } else if (baseDataBean.errcode.equals("1000")) {// 您输入的邮箱有误，请重新输入
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.register_activity_wrong_email));
        }
        else if (baseDataBean.errcode.equals("1001")) {
            // 邮箱无效，收不到邮件!
            AgeLimitedDiscCache.putAgeCache(getActivity(), "/interface/stay/appSystem!getMainAdvert.do", "");
            // Before this check, the cached entry for that interface path is overwritten with ""
            // whatever errdesc says. The toast appears only for this exact errdesc.
            if(!TextUtils.isEmpty(baseDataBean.errdesc) && "邮箱无效,收不到邮件!".equals(baseDataBean.errdesc))
            {
                DialogUtil.showToastShort(TheLApp.getContext(),baseDataBean.errdesc);
            }
        }
        else if (baseDataBean.errcode.equals("10002")) {
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.info_abandoned));
        }else if (baseDataBean.errcode.equals("10003")) {// 用户名已存在
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.updatauserinfo_activity_username_exists));
        }else if (baseDataBean.errcode.equals("already_bind_by_others")) {// 其他人已绑定
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.setting_activity_cell_already_binded));
        }else if (baseDataBean.errcode.equals("unbind_not_allowed")) {// unbind_not_allowed
            DialogUtil.showToastShort(TheLApp.getContext(),
                    TheLApp.getContext().getString(R.string.setting_activity_err_bind));
        } else {
            // Fallback for unlisted codes. In the zh_CN locale a non-empty errdesc is shown.
            // Otherwise errdesc_en is shown if non-empty, else errdesc if non-empty, else nothing.
            // For example, language "en" with empty errdesc_en and errdesc "x" shows "x".
            if("zh_CN".equals(DeviceUtils.getLanguage())&&!TextUtils.isEmpty(baseDataBean.errdesc))
            {
                DialogUtil.showToastShort(TheLApp.getContext(),baseDataBean.errdesc);
            }
            else if(!TextUtils.isEmpty(baseDataBean.errdesc_en))
            {
                DialogUtil.showToastShort(TheLApp.getContext(),baseDataBean.errdesc_en);
            }
            else if(!TextUtils.isEmpty(baseDataBean.errdesc))
            {
                DialogUtil.showToastShort(TheLApp.getContext(),baseDataBean.errdesc);
            }
        }

        // Runs after every branch, including the logout branch and the codes that show nothing.
        DialogUtil.closeLoading();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean requestCoreBean) {
        if (null != error) {
            if (error.networkResponse != null) {
                DialogUtil.showToastShort(
                        TheLApp.getContext(),
                        TheLApp.getContext().getString(R.string.info_wrong) + "(http_"
                                + error.networkResponse.statusCode + ")");
            }
        }

        DialogUtil.closeLoading();
    }

    @Override
    public void onDataChanged(RequestCoreBean action) {
        // Same dispatch as uiHandler, but it runs on whichever thread calls it. A success with
        // null data is ignored and leaves the loading dialog open.
        if (RequestConstants.RESPONSE_SUCCESS == action.responseValue) {
            if (null != action.responseDataObj)
                handlerDataCallBack(action);
        } else if (RequestConstants.RESPONSE_ERRORDATA == action.responseValue) {
            handlerErrorDataCallBack(action);
        } else if (RequestConstants.RESPONSE_NONETWORK == action.responseValue) {
            handlerNoNetCallBack(action);
        } else if (RequestConstants.RESPONSE_TIMEOUT == action.responseValue) {
            handlerTimeOutCallBack(action);
        } else if (RequestConstants.RESPONSE_EXCEPTION == action.responseValue) {
            handlerExceptionCallBack(action);
        } else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == action.responseValue) {
            handlerExceptionCallBack(action);
        }
    }

    /**
     * Subclasses receive only RESPONSE_SUCCESS beans whose responseDataObj is non-null. Neither
     * dispatch path calls this for any other result.
     */
    public abstract void handlerDataCallBack(RequestCoreBean requestCoreBean);

    /**
     * Cancels every notification this app has posted, not just message notifications. Uses the
     * application context, so the fragment need not be attached.
     */
    private void removeNotification() {
        NotificationManager mgr = (NotificationManager) TheLApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }
}
