/*
 * Carries one HTTP request's settings, callback handler and parser, together with the status code
 * and response data that come back. Timeouts are chosen from the current network type on each
 * getter call, and the encoding falls back to UTF-8 when it is empty.
 */
package com.belvivo.net;

import android.os.Handler;

import com.belvivo.parser.BaseParser;
import com.belvivo.util.PhoneUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestCoreBean implements Serializable {

    public static final long serialVersionUID = -4632595012970521749L;

    //连接超时时间
    public static final int TIMEOUT_WIFI = 30000;
    public static final int TIMEOUT_MOBILE = 40000;

    // 连接超时时间
    public int connTimeout = 0;

    // 读取超时时间
    public int readTimeout = 0;

    // 编码方式
    public String encoding = "";

    // 预留属性
    public String etagName = "";

    // 异常处理方式,默认交给线程池 [0=忽略,1=交给线程池]
    public int exceptionFlag = RequestConstants.EXCEPTION_FLAG_PROCESS;

    // UI线程回调
    public Handler uihandler;

    // 响应数据类
    public BaseParser parser;

    // 请求类型[*_retry_post]
    public String requestType = null;

    // 请求地址
    public String requestUrl;

    //任务uuid
    public String uuid;

    // 请求参数
    public List<BasicNameValuePair> requestData;

    // 业务类型
    public String bussinessType;

    /**
     * 返回数据
     */
    // 返回String类型数据
    public String responseDataStr = "";

    // 返回对象数据
    public Object responseDataObj = null;

    // Http请求返回码
    public int statusCode = 0;

    // requestBean值
    public int responseValue = 0;

    public  boolean errorBeanFinish =false;

    // 请求类型 get post
    public String httpRequestType;



    public String contentMD5;
    public RequestCoreBean() {

    }

    /**
     * Stores its result in connTimeout before returning it, replacing any preset value. Wi-Fi
     * gives 30000, any other type of 1 or more gives 40000, and anything else gives 30000. Wi-Fi
     * is tested first, so it wins even if TYPE_WIFI is 1 or more.
     */
    public int getConnTimeout() {
        int netType = PhoneUtils.getNetWorkType();
        if (netType == PhoneUtils.TYPE_WIFI) {
            // WIFI网络
            connTimeout = TIMEOUT_WIFI;
        } else if (netType >= 1) {
            // 手机网络
            connTimeout = TIMEOUT_MOBILE;
        } else {
            // 未知网络，默认wifi网络
            connTimeout = TIMEOUT_WIFI;
        }
        return connTimeout;
    }

    /**
     * Every branch picks TIMEOUT_MOBILE, so this always stores and returns 40000, whatever the
     * network type.
     */
    public int getReadTimeout() {
        int netType = PhoneUtils.getNetWorkType();
        if (netType == PhoneUtils.TYPE_WIFI) {
            // WIFI网络
            readTimeout = TIMEOUT_MOBILE;
        } else if (netType >= 1) {
            // 手机网络
            readTimeout = TIMEOUT_MOBILE;
        } else {
            // 未知网络
            readTimeout = TIMEOUT_MOBILE;
        }
        return readTimeout;
    }

    /**
     * An empty encoding is replaced by "UTF-8", which is stored and returned; a null encoding
     * throws NullPointerException at length().
     */
    public String getEncoding() {
        if (encoding.length() == 0) {
            encoding = "UTF-8";
        }
        return encoding;
    }
}
