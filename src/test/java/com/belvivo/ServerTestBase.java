package com.belvivo;

import android.graphics.Bitmap;
import android.os.Looper;

import com.belvivo.db.DataBaseAdapter;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.util.ShareFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in on loopback with an empty data folder (each test writes the documents it
 * needs) and points the app at it, as the start does.
 */
public abstract class ServerTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ApiServer api;

    /**
     * Robolectric gives each test a new application but keeps static fields: the singletons that
     * hold this test's preferences file or databases are dropped before the next application starts.
     */
    @After
    public void dropStaticHandles() {
        ReflectionHelpers.setStaticField(ShareFileUtils.class, "pref", null);
        ReflectionHelpers.setStaticField(DataBaseAdapter.class, "dbAdapter", null);
        MomentsDataBaseAdapter.dbAdapter = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(MessageDataBaseAdapter.class, "adapters").clear();
    }

    @Before
    public void startApiServer() throws Exception {
        api = new ApiServer(tmp.newFolder("api"));
        api.pointApp();
    }

    @After
    public void stopApiServer() {
        api.stop();
    }

    /** One parameter of each request sent to a path, in the order sent. */
    protected List<String> sent(String path, String param) {
        List<String> values = new ArrayList<>();
        for (ApiServer.Recorded r : api.getRequests()) if (r.path.equals(path)) values.add(r.params.get(param));
        return values;
    }

    /**
     * The API stand-in's upload-token reply: a token of the form the Qiniu SDK parses
     * (ak:sign:base64url(policy with scope and deadline)), valid for an hour, or expired an hour ago
     * so that the storage stand-in refuses the upload.
     */
    protected void putUploadToken(boolean valid) throws Exception {
        String policy = "{\"scope\":\"files\",\"deadline\":" + (System.currentTimeMillis() / 1000 + (valid ? 3600 : -3600)) + "}";
        api.put("/v1/qiniu/upload-token", "{\"result\":\"1\",\"data\":{\"uploadToken\":\"ak:sign:"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)) + "\"}}");
    }

    /** A JPEG in the gallery, as the picker hands its path back. */
    protected File photo(String name) throws Exception {
        File photo = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Runs the main looper for a while, so replies still on their way are handled. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, as a device would, until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
