/*
 * Singleton that sends chat messages and read receipts through the MsgUtils client, running the
 * work on one background thread. Ordinary messages are written to a database queue of sending
 * messages and sent one at a time. The isSending flag marks that a send is in flight, and each
 * send's callback clears it and calls startSendThread again to take the next queued message.
 * System messages skip the queue and get no retries. Each result updates the message's status in
 * the database and sends a success or failure broadcast carrying the user id and packet id.
 */
package com.belvivo.message;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belvivo.TheLApp;
import com.belvivo.data.MsgBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.tlmsgclient.MsgPacket;
import com.belvivo.tlmsgclient.ResponseCallback;
import com.belvivo.util.ShareFileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送消息封装类
 */
public class SendMsgUtils {


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SendMsgUtils instance = new SendMsgUtils();

    /**
     * A single thread runs tasks one at a time, in the order they were submitted.
     */
    private ExecutorService sendMsgExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Set by startSendThread when it takes the queue. It is cleared when the queue is empty, when
     * not connected, when there is no client, or when a send's callback finishes.
     */
    private boolean isSending = false;

    private SendMsgUtils() {
    }

    public static SendMsgUtils getInstance() {
        return instance;
    }

    /**
     * 发送消息并保存到数据库
     * @param msgBean
     */
    public void sendMessage(MsgBean msgBean) {
        if (null != msgBean) {
            // The status is marked as sending before the message is saved, so the stored row
            // records that it is in flight.
            msgBean.msgStatus = XMPPConstants.MSGSTATUS_SENDING;
            sendMsg(msgBean);
            MessageUtils.saveMessageToDB(msgBean, msgBean.toUserId);
        }
    }

    /**
     * 发送消息
     * @param msgBean
     */
    public void sendMsg(final MsgBean msgBean) {
        // System messages are sent at once and are never written to the sending queue.
        if (1 == msgBean.isSystem) {
            sendMsgExecutorService.execute(new Runnable() {
                public void run() {
                    send(msgBean);
                }
            });
        } else {
            //将msgBean添加到待发送消息列表
            MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
            adapter.saveSendingMessage(msgBean);
            // If a send is already in flight, this call returns at once, and the message is saved
            // in the queue until that send's callback restarts the thread.
            startSendThread();
        }
    }

    /**
     * 启动发送线程
     */
    public synchronized void startSendThread() {
        // Allows only one queued send in flight at a time.
        if (!isSending) {
            isSending = true;
            // When not connected, the flag is cleared and messages stay queued until something
            // calls startSendThread again.
            if (MsgUtils.getInstance().isConnected()) {
                sendMsgExecutorService.execute(new Runnable() {
                    public void run() {
                        MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                        // The queue is read and the flag cleared under the same lock that
                        // startSendThread holds. So a caller that saved a message and then saw
                        // isSending true either has its message read here or waits for the flag to
                        // clear.
                        synchronized (SendMsgUtils.this) {
                        MsgBean firstMsg = adapter.getFirstSendingMsg();
                        if (null != firstMsg) {
                            // Marks the packet as a chat message before it is sent.
                            firstMsg.type = "msg";
                            send(firstMsg);
                        } else {
                            isSending = false;
                        }
                        }
                    }
                });
            } else {
                isSending = false;
            }
        }
    }

    /**
     * 发送消息的确认包
     * @param msgBean
     */
    public void sendReceipt(MsgBean msgBean) {
        MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
        //将消息变成已读消息
        adapter.updateUnreadMsg(msgBean.fromUserId, msgBean.packetId, false);
        //执行发送确认发送已读的标志
        MsgBean receiptBean = new MsgBean();
        // The receipt reuses the packet id and swaps sender and receiver, so it goes back to the
        // original sender.
        receiptBean.packetId = msgBean.packetId;
        receiptBean.type = "received";
        receiptBean.toUserId = msgBean.fromUserId;
        receiptBean.fromUserId = msgBean.toUserId;
        sendReceiptMsg(receiptBean);
    }

    /**
     * 发送已读的标志的包
     * @param msgBean
     */
    private void sendReceiptMsg(final MsgBean msgBean) {
        sendMsgExecutorService.execute(new Runnable() {
            public void run() {
                // With no client, the receipt is dropped and never retried.
                if (null != MsgUtils.getInstance().client) {
                    MsgUtils.getInstance()
                            .client
                            .request("sendto:user:" + msgBean.toUserId + ":" + msgBean.packetId + ":received",
                                    msgBean.buildReceipt())
                            .enqueue(new ResponseCallback() {
                                        public void onError(Throwable error) {
                                            if (null != error) error.printStackTrace();
                                        }

                                        public void onResponse(MsgPacket packet) {
                                            if ("OK".equals(packet.getCode())) {
                                                MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                                                adapter.updateUnreadMsg(msgBean.toUserId, msgBean.packetId, true);
                                            }
                                        }
                                    });
                }
            }
        });
    }

    /**
     * 执行发送消息流程
     * @param msgBean
     */
    private void send(final MsgBean msgBean) {
        if (null != MsgUtils.getInstance().client) {
            // Topic format is sendto:user:<toUserId>:<packetId>:msg, and the body is the whole
            // bean serialized by fastjson.
            MsgUtils.getInstance().client.request("sendto:user:" + msgBean.toUserId + ":" + msgBean.packetId + ":msg",
                    JSON.toJSONString(msgBean)).enqueue(new ResponseCallback() {
                public void onError(Throwable error) {
                    if (null != error) error.printStackTrace();
                    MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                    if (msgBean.isSystem == 0) {
                        // Each failure adds one to sendTimes until it reaches 4. For a message
                        // starting at 0, the fifth failure removes it from the queue, marks it
                        // failed and broadcasts the failure.
                        if (msgBean.sendTimes == 4) {
                            adapter.removeSendingMsg(msgBean.packetId);//删除待发送消息列表
                            adapter.updateMsgToFailed(msgBean.toUserId, msgBean.packetId);//发送失败
                            sendFaileBroadcast(msgBean);
                        } else {
                            adapter.updateSendingMsgSendTimes(msgBean.packetId, msgBean.sendTimes + 1);
                        }
                        // The flag must be cleared first, or startSendThread would return without
                        // sending the next message or the retry.
                        isSending = false;
                        startSendThread();//重新执行发送线程
                    } else {
                        // A failed system message is marked failed in the system table and
                        // broadcast once, with no retry.
                        adapter.updateMsgToFailed(XMPPConstants.SYSTEM_TABLENAME, msgBean.packetId);
                        sendFaileBroadcast(msgBean);
                    }
                }

                public void onResponse(MsgPacket packet) {
                    // A response code other than "OK" is handled like an error, so the queue
                    // retries or advances.
                    if ("OK".equals(packet.getCode())) {
                        MessageDataBaseAdapter adapter = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                        if (msgBean.isSystem == 0) {
                            adapter.removeSendingMsg(msgBean.packetId);//删除待发送消息列表
                            adapter.updateMsgToSucceed(msgBean.toUserId, msgBean.packetId);//发送消息成功
                            isSending = false;
                            startSendThread();//启动发送线程
                        } else {
                            adapter.updateMsgToSucceed(XMPPConstants.SYSTEM_TABLENAME, msgBean.packetId);//发送消息成功
                        }
                        Intent succeedIntent = new Intent();
                        succeedIntent.setAction("com.thel.send.msg.succeed.receipt.broadcast");
                        succeedIntent.putExtra("userId", msgBean.toUserId);
                        succeedIntent.putExtra("receipt", msgBean.packetId);
                        TheLApp.getContext().sendBroadcast(succeedIntent);
                    } else {
                        // Passes null, which the null check on printStackTrace allows, and runs
                        // the same retry or give-up path.
                        onError(null);
                    }
                }
            });
        } else if (msgBean.isSystem == 0) {
            // With no client, clearing the flag lets a later startSendThread try again. A system
            // message is simply not sent.
            isSending = false;
        }
    }

    /**
     * Failure broadcasts carry the same userId and receipt extras as the success broadcast, under
     * a different action.
     */
    private void sendFaileBroadcast(MsgBean msgBean) {
        Intent failIntent = new Intent();
        failIntent.setAction("com.thel.send.msg.fail.receipt.broadcast");
        failIntent.putExtra("userId", msgBean.toUserId);
        failIntent.putExtra("receipt", msgBean.packetId);
        TheLApp.getContext().sendBroadcast(failIntent);
    }

}
