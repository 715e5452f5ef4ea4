package standin;

import com.belvivo.net.RequestConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's message (chat) server and live-room chat server: a loopback TCP server speaking
 * the framing of com.belvivo.tlmsgclient.MsgClient (u16 length + body; body = u8 kind | u16 seq | u8 codeLen |
 * code | payload; kind 1 request, 2 response, 100 push).
 * <p>
 * Chat: "auth" maps the key to a user id (the sign-in replies in the API stand-in's data folder, whose
 * data.key and data.user.id are set, or addUser) and registers the session. "sendto:user:to:packet:msg|received"
 * appends the payload to the log of "to" under a new cursor and pushes "incoming" to "to" when online; "sync"
 * answers the entries after lastSync as a gzip'd JSON array with "OK,cursor[,more]", each frame at most 0xffff
 * bytes; "direct:to:to" is pushed on as "direct:from:sender". Live room: "init" joins a channel, "send" pushes
 * "msg" (a LiveRoomMsgBean) to the other clients of the channel. "ping" answers "pong". The clients'
 * acknowledgements of pushes are ignored. Tests read the state through isOnline, awaitOnline and getLog.
 */
public class MsgServer {

    private static final int MAX_BODY = 0xffff;
    private static final int KIND_REQUEST = 1;
    private static final int KIND_RESPONSE = 2;
    private static final int KIND_PUSH = 100;

    /** One logged message or receipt of a user. */
    public static class Entry {
        public final long cursor;
        public final String payload;

        Entry(long cursor, String payload) {
            this.cursor = cursor;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return cursor + " " + payload;
        }
    }

    private final File apiDataDir;
    private final ServerSocket serverSocket;
    private final Map<String, String> users = new HashMap<>();
    private final Set<String> channels = new HashSet<>();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, List<Entry>> logs = new HashMap<>();
    private long seq = 0;
    private boolean relayDown = false;

    /** apiDataDir: the API stand-in's data folder whose sign-in replies give the key -> user id map (may be null). */
    public MsgServer(File apiDataDir) throws IOException {
        this.apiDataDir = apiDataDir;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "MsgServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Takes the relay down (true) or brings it back: while down, a connection that asks to relay
     * a message is reset before any answer, as when the server fails mid-request.
     */
    public synchronized void setRelayDown(boolean down) {
        relayDown = down;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Points the app's message client at this server (RequestConstants.msgServerHost/Port). */
    public void pointApp() {
        RequestConstants.msgServerHost = "127.0.0.1";
        RequestConstants.msgServerPort = getPort();
    }

    public synchronized void addUser(String key, String userId) {
        users.put(key, userId);
    }

    /** A live-room channel that init accepts; while none is added every channel is accepted. */
    public synchronized void addChannel(String channel) {
        channels.add(channel);
    }

    public synchronized boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** Waits until the user has an authenticated session; false when the time runs out. */
    public synchronized boolean awaitOnline(String userId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!online.containsKey(userId)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    /** The messages and receipts logged for a user, oldest first. */
    public synchronized List<Entry> getLog(String userId) {
        List<Entry> log = logs.get(userId);
        return log == null ? new ArrayList<>() : new ArrayList<>(log);
    }

    /** Closes the listening socket and every connection (the server is "down"). */
    public void stop() {
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions);
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            // ignore
        }
        for (Session s : all) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Session session;
            try {
                session = new Session(socket);
            } catch (IOException e) {
                continue;
            }
            synchronized (this) {
                sessions.add(session);
            }
            Thread reader = new Thread(() -> readLoop(session), "MsgServer-" + socket.getPort());
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void readLoop(Session session) {
        try {
            session.socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(session.socket.getInputStream()));
            byte[] body = new byte[MAX_BODY];
            while (true) {
                int length = in.readUnsignedShort();
                in.readFully(body, 0, length);
                if (length < 4 || length < 4 + (body[3] & 0xff)) throw new IOException("malformed packet");
                int kind = body[0] & 0xff;
                int seq = ((body[1] & 0xff) << 8) | (body[2] & 0xff);
                int codeLength = body[3] & 0xff;
                if (kind != KIND_REQUEST) continue; // acknowledgements of pushes
                String method = new String(body, 4, codeLength, StandardCharsets.UTF_8);
                String params = new String(body, 4 + codeLength, length - 4 - codeLength, StandardCharsets.UTF_8);
                handle(session, seq, method, params);
            }
        } catch (IOException e) {
            // disconnected or stopped
        } finally {
            session.close();
            synchronized (this) {
                sessions.remove(session);
                if (session.userId != null && online.get(session.userId) == session) online.remove(session.userId);
                notifyAll();
            }
        }
    }

    private void handle(Session session, int seq, String method, String params) throws IOException {
        if ("ping".equals(method)) {
            session.send(KIND_RESPONSE, seq, "pong", new byte[0]);
        } else if ("auth".equals(method)) {
            String userId = userFor(JSON.parseObject(params).getString("key"));
            if (userId == null) {
                session.send(KIND_RESPONSE, seq, "auth_failed", new byte[0]);
                return;
            }
            synchronized (this) {
                if (session.userId != null && online.get(session.userId) == session) online.remove(session.userId);
                session.userId = userId;
                online.put(userId, session);
                notifyAll();
            }
            session.send(KIND_RESPONSE, seq, "OK", new byte[0]);
        } else if ("init".equals(method)) {
            JSONObject init = JSON.parseObject(params);
            String channel = init.getString("channel");
            boolean known;
            synchronized (this) {
                known = channels.isEmpty() || channels.contains(channel);
                if (known) {
                    session.channel = channel;
                    session.liveUserId = init.getString("userId");
                    session.nickName = init.getString("nickName");
                    session.avatar = init.getString("avatar");
                }
            }
            session.send(KIND_RESPONSE, seq, known ? "OK" : "no_such_channel", new byte[0]);
        } else if ("send".equals(method)) {
            JSONObject sent = JSON.parseObject(params);
            JSONObject msg = new JSONObject(true);
            msg.put("type", sent.getString("type"));
            msg.put("content", sent.getString("content"));
            if (session.liveUserId != null) msg.put("userId", session.liveUserId);
            if (session.nickName != null) msg.put("nickName", session.nickName);
            if (session.avatar != null) msg.put("avatar", session.avatar);
            List<Session> others = new ArrayList<>();
            synchronized (this) {
                for (Session s : sessions) {
                    if (s != session && session.channel != null && session.channel.equals(s.channel)) others.add(s);
                }
            }
            session.send(KIND_RESPONSE, seq, "OK", new byte[0]);
            for (Session s : others) s.push("msg", msg.toJSONString());
        } else if (session.userId == null && (method.startsWith("sendto:") || method.startsWith("direct:") || "sync".equals(method))) {
            session.send(KIND_RESPONSE, seq, "not_authed", new byte[0]);
        } else if (method.startsWith("sendto:user:")) {
            synchronized (this) {
                if (relayDown) {
                    session.socket.setSoLinger(true, 0);
                    session.close();
                    return;
                }
            }
            String[] parts = method.split(":");
            String kind = parts[parts.length - 1];
            if (parts.length != 5 || !("msg".equals(kind) || "received".equals(kind))) {
                session.send(KIND_RESPONSE, seq, "unknown_method", new byte[0]);
                return;
            }
            Session to;
            synchronized (this) {
                logs.computeIfAbsent(parts[2], k -> new ArrayList<>()).add(new Entry(++this.seq, params));
                to = online.get(parts[2]);
            }
            session.send(KIND_RESPONSE, seq, "OK", new byte[0]);
            if (to != null) to.push("incoming", "");
        } else if (method.startsWith("direct:to:")) {
            Session to;
            synchronized (this) {
                to = online.get(method.substring("direct:to:".length()));
            }
            session.send(KIND_RESPONSE, seq, "OK", new byte[0]);
            if (to != null) to.push("direct:from:" + session.userId, params);
        } else if ("sync".equals(method)) {
            sync(session, seq, JSON.parseObject(params).getLongValue("lastSync"));
        } else {
            session.send(KIND_RESPONSE, seq, "unknown_method", new byte[0]);
        }
    }

    /** Sends the entries after lastSync, as many as fit in one frame. */
    private void sync(Session session, int seq, long lastSync) throws IOException {
        List<Entry> fresh = new ArrayList<>();
        for (Entry e : getLog(session.userId)) {
            if (e.cursor > lastSync) fresh.add(e);
        }
        if (fresh.isEmpty()) {
            session.send(KIND_RESPONSE, seq, "OK," + lastSync, gzip("[]"));
            return;
        }
        // the largest count whose frame fits (at least one entry)
        int lo = 1;
        int hi = fresh.size();
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (bodySize(fresh, mid) <= MAX_BODY) lo = mid;
            else hi = mid - 1;
        }
        session.send(KIND_RESPONSE, seq, syncCode(fresh, lo), gzip(array(fresh, lo)));
    }

    private static String syncCode(List<Entry> entries, int count) {
        return "OK," + entries.get(count - 1).cursor + (count < entries.size() ? ",more" : "");
    }

    private static int bodySize(List<Entry> entries, int count) throws IOException {
        return 4 + syncCode(entries, count).getBytes(StandardCharsets.UTF_8).length + gzip(array(entries, count)).length;
    }

    private static String array(List<Entry> entries, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append(entries.get(i).payload);
        }
        return sb.append(']').toString();
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The user of a key: addUser's, else the sign-in replies in the data folder (read anew each time). */
    private String userFor(String key) throws IOException {
        if (key == null) return null;
        synchronized (this) {
            if (users.containsKey(key)) return users.get(key);
        }
        if (apiDataDir == null) return null;
        List<File> files = new ArrayList<>();
        collectJson(apiDataDir, files);
        for (File file : files) {
            String id;
            try {
                JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONObject("data");
                JSONObject user = data == null ? null : data.getJSONObject("user");
                id = user != null && key.equals(data.getString("key")) ? user.getString("id") : null;
            } catch (RuntimeException e) {
                continue; // not a sign-in reply (an array, data or user not an object)
            }
            if (id != null) return id;
        }
        return null;
    }

    private static void collectJson(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collectJson(f, into);
            else if (f.getName().endsWith(".json")) into.add(f);
        }
    }

    /** One client connection: a chat user after auth, a live-room member after init. */
    private static class Session {
        final Socket socket;
        final OutputStream out;
        String userId;
        String channel;
        String liveUserId;
        String nickName;
        String avatar;
        private int pushSeq = 0;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        void push(String code, String payload) {
            int s;
            synchronized (this) {
                pushSeq = pushSeq % 0xffff + 1;
                s = pushSeq;
            }
            try {
                send(KIND_PUSH, s, code, payload.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close(); // the reader thread ends the session
            }
        }

        void send(int kind, int seq, String code, byte[] payload) throws IOException {
            byte[] codeBytes = code.getBytes(StandardCharsets.UTF_8);
            int length = 4 + codeBytes.length + payload.length;
            if (length > MAX_BODY) throw new IOException("packet too large: " + length);
            byte[] frame = new byte[2 + length];
            frame[0] = (byte) (length >> 8);
            frame[1] = (byte) length;
            frame[2] = (byte) kind;
            frame[3] = (byte) (seq >> 8);
            frame[4] = (byte) seq;
            frame[5] = (byte) codeBytes.length;
            System.arraycopy(codeBytes, 0, frame, 6, codeBytes.length);
            System.arraycopy(payload, 0, frame, 6 + codeBytes.length, payload.length);
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
