/*
 * Drives RequestBussiness calls over both request paths against the api server from
 * ServerTestBase. Replies are registered per path with api.put, and received requests are read
 * back with api.await. The Volley path reports through a DefaultNetworkHelper wrapping a Listener,
 * and the queued path reports through a UiHandler message; the helpers volley and queued start a
 * call and poll until its result arrives. Each test checks what the server received (method, form
 * fields, headers, signature) and the RequestCoreBean handed back. Its responseValue is 1 for a
 * result of "1", 2 for a result of "0", 3 on a 404 from the queue, 4 without a network and 5 for a
 * body that is not JSON.
 */
package com.belvivo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.belvivo.ServerTestBase;
import com.belvivo.data.BlackListBean;
import com.belvivo.data.SignInBean;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both transports of the request layer (Volley through DefaultNetworkHelper, and the queue through
 * RequestServerThreadInstance and RequestData) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends ServerTestBase {

    /**
     * Keeps the last bean from either callback, so tests can wait on data alone; error is set only
     * when onErrorHappened runs.
     */
    static class Listener implements UIDataListener {
        RequestCoreBean data;
        VolleyError error;

        @Override
        public void onDataChanged(RequestCoreBean coreBean) {
            data = coreBean;
        }

        @Override
        public void onErrorHappened(VolleyError error, RequestCoreBean coreBean) {
            this.error = error;
            data = coreBean;
        }
    }

    /**
     * Runs on the main looper and keeps the bean only from messages whose what is 2; other what
     * values are ignored.
     */
    static class UiHandler extends Handler {
        RequestCoreBean data;

        UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) data = (RequestCoreBean) msg.obj;
        }
    }

    /**
     * Starts the call and polls until the listener holds a bean from either callback, so it
     * returns on errors as well as on success.
     */
    private RequestCoreBean volley(Runnable call, final Listener listener) throws Exception {
        call.run();
        waitUntil(() -> listener.data != null);
        return listener.data;
    }

    /**
     * Every queued test sends this same findBackPassword request, so the recorded path is always
     * /interface/stay/appSystem!getBackPassword.do.
     */
    private RequestCoreBean queued(final UiHandler handler) throws Exception {
        new RequestBussiness(handler).findBackPassword("me@example.org");
        waitUntil(() -> handler.data != null);
        return handler.data;
    }

    /** The signature the server received is the one of everything else it received. */
    private static void assertSigned(ApiServer.Recorded r) {
        // Rebuilds the form without the signature field and signs it with the app's own MD5Utils,
        // so a signature computed over fields other than those sent fails the comparison.
        List<BasicNameValuePair> sent = new ArrayList<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("signature")) sent.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        assertEquals(MD5Utils.generateSignature(sent), r.params.get("signature"));
    }

    @Test
    public void volleyGetReachesServerWithDefaultsAndSignature() throws Exception {
        // These saved preferences must appear in the request under the names key and deviceId, as
        // asserted below.
        ShareFileUtils.setString("key", "k-1");
        ShareFileUtils.setString("device_id", "dev-9");
        api.put("/v1/blacklist", "{\"result\":\"1\",\"data\":{\"blackList\":[3,7],\"blackMeList\":[],\"blackMomentsUserList\":[5]}}");
        final Listener listener = new Listener();
        RequestCoreBean bean = volley(() -> new RequestBussiness().blackList(new DefaultNetworkHelper(listener)), listener);

        ApiServer.Recorded r = api.await("/v1/blacklist", 1000);
        assertEquals("GET", r.method);
        assertEquals("k-1", r.params.get("key"));
        assertEquals("dev-9", r.params.get("deviceId"));
        assertEquals("0", r.params.get("debug"));
        assertSigned(r);
        // The reply's result "1" becomes responseValue 1, and requestType is set to the request
        // path.
        assertEquals(1, bean.responseValue);
        assertEquals("/v1/blacklist", bean.requestType);
        BlackListBean black = (BlackListBean) bean.responseDataObj;
        // The JSON arrays reach the bean as comma-joined strings: [3,7] becomes "3,7" and [5]
        // becomes "5".
        assertEquals("3,7", black.blackList);
        assertEquals("5", black.blackMomentsUserList);
    }

    @Test
    public void volleyPostSendsFormAndBusinessErrorGivesTwo() throws Exception {
        api.put("/v1/auth/signin", "{\"result\":\"0\",\"errcode\":\"wrong_password\",\"errdesc\":\"x\",\"errdesc_en\":\"Wrong password\"}");
        final Listener listener = new Listener();
        // The trailing empty strings fill the remaining signIn arguments; only email and password
        // are checked on the server side.
        RequestCoreBean bean = volley(() -> new RequestBussiness().signIn(new DefaultNetworkHelper(listener), "email", "me@example.org", "secret", "", "", "", "", "", "", "", ""), listener);

        ApiServer.Recorded r = api.await("/v1/auth/signin", 1000);
        assertEquals("POST", r.method);
        assertEquals("me@example.org", r.params.get("email"));
        assertEquals("secret", r.params.get("password"));
        // mobid is expected as "21" even though no argument passed here gives it.
        assertEquals("21", r.params.get("mobid"));
        assertSigned(r);
        // A reply with result "0" yields responseValue 2, and its error fields are still parsed
        // into the SignInBean.
        assertEquals(2, bean.responseValue);
        SignInBean result = (SignInBean) bean.responseDataObj;
        assertEquals("wrong_password", result.errcode);
        assertEquals("Wrong password", result.errdesc_en);
    }

    @Test
    public void volleyMissingDocumentAndBadJson() throws Exception {
        final Listener missing = new Listener();
        // No reply is registered for the path yet, so the server answers 404. That answer arrives
        // through onErrorHappened, and the bean still has its requestType set.
        RequestCoreBean bean = volley(() -> new RequestBussiness().blackList(new DefaultNetworkHelper(missing)), missing);
        assertEquals(404, missing.error.networkResponse.statusCode);
        assertEquals("/v1/blacklist", bean.requestType);

        api.put("/v1/blacklist", "not json");
        final Listener bad = new Listener();
        bean = volley(() -> new RequestBussiness().blackList(new DefaultNetworkHelper(bad)), bad);
        // A 200 reply that is not JSON comes back through onDataChanged rather than as a Volley
        // error, with responseValue 5.
        assertNull(bad.error);
        assertEquals(5, bean.responseValue);
    }

    @Test
    public void queuedRequestReachesServerAndHandler() throws Exception {
        api.put("/interface/stay/appSystem!getBackPassword.do", "{\"result\":\"1\"}");
        RequestCoreBean bean = queued(new UiHandler());

        ApiServer.Recorded r = api.await("/interface/stay/appSystem!getBackPassword.do", 1000);
        assertEquals("POST", r.method);
        assertEquals("me@example.org", r.params.get("email"));
        // The queued path must send a User-agent header, which is checked only for presence.
        assertNotNull(r.headers.get("User-agent"));
        assertSigned(r);
        assertEquals(1, bean.responseValue);
        // Unlike the Volley bean, the queued bean carries the HTTP status code.
        assertEquals(200, bean.statusCode);
    }

    @Test
    public void queuedBusinessErrorMissingDocumentAndBadJson() throws Exception {
        String path = "/interface/stay/appSystem!getBackPassword.do";
        api.put(path, "{\"result\":\"0\",\"errcode\":\"no_such_email\"}");
        RequestCoreBean bean = queued(new UiHandler());
        assertEquals(2, bean.responseValue);

        // Deleting the path's reply file from the server's data directory leaves the path
        // unanswered, so the next request gets a 404 and responseValue 3.
        new java.io.File(api.getDataDir(), path.substring(1) + ".json").delete();
        bean = queued(new UiHandler());
        assertEquals(3, bean.responseValue);
        assertEquals(404, bean.statusCode);

        // A body that starts like JSON but is cut off still fails to parse, giving 5.
        api.put(path, "{broken");
        bean = queued(new UiHandler());
        assertEquals(5, bean.responseValue);
    }

    @Test
    public void withoutNetworkBothTransportsAnswerFourAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Volley path calls the listener before returning, so
        // listener.data is read without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Listener listener = new Listener();
        new RequestBussiness().blackList(new DefaultNetworkHelper(listener));
        assertEquals(4, listener.data.responseValue);

        assertEquals(4, queued(new UiHandler()).responseValue);
        // Neither path sent anything to the server.
        assertEquals(0, api.getRequests().size());
    }

    @Test
    public void httpDnsIsAnsweredByTheStandInCachedAndFallsBackToTheHost() throws Exception {
        // The first lookup asks the server's /d path and gets back the server's host. The second
        // must come from a cache, which the count of exactly one /d request proves.
        assertEquals(api.getHost(), NetworkUtils.httpDNSLookUp("api.example.org"));
        assertEquals(api.getHost(), NetworkUtils.httpDNSLookUp("api.example.org"));
        int lookups = 0;
        for (ApiServer.Recorded r : api.getRequests()) if (r.path.equals("/d")) lookups++;
        assertEquals(1, lookups);

        // Port 1 on the loopback address is expected to refuse connections, so the uncached lookup
        // fails and the host name is returned unchanged.
        RequestConstants.HTTP_DNS_SERVICE = "http://127.0.0.1:1/d?dn=";
        assertEquals("other.example.org", NetworkUtils.httpDNSLookUp("other.example.org"));
    }
}
