package com.belvivo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.ApiServer;
import standin.MsgServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as Android runs it, in Robolectric. The Application and the launcher activity
 * come from the manifest; the API and message stand-ins run on loopback with the data folder of
 * system property start.data (default stubs/server/data). With start.session naming a JSON file of
 * stored session values (key, id, message_user, message_password) the device has signed in before.
 * The main looper runs as on a device through the splash wait and the screens it opens; then the
 * screen on top is written to target/start/screen.txt (view tree) and target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static ApiServer api;
    private static MsgServer msg;

    @BeforeClass
    public static void startServers() throws Exception {
        // The default path is relative, so it is resolved from the working directory the test runs
        // in.
        File data = new File(System.getProperty("start.data", "stubs/server/data"));
        api = new ApiServer(data);
        api.pointApp();
        msg = new MsgServer(data);
        msg.pointApp();
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        msg.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String session = System.getProperty("start.session");
        if (session != null) {
            // All values are read as strings, so numbers in the file are stored as their text.
            // They are written before launch, so the app starts already signed in.
            JSONObject values = new JSONObject(new String(Files.readAllBytes(new File(session).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ShareFileUtils.setString(key, values.getString(key));
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        screens.add(open(launch));
        // the splash waits on its own thread: run the main looper as a device would, opening every
        // screen that is started, until nothing new has happened for a while
        long quietSince = System.currentTimeMillis();
        int requests = 0;
        long end = System.currentTimeMillis() + 20000;
        // The loop ends after 20 s in all, or after 4 s with no new screen and no new request.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass opens at most one started screen. Several screens started at once are
            // opened one per pass, about 50 ms apart.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screens.add(open(next));
                quietSince = System.currentTimeMillis();
            }
            if (api.getRequests().size() != requests) {
                requests = api.getRequests().size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        Activity top = null;
        // The top screen is the last one, in start order, that is not finishing.
        for (ActivityController<? extends Activity> c : screens) {
            if (!c.get().isFinishing()) top = c.get();
        }

        File out = new File("target/start");
        out.mkdirs();
        StringBuilder tree = new StringBuilder("Screen: " + top.getClass().getName() + "\n");
        for (ApiServer.Recorded r : api.getRequests()) tree.append("Request: ").append(r.method).append(' ').append(r.path).append('\n');
        View root = top.getWindow().getDecorView();
        dump(root, "", tree);
        Files.write(new File(out, "screen.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(tree);
        try {
            // A root with zero width or height makes createBitmap throw. The catch below reports
            // that as no picture.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Picture: " + new File(out, "screen.png").getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture (native graphics not available): " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Only intents that name a component class can be opened.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // Views that are not VISIBLE are left out together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        // NO_ID is -1, so views without an id are skipped. Ids with no resource entry make the
        // lookup throw, and the view is then written without a name.
        if (v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
