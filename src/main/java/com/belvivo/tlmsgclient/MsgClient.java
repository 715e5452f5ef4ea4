package com.belvivo.tlmsgclient;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * MsgClient
 * 		消息服务器的 TCP 客户端（聊天和直播间共用）
 *
 * Wire protocol (one TCP connection, both directions use the same frames):
 * <pre>
 * frame   = u16 length (big-endian) + body; length = body size, at most Constants.MSG_BUFFER_SIZE
 *           (0xffff), so a whole frame is at most Constants.PACKET_BUFFER_SIZE bytes
 * body    = u8 kind | u16 seq (big-endian) | u8 codeLen | code (UTF-8, codeLen bytes) | payload (the rest)
 * kind 1  request, client -> server: code = method ("auth", "sync", "ping", "sendto:user:..", "direct:to:..",
 *         "init", "send"), payload = params as UTF-8 text. seq = 1..65535, chosen by the client.
 * kind 2  response: carries the seq of the packet it answers; code = result ("OK", "OK,<cursor>[,more]", "pong",
 *         "baned", "no_such_channel", ...), payload = raw bytes (sync: gzip of the UTF-8 JSON array of messages).
 *         Server -> client it answers a client request; client -> server it answers a push (RemoteRequest.response).
 * kind 100 (Constants.PUSH_MSG) push, server -> client: seq chosen by the server, code = "incoming",
 *         "direct:from:<userId>", "msg", "sysmsg", "update", "close", payload = UTF-8 text (JSON).
 * </pre>
 * Unknown kinds and responses with an unknown seq are ignored. connect() returns at once; the socket is opened on
 * the reader thread, which then fires MsgListener.onConnect. A request not answered within its timeout (default
 * DEFAULT_TIMEOUT) fails with TimeoutException; requests made while not connected fail with IOException, and when
 * the connection ends every pending request fails with IOException. The server closing the stream fires onClosed,
 * an I/O error fires onError; close() by the caller fires neither. After close() the same client can connect again.
 */
public class MsgClient implements IMsgClient {

    private static final String TAG = MsgClient.class.getName();

    // 请求默认超时时间
    private static final long DEFAULT_TIMEOUT = 30 * 1000;

    private static final int CONNECT_TIMEOUT = 15 * 1000;

    // 超时和失败回调在这个线程上执行，避免在调用方的线程里重入
    private static final ScheduledThreadPoolExecutor callbackExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MsgClient-callback");
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        callbackExecutor.setRemoveOnCancelPolicy(true);
    }

    private final String host;
    private final int port;
    private MsgListener listener;

    // 当前连接（连接中或已连接），null 表示未连接
    private Socket socket;
    // 连接成功后才有输出流
    private OutputStream out;

    private int lastSeq = 0;
    private final Map<Integer, Pending> pendings = new HashMap<Integer, Pending>();

    public MsgClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void setMsgListener(MsgListener callback) {
        this.listener = callback;
    }

    /**
     * 异步连接：已连接或正在连接时什么也不做
     */
    @Override
    public synchronized void connect() throws IOException {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(s);
            }
        }, "MsgClient-" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public Request request(String method, String params, long timeoutMillis) {
        return new Request(this, method, params, timeoutMillis);
    }

    @Override
    public Request request(String method, String params) {
        return new Request(this, method, params, DEFAULT_TIMEOUT);
    }

    /**
     * 关闭连接；未完成的请求以 IOException 失败
     */
    @Override
    public void close() throws IOException {
        Socket s;
        List<Pending> failed;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
            failed = takeAllPendings();
        }
        failLater(failed, new IOException("connection closed"));
        if (s != null) {
            s.close();
        }
    }

    /**
     * Request.enqueue：登记序号后发送
     */
    void send(final String method, String params, long timeoutMillis, final ResponseCallback callback) {
        final Pending pending = new Pending(callback);
        final int seq;
        OutputStream o;
        synchronized (this) {
            o = out;
            if (o == null) {
                seq = 0;
            } else {
                seq = nextSeq();
                pendings.put(seq, pending);
                pending.timeout = callbackExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (takePending(seq, pending)) {
                            pending.callback.onError(new TimeoutException("request timeout: " + method));
                        }
                    }
                }, timeoutMillis, TimeUnit.MILLISECONDS);
            }
        }
        if (o == null) {
            failLater(single(pending), new IOException("not connected"));
            return;
        }
        byte[] frame;
        try {
            frame = new MsgPacket(MsgPacket.KIND_REQUEST, seq, method, params.getBytes(MsgPacket.UTF_8)).toFrame();
        } catch (IOException e) {
            // 包太大：只有这个请求失败，连接不受影响
            if (takePending(seq, pending)) {
                failLater(single(pending), e);
            }
            return;
        }
        try {
            writeFrame(o, frame);
        } catch (IOException e) {
            connectionEnded(o, e);
        }
    }

    /**
     * RemoteRequest.response：在当前连接上写一个包
     */
    void write(MsgPacket packet) throws IOException {
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null) {
            throw new IOException("not connected");
        }
        byte[] frame = packet.toFrame();
        try {
            writeFrame(o, frame);
        } catch (IOException e) {
            connectionEnded(o, e);
            throw e;
        }
    }

    private void writeFrame(OutputStream o, byte[] frame) throws IOException {
        synchronized (o) {
            o.write(frame);
            o.flush();
        }
    }

    /**
     * 读线程：连接，通知 onConnect，然后逐帧读取直到连接结束
     */
    private void readLoop(Socket s) {
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream o = s.getOutputStream();
            synchronized (this) {
                if (socket != s) {
                    // 连接过程中被 close 了
                    s.close();
                    return;
                }
                out = o;
            }
            Log.i(TAG, "connected to " + host + ":" + port);
            MsgListener l = listener;
            if (l != null) {
                try {
                    l.onConnect(this);
                } catch (Exception e) {
                    // 回调里的异常不能终止读线程
                    Log.e(TAG, "onConnect failed", e);
                }
            }
            byte[] body = new byte[Constants.MSG_BUFFER_SIZE];
            while (true) {
                int length = in.readUnsignedShort();
                in.readFully(body, 0, length);
                dispatch(MsgPacket.fromBody(body, length));
            }
        } catch (EOFException e) {
            // 服务器关闭了连接
            connectionEnded(s, null);
        } catch (IOException e) {
            connectionEnded(s, e);
        }
    }

    private void dispatch(MsgPacket packet) {
        try {
            if (packet.getKind() == MsgPacket.KIND_RESPONSE) {
                Pending pending;
                synchronized (this) {
                    pending = pendings.get(packet.getSeq());
                }
                if (pending != null && takePending(packet.getSeq(), pending)) {
                    pending.callback.onResponse(packet);
                }
            } else if (packet.getKind() == Constants.PUSH_MSG) {
                MsgListener l = listener;
                if (l != null) {
                    l.onRemoteRequest(new RemoteRequest(this, packet));
                }
            }
        } catch (Exception e) {
            // 回调里的异常不能终止读线程
            Log.e(TAG, "callback failed for " + packet.getCode(), e);
        }
    }

    /**
     * 写失败：找到这个输出流所属的连接并结束它
     */
    private void connectionEnded(OutputStream o, IOException e) {
        Socket s;
        synchronized (this) {
            s = out == o ? socket : null;
        }
        if (s != null) {
            connectionEnded(s, e);
        }
    }

    /**
     * 连接结束（error 为 null 表示服务器关闭）。只有仍是当前连接时才通知 listener 并让未完成的请求失败
     */
    private void connectionEnded(Socket s, IOException error) {
        List<Pending> failed;
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            out = null;
            failed = takeAllPendings();
        }
        try {
            s.close();
        } catch (IOException e) {
            // ignore
        }
        MsgListener l = listener;
        if (l != null) {
            if (error == null) {
                Log.i(TAG, "closed by server");
                l.onClosed(this);
            } else {
                Log.e(TAG, "connection error: " + error);
                l.onError(error);
            }
        }
        failLater(failed, error != null ? error : new IOException("connection closed"));
    }

    private synchronized int nextSeq() {
        // 序号 1..65535 循环使用，跳过仍在等待应答的序号
        do {
            lastSeq = lastSeq % 0xffff + 1;
        } while (pendings.containsKey(lastSeq));
        return lastSeq;
    }

    /**
     * 取走等待中的请求；返回 false 表示它已经被应答、超时或失败
     */
    private synchronized boolean takePending(int seq, Pending pending) {
        if (pendings.get(seq) != pending) {
            return false;
        }
        pendings.remove(seq);
        if (pending.timeout != null) {
            pending.timeout.cancel(false);
        }
        return true;
    }

    private synchronized List<Pending> takeAllPendings() {
        List<Pending> all = new ArrayList<Pending>(pendings.values());
        pendings.clear();
        for (Pending pending : all) {
            pending.timeout.cancel(false);
        }
        return all;
    }

    private static List<Pending> single(Pending pending) {
        List<Pending> list = new ArrayList<Pending>();
        list.add(pending);
        return list;
    }

    private static void failLater(final List<Pending> failed, final Throwable error) {
        if (failed.isEmpty()) {
            return;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (Pending pending : failed) {
                    try {
                        pending.callback.onError(error);
                    } catch (Exception e) {
                        Log.e(TAG, "callback failed", e);
                    }
                }
            }
        });
    }

    /**
     * 等待应答的请求
     */
    private static class Pending {
        final ResponseCallback callback;
        ScheduledFuture<?> timeout;

        Pending(ResponseCallback callback) {
            this.callback = callback;
        }
    }
}
