/*
 * Runs one screen for four kinds of report, chosen by the "type" extra: hiding a moment, reporting
 * a moment, reporting a user, or sending bug feedback, each with its own title and list of
 * reasons. The user taps a reason, which can enable the done button, may type text, and in the
 * report-user and feedback modes may attach up to four pictures. These are held in the slot fields
 * pic1..pic4 with matching bitmaps and thumbnails. On submit, a report without pictures calls
 * RequestBussiness at once; with pictures, one upload token is requested per picture, each token
 * reply in handlerDataCallBack starts a Qiniu UploadManager upload, and submit() sends the report
 * with the joined remote URLs once the success count equals the number requested. Replies to the
 * report requests also arrive in handlerDataCallBack, which records ids in shared preferences
 * where the mode needs it, shows a toast and finishes.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.UploadTokenBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.ReportReasonAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报界面
 *
 */
public class ReportActivity extends BaseActivity {
    /**
     * The mode values are compared with the "type" extra in onCreate, in the item and done click
     * handlers, in the text watcher and in onActivityResult; a value matching none of them leaves
     * adapter null and makes the done button send no request.
     */
    public static final String REPORT_TYPE_HIDE_MOMENT = "hide_moment"; // 屏蔽这条动态
    public static final String REPORT_TYPE_ABUSE = "abuse"; // 举报动态
    public static final String REPORT_TYPE_REPORT_USER = "report_user"; // 举报这个人
    public static final String REPORT_TYPE_BUG_FEEDBACK = "bug_feedback"; // bug反馈

    private LinearLayout lin_back, lin_done;
    private ImageView img_done;
    private TextView txt_title;
    private RelativeLayout optional_layout; // 选填区域
    private TextView heading1, heading2, number; // 选填区域的各个控件
    private RelativeLayout rel_add_pics;
    private ImageView add, add1, add2, add3, add4;
    private EditText edt_report_reason; // 选填区域 文本输入框
    private ListView listView;

    /**
     * Created in onCreate; handlerDataCallBack tells the replies to its calls apart by the request
     * path in RequestCoreBean.requestType.
     */
    private RequestBussiness requestBussiness;

    /**
     * Mode string read once from the intent in onCreate; the done-button rules, submission
     * branches and submit() all key off it.
     */
    private String type;
    private String userId;
    private String momentsId;
    /**
     * Number of picture slots currently filled, counted from slot 1; photoSelected sets it, and
     * the removal branch of onActivityResult compares the returned index list against it to detect
     * deletions.
     */
    private int picAmount = 0;
    private int picNum = 0; // 要上传的图片总数
    private int uploadSucceedNum = 0;// 上传成功的图片数量
    /**
     * Zero-based position of the chosen reason, -1 until the user taps an item; every request
     * sends it plus one as the reason number.
     */
    private int selected = -1;

    /**
     * Local paths of the processed copies written under TheLConstants.F_TAKE_PHOTO_ROOTPATH,
     * filled in order from pic1; the code treats an empty or null value as an open slot and stops
     * scanning at the first one, so a later slot is only read when all earlier ones are set.
     */
    private String pic1, pic2, pic3, pic4;
    /**
     * Each holds RequestConstants.FILE_BUCKET followed by the uploaded key, set by the upload
     * completion handler for the slot whose local path matches; submit() joins them.
     */
    private String picUrl1, picUrl2, picUrl3, picUrl4; // 上传后的图片地址
    /**
     * Decoded thumbnails shown in add1..add4; clearBitmaps() and the removal branch of
     * onActivityResult recycle them, and finish() detaches them from the views before recycling.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

    /**
     * Built in onCreate for the matched mode; the item click handler calls select(position) on it
     * after each tap.
     */
    private ReportReasonAdapter adapter;

    // 保持上传token请求MD5值和 要上传图片本地路径 的对应关系，用于上传token返回后，上传图片
    private Map<String, String> requestMD5s = new HashMap<String, String>();
    /**
     * Filled together with requestMD5s in the done handler and read in the upload-token reply; an
     * entry maps, for example, pic1's local path to its remote key built from the user id and the
     * file's MD5.
     */
    private Map<String, String> picUploadPaths = new HashMap<String, String>(); // 图片本地路径 : 上传到七牛的路径
    /**
     * Kept as a field so onDestroy can unregister the same instance that setListener added.
     */
    private TextWatcher textWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are read right after super.onCreate, so they must already be bound by
        // findViewById() when this body runs; otherwise the first setText below fails.
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness(uiHandler);

        // 初始化内容数据
        Intent intent = getIntent();
        // Each branch sets the title, which optional widgets show and the reason strings; the
        // order of the strings matters because the submitted reason number is the list position
        // plus one.
        type = intent.getStringExtra("type");
        // Hiding a moment needs only a reason, so the text area is hidden and only momentsId is
        // read.
        if (REPORT_TYPE_HIDE_MOMENT.equals(type)) {
            momentsId = intent.getStringExtra("moment_id");
            txt_title.setText(getString(R.string.report_activity_hide_moment_title));
            optional_layout.setVisibility(View.GONE);
            adapter = new ReportReasonAdapter(new String[]{
                    getString(R.string.report_activity_hide_moment_reason1),
                    getString(R.string.report_activity_hide_moment_reason2),
                    getString(R.string.report_activity_hide_moment_reason3)});
        } else if (REPORT_TYPE_ABUSE.equals(type)) {
            // Reporting a moment shows the text area but sets only the first heading; the text is
            // sent with the request, but no pictures are.
            momentsId = intent.getStringExtra("moment_id");
            heading1.setText(getString(R.string.report_activity_report_abuse_heading1));
            txt_title.setText(getString(R.string.report_activity_report_abuse_title));
            optional_layout.setVisibility(View.VISIBLE);
            adapter = new ReportReasonAdapter(new String[]{
                    getString(R.string.report_activity_report_abuse_reason1),
                    getString(R.string.report_activity_report_abuse_reason2),
                    getString(R.string.report_activity_report_abuse_reason3)});
        } else if (REPORT_TYPE_REPORT_USER.equals(type)) {
            // Reporting a user reads "userId" rather than a moment id, and it is one of the two
            // modes that show the picture row and upload pictures before sending.
            userId = intent.getStringExtra("userId");
            heading1.setText(getString(R.string.report_activity_report_user_heading1));
            heading2.setText(getString(R.string.report_activity_report_user_heading2));
            txt_title.setText(getString(R.string.report_activity_report_user_title));
            optional_layout.setVisibility(View.VISIBLE);
            rel_add_pics.setVisibility(View.VISIBLE);
            adapter = new ReportReasonAdapter(new String[]{
                    getString(R.string.report_activity_report_user_reason1),
                    getString(R.string.report_activity_report_user_reason2),
                    getString(R.string.report_activity_report_user_reason3),
                    getString(R.string.report_activity_report_user_reason4)});
        } else if (REPORT_TYPE_BUG_FEEDBACK.equals(type)) {
            // Feedback reads no id and reuses the second heading string as the input hint; its
            // done button also needs text or a picture, as the item click handler and text watcher
            // enforce.
            heading1.setText(getString(R.string.report_activity_feedback_heading1));
            heading2.setText(getString(R.string.report_activity_feedback_heading2));
            txt_title.setText(getString(R.string.report_activity_feedback_title));
            optional_layout.setVisibility(View.VISIBLE);
            edt_report_reason.setHint(getString(R.string.report_activity_feedback_heading2));
            rel_add_pics.setVisibility(View.VISIBLE);
            adapter = new ReportReasonAdapter(new String[]{
                    getString(R.string.report_activity_feedback_reason1),
                    getString(R.string.report_activity_feedback_reason2),
                    getString(R.string.report_activity_feedback_reason3)});
        }
        // If type matched no branch, adapter is still null here and
        // setListViewHeightBasedOnChildren returns at once.
        listView.setAdapter(adapter);
        // Sets the list's height to the summed height of its rows plus dividers, padding and a
        // fixed margin, so every reason is laid out at once.
        setListViewHeightBasedOnChildren(listView);

        // Attaches the reason, done, back, text and picture handlers; the text watcher created
        // there also drives the character counter.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the class name as the page name; onPause ends the same page so start
        // and end stay paired.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher created in setListener; both are checked for null because the
        // watcher exists only once setListener has run.
        if ((textWatcher != null) && (edt_report_reason != null)) {
            edt_report_reason.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Nothing is loaded on entry: all content comes from the intent in onCreate.
     */
    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        // Tapping a reason always records the selection, but enables the done button only when the
        // mode's rule holds: any tap for the three other modes, while feedback also needs
        // non-blank text or at least pic1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "bug反馈"界面做了特殊要求，如果编辑框输入内容非空或者至少一张图片
                if (REPORT_TYPE_BUG_FEEDBACK.equals(type)) {
                    // pic1 stands for "at least one picture" because slots always fill from the
                    // first.
                    if(!TextUtils.isEmpty(edt_report_reason.getText().toString().trim()) || !TextUtils.isEmpty(pic1)){
                        setDoneButtonEnabled(true);
                    }
                }else {
                    setDoneButtonEnabled(true);
                }

                selected = position;
                adapter.select(position);
            }
        });

        //提交
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is closed by handlerDataCallBack when a report reply or an
                // empty token arrives, or by the upload completion handler on failure.
                DialogUtil.showLoading(ReportActivity.this);
                if (REPORT_TYPE_HIDE_MOMENT.equals(type)) {
                    // selected + 1 turns the zero-based list position into the reason number:
                    // tapping the second reason (position 1) sends 2. The done button stays
                    // disabled until a reason is tapped, so selected is at least 0 here.
                    requestBussiness.blockThisMoment(momentsId, selected + 1);
                } else if (REPORT_TYPE_ABUSE.equals(type)) {
                    requestBussiness.reportMoment(momentsId, selected + 1, edt_report_reason.getText().toString().trim());
                } else if (REPORT_TYPE_REPORT_USER.equals(type)) {
                    // Counters are reset on each tap so submit() compares the totals of this
                    // submission only.
                    picNum = 0;
                    uploadSucceedNum = 0;
                    String md5;  // 某文件通过MD5算法计算出来的值
                    String uploadPath; // 要上传到七牛的文件的路径
                    String uploadRequestMD5; // 上传token请求的MD5值（用于本地保存），上传token返回时用于找到对应图片
                    // Pictures are scanned as a chain: pic2 is uploaded only if pic1 exists, and
                    // so on, matching how slots are filled. With pic1 and pic2 set, picNum ends at
                    // 2 and two token requests go out.
                    if (!TextUtils.isEmpty(pic1)) {
                        picNum = 1;

                        // 上传(七牛)
                        md5 = MD5Utils.calculateMD5(new File(pic1));
                        // The remote key is the report root path, the current user id from
                        // ShareFileUtils, "/", the file's MD5 and ".jpg", so the same image
                        // content from the same user maps to the same key.
                        uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                        // getUploadToken returns the MD5 that identifies this request; the reply
                        // carries it back as contentMD5, which is how the callback finds the
                        // picture this token belongs to.
                        uploadRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                        // Both maps are filled right after the request is issued; the callback
                        // looks up the request MD5 first and then the local path, and skips the
                        // upload if either lookup is empty.
                        requestMD5s.put(uploadRequestMD5, pic1);
                        picUploadPaths.put(pic1, uploadPath);
                        if (!TextUtils.isEmpty(pic2)) {
                            picNum = picNum + 1;

                            md5 = MD5Utils.calculateMD5(new File(pic2));
                            uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                            uploadRequestMD5 = requestBussiness.getUploadToken(
                                    new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                            requestMD5s.put(uploadRequestMD5, pic2);
                            picUploadPaths.put(pic2, uploadPath);
                            if (!TextUtils.isEmpty(pic3)) {
                                picNum = picNum + 1;

                                md5 = MD5Utils.calculateMD5(new File(pic3));
                                uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                                uploadRequestMD5 = requestBussiness.getUploadToken(
                                        new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                                requestMD5s.put(uploadRequestMD5, pic3);
                                picUploadPaths.put(pic3, uploadPath);
                                if (!TextUtils.isEmpty(pic4)) {
                                    picNum = picNum + 1;

                                    md5 = MD5Utils.calculateMD5(new File(pic4));
                                    uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                                    uploadRequestMD5 = requestBussiness.getUploadToken(
                                            new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                                    requestMD5s.put(uploadRequestMD5, pic4);
                                    picUploadPaths.put(pic4, uploadPath);
                                }
                            }
                        }
                    } else {
                        // Without pictures the report goes out at once with an empty picture
                        // string; with pictures it is sent later from submit() after every upload
                        // succeeds.
                        requestBussiness.reportUser(userId, selected + 1, "", edt_report_reason.getText().toString().trim());
                    }
                } else if (REPORT_TYPE_BUG_FEEDBACK.equals(type)) {
                    // Same upload scheme as the report-user branch; only the final request
                    // differs, going to bugFeedback without a user id.
                    picNum = 0;
                    uploadSucceedNum = 0;
                    String md5;  // 某文件通过MD5算法计算出来的值
                    String uploadPath; // 要上传到七牛的文件的路径
                    String uploadRequestMD5; // 上传token请求的MD5值（用于本地保存），上传token返回时用于找到对应图片
                    if (!TextUtils.isEmpty(pic1)) {
                        picNum = 1;

                        // 上传(七牛)
                        md5 = MD5Utils.calculateMD5(new File(pic1));
                        uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                        uploadRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                        requestMD5s.put(uploadRequestMD5, pic1);
                        picUploadPaths.put(pic1, uploadPath);
                        if (!TextUtils.isEmpty(pic2)) {
                            picNum = picNum + 1;

                            md5 = MD5Utils.calculateMD5(new File(pic2));
                            uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                            uploadRequestMD5 = requestBussiness.getUploadToken(
                                    new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                            requestMD5s.put(uploadRequestMD5, pic2);
                            picUploadPaths.put(pic2, uploadPath);
                            if (!TextUtils.isEmpty(pic3)) {
                                picNum = picNum + 1;

                                md5 = MD5Utils.calculateMD5(new File(pic3));
                                uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                                uploadRequestMD5 = requestBussiness.getUploadToken(
                                        new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                                requestMD5s.put(uploadRequestMD5, pic3);
                                picUploadPaths.put(pic3, uploadPath);
                                if (!TextUtils.isEmpty(pic4)) {
                                    picNum = picNum + 1;

                                    md5 = MD5Utils.calculateMD5(new File(pic4));
                                    uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT + ShareFileUtils.getString("id", "") + "/" + md5 + ".jpg";
                                    uploadRequestMD5 = requestBussiness.getUploadToken(
                                            new DefaultNetworkHelper(ReportActivity.this), System.currentTimeMillis() + "", "", uploadPath);
                                    requestMD5s.put(uploadRequestMD5, pic4);
                                    picUploadPaths.put(pic4, uploadPath);
                                }
                            }
                        }
                    } else {
                        // With no pictures, feedback is sent immediately with an empty URL string.
                        requestBussiness.bugFeedback(selected + 1, "", edt_report_reason.getText().toString().trim());
                    }
                }
            }
        });

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with non-blank text asks for confirmation first; blank text, even with
                // pictures attached, finishes straight away.
                if ((edt_report_reason != null) && !TextUtils.isEmpty(edt_report_reason.getText().toString().trim())) {
                    DialogUtil.showConfirmDialog(ReportActivity.this, "", getString(R.string.updatauserinfo_activity_quit_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //"bug反馈"界面做了特殊要求，如果编辑框输入内容非空或者至少一张图片
                if (REPORT_TYPE_BUG_FEEDBACK.equals(type)) {
                    // For feedback, the button follows the text only after a reason is chosen:
                    // non-blank text enables it, blank text disables it only when no picture
                    // exists, and blank text with pic1 set leaves it unchanged.
                    if(selected != -1){
                        if(charSequence.toString().trim().length() > 0){
                            setDoneButtonEnabled(true);
                        }else if(TextUtils.isEmpty(pic1)){
                            setDoneButtonEnabled(false);
                        }
                    }
                }
                // The counter shows characters left out of 500, counting raw length including
                // spaces: 120 typed characters show "380".
                number.setText((500 - charSequence.length())+"");
                // The toast fires on every change while the length is 500 or more.
                if (charSequence.length() >= 500) {
                    DialogUtil.showToastShort(ReportActivity.this, getString(R.string.report_activity_tip));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edt_report_reason.addTextChangedListener(textWatcher);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent = new Intent(ReportActivity.this, SelectLocalImagesActivity.class);
                // From the large add button all four slots are free, so selectAmount is 4;
                // onActivityResult reads a "selectAmount" from the result to choose between
                // refilling from slot 1 and appending after the filled slots.
                intent.putExtra("selectAmount", 4);
                // Every launch here uses request code 1011; onActivityResult ignores the request
                // code and branches on the result code instead.
                startActivityForResult(intent, 1011);
            }
        });

        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // In this code add1 is made visible only when pic1 is set, so pic1 is added
                // without a check; the list holds the filled slots in order and position 0 opens
                // the first.
                Intent i = new Intent(ReportActivity.this, UserInfoPhotoActivity.class);
                i.putExtra("fromPage", WriteMomentActivity.class.getName());
                ArrayList<String> photoUrls = new ArrayList<>();
                photoUrls.add(pic1);
                if (!TextUtils.isEmpty(pic2)) {
                    photoUrls.add(pic2);
                    if (!TextUtils.isEmpty(pic3)) {
                        photoUrls.add(pic3);
                        if (!TextUtils.isEmpty(pic4)) {
                            photoUrls.add(pic4);
                        }
                    }
                }
                i.putExtra("position", 0);
                i.putStringArrayListExtra("photos", photoUrls);
                startActivityForResult(i, 1011);
            }
        });

        add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // add2 doubles as an add button: with pic2 set it opens the viewer at position 1,
                // otherwise it picks at most 3 more pictures, since pic1 already fills one of the
                // four slots.
                if (!TextUtils.isEmpty(pic2)) {
                    Intent i = new Intent(ReportActivity.this, UserInfoPhotoActivity.class);
                    i.putExtra("fromPage", WriteMomentActivity.class.getName());
                    ArrayList<String> photoUrls = new ArrayList<>();
                    photoUrls.add(pic1);
                    photoUrls.add(pic2);
                    if (!TextUtils.isEmpty(pic3)) {
                        photoUrls.add(pic3);
                        if (!TextUtils.isEmpty(pic4)) {
                            photoUrls.add(pic4);
                        }
                    }
                    i.putExtra("position", 1);
                    i.putStringArrayListExtra("photos", photoUrls);
                    startActivityForResult(i, 1011);
                } else {
                    Intent intent = new Intent(ReportActivity.this,SelectLocalImagesActivity.class);
                    intent.putExtra("selectAmount", 3);
                    startActivityForResult(intent,1011);
                }
            }
        });

        add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // Same pattern for slot 3: view from position 2 when it is filled, otherwise pick
                // at most 2 pictures to fill slots 3 and 4.
                if (!TextUtils.isEmpty(pic3)) {
                    Intent i = new Intent(ReportActivity.this, UserInfoPhotoActivity.class);
                    i.putExtra("fromPage", WriteMomentActivity.class.getName());
                    ArrayList<String> photoUrls = new ArrayList<>();
                    photoUrls.add(pic1);
                    photoUrls.add(pic2);
                    photoUrls.add(pic3);
                    if (!TextUtils.isEmpty(pic4)) {
                        photoUrls.add(pic4);
                    }
                    i.putExtra("position", 2);
                    i.putStringArrayListExtra("photos", photoUrls);
                    startActivityForResult(i, 1011);
                } else {
                    Intent intent = new Intent(ReportActivity.this,SelectLocalImagesActivity.class);
                    intent.putExtra("selectAmount", 2);
                    startActivityForResult(intent,1011);
                }
            }
        });

        add4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // Slot 4: when filled, all four paths are passed and viewing starts at position 3;
                // otherwise exactly one more picture can be picked.
                if (!TextUtils.isEmpty(pic4)) {
                    Intent i = new Intent(ReportActivity.this, UserInfoPhotoActivity.class);
                    i.putExtra("fromPage", WriteMomentActivity.class.getName());
                    ArrayList<String> photoUrls = new ArrayList<>();
                    photoUrls.add(pic1);
                    photoUrls.add(pic2);
                    photoUrls.add(pic3);
                    photoUrls.add(pic4);
                    i.putExtra("position", 3);
                    i.putStringArrayListExtra("photos", photoUrls);
                    startActivityForResult(i, 1011);
                } else {
                    Intent intent = new Intent(ReportActivity.this,SelectLocalImagesActivity.class);
                    intent.putExtra("selectAmount", 1);
                    startActivityForResult(intent,1011);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // As labelled, 10009 and 10005 bring new picture paths from the camera or the album, while
        // 10001 carries an "index" list of the picture positions to keep. A selectAmount of 4
        // means no slot was filled, so the full-refill variant of photoSelected is used.
        if (resultCode == 10009) {// 拍照
            String photoPath = data.getStringExtra("image_output_path");
            int selectAmountLimit = data.getIntExtra("selectAmount",1);
            // A missing camera path is ignored silently, unlike the album branch below, which
            // shows a toast.
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            if(selectAmountLimit == 4){
                photoSelected(photoPath);
            }else {
                photoSelected(photoPath, selectAmountLimit);
            }
        } else if (resultCode == 10005) {// 从相册中选择
            // Album results carry local_image_path, which photoSelected splits on commas, so
            // several pictures can arrive at once.
            String photoPath = data.getStringExtra("local_image_path");
            int selectAmountLimit = data.getIntExtra("selectAmount", 1);
            if (!TextUtils.isEmpty(photoPath)) {
                if (selectAmountLimit == 4) {
                    photoSelected(photoPath);
                } else {
                    photoSelected(photoPath, selectAmountLimit);
                }
            } else {
                // An empty album path asks the user to choose again and leaves the slots
                // untouched.
                DialogUtil.showToastShort(ReportActivity.this,TheLApp.getContext().getString(R.string.info_rechoise_photo));
                return;
            }
        }else if (resultCode == 10001 && data != null) {
            // indexes lists the zero-based positions to keep; a size below picAmount means at
            // least one picture was removed. For example, with three pictures and indexes [0, 2],
            // the second one is dropped.
            ArrayList<Integer> indexes = data.getIntegerArrayListExtra("index");
            if ((indexes != null) && (indexes.size() < picAmount)) { //图片被删除了
                ArrayList<String> picUrlsTemp = new ArrayList<>();// 剩下的图片Url
                ArrayList<Bitmap> picBitmapsTemp = new ArrayList<>();// 剩下的图片Bitmap

                // Walks the filled chain, recycling the bitmap of each dropped slot and collecting
                // the path and bitmap of each kept slot in order, so the kept lists have no gaps.
                if (!TextUtils.isEmpty(pic1)) {
                    if (!indexes.contains(0)) {
                        if ((bitmap1 != null) && !bitmap1.isRecycled()) {
                            bitmap1.recycle();
                        }
                    } else {
                        picUrlsTemp.add(pic1);
                        picBitmapsTemp.add(bitmap1);
                    }

                    if (!TextUtils.isEmpty(pic2)) {
                        if (!indexes.contains(1)) {
                            if ((bitmap2 != null) && !bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }
                        } else {
                            picUrlsTemp.add(pic2);
                            picBitmapsTemp.add(bitmap2);
                        }

                        if (!TextUtils.isEmpty(pic3)) {
                            if (!indexes.contains(2)) {
                                if ((bitmap3 != null) && !bitmap3.isRecycled()) {
                                    bitmap3.recycle();
                                }
                            } else {
                                picUrlsTemp.add(pic3);
                                picBitmapsTemp.add(bitmap3);
                            }
                            if (!TextUtils.isEmpty(pic4)) {
                                if (!indexes.contains(3)) {
                                    if ((bitmap4 != null) && !bitmap4.isRecycled()) {
                                        bitmap4.recycle();
                                    }
                                } else {
                                    picUrlsTemp.add(pic4);
                                    picBitmapsTemp.add(bitmap4);
                                }
                            }
                        }
                    }
                }

                // All slots and thumbnails are cleared before refilling, so no removed path
                // lingers in a later slot.
                pic1 = "";
                pic2 = "";
                pic3 = "";
                pic4 = "";
                this.add1.setImageBitmap(null);
                this.add1.setVisibility(View.INVISIBLE);
                this.add2.setImageBitmap(null);
                this.add2.setVisibility(View.INVISIBLE);
                this.add3.setImageBitmap(null);
                this.add3.setVisibility(View.INVISIBLE);
                this.add4.setImageBitmap(null);
                this.add4.setVisibility(View.INVISIBLE);
                // 无图片
                if (picUrlsTemp.size() == 0) {
                    this.add.setVisibility(View.VISIBLE);

                    // 有图片
                } else {
                    // Refills the slots from the compacted lists: in the [0, 2] example pic3 moves
                    // into pic2 and bitmap3 into bitmap2, add3 becomes visible and empty as the
                    // next add button, and add4 stays hidden. Each case reveals the next view so
                    // an empty slot can be tapped to add.
                    for (int i = 0; i < picUrlsTemp.size(); i++) {
                        switch (i) {
                            case 0:
                                pic1 = picUrlsTemp.get(0);
                                bitmap1 = picBitmapsTemp.get(0);
                                this.add1.setImageBitmap(bitmap1);
                                this.add1.setVisibility(View.VISIBLE);
                                this.add2.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                pic2 = picUrlsTemp.get(1);
                                bitmap2 = picBitmapsTemp.get(1);
                                this.add2.setImageBitmap(bitmap2);
                                this.add3.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                pic3 = picUrlsTemp.get(2);
                                bitmap3 = picBitmapsTemp.get(2);
                                this.add3.setImageBitmap(bitmap3);
                                this.add4.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                pic4 = picUrlsTemp.get(3);
                                bitmap4 = picBitmapsTemp.get(3);
                                this.add4.setImageBitmap(bitmap4);
                                break;
                        }
                    }

                }
            }
            // After any 10001 return, feedback with blank text disables the done button, whatever
            // pictures remain.
            if(REPORT_TYPE_BUG_FEEDBACK.equals(type) && TextUtils.isEmpty(edt_report_reason.getText().toString().trim())){
                setDoneButtonEnabled(false);
            }
        }
    }

    // 照相成功之后，显示照片
    private void photoSelected(String path) {
        // Used when all four slots are free: current bitmaps are recycled, the comma-separated
        // paths are filtered, and up to four accepted pictures are copied and shown from slot 1
        // on; accepted paths beyond the fourth are not used.
        if (!TextUtils.isEmpty(path)) {
            clearBitmaps();
            String[] picUrlsTemp = path.split(",");
            List<String> picUrls = new ArrayList<>();
            for (int i = 0; i < picUrlsTemp.length; i++) {
                // Paths that fail ImageUtils.isImageLegal with 320 and 320 are dropped; one toast
                // covers any number of rejected paths.
                if (ImageUtils.isImageLegal(picUrlsTemp[i], 320, 320)) {
                    picUrls.add(picUrlsTemp[i]);
                }
            }
            if (picUrls.size() < picUrlsTemp.length) {
                DialogUtil.showToastShort(ReportActivity.this,getString(R.string.info_illegal_photo));
            }

            // picAmount restarts at zero because this variant rebuilds the slots from the first
            // one.
            picAmount = 0;
            if (picUrls.size() > 0) {
                // The output name is the slot prefix plus ImageUtils.getPicName(); pic1 stores the
                // path of that processed copy, not the path the user picked.
                String outputName = "pic1_" + ImageUtils.getPicName();
                this.pic1 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                picAmount = picAmount + 1;
                //"bug反馈"界面做了特殊要求，如果编辑框输入内容非空或者至少一张图片
                if(REPORT_TYPE_BUG_FEEDBACK.equals(type)){
                    // The button is enabled only if a reason is already chosen; no text is needed
                    // once a picture exists.
                    if(selected != -1){
                        setDoneButtonEnabled(true);
                    }
                }
                // The copy is written first so that decodeFile below reads the processed file at
                // pic1.
                ImageUtils.handleLocalPic(picUrls.get(0), TheLConstants.F_TAKE_PHOTO_ROOTPATH,
                        outputName, 1000, 1000, 70, true);
                this.bitmap1 = BitmapFactory.decodeFile(pic1);
                // The large add button is hidden and add2 is shown empty so it can serve to add
                // more pictures.
                this.add.setVisibility(View.GONE);
                this.add1.setVisibility(View.VISIBLE);
                this.add2.setVisibility(View.VISIBLE);
                this.add1.setImageBitmap(bitmap1);
                // Each further slot is filled only if the previous one was, and each reveals the
                // next add view; slot 4 has no next view.
                if (picUrls.size() > 1) {
                    outputName = "pic2_" + ImageUtils.getPicName();
                    this.pic2 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                    picAmount = picAmount + 1;
                    ImageUtils.handleLocalPic(picUrls.get(1), TheLConstants.F_TAKE_PHOTO_ROOTPATH,
                            outputName, 1000, 1000, 70, true);
                    this.bitmap2 = BitmapFactory.decodeFile(pic2);
                    this.add3.setVisibility(View.VISIBLE);
                    this.add2.setImageBitmap(bitmap2);
                    if (picUrls.size() > 2) {
                        outputName = "pic3_" + ImageUtils.getPicName();
                        this.pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                        picAmount = picAmount + 1;
                        ImageUtils.handleLocalPic(picUrls.get(2), TheLConstants.F_TAKE_PHOTO_ROOTPATH,
                                outputName, 1000, 1000, 70, true);
                        this.bitmap3 = BitmapFactory.decodeFile(pic3);
                        this.add4.setVisibility(View.VISIBLE);
                        this.add3.setImageBitmap(bitmap3);
                        if (picUrls.size() > 3) {
                            outputName = "pic4_" + ImageUtils.getPicName();
                            this.pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                            picAmount = picAmount + 1;
                            ImageUtils.handleLocalPic(picUrls.get(3), TheLConstants.F_TAKE_PHOTO_ROOTPATH,
                                    outputName, 1000, 1000, 70, true);
                            this.bitmap4 = BitmapFactory.decodeFile(pic4);
                            this.add4.setImageBitmap(bitmap4);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends pictures after the filled slots; selectAmountLimit is the number of free slots, so
     * slot 5 minus the limit is filled first and nothing already shown is recycled. With limit 2
     * (pic1 and pic2 filled) and two accepted paths, pic3 and pic4 are filled and picAmount goes
     * from 2 to 4.
     */
    private void photoSelected(String path,int selectAmountLimit) {
        if (!TextUtils.isEmpty(path)) {
            String[] picUrlsTemp = path.split(",");
            List<String> picUrls = new ArrayList<>();
            for (int i = 0; i < picUrlsTemp.length; i++) {
                if (ImageUtils.isImageLegal(picUrlsTemp[i], 320, 320)) {
                    picUrls.add(picUrlsTemp[i]);
                }
            }
            if(picUrls.size()<picUrlsTemp.length){
                DialogUtil.showToastShort(ReportActivity.this,getString(R.string.info_illegal_photo));
            }

            // Starts from the number of slots already filled: a limit of 3 gives 1.
            picAmount = 4 - selectAmountLimit;
            // onActivityResult routes a limit of 4 to the other variant, so there is no case for
            // it; any unmatched value leaves the slots unchanged, although picAmount has already
            // been set above.
            switch (selectAmountLimit) {
                case 1:
                    if(picUrls.size() > 0){
                        String outputName = "pic4_"+ ImageUtils.getPicName();
                        this.pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH+outputName;
                        picAmount = picAmount + 1;
                        ImageUtils.handleLocalPic(picUrls.get(0),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                        this.bitmap4 = BitmapFactory.decodeFile(pic4);
                        this.add4.setImageBitmap(bitmap4);
                    }
                    break;
                case 2:
                    if(picUrls.size()>0){
                        String outputName = "pic3_"+ ImageUtils.getPicName();
                        this.pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH+outputName;
                        picAmount = picAmount + 1;
                        ImageUtils.handleLocalPic(picUrls.get(0),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                        this.bitmap3 = BitmapFactory.decodeFile(pic3);
                        this.add4.setVisibility(View.VISIBLE);
                        this.add3.setImageBitmap(bitmap3);
                        if(picUrls.size()>1){
                            outputName = "pic4_"+ ImageUtils.getPicName();
                            this.pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH+outputName;
                            picAmount = picAmount + 1;
                            ImageUtils.handleLocalPic(picUrls.get(1),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                            this.bitmap4 = BitmapFactory.decodeFile(pic4);
                            this.add4.setImageBitmap(bitmap4);
                        }
                    }
                    break;
                case 3:
                    if(picUrls.size()>0){
                        String outputName = "pic2_"+ ImageUtils.getPicName();
                        this.pic2 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                        picAmount = picAmount + 1;
                        ImageUtils.handleLocalPic(picUrls.get(0),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                        this.bitmap2 = BitmapFactory.decodeFile(pic2);
                        this.add3.setVisibility(View.VISIBLE);
                        this.add2.setImageBitmap(bitmap2);
                        if(picUrls.size()>1){
                            outputName = "pic3_"+ ImageUtils.getPicName();
                            this.pic3 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                            picAmount = picAmount + 1;
                            ImageUtils.handleLocalPic(picUrls.get(1),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                            this.bitmap3 = BitmapFactory.decodeFile(pic3);
                            this.add4.setVisibility(View.VISIBLE);
                            this.add3.setImageBitmap(bitmap3);
                            if(picUrls.size()>2){
                                outputName = "pic4_"+ ImageUtils.getPicName();
                                this.pic4 = TheLConstants.F_TAKE_PHOTO_ROOTPATH + outputName;
                                picAmount = picAmount + 1;
                                ImageUtils.handleLocalPic(picUrls.get(2),TheLConstants.F_TAKE_PHOTO_ROOTPATH, outputName, 1000, 1000, 70, true);
                                this.bitmap4 = BitmapFactory.decodeFile(pic4);
                                this.add4.setImageBitmap(bitmap4);
                            }
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.report_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        img_done = (ImageView) findViewById(R.id.img_done);
        // The done button starts disabled so nothing can be submitted before a reason is tapped.
        setDoneButtonEnabled(false);

        txt_title = (TextView) findViewById(R.id.txt_title);

        optional_layout = (RelativeLayout) findViewById(R.id.optional_layout);
        heading1 = (TextView) findViewById(R.id.heading1);
        heading2 = (TextView) findViewById(R.id.heading2);
        number = (TextView) findViewById(R.id.number);
        rel_add_pics = (RelativeLayout) findViewById(R.id.rel_add_pics);
        add = (ImageView) findViewById(R.id.add);
        add1 = (ImageView) findViewById(R.id.add1);
        add2 = (ImageView) findViewById(R.id.add2);
        add3 = (ImageView) findViewById(R.id.add3);
        add4 = (ImageView) findViewById(R.id.add4);
        edt_report_reason = (EditText) findViewById(R.id.edt_report_reason);

        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Replies are told apart by request path; the four report paths close the loading dialog,
        // show a toast and finish, while the token reply starts an upload.
        if ("/friend/stay/moments/reportMomentsPlus".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // Reported moment ids are kept as one comma-joined string in the "block_file"
            // preferences: a stored "12" with momentsId "34" becomes "12,34".
            String reportMomentsIds = SharedPrefUtils.getString("block_file", "reportMomentsList", "");
            if (TextUtils.isEmpty(reportMomentsIds)) {
                SharedPrefUtils.setString("block_file","reportMomentsList", momentsId);
            } else {
                SharedPrefUtils.setString("block_file","reportMomentsList", reportMomentsIds+ "," + momentsId);
            }
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_report_success));
            Intent intent = new Intent();
            intent.putExtra("moment_id", momentsId);
            // Result code 10011 with the moment_id extra goes back to the caller; the hide branch
            // below uses 10007 with the same extra.
            setResult(10011, intent);
            finish();
        } else if ("/friend/stay/moments/hideMomentsPlus".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // Hidden moment ids go to a separate hideMomentsList key in the same comma-joined
            // format.
            String hideMomentsList = SharedPrefUtils.getString("block_file", "hideMomentsList", "");
            if (TextUtils.isEmpty(hideMomentsList)) {
                SharedPrefUtils.setString("block_file","hideMomentsList", momentsId);
            } else {
                SharedPrefUtils.setString("block_file","hideMomentsList", hideMomentsList + "," + momentsId);
            }
            DialogUtil.showToastShort(this, getString(R.string.my_block_user_moments_activity_block_moment_succeed));

            Intent intent = new Intent();
            intent.putExtra("moment_id", momentsId);
            setResult(10007, intent);
            finish();
        } else if ("/friend/stay/moments/reportUserPlus".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            // Reported user ids use the reportUserList key; the result is code 10010 with no extra
            // attached.
            String reportUserIds = SharedPrefUtils.getString("block_file", "reportUserList", "");
            if (TextUtils.isEmpty(reportUserIds)) {
				SharedPrefUtils.setString("block_file","reportUserList", userId);
			} else {
				SharedPrefUtils.setString("block_file","reportUserList", reportUserIds + "," + userId);
			}
            DialogUtil.showToastShort(this, getString(R.string.userinfo_activity_report_success));
            setResult(10010);
            finish();
        }else if ("/friend/stay/assist/feedback".equals(rcb.requestType)) {
            // Feedback stores nothing locally and sets no result.
            DialogUtil.closeLoading();
            DialogUtil.showToastShort(this, getString(R.string.report_activity_feedback_succeed));
            finish();
        }else if("/v1/qiniu/upload-token".equals(rcb.requestType)){
            UploadTokenBean uploadTokenBean = (UploadTokenBean) rcb.responseDataObj;
            // An empty token skips the picture. submit() then never reaches picNum, so the
            // loading dialog is closed.
            if (!TextUtils.isEmpty(uploadTokenBean.uploadToken)) {
                // contentMD5 is the value that getUploadToken returned in the done handler, so it
                // gives the local path of the picture this token was requested for; an unknown
                // value skips the upload.
                final String picLocalPath = requestMD5s.get(rcb.contentMD5);
                if(!TextUtils.isEmpty(picLocalPath)){
                    final String picUploadPath = picUploadPaths.get(picLocalPath);

                    if(!TextUtils.isEmpty(picUploadPath)){
                        // Uploads the local file under the key chosen at submit time; the final
                        // null is the upload options argument.
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(new File(picLocalPath), picUploadPath, uploadTokenBean.uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Success needs status 200 and a returned key equal to the
                                // requested one; anything else closes the loading dialog, and
                                // submit() is not called for this picture.
                                if ((info != null) && (info.statusCode == 200) && picUploadPath.equals(key)) {
                                    // The local path is compared with each slot to find which
                                    // picUrl to fill: with pic2's path, picUrl2 becomes
                                    // FILE_BUCKET plus the key and the count rises by one.
                                    if (picLocalPath.equals(pic1)) {
                                        picUrl1 = RequestConstants.FILE_BUCKET + key;
                                        uploadSucceedNum = uploadSucceedNum + 1;
                                    } else if (picLocalPath.equals(pic2)) {
                                        picUrl2 = RequestConstants.FILE_BUCKET + key;
                                        uploadSucceedNum = uploadSucceedNum + 1;
                                    } else if (picLocalPath.equals(pic3)) {
                                        picUrl3 = RequestConstants.FILE_BUCKET + key;
                                        uploadSucceedNum = uploadSucceedNum + 1;
                                    } else if (picLocalPath.equals(pic4)) {
                                        picUrl4 = RequestConstants.FILE_BUCKET + key;
                                        uploadSucceedNum = uploadSucceedNum + 1;
                                    }

                                    // Called after each successful upload; it sends only once the
                                    // count has reached picNum.
                                    submit();
                                } else {
                                    DialogUtil.closeLoading();
                                }
                            }
                        }, null);
                    }
                }

            } else {
                DialogUtil.closeLoading();
            }
        }
    }

    private void submit(){
        // Sends the request only when every picture requested in this submission has uploaded:
        // with picNum 3, the first two calls do nothing and the third sends.
        if(picNum == uploadSucceedNum) {
            StringBuilder urls = new StringBuilder();
            // URLs are chained like the slots, each followed by a comma.
            if (!TextUtils.isEmpty(picUrl1)) {
                urls.append(picUrl1).append(",");
                if (!TextUtils.isEmpty(picUrl2)) {
                    urls.append(picUrl2).append(",");
                    if (!TextUtils.isEmpty(picUrl3)) {
                        urls.append(picUrl3).append(",");
                        if (!TextUtils.isEmpty(picUrl4)) {
                            urls.append(picUrl4).append(",");
                        }
                    }
                }
            }
            // Drops the trailing comma, so "u1,u2," becomes "u1,u2"; with no URLs the string stays
            // empty.
            if(urls.length() > 0){
                urls.deleteCharAt(urls.length() - 1);
            }
            // Only the two modes that take pictures send from here.
            if (REPORT_TYPE_REPORT_USER.equals(type)) {
                requestBussiness.reportUser(userId, selected + 1, urls.toString(), edt_report_reason.getText().toString().trim());
            }else if (REPORT_TYPE_BUG_FEEDBACK.equals(type)) {
                requestBussiness.bugFeedback(selected + 1, urls.toString(), edt_report_reason.getText().toString().trim());
            }
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    /**
     * Back with non-blank text opens the same confirmation as the back view and returns true so
     * the key is consumed; otherwise the default handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (edt_report_reason != null) && !TextUtils.isEmpty(edt_report_reason.getText().toString().trim())) {
            flag = true;
            DialogUtil.showConfirmDialog(this, "", getString(R.string.updatauserinfo_activity_quit_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void finish() {
        // Thumbnails are detached before clearBitmaps() recycles them, so no view is left holding
        // a recycled bitmap.
        add1.setImageBitmap(null);
        add2.setImageBitmap(null);
        add3.setImageBitmap(null);
        add4.setImageBitmap(null);
        clearBitmaps();
        // The keyboard is hidden before the activity closes.
        ViewUtils.hideSoftInput(this, edt_report_reason);
        super.finish();
    }

    /**
     * 设置完成按钮可用/不可用
     */
    private void setDoneButtonEnabled(boolean enabled) {
        // The image and the enabled state change together, so the done icon matches whether the
        // button responds to taps.
        if (enabled) {
            img_done.setImageResource(R.drawable.btn_done);
            lin_done.setEnabled(true);
        } else {
            img_done.setImageResource(R.drawable.btn_done_disable);
            lin_done.setEnabled(false);
        }
    }

    /**
     * 根据所有子项计算并设置ListView完整显示所需的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ReportReasonAdapter listAdapter = (ReportReasonAdapter) listView.getAdapter();
        // Null when the type from onCreate matched no mode.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh, with no view to reuse, so its height can be measured
            // on its own.
            View listItem = listAdapter.getView(i, null, listView);
            if(listItem == null){
                continue;
            }
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) measures with unspecified width and height, giving each row its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Total is the row heights, plus one divider between each pair of rows, plus top and
        // bottom padding, plus 18dp in pixels: three 48px rows with a 2px divider and no padding
        // give 144 + 4, plus the 18dp margin.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+listView.getPaddingTop()+listView.getPaddingBottom()+Utils.dip2px(TheLApp.getContext(),18f);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 清理资源
     */
    private void clearBitmaps(){
        // Each bitmap is recycled only if present and not already recycled, so a second call, as
        // when photoSelected runs before finish, skips bitmaps already recycled.
        if ((bitmap1 != null) && !bitmap1.isRecycled()) {
            bitmap1.recycle();
        }
        if ((bitmap2 != null) && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
        if ((bitmap3 != null) && !bitmap3.isRecycled()) {
            bitmap3.recycle();
        }
        if ((bitmap4 != null) && !bitmap4.isRecycled()) {
            bitmap4.recycle();
        }
    }
}
