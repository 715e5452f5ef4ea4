/*
 * Runs the app's messaging end to end under Robolectric, against a fresh MsgServer for each test
 * that knows three users keyed k-100, k-200 and k-300. The app itself signs in as user 100 through
 * the values stored in ShareFileUtils, and connectApp brings its connection up through
 * MsgConnectService. Other users are Peer objects, each with its own MsgClient, which authenticate
 * and send message beans through the server's sendto route. Checks read what the app shows by
 * collecting visible TextView texts from view trees, and read what reached a user from the
 * server's per-user log. The @After step clears the shared MsgUtils client before stopping the
 * server.
 */
package com.belvivo.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.data.MsgBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.RequestConstants;
import com.belvivo.service.MsgConnectService;
import com.belvivo.tlmsgclient.IMsgClient;
import com.belvivo.tlmsgclient.MsgClient;
import com.belvivo.tlmsgclient.MsgListener;
import com.belvivo.tlmsgclient.MsgPacket;
import com.belvivo.tlmsgclient.RemoteRequest;
import com.belvivo.tlmsgclient.ResponseCallback;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ZIPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.MsgServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the app's message client against the message server stand-in, the inbox and the chat.
 * The app is signed in as user 100 ("Ann"); user 200 ("Bob") is another device, a client of the
 * app's own MsgClient class.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestBase {

    private MsgServer msg;

    /** Another device: the app's message client, signed in as someone else. */
    class Peer implements MsgListener {
        final String id;
        final IMsgClient client;
        /**
         * Holds the code of each remote request the server pushes to this client; the payload is
         * dropped, and add throws IllegalStateException once 100 codes are waiting.
         */
        final BlockingQueue<String> pushes = new ArrayBlockingQueue<>(100);
        /**
         * onConnect releases this once, and the constructor waits on it so that auth is only sent
         * after the client reports its connection.
         */
        final java.util.concurrent.CountDownLatch connected = new java.util.concurrent.CountDownLatch(1);

        /**
         * Connects to the message server on the app's configured port, then authenticates with the
         * key; the test fails if the connection takes over 5 seconds or auth answers anything but
         * OK.
         */
        Peer(String key, String id) throws Exception {
            this.id = id;
            client = new MsgClient("127.0.0.1", RequestConstants.msgServerPort);
            client.setMsgListener(this);
            client.connect();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            assertEquals("OK", call("auth", new JSONObject().put("key", key).toString()).getCode());
        }

        /**
         * Turns the client's asynchronous request into a blocking call: whichever callback runs
         * first puts its result into a one-slot queue, and the caller waits up to 5 seconds. A
         * timeout yields null and an error yields the Throwable; both fail the assertion with that
         * value's text as the message.
         */
        MsgPacket call(String method, String params) throws Exception {
            final BlockingQueue<Object> reply = new ArrayBlockingQueue<>(1);
            client.request(method, params).enqueue(new ResponseCallback() {
                @Override
                public void onResponse(MsgPacket response) {
                    reply.add(response);
                }

                @Override
                public void onError(Throwable error) {
                    reply.add(error);
                }
            });
            Object r = reply.poll(5, TimeUnit.SECONDS);
            assertTrue(String.valueOf(r), r instanceof MsgPacket);
            return (MsgPacket) r;
        }

        void send(String to, String text) throws Exception {
            send(to, MsgBean.MSG_TYPE_TEXT, text);
        }

        /**
         * Builds a text-style bean from this peer to user `to`, with fixed sender and recipient
         * nicknames, and requires the server to answer OK.
         */
        void send(String to, String type, String text) throws Exception {
            MsgBean bean = new MsgBean();
            // System.nanoTime keeps repeated sends within one test on distinct packet ids.
            bean.packetId = "p-" + System.nanoTime();
            bean.msgType = type;
            bean.msgText = text;
            bean.msgTime = System.currentTimeMillis();
            bean.fromUserId = id;
            bean.fromNickname = "Bob";
            bean.fromMessageUser = "acountuser" + id;
            bean.toUserId = to;
            bean.toUserNickname = "Ann";
            bean.type = MsgBean.TYPE_MSG;
            // For to = 100 and packet id p-5 the method is sendto:user:100:p-5:msg, with the bean
            // as JSON in the params.
            assertEquals("OK", call("sendto:user:" + to + ":" + bean.packetId + ":msg", JSON.toJSONString(bean)).getCode());
        }

        @Override
        public void onConnect(IMsgClient client) {
            connected.countDown();
        }

        @Override
        public void onError(Exception ex) {
        }

        @Override
        public void onRemoteRequest(RemoteRequest request) {
            pushes.add(request.getCode());
        }

        @Override
        public void onClosed(IMsgClient client) {
        }
    }

    @Before
    public void signInAsAnn() throws Exception {
        // Each test gets its own server, so logs and online state never carry over; the three
        // key/id pairs are the ones Peer and the app authenticate with.
        msg = new MsgServer(null);
        msg.pointApp();
        msg.addUser("k-100", "100");
        msg.addUser("k-200", "200");
        msg.addUser("k-300", "300");
        // These preference values are the session the app reads, so its own message client signs
        // in as user 100 with key k-100.
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        ShareFileUtils.setString("name", "Ann");
        ShareFileUtils.setString("message_user", "acountuser100");
        ShareFileUtils.setString("message_password", "pw");
    }

    @After
    public void stopMessageServer() {
        // Disconnecting and nulling the shared MsgUtils client keeps the next test, which has a
        // new server, from starting with this test's connection.
        MsgUtils.getInstance().disconnect();
        MsgUtils.getInstance().client = null;
        msg.stop();
    }

    /** The app's message connection, as MsgConnectService keeps it while signed in. */
    private void connectApp() throws Exception {
        // Creating the service and giving it one start command starts the app's connection; the
        // server must then list user 100 online within 5000 ms, and MsgUtils must report
        // connected, before any step that needs both sides.
        Robolectric.buildService(MsgConnectService.class).create().startCommand(0, 1);
        assertTrue(msg.awaitOnline("100", 5000));
        waitUntil(() -> MsgUtils.getInstance().isConnected());
    }

    /**
     * Collects, depth first in child order, the text of each TextView whose own visibility is
     * VISIBLE; parents' visibility is not checked, so a visible TextView inside a GONE group is
     * still collected.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Opens ChatActivity with the extras for user 200 and fromPage MessagesActivity, driven to
     * resumed and made visible so its list lays out rows.
     */
    private ChatActivity chatWithBob() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toUserId", "200").putExtra("toName", "Bob").putExtra("toMessageUser", "acountuser200")
                .putExtra("toAvatar", "").putExtra("fromPage", "MessagesActivity");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
    }

    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_input)).setText(text);
        chat.findViewById(R.id.txt_send).performClick();
    }

    /**
     * A plain substring test over each payload the server logged for the user, so fragments such
     * as "msgType":"image" match the message JSON.
     */
    private boolean logged(String userId, String fragment) {
        for (MsgServer.Entry e : msg.getLog(userId)) if (e.payload.contains(fragment)) return true;
        return false;
    }

    @Test
    public void twoUsersExchangeATextMessage() throws Exception {
        connectApp();
        Peer bob = new Peer("k-200", "200");
        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().visible().get();
        final ListView rows = (ListView) inbox.findViewById(R.id.listview);

        // The inbox is already open when the message arrives, so it must update from the push
        // alone, with the unread count 1 shown as its own text.
        bob.send("100", "hello Ann");
        waitUntil(() -> texts(rows).contains("hello Ann"));
        assertTrue(texts(rows).contains("1"));

        // The first chat sits at list position 1, not 0; the click starts ChatActivity for user
        // 200.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals("200", open.getStringExtra("toUserId"));
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().visible().get();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);
        waitUntil(() -> texts(lines).contains("hello Ann"));
        // reading it sends the receipt back to Bob
        waitUntil(() -> logged("200", "received"));
        // Only checks that some push reached the peer within 5 seconds; the code it carries is not
        // compared.
        assertEquals("received", bob.pushes.poll(5, TimeUnit.SECONDS) != null ? "received" : "");

        say(chat, "hi Bob");
        waitUntil(() -> logged("200", "hi Bob"));
        waitUntil(() -> texts(lines).contains(chat.getString(R.string.chat_activity_msg_sent)));
        // The peer pulls its history with lastSync 0; the packet's payload is zipped and is
        // unzipped to text before the search.
        MsgPacket sync = bob.call("sync", "{\"lastSync\":0}");
        assertTrue(sync.getCode().startsWith("OK"));
        assertTrue(ZIPUtils.unZipByteToString(sync.getPayload(), 65535).contains("hi Bob"));

        // Calling onResume directly is what the test relies on to refresh the inbox: the row must
        // then show the reply and no longer show the count 1.
        inbox.onResume();
        waitUntil(() -> texts(rows).contains("hi Bob") && !texts(rows).contains("1"));
    }

    @Test
    public void aMessageToSomeoneOfflineArrivesBySyncWhenTheyConnect() throws Exception {
        // The peer sends while user 100 is offline, so the line can only appear in the chat later
        // if the server held it and the app synced it after connecting.
        Peer bob = new Peer("k-200", "200");
        bob.send("100", "while you were away");
        assertFalse(msg.isOnline("100"));

        connectApp();
        ChatActivity chat = chatWithBob();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);
        waitUntil(() -> texts(lines).contains("while you were away"));
    }

    @Test
    public void aSendThatTheServerKeepsFailingShowsFailed() throws Exception {
        connectApp();
        // From here the server fails every relay, while the chat shows the line at once on the
        // sender's side.
        msg.setRelayDown(true);
        final ChatActivity chat = chatWithBob();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);
        say(chat, "anyone there?");
        waitUntil(() -> texts(lines).contains("anyone there?"));
        // every attempt loses the connection; the client reconnects 5 s later and tries again,
        // and after the fifth failure the message is given up
        final String failed = chat.getString(R.string.chat_activity_msg_failed);
        // Up to 200 rounds, each advancing the main looper one simulated second and sleeping 50 ms
        // of real time for background threads; the loop ends as soon as the failed label shows.
        for (int i = 0; i < 200 && !texts(lines).contains(failed); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(texts(lines).contains(failed));
        // None of the attempts reached user 200.
        assertFalse(logged("200", "anyone there?"));
    }

    /** Opens the long-press menu of an inbox row and picks an entry of it. */
    private static void longPressAndPick(ListView rows, int position, int item) throws Exception {
        // The long-click listener is called directly rather than through a touch, and the dialog
        // it opens is then read as the latest one.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, 0);
        settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu entries are the first ListView found in the dialog's view tree.
        ListView entries = findList(menu.getWindow().getDecorView());
        entries.performItemClick(entries.getChildAt(item), item, 0);
        settle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void inboxStickyOnTopDeleteAndSearchByNickname() throws Exception {
        connectApp();
        Peer bob = new Peer("k-200", "200");
        bob.send("100", "from Bob");
        waitUntil(() -> logged("100", "from Bob"));
        // Lets time pass between the two senders' messages.
        Thread.sleep(20);
        Peer cyd = new Peer("k-300", "300");
        // Built by hand because Peer.send always sends the nickname Bob; this bean carries Cyd,
        // which the search below matches.
        MsgBean bean = new MsgBean();
        bean.packetId = "p-cyd";
        bean.msgType = MsgBean.MSG_TYPE_TEXT;
        bean.msgText = "from Cyd";
        // Dated one second ahead, so this chat sorts as the newest however delivery is timed.
        bean.msgTime = System.currentTimeMillis() + 1000;
        bean.fromUserId = "300";
        bean.fromNickname = "Cyd";
        bean.toUserId = "100";
        bean.type = MsgBean.TYPE_MSG;
        cyd.call("sendto:user:100:p-cyd:msg", JSON.toJSONString(bean));

        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().visible().get();
        final ListView rows = (ListView) inbox.findViewById(R.id.listview);
        waitUntil(() -> texts(rows).contains("from Bob") && texts(rows).contains("from Cyd"));
        // the newest chat comes first; pinning Bob's puts his on top
        assertTrue(texts(rows.getChildAt(1)).contains("from Cyd"));
        // Position 2 holds the second chat, user 200's, and menu entry 0 pins it, moving it to
        // position 1.
        longPressAndPick(rows, 2, 0);
        waitUntil(() -> texts(rows.getChildAt(1)).contains("from Bob"));

        EditText search = (EditText) inbox.findViewById(R.id.edit_search);
        // The search text Cy matches only the nickname Cyd; clearing it shows both chats again.
        search.setText("Cy");
        waitUntil(() -> texts(rows).contains("from Cyd") && !texts(rows).contains("from Bob"));
        search.setText("");
        waitUntil(() -> texts(rows).contains("from Bob"));

        // delete Cyd's chat: confirm, then it is gone from the inbox and from the database
        longPressAndPick(rows, 2, 2);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !texts(rows).contains("from Cyd"));
        // Reads user 100's message store, so the deletion removed user 300's messages and not only
        // the inbox row.
        assertTrue(com.belvivo.db.MessageDataBaseAdapter.getInstance(RuntimeEnvironment.getApplication(), "100").getMsgsByUserId("300").isEmpty());
    }

    @Test
    public void clearingAChatsHistory() throws Exception {
        connectApp();
        Peer bob = new Peer("k-200", "200");
        bob.send("100", "old news");
        final ChatActivity chat = chatWithBob();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);
        waitUntil(() -> texts(lines).contains("old news"));

        chat.findViewById(R.id.lin_more).performClick();
        // The settings screen is started for a result; peeking leaves the intent queued, and the
        // same intent is later used to deliver the result.
        Intent settings = shadowOf(chat).peekNextStartedActivityForResult().intent;
        ChatOperationsActivity operations = Robolectric.buildActivity(ChatOperationsActivity.class, settings).setup().get();
        operations.findViewById(R.id.clear_content).performClick();
        settle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The operations screen must set result 10006; the result is handed back to the chat by
        // hand, as Robolectric does not route results between separately built activities.
        assertEquals(10006, shadowOf(operations).getResultCode());
        shadowOf(chat).receiveResult(settings, 10006, shadowOf(operations).getResultIntent());
        waitUntil(() -> !texts(lines).contains("old news"));
    }

    @Test
    public void acceptingACircleRequest() throws Exception {
        // One pending request, id 71, from user 200 with a comment; accepting it must reach
        // agreeRequest.
        api.put("/interface/stay/request/getUserRequest", "{\"result\":\"1\",\"data\":{\"requests\":[{\"requestId\":71,\"requestStatus\":0,"
                + "\"requestType\":0,\"userId\":200,\"nickName\":\"Bob\",\"avatar\":\"\",\"requestComent\":\"be my partner\"}]}}");
        api.put("/interface/stay/request/agreeRequest", "{\"result\":\"1\"}");
        connectApp();
        MyCircleRequestsActivity requests = Robolectric.buildActivity(MyCircleRequestsActivity.class).setup().visible().get();
        final ListView rows = (ListView) requests.findViewById(R.id.listView);
        waitUntil(() -> texts(rows).contains("Bob") && texts(rows).contains("be my partner"));

        rows.getChildAt(0).findViewById(R.id.txt_accept).performClick();
        waitUntil(() -> api.await("/interface/stay/request/agreeRequest", 0) != null);
        // The accepted request's id goes out as the requestId parameter.
        assertEquals("71", api.await("/interface/stay/request/agreeRequest", 0).params.get("requestId"));
        // After acceptance the row hides its accept and decline buttons.
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.lin_buttons).getVisibility() != View.VISIBLE);
        // Bob is told: the app sends him the "request" system message
        waitUntil(() -> logged("200", "\"msgType\":\"request\""));
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundRaisesANotification() throws Exception {
        connectApp();
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo();
        background.processName = RuntimeEnvironment.getApplication().getPackageName();
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow ActivityManager reports the app's only process at background importance, so
        // the app sees itself as not in front.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(background));

        new Peer("k-200", "200").send("100", "are you there?");
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1000001; the loop waits until that id appears.
        waitUntil(() -> shadowOf(nm).getNotification(1000001) != null);
        android.app.Notification n = shadowOf(nm).getNotification(1000001);
        // The custom content view is inflated to read its text, which must name the sender and
        // show the generic message text.
        View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertTrue(texts(shown).contains("Bob"));
        assertTrue(texts(shown).contains(RuntimeEnvironment.getApplication().getString(R.string.message_info_text)));
        // Tapping the notification opens ChatActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The chat's lines that show a picture (photos and stickers), each drawn as the list draws it. */
    private static int pictures(ListView lines) {
        // Each row is drawn fresh through the adapter with no recycled view, so rows scrolled off
        // screen count too; a row counts when its img_msg view is VISIBLE.
        int n = 0;
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            if (lines.getAdapter().getView(i, null, lines).findViewById(R.id.img_msg).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void aPhotoAndAStickerReachThePeerAndShowOnBothSides() throws Exception {
        // A pack 5 holding sticker 51 is stored in user 100's database as in use, so the sticker
        // grid has one entry to click.
        StickerPackBean pack = new StickerPackBean();
        pack.id = 5;
        StickerBean cat = new StickerBean();
        cat.id = 51;
        cat.packId = 5;
        cat.label = "cat";
        cat.img = "http://127.0.0.1/s51.png";
        pack.stickers.add(cat);
        // a pack in use, as the sticker store keeps it
        MomentsDataBaseAdapter.getInstance(RuntimeEnvironment.getApplication(), "100").addStickerPack(pack);
        connectApp();
        Peer bob = new Peer("k-200", "200");
        final ChatActivity chat = chatWithBob();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);

        chat.findViewById(R.id.txt_photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocalImagesActivity.class.getName(), picker.getComponent().getClassName());
        // the storage refuses the first try: nothing is sent
        putUploadToken(false);
        // The picked path comes back in the local_image_path extra of the picker's result.
        shadowOf(chat).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", photo("view.jpg").getPath()));
        waitUntil(() -> chat.getString(R.string.message_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload leaves no line in the chat.
        assertTrue(lines.getAdapter().isEmpty());

        putUploadToken(true);
        shadowOf(chat).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", photo("view2.jpg").getPath()));
        waitUntil(() -> logged("200", "\"msgType\":\"image\""));
        // The upload key starts with the chat root, then the sender id 100 and a slash; the stored
        // file under that key, and the bucket URL built from it, must match what user 200
        // received.
        String key = api.await("/v1/qiniu/upload-token", 0).params.get("path");
        assertTrue(key, key.startsWith(RequestConstants.UPLOAD_FILE_ROOT_PATH_CHAT + "100/"));
        assertNotNull(api.getFile(key));
        final String url = RequestConstants.FILE_BUCKET + key;
        assertTrue(logged("200", url));

        chat.findViewById(R.id.txt_sticker).performClick();
        GridView stickers = (GridView) chat.findViewById(R.id.grid_stickers);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // Clicking the first sticker sends it with type Sticker and the sticker's image name in
        // the payload.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        waitUntil(() -> logged("200", "\"msgType\":\"Sticker\"") && logged("200", "s51.png"));
        // The photo and the sticker make two picture lines, since the refused photo added none.
        waitUntil(() -> pictures(lines) == 2);

        // Bob answers with the same kinds: they show as pictures on Ann's side too
        bob.send("100", MsgBean.MSG_TYPE_IMAGE, url);
        bob.send("100", MsgBean.MSG_TYPE_STICKER, JSON.toJSONString(cat));
        waitUntil(() -> pictures(lines) == 4);

        // a photo line opens the photo
        lines.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserInfoPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringArrayListExtra("photos").get(0));
    }

    private static void touch(View v, int action) {
        // A bare event at 0,0 with down and event times of 0; only the action differs between
        // calls.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void aVoiceMessageIsRecordedWhileHeldThenUploadedSentAndPlayedOnTap() throws Exception {
        putUploadToken(true);
        connectApp();
        final ChatActivity chat = chatWithBob();
        final ListView lines = (ListView) chat.findViewById(R.id.listview);
        View talk = chat.findViewById(R.id.txt_voice);

        // a press shorter than a second sends nothing
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        touch(talk, android.view.MotionEvent.ACTION_UP);
        assertEquals(chat.getString(R.string.chat_activity_info_record_within_one_second), ShadowToast.getTextOfLatestToast());
        // The short press requested no upload token.
        assertNull(api.await("/v1/qiniu/upload-token", 0));

        // held for 40 seconds; the test stands in for the microphone's output (600 KB: the SDK
        // uploads it in blocks and chunks)
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        // The chat's recordPath field, read by reflection, is where the recording lands; 600 KB of
        // bytes from a Random seeded with 7 are written there.
        String recording = ReflectionHelpers.getField(chat, "recordPath");
        byte[] voice = new byte[600 * 1024];
        new java.util.Random(7).nextBytes(voice);
        java.nio.file.Files.write(new java.io.File(recording).toPath(), voice);
        // Advancing the main looper 40 seconds while the button is held makes the recording last
        // 40 s, which the sent message reports as voiceTime 40.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
        touch(talk, android.view.MotionEvent.ACTION_UP);
        waitUntil(() -> logged("200", "\"msgType\":\"newVoice\""));
        String key = api.await("/v1/qiniu/upload-token", 0).params.get("path");
        // The key lies under the voice root and user 100's folder and ends in .aac; the stored
        // file must equal the written bytes byte for byte.
        assertTrue(key, key.startsWith(RequestConstants.UPLOAD_FILE_ROOT_PATH_VOICE + "100/") && key.endsWith(".aac"));
        assertTrue(java.util.Arrays.equals(voice, api.getFile(key)));
        assertTrue(logged("200", RequestConstants.FILE_BUCKET + key));
        assertTrue(logged("200", "\"voiceTime\":\"40\""));

        // tapping the line plays the recording
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, and the recording is registered as
        // a 3000 ms source with no preparation delay, so a player can prepare and play it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(3000, 0));
        waitUntil(() -> texts(lines).contains(chat.getString(R.string.message_info_voice)));
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        // The tap must create exactly one player, and that player must be playing.
        waitUntil(() -> players.size() == 1 && players.get(0).isPlaying());
    }
}

