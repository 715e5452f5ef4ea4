// Stand-in for the Alibaba SDK (closed host service SDK; only init and the Qupai service lookup
// are used): asyncInit reports success on the main thread, and getService then hands the Qupai
// recorder stand-in.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.android.QupaiServiceImpl;

public class AlibabaSDK {

    private static volatile boolean initialized;
    private static QupaiService qupaiService;

    private AlibabaSDK() {
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * @return the service, or null before init has finished or for a service this stand-in lacks
     */
    public static synchronized <T> T getService(Class<T> type) {
        if (!initialized) {
            return null;
        }
        if (type == QupaiService.class) {
            if (qupaiService == null) {
                qupaiService = new QupaiServiceImpl();
            }
            return type.cast(qupaiService);
        }
        return null;
    }
}
