// Stand-in for the MobSMS SDK (closed SMS host service). getVerificationCode reports the code as
// sent to every registered EventHandler on the main thread; a number that is empty or not made of
// digits is reported as an error whose message is {"status":457,...}. The code itself is checked
// by the app's API server at sign-in, not here. Country look-ups answer from a small table.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    /**
     * id, name, country code (no "+"), mobile country code.
     */
    private static final String[][] COUNTRIES = {
            {"42", "China", "86", "460"},
            {"1", "United States", "1", "310"},
            {"44", "United Kingdom", "44", "234"},
            {"81", "Japan", "81", "440"},
            {"852", "Hong Kong", "852", "454"},
            {"886", "Taiwan", "886", "466"},
            {"65", "Singapore", "65", "525"},
    };

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
        initSDK(context, appKey, appSecret, false);
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public static void getVerificationCode(final String country, final String phone) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> targets;
                synchronized (handlers) {
                    targets = new ArrayList<EventHandler>(handlers);
                }
                boolean valid = !TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone);
                for (EventHandler handler : targets) {
                    if (valid) {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                    } else {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                                new Throwable("{\"status\":457,\"detail\":\"invalid phone number\"}"));
                    }
                }
            }
        });
    }

    /**
     * @return {name, code} for a country id, or null
     */
    public static String[] getCountry(String id) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(id)) {
                return new String[]{c[1], c[2]};
            }
        }
        return null;
    }

    /**
     * @return {name, code} for a mobile country code, or null
     */
    public static String[] getCountryByMCC(String mcc) {
        for (String[] c : COUNTRIES) {
            if (c[3].equals(mcc)) {
                return new String[]{c[1], c[2]};
            }
        }
        return null;
    }
}
