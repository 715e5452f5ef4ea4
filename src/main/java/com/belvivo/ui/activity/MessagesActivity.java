/*
 * Shows the signed-in user's chat conversations as a list with a search header, reloading it from
 * the per-user message database whenever the activity resumes or one of two app broadcasts
 * arrives. The database read in refreshData runs on a single background thread and the results are
 * applied on the UI thread, where lastMsgWithUnreadList becomes the adapter's data. Typing in the
 * search header narrows the list to filterArr by comparing pinyin spellings of the other party's
 * nickname. Long-pressing a row opens a menu to pin, unpin, report or delete that conversation,
 * and each change updates both the list and the database. The activity also listens for chat
 * connection status changes and shows or hides a status banner to match.
 */
package com.belvivo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MsgBean;
import com.belvivo.data.MsgListBean;
import com.belvivo.data.MsgWithUnreadBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.message.IConnectionStatusCallback;
import com.belvivo.message.MsgUtils;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.MessagesAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.CacheCleanUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.PinyinUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IConnectionStatusCallback so the message connection can push connection state changes
 * to connectionStatusChanged, which drives the status banner.
 */
public class MessagesActivity extends BaseActivity implements IConnectionStatusCallback {

    /**
     * Created on the first completed refreshData and reused afterwards, so it is null until the
     * first database read has reached the UI thread; stickOrUnstickOnUI, removeChatOnUI and the
     * search watcher all call it directly.
     */
    private MessagesAdapter adapter;

    private TextView txt_xmpp_status;

    private LinearLayout lin_xmpp_status;

    private LinearLayout lin_go_to_top;

    /**
     * One instance is shared by every selection dialog, so the closeDialog call after a menu
     * choice closes whichever menu is currently open.
     */
    private DialogUtils dialogUtils;

    private LinearLayout search_layout, bg_messages_default;
    private EditText edit_search;
    private TextView no_match_tip;

    public ListView listview;
    /**
     * Full conversation list from the last database read. It is cleared and refilled in place
     * rather than replaced, so the adapter can keep the same list object; the long-click handler
     * and the pin/delete helpers look rows up here.
     */
    private ArrayList<MsgWithUnreadBean> lastMsgWithUnreadList = new ArrayList<>();
    // 过滤后的ArrayList
    private ArrayList<MsgWithUnreadBean> filterArr = new ArrayList<>();

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so only one is
     * registered while the activity is in the foreground.
     */
    private MessageReceiver receiver;

    /**
     * Read in processBusiness from the shared-preferences key "id" (default ""), and passed to
     * every MessageDataBaseAdapter.getInstance call to pick that user's database.
     */
    private String myUid;

    /**
     * Static, so the double-tap timing is shared by every instance of this activity rather than
     * kept per instance.
     */
    private static long lastClickTime;

    /**
     * Single-thread executor, so database reloads queued by refreshData run one at a time in the
     * order they were submitted and cannot overlap.
     */
    private ExecutorService refreshExecutorService;
    /**
     * Kept as a field so onDestroy can detach the same listener object it attached in setListener.
     */
    private TextWatcher textWatcher;

    public MessagesActivity() {
        // The executor is created here, before onCreate, so it already exists when onResume first
        // calls refreshData.
        refreshExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Both actions lead to MessageReceiver, which only calls refreshData; the pairing with onPause
     * means the list reloads on broadcasts only while the activity is visible.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thel.action.broadcast");
        intentFilter.addAction("com.thel.moments.check.action.broadcast");
        receiver = new MessageReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection dialog helper has to exist before any long-press menu can be shown.
        dialogUtils = new DialogUtils();
        // 初始化
        processBusiness();
        // setListener attaches listeners to lin_go_to_top, edit_search and listview, so those
        // views must already have been bound by findViewById before this runs.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);

        // Registered before refreshData so that a broadcast arriving during the reload still
        // triggers another reload.
        registerReceiver();

        // Reloads from the database on every resume, so changes made on other screens, such as
        // reading a chat, show up when the user returns.
        refreshData();

        // The banner is hidden only when both the device network is enabled and the message
        // connection reports connected; otherwise it shows the connection-failed text until
        // connectionStatusChanged updates it.
        if (DeviceUtils.isNetworkEnabled(this) && MsgUtils.getInstance().isConnected()) {
            lin_xmpp_status.setVisibility(View.GONE);
        } else {
            txt_xmpp_status.setText(this.getText(R.string.message_connect_fail));
            lin_xmpp_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same "MessagesActivity" key as the registration in processBusiness, so the
        // callback is only removed if the keys stay identical.
        MsgUtils.getInstance().unRegisterConnectionStatusCallback("MessagesActivity");

        // Both checks are needed because setListener may not have run; the watcher is removed so
        // the EditText does not keep calling into this finished activity.
        if (textWatcher != null && edit_search != null) {
            edit_search.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);

        // Any exception is swallowed, so a pause without a matching registration, for example when
        // onResume did not run, does not crash.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void refreshData() {
        // The reload is skipped while the search box has text, so a filtered list the user is
        // reading is not replaced by the full list; it runs when the box is missing or blank.
        if (edit_search == null || TextUtils.isEmpty(edit_search.getText().toString().trim())) {
            // The database is read on the executor thread; only the list and view updates are
            // posted back to the UI thread.
            refreshExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // 数据库操作
                    final MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(TheLApp.getContext(),
                            myUid);
                    // getChatList supplies both the conversation rows used for the list and the
                    // unreadTotal sent in the broadcast below.
                    final MsgListBean msgListBean = dbAdatper.getChatList();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is changed only here on the UI thread, so the adapter never
                            // sees it half-filled by the background thread.
                            lastMsgWithUnreadList.clear();
                            lastMsgWithUnreadList.addAll(msgListBean.msgWithUnreadBeans);
                            // The first completed reload creates the adapter over
                            // lastMsgWithUnreadList; later reloads hand the same list back and
                            // notify the ListView.
                            if (adapter == null) {
                                adapter = new MessagesAdapter(lastMsgWithUnreadList, MessagesActivity.this);
                                listview.setAdapter(adapter);
                            } else {
                                adapter.refreshAdapter(lastMsgWithUnreadList);
                                adapter.notifyDataSetChanged();
                            }

                            // The empty-state background is shown only when there are no
                            // conversations, and the search box is disabled in that case because
                            // there is nothing to filter.
                            bg_messages_default.setVisibility(lastMsgWithUnreadList.size() == 0 ? View.VISIBLE : View.GONE);
                            edit_search.setEnabled(lastMsgWithUnreadList.size() != 0);
                        }
                    });

                    // 发通知更新未读数量
                    Intent intent = new Intent();
                    // Sent from the background thread right after the read, carrying
                    // msgListBean.unreadTotal under "count" so that other components can update
                    // their unread badges.
                    intent.setAction("com.thel.update.unread.msg.count");
                    intent.putExtra("count", msgListBean.unreadTotal);
                    TheLApp.getContext().sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void processBusiness() {
        // Must run before refreshData, since myUid selects which user's database is opened.
        myUid = ShareFileUtils.getString("id", "");
        // The key "MessagesActivity" is the one onDestroy later uses to unregister this callback.
        MsgUtils.getInstance().registerConnectionStatusCallback("MessagesActivity", this);
    }

    /**
     * Long-press menu for an ordinary conversation. A stored sticky-top time of -1 means the chat
     * is not pinned, so the first item is "pin" in that case and "unpin" otherwise; report and
     * delete stay at positions 1 and 2 in both menus.
     */
    protected void handleMessageDialog(final String toUserId) {
        // Reads the pin state from the database rather than from the list, so the menu reflects
        // what is stored for this user.
        if (MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid)
                .getChatStickyTopTime(toUserId) == -1) {
            dialogUtils.showSelectionDialog(this, new String[]{TheLApp.getContext().getString(R.string.info_sticky_on_top),
                    TheLApp.getContext().getString(R.string.info_report), TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions match the order of the string array above: 0 pin, 1
                            // report, 2 delete.
                            switch (position) {
                                case 0:
                                    // Pinning stores the current time in milliseconds as the
                                    // sticky value, so later pins get larger values than earlier
                                    // ones.
                                    stickOrUnstickOnUI(toUserId, System.currentTimeMillis());
                                    break;
                                case 1:
                                    // 举报
                                    Intent intent = new Intent(MessagesActivity.this, ReportActivity.class);
                                    intent.putExtra("type", "report_user");
                                    intent.putExtra("userId", toUserId);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    // Drops the stored chat for this user first; the
                                                    // voice files and the list row are cleaned up after
                                                    // it.
                                                    dbAdatper.dropTable(toUserId);

                                                    // 删除文件夹【语音消息】
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Voice files are kept in a folder named by
                                                                // appending toUserId to F_MSG_VOICE_ROOTPATH;
                                                                // deletion runs on its own thread so file I/O stays
                                                                // off the UI thread, and any failure is only
                                                                // printed.
                                                                CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH
                                                                        + toUserId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }.start();

                                                    // Removes the row on the UI side without reloading
                                                    // the whole list, which also sends the unread-count
                                                    // recount broadcast.
                                                    removeChatOnUI(toUserId);
                                                }
                                            });
                                    break;
                            }

                            // Runs for every choice, including delete, so the selection menu
                            // closes while the delete confirmation is still open.
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        } else {
            // Same menu for an already pinned chat: position 0 now unpins, and report and delete
            // keep positions 1 and 2.
            dialogUtils.showSelectionDialog(this,
                    new String[]{TheLApp.getContext().getString(R.string.info_cancel_sticky_on_top), TheLApp.getContext().getString(R.string.info_report), TheLApp.getContext().getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    // -1 is the sticky value that means "not pinned", the same
                                    // value the check above tests for.
                                    stickOrUnstickOnUI(toUserId, -1);
                                    break;
                                case 1:
                                    // 举报
                                    Intent intent = new Intent(MessagesActivity.this, ReportActivity.class);
                                    intent.putExtra("type", "report_user");
                                    intent.putExtra("userId", toUserId);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    dbAdatper.dropTable(toUserId);

                                                    // 删除文件夹【语音消息】
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH
                                                                        + toUserId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }.start();

                                                    removeChatOnUI(toUserId);
                                                }
                                            });
                                    break;
                            }

                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        }
    }

    /**
     * 置顶或取消置顶(UI层面)
     *
     * @param toUserId
     * @param isStickOnTop
     */
    private void stickOrUnstickOnUI(String toUserId, long isStickOnTop) {
        // UI层面修改
        for (MsgWithUnreadBean msgWithUnreadBean : lastMsgWithUnreadList) {
            // Only the first row whose userId matches is changed; if none matches, the list is
            // still re-sorted and the database is still updated below.
            if (toUserId.equals(msgWithUnreadBean.msgBean.userId)) {
                msgWithUnreadBean.stickyTop = isStickOnTop;
                break;
            }
        }
        // Sorting uses MsgWithUnreadBean's own ordering, which must take stickyTop into account
        // for the pinned row to move; the database write comes after the list and adapter have
        // been updated.
        Collections.sort(lastMsgWithUnreadList);
        adapter.refreshAdapter(lastMsgWithUnreadList);
        adapter.notifyDataSetChanged();

        // 数据库操作
        MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid).updateChatStickyTopTime(toUserId, isStickOnTop);
    }

    /**
     * 删除消息
     * (UI层面)
     *
     * @param toUserId
     */
    private void removeChatOnUI(String toUserId) {
        // The index is tracked by hand because the row is removed by position while iterating over
        // the same list.
        int i = 0;
        for (MsgWithUnreadBean msgWithUnreadBean : lastMsgWithUnreadList) {
            if (toUserId.equals(msgWithUnreadBean.msgBean.userId)) {
                // Removing inside the for-each is only valid because the loop breaks at once;
                // another iteration after the removal would throw ConcurrentModificationException.
                lastMsgWithUnreadList.remove(i);
                adapter.refreshAdapter(lastMsgWithUnreadList);
                adapter.notifyDataSetChanged();
                break;
            }
            i++;
        }

        // Sent even when no row matched, so the unread recount also happens after the system or
        // request entries are deleted.
        Intent intent = new Intent();
        intent.setAction("com.thel.update.unread.msg.count.completely");
        TheLApp.getContext().sendBroadcast(intent);
    }

    /**
     * Menu for conversations with the account id checked in the long-click handler: like
     * handleMessageDialog but without the report item, so delete moves from position 2 to position
     * 1.
     */
    protected void handleSystemAccountMessageDialog(final String toUserId) {
        // Uses the same -1 "not pinned" check against the database as handleMessageDialog.
        if (MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid)
                .getChatStickyTopTime(toUserId) == -1) {
            dialogUtils.showSelectionDialog(this, new String[]{TheLApp.getContext().getString(R.string.info_sticky_on_top),
                    TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions: 0 pin or unpin, 1 delete; the delete path drops the chat
                            // table, clears the voice folder and removes the row the same way as
                            // an ordinary chat.
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI(toUserId, System.currentTimeMillis());
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    dbAdatper.dropTable(toUserId);

                                                    // 删除文件夹【语音消息】
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH
                                                                        + toUserId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }.start();

                                                    removeChatOnUI(toUserId);
                                                }
                                            });
                                    break;
                            }

                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        } else {
            dialogUtils.showSelectionDialog(this,
                    new String[]{TheLApp.getContext().getString(R.string.info_cancel_sticky_on_top), TheLApp.getContext().getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI(toUserId, -1);
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    dbAdatper.dropTable(toUserId);

                                                    // 删除文件夹【语音消息】
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                CacheCleanUtils.deleteFilesByDirectory(TheLConstants.F_MSG_VOICE_ROOTPATH
                                                                        + toUserId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }.start();

                                                    removeChatOnUI(toUserId);
                                                }
                                            });
                                    break;
                            }

                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        }
    }

    /**
     * Menu for the system-message entry, which is stored under the fixed user key "0000" for both
     * the pin state and row removal.
     */
    private void handleSystemMessageDialog() {
        // Only the pin state is keyed by "0000"; deletion below uses a dedicated database call
        // instead.
        if (MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid)
                .getChatStickyTopTime("0000") == -1) {
            dialogUtils.showSelectionDialog(this,
                    new String[]{TheLApp.getContext().getString(R.string.info_sticky_on_top), TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI("0000", System.currentTimeMillis());
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    // System messages are removed with
                                                    // deleteSystemMessage rather than dropTable, and no
                                                    // voice folder is cleared for this entry.
                                                    dbAdatper.deleteSystemMessage();

                                                    removeChatOnUI("0000");
                                                }
                                            });
                                    break;
                            }
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        } else {
            dialogUtils.showSelectionDialog(this,
                    new String[]{TheLApp.getContext().getString(R.string.info_cancel_sticky_on_top), TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI("0000", -1);
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    dbAdatper.deleteSystemMessage();

                                                    removeChatOnUI("0000");
                                                }
                                            });
                                    break;
                            }
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        }
    }

    /**
     * Menu for the aggregated request entry, which is stored under the fixed key "circleRequest"
     * for pinning, deletion and row removal.
     */
    private void handleRequestMessageDialog() {
        if (MessageDataBaseAdapter.getInstance(TheLApp.getContext(), myUid)
                .getChatStickyTopTime("circleRequest") == -1) {
            dialogUtils.showSelectionDialog(this, new String[]{TheLApp.getContext().getString(R.string.info_sticky_on_top), TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI("circleRequest", System.currentTimeMillis());
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    // Deletes the "circleRequest" chat row by id; no
                                                    // voice folder is cleared for this entry.
                                                    dbAdatper.deleteChatByUserId("circleRequest");

                                                    removeChatOnUI("circleRequest");
                                                }
                                            });
                                    break;
                            }

                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        } else {
            dialogUtils.showSelectionDialog(this,
                    new String[]{TheLApp.getContext().getString(R.string.info_cancel_sticky_on_top), TheLApp.getContext().getString(R.string.info_delete)},
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    stickOrUnstickOnUI("circleRequest", -1);
                                    break;
                                case 1:
                                    // 删除
                                    DialogUtil.showConfirmDialog(MessagesActivity.this, "",
                                            TheLApp.getContext().getString(R.string.message_activity_delete_confirm), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // 数据库操作
                                                    MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(
                                                            TheLApp.getContext(), myUid);
                                                    dbAdatper.deleteChatByUserId("circleRequest");

                                                    removeChatOnUI("circleRequest");
                                                }
                                            });
                                    break;
                            }

                            dialogUtils.closeDialog();
                        }
                    }, true, null);
        }
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        // The go-to-top strip reacts only to two presses in quick succession, not to a single tap.
        lin_go_to_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Two ACTION_DOWN events less than 300 ms apart count as a double tap: for
                    // example presses at 1000 ms and 1250 ms differ by 250 ms and scroll to the
                    // top, while 1000 ms and 1400 ms do not.
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        // Called with the strip and 2000 before scrolling, so repeated double taps
                        // within that window are limited by ViewUtils.
                        ViewUtils.preventViewMultipleTouch(lin_go_to_top, 2000);
                        goToTop();
                    }
                    // Updated on every press, whether or not it triggered, so each press is
                    // measured against the one just before it.
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true consumes every touch event on the strip, including moves and ups,
                // so nothing beneath it receives them.
                return true;
            }
        });

        // Filtering happens only in afterTextChanged; the other two callbacks are required by the
        // interface but do nothing.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // filterArr is rebuilt from scratch on every edit, and its emptiness is what the
                // click handlers use to decide whether the list is showing filtered rows.
                filterArr.clear();
                // A blank query, after trimming, restores the full list and hides the no-match
                // tip; leading and trailing spaces alone never filter.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.refreshAdapter(lastMsgWithUnreadList);
                    no_match_tip.setVisibility(View.GONE);
                } else {
                    // Each conversation is compared using the nickname of the other party: the
                    // recipient's when msgDirection is "0" (sent by this user), otherwise the
                    // sender's.
                    for (MsgWithUnreadBean msgBean : lastMsgWithUnreadList) {
                        String nickNamePinYin = null;
                        try {
                            // If the pinyin conversion throws, nickNamePinYin stays null and that
                            // conversation is left out of the results instead of failing the whole
                            // filter.
                            if ("0".equals(msgBean.msgBean.msgDirection)) {
                                nickNamePinYin = PinyinUtils.cn2Spell(msgBean.msgBean.toUserNickname);
                            } else {
                                nickNamePinYin = PinyinUtils.cn2Spell(msgBean.msgBean.fromNickname);
                            }
                        } catch (Exception e) {
                        }

                        // Both the nickname and the query pass through cn2Spell, so a row matches
                        // when the converted query is a substring of the converted nickname.
                        if (nickNamePinYin != null && nickNamePinYin.contains(PinyinUtils.cn2Spell(s.toString().trim()))) {
                            filterArr.add(msgBean);
                        }
                    }
                    // The adapter is switched to filterArr; the no-match tip is shown only when
                    // the query is non-blank and nothing matched.
                    adapter.refreshAdapter(filterArr);
                    if (filterArr.isEmpty()) {
                        no_match_tip.setVisibility(View.VISIBLE);
                    } else {
                        no_match_tip.setVisibility(View.GONE);
                    }
                }
                // One notify call covers both the restored full list and the filtered list.
                adapter.notifyDataSetChanged();
            }
        };

        edit_search.addTextChangedListener(textWatcher);

        // 长按事件
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // Position 0 is the search header added in findViewById, and long presses are
                // ignored while a filter result is shown, so the menus only act on rows of the
                // full list.
                if (position == 0 || filterArr.size() > 0) {
                    return true;
                }
                // position - 1 removes the header offset: the first conversation sits at ListView
                // position 1 and list index 0.
                MsgBean msgBeanLongClick = lastMsgWithUnreadList.get(position - 1).msgBean;

                // Checks are ordered and the first match wins: a request entry with no sender id,
                // then a row flagged isSystem == 1, then a row whose sender or recipient is the
                // fixed account id, and otherwise an ordinary chat.
                if ("request".equals(msgBeanLongClick.msgType) && TextUtils.isEmpty(msgBeanLongClick.fromUserId)) {
                    handleRequestMessageDialog();
                } else if (msgBeanLongClick.isSystem == 1) {
                    handleSystemMessageDialog();
                } else if ("100241057".equals(msgBeanLongClick.fromUserId) || "100241057".equals(msgBeanLongClick.toUserId)) {
                    // The menu is keyed by msgBean.userId, the same field that stickOrUnstickOnUI
                    // and removeChatOnUI match rows on.
                    handleSystemAccountMessageDialog(msgBeanLongClick.userId);
                } else {
                    // Ordinary chats get the full menu with report, again keyed by msgBean.userId.
                    handleMessageDialog(msgBeanLongClick.userId);
                }
                return true;
            }
        });

        // 短按事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Short tap opens the conversation; the row is taken from filterArr when it has
            // entries, otherwise from the full list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 搜索栏头部不对应任何会话
                if (position == 0) {
                    return;
                }
                MsgBean msgBeanClick;
                // As in the long-press handler, position - 1 skips the search header row.
                if (filterArr.size() > 0) {
                    msgBeanClick = filterArr.get(position - 1).msgBean;
                } else {
                    msgBeanClick = lastMsgWithUnreadList.get(position - 1).msgBean;
                }

                // A request entry with no sender id opens the request list screen instead of a
                // chat.
                if ("request".equals(msgBeanClick.msgType) && TextUtils.isEmpty(msgBeanClick.fromUserId)) {
                    startActivity(new Intent(MessagesActivity.this, MyCircleRequestsActivity.class));
                } else {
                    String toUserId;
                    String toName;
                    String toMessageUser;
                    String toAvatar;
                    // 发给别人
                    if (msgBeanClick.msgDirection.equals("0")) {
                        // For messages sent by this user (msgDirection "0") the other party is the
                        // recipient; otherwise it is the sender, so the chat screen always
                        // receives the other person's id, name, message user and avatar.
                        toUserId = msgBeanClick.toUserId;
                        toName = msgBeanClick.toUserNickname;
                        toMessageUser = msgBeanClick.toMessageUser;
                        toAvatar = msgBeanClick.toAvatar;
                    } else {
                        toUserId = msgBeanClick.fromUserId;
                        toName = msgBeanClick.fromNickname;
                        toMessageUser = msgBeanClick.fromMessageUser;
                        toAvatar = msgBeanClick.fromAvatar;
                    }
                    // fromPage tells ChatActivity it was opened from this list, and isSystem is
                    // passed on unchanged from the tapped row.
                    Intent intent = new Intent(MessagesActivity.this, ChatActivity.class);
                    intent.putExtra("toUserId", toUserId);
                    intent.putExtra("toName", toName);
                    intent.putExtra("toMessageUser", toMessageUser);
                    intent.putExtra("toAvatar", toAvatar);
                    intent.putExtra("fromPage", "MessagesActivity");
                    intent.putExtra("isSystem", msgBeanClick.isSystem);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置布局文件
     */
    @Override
    protected void setLayout() {
        // Inflates the layout that holds the list, the go-to-top strip, the empty-state view, the
        // status banner and the no-match tip bound in findViewById.
        setContentView(R.layout.messages_activity);
    }

    /**
     * 查找控件ID
     */
    @Override
    protected void findViewById() {
        // Binds every view the listeners and refresh code use; setListener and refreshData
        // dereference these fields, so this must run before them.
        lin_go_to_top = (LinearLayout) this.findViewById(R.id.go_to_top);
        // The search box lives in a separately inflated header layout, so edit_search is looked up
        // inside search_layout rather than in the activity view.
        search_layout = (LinearLayout) LinearLayout.inflate(this, R.layout.search_header_layout, null);
        edit_search = (EditText) search_layout.findViewById(R.id.edit_search);

        listview = (ListView) this.findViewById(R.id.listview);
        // Adding the header makes it ListView position 0, which is why the click handlers subtract
        // one; it is added here before refreshData sets the adapter, the order older ListView
        // versions require.
        listview.addHeaderView(search_layout);

        bg_messages_default = (LinearLayout) this.findViewById(R.id.bg_messages_default);
        lin_xmpp_status = (LinearLayout) this.findViewById(R.id.lin_xmpp_status);
        txt_xmpp_status = (TextView) this.findViewById(R.id.txt_xmpp_status);
        no_match_tip = (TextView) this.findViewById(R.id.no_match_tip);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the report request type produces feedback: a success toast and closing of the
        // loading dialog; other request types are ignored here.
        if ("/friend/stay/moments/reportUserPlus".equals(rcb.requestType)) {
            DialogUtil.showToastShort(MessagesActivity.this, getString(R.string.userinfo_activity_report_success));
            DialogUtil.closeLoading();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens an exit confirmation and is consumed; other keys go to the
        // superclass. Confirming restarts WelcomeActivity with CLEAR_TOP and an exit marker.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirmDialog(MessagesActivity.this, "", getString(R.string.info_exit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MessagesActivity.this.finish();

                    Intent intent = new Intent(MessagesActivity.this,
                            WelcomeActivity.class);
                    intent.putExtra("startApp", "FinishActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除当前窗口以上的其他Activity
                    startActivity(intent);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回顶部
     */
    public void goToTop() {
        // The null check lets goToTop be called before findViewById has bound the list; selection
        // 0 is the search header row.
        if (listview != null) {
            listview.setSelection(0);
        }
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
        // States 0, 1 and 2 map to failed, connecting and connected; the banner is visible for the
        // first two, hidden once connected, and any other value leaves it unchanged.
        switch (connectedState) {
            case 0: // 连接失败
                txt_xmpp_status.setText(this.getText(R.string.message_connect_fail));
                lin_xmpp_status.setVisibility(View.VISIBLE);
                break;
            case 1: // 连接中
                txt_xmpp_status.setText(this.getText(R.string.message_connecting));
                lin_xmpp_status.setVisibility(View.VISIBLE);
                break;
            case 2: // 已连接
                txt_xmpp_status.setText(this.getText(R.string.message_connected));
                lin_xmpp_status.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Registered for both actions in registerReceiver, and every broadcast it receives triggers a
     * full reload, which refreshData skips while a search query is present.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
}
