/*
 * A per-chat settings screen opened with userId, width and height extras; it finishes at once if
 * the id is empty or either size is zero. From here the user can pick an album image as the
 * background for this chat or for all chats, reset that background, or confirm clearing the
 * messages. Backgrounds are recorded in the "chat_bg" shared-preferences group under the user id
 * or "all", and the image file is written under F_CHAT_BG_ROOTPATH at the given size.
 * setBgToAllChats is set by the row that was tapped and read later by the dialog and by
 * onActivityResult, so that choice decides which key and file the result goes to.
 */
package com.belvivo.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class ChatOperationsActivity extends BaseActivity {
    private LinearLayout lin_back;
    private RelativeLayout set_bg_content;
    private RelativeLayout set_bg_to_all_content;
    private RelativeLayout clear_content;

    /**
     * Bound to the main looper. The row clicks post their work here, so the dialog opens after the
     * current click has been handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String toUserId = "";
    /**
     * Target width and height for the processed background image; 0 means the extra was missing.
     */
    private int width = 0;
    private int height = 0;
    private DialogUtils dialogUtils;
    private boolean setBgToAllChats = false;// 是否是设置全部聊天的背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        toUserId = getIntent().getStringExtra("userId");
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        if (TextUtils.isEmpty(toUserId) || width == 0 || height == 0) {
            finish();
        } else {
            processBusiness();
            setListener();
        }

    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        set_bg_content = (RelativeLayout) findViewById(R.id.set_bg_content);
        set_bg_to_all_content = (RelativeLayout) findViewById(R.id.set_bg_to_all_content);
        clear_content = (RelativeLayout) findViewById(R.id.clear_content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness(uiHandler);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        set_bg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setBgToAllChats = false;
                        displayPhotoChoiseDialog();
                    }
                });
            }
        });

        set_bg_to_all_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setBgToAllChats = true;
                        displayPhotoChoiseDialog();
                    }
                });
            }
        });

        clear_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showConfirmDialog(ChatOperationsActivity.this, "", getString(R.string.chat_activity_info_delete_messages), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Records result code 10006 for the caller, which receives it when
                                // this activity finishes.
                                setResult(10006);
                            }
                        });

                    }
                });

            }
        });
    }

    /**
     * 弹出图片选择框
     */
    private void displayPhotoChoiseDialog() {
        // Option 0 opens the album picker and option 1 resets the background, for the scope stored
        // in setBgToAllChats.
        dialogUtils.showSelectionDialog(this, new String[] {getString(R.string.uploadimage_activity_album), getString(R.string.info_reset) }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                dialogUtils.closeDialog();
                switch (position) {
                case 0:
                    Intent intent = new Intent(ChatOperationsActivity.this, SelectLocalImagesActivity.class);

                    intent.putExtra("photoName", toUserId + ".jpeg");
                    // onActivityResult checks only the result code, not this request code 1015.
                    startActivityForResult(intent, 1015);
                    break;
                case 1:// 重置背景
                    if (setBgToAllChats) {// 所有聊天背景
                        // Resetting all chats clears the whole "chat_bg" group, per-chat entries
                        // included. Resetting one chat stores the value "reset" under its user id
                        // instead of removing the key.
                        SharedPrefUtils.clearData("chat_bg");
                    } else {// 单个聊天背景重置
                        SharedPrefUtils.setString("chat_bg", toUserId, "reset");
                    }
                    DialogUtil.showToastShort(ChatOperationsActivity.this, getString(R.string.chat_activity_reset_succeed));
                    finish();
                    break;
                }
            }
        }, false, null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result codes go through the same steps. 10009 carries the path in
        // "image_output_path" and 10005 in "local_image_path", and each is written to all.jpeg or
        // <userId>.jpeg according to setBgToAllChats.
        if (resultCode == 10009) {
            String path = data.getStringExtra("image_output_path");
            if (!TextUtils.isEmpty(path)) {
                String outputPath = "";
                if (setBgToAllChats) {
                    // 所有聊天背景
                    outputPath = "all.jpeg";
                } else {
                    // 某个聊天的背景
                    outputPath = toUserId + ".jpeg";
                }

                // The picked file is processed into F_CHAT_BG_ROOTPATH + outputPath using the
                // width and height from the intent. On false the size error toast is shown and the
                // screen stays open.
                if (ImageUtils.handleLocalPic(path, TheLConstants.F_CHAT_BG_ROOTPATH, outputPath, width, height, 60, true)) {
                    if (setBgToAllChats) {// 所有
                        // Clearing first drops every per-chat entry, so the new "all" image
                        // applies to every chat. For example, if user A had their own background,
                        // only the "all" key remains afterwards.
                        SharedPrefUtils.clearData("chat_bg");
                        SharedPrefUtils.setString("chat_bg", "all", TheLConstants.F_CHAT_BG_ROOTPATH + "all.jpeg");
                    } else {// 单独的
                        SharedPrefUtils.setString("chat_bg", toUserId, TheLConstants.F_CHAT_BG_ROOTPATH + toUserId + ".jpeg");// 将聊天背景的路径保存到sp
                    }
                    DialogUtil.showToastShort(ChatOperationsActivity.this, getString(R.string.chat_activity_set_bg_succeed));
                    finish();
                } else {
                    DialogUtil.showToastShort(ChatOperationsActivity.this, getString(R.string.uploadimage_activity_size_error));
                }
            }
        } else if (resultCode == 10005) {// 从本地相册选择
            String photoPath = data.getStringExtra("local_image_path");
            // A null path or one of length 0 or 1 counts as no selection and triggers the toast
            // asking the user to choose again.
            if (photoPath != null && photoPath.length() > 1) {
                String outputPath = "";
                if (setBgToAllChats) {
                    // 所有聊天背景
                    outputPath = "all.jpeg";
                } else {
                    // 某个聊天的背景
                    outputPath = toUserId + ".jpeg";
                }
                if (ImageUtils.handleLocalPic(photoPath, TheLConstants.F_CHAT_BG_ROOTPATH, outputPath, width, height, 60, true)) {
                    if (setBgToAllChats) {// 所有
                        SharedPrefUtils.clearData("chat_bg");
                        SharedPrefUtils.setString("chat_bg", "all", TheLConstants.F_CHAT_BG_ROOTPATH + "all.jpeg");
                    } else {// 单独的
                        SharedPrefUtils.setString("chat_bg", toUserId, TheLConstants.F_CHAT_BG_ROOTPATH + toUserId + ".jpeg");// 将聊天背景的路径保存到sp
                    }
                    DialogUtil.showToastShort(ChatOperationsActivity.this, getString(R.string.chat_activity_set_bg_succeed));
                    finish();
                } else {
                    DialogUtil.showToastShort(ChatOperationsActivity.this, getString(R.string.uploadimage_activity_size_error));
                }
            } else {
                Toast.makeText(this, TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.chat_operations_activity);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes any loading dialog; the other callbacks only pass through to the base class.
        DialogUtil.closeLoading();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Declared here and assigned in processBusiness.
     */
    RequestBussiness requestBussiness;
}
