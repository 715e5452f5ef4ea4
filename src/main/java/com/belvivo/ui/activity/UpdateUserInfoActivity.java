/*
 * Edits the signed-in user's profile and photo album. The form is filled first from the profile
 * passed in the intent and then from the server copy; choice fields hold option indexes as text
 * and are shown through string-array labels. Saving checks the user name, asks whether it is free
 * when it changed, and uploads a newly cropped avatar to Qiniu storage with a server-issued token;
 * only then is every field sent in one update. Album photos take their own path: compress, get a
 * token, upload, register the address and size with the server, and reload the grid. All responses
 * arrive in handlerDataCallBack by request path, and token responses are matched to the avatar or
 * album request by the id that getUploadToken returned.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MyImageBean;
import com.belvivo.data.MyImagesListBean;
import com.belvivo.data.MyInfoBean;
import com.belvivo.data.UploadTokenBean;
import com.belvivo.data.UserInfoPicBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.UserInfoGridAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑我的资料：头像、昵称、用户名、生日、身高体重、角色、情感状态、交友目的、种族、职业、城市、喜好、个人简介，
 * 以及我的相册(最后一格添加照片；点开照片后在 UserInfoPhotoActivity 里设封面、设私密、删除)。保存成功返回 RESULT_OK
 */
public class UpdateUserInfoActivity extends BaseActivity {

    /**
     * 相册在照片页被修改后置为 true，回到本页面时重新加载相册
     */
    public static boolean needRefreshMyPhotos = false;

    private LinearLayout lin_back;
    private TextView txt_title;
    private TextView txt_save;
    private SimpleDraweeView img_avatar;
    private TextView txt_voice;
    private EditText edit_nickname;
    private EditText edit_user_name;
    private TextView txt_birthday;
    private EditText edit_height;
    private EditText edit_weight;
    private TextView txt_role;
    private TextView txt_relationship;
    private TextView txt_lookingfor;
    private TextView txt_ethnicity;
    private TextView txt_career;
    private EditText edit_livecity;
    private EditText edit_travelcity;
    private EditText edit_movie;
    private EditText edit_music;
    private EditText edit_books;
    private EditText edit_food;
    private EditText edit_others;
    private EditText edit_intro;
    private GridView grid_photos;

    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;
    /**
     * Profile as last loaded. It is replaced by the full server copy, except after the recording
     * page, when only its voice fields change. wantRole, outLevel and location have no control in
     * the form and are sent back from it unchanged.
     */
    private MyInfoBean myInfo;

    /**
     * Option labels from string arrays; a stored index picks its label, e.g. roleName "2" shows
     * the third role.
     */
    private List<String> roleList;
    private List<String> relationshipList;
    private List<String> lookingforList;
    private List<String> ethnicityList;

    // 提交的值：单选为下标，交友目的为逗号分隔的下标，职业为 "大类,小类"
    private String birthday = "";
    private String roleName = "";
    private String affection = "";
    private String purpose = "";
    private String ethnicity = "";
    /**
     * Career position value from the career page, never shown; it is also one of the fields the
     * completeness check needs.
     */
    private String professionalTypes = "";
    /**
     * Career label shown in txt_career and submitted as it is.
     */
    private String occupation = "";

    /**
     * Remote avatar address sent with the profile. It becomes the bucket URL once a new avatar is
     * uploaded and is saved to preferences on success.
     */
    private String avatarUrl = "";
    /**
     * Local avatar file waiting for upload. Non-empty means a new avatar was cropped, so submit
     * must upload it first; it is cleared after a successful upload.
     */
    private String avatarPhotoPath = "";
    /**
     * Crop output file: the camera file itself, or a new file under F_TAKE_PHOTO_ROOTPATH for a
     * picked image.
     */
    private String takePhotoPath;
    /**
     * Storage key for the avatar, built from the user id and the file's MD5, so the same image
     * always gets the same key.
     */
    private String uploadAvatarPath = "";
    /**
     * Id returned by getUploadToken; a token response is used for the avatar only when its
     * contentMD5 equals this.
     */
    private String uploadAvatarRequestMD5 = "";
    /**
     * Compressed album file and its storage key, kept while the upload runs because the completion
     * handler reads both.
     */
    private String albumPhotoPath = "";
    private String uploadAlbumPath = "";
    /**
     * Matches the album token response, as uploadAvatarRequestMD5 does for the avatar.
     */
    private String uploadAlbumRequestMD5 = "";

    /**
     * Album entries from the last list response; its size is also the grid position of the add
     * cell.
     */
    private ArrayList<MyImageBean> myImages = new ArrayList<MyImageBean>();

    /**
     * 录音页返回后重新读取资料时只更新语音问候，不覆盖正在编辑的内容
     */
    private boolean refreshVoiceOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
        // Loaded once; the indexes stored in the profile refer to positions in these arrays.
        roleList = Arrays.asList(getResources().getStringArray(R.array.userinfo_role));
        relationshipList = Arrays.asList(getResources().getStringArray(R.array.userinfo_relationship));
        lookingforList = Arrays.asList(getResources().getStringArray(R.array.userinfo_lookingfor));
        ethnicityList = Arrays.asList(getResources().getStringArray(R.array.userinfo_ethnicity));

        // 先用调用方传来的头像、用户名、昵称填上，完整资料随后从服务器读取
        myInfo = (MyInfoBean) getIntent().getSerializableExtra("my_info");
        // Without an intent extra the form starts empty until the server profile arrives.
        if (myInfo == null) {
            myInfo = new MyInfoBean();
        }
        // Runs after super.onCreate, which must already have bound the views that showMyInfo
        // fills.
        showMyInfo();
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.update_user_info_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.updatauserinfo_activity_info));
        txt_save = (TextView) findViewById(R.id.txt_save);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        txt_voice = (TextView) findViewById(R.id.txt_voice);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        edit_height = (EditText) findViewById(R.id.edit_height);
        edit_weight = (EditText) findViewById(R.id.edit_weight);
        txt_role = (TextView) findViewById(R.id.txt_role);
        txt_relationship = (TextView) findViewById(R.id.txt_relationship);
        txt_lookingfor = (TextView) findViewById(R.id.txt_lookingfor);
        txt_ethnicity = (TextView) findViewById(R.id.txt_ethnicity);
        txt_career = (TextView) findViewById(R.id.txt_career);
        edit_livecity = (EditText) findViewById(R.id.edit_livecity);
        edit_travelcity = (EditText) findViewById(R.id.edit_travelcity);
        edit_movie = (EditText) findViewById(R.id.edit_movie);
        edit_music = (EditText) findViewById(R.id.edit_music);
        edit_books = (EditText) findViewById(R.id.edit_books);
        edit_food = (EditText) findViewById(R.id.edit_food);
        edit_others = (EditText) findViewById(R.id.edit_others);
        edit_intro = (EditText) findViewById(R.id.edit_intro);
        grid_photos = (GridView) findViewById(R.id.grid_photos);
    }

    @Override
    protected void processBusiness() {
        // The profile response closes this dialog; the album list is requested in parallel without
        // one.
        DialogUtil.showLoading(this);
        requestBussiness.getMyInfo(new DefaultNetworkHelper(this));
        loadMyPhotos();
    }

    private void loadMyPhotos() {
        // Cleared before the request, so the next onResume loads again only if the flag has been
        // set in the meantime.
        needRefreshMyPhotos = false;
        requestBussiness.getMyImagesList(new DefaultNetworkHelper(this), "9", "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the album if it changed while this page was hidden.
        if (needRefreshMyPhotos) {
            loadMyPhotos();
        }
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                confirmQuit();
            }
        });
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                save();
            }
        });
        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Request 1003 is not matched in onActivityResult. The picker's result codes 10005
                // and 10009 are handled by result code alone and start the crop flow.
                startActivityForResult(new Intent(UpdateUserInfoActivity.this, SelectLocalImagesActivity.class), 1003);
            }
        });
        txt_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // 录音页按已有的语音问候("" 为没有)决定播放还是录音
                Intent intent = new Intent(UpdateUserInfoActivity.this, RecordActivity.class);
                intent.putExtra("voiceMessage", nullToEmpty(myInfo.voiceMessage));
                intent.putExtra("recorderDate", myInfo.recorderDate);
                intent.putExtra("recorderTimes", myInfo.recorderTimes);
                startActivityForResult(intent, 1005);
            }
        });
        txt_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current birthday. When it is empty or not in yyyy-MM-dd form,
                // the parse throws, the error is ignored and the picker starts at today.
                Calendar init = Calendar.getInstance();
                try {
                    init.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(birthday));
                } catch (Exception e) {
                }
                dialogUtils.showDatePicker(UpdateUserInfoActivity.this, "", init, -1, System.currentTimeMillis(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUtils.closeDialog();
                        DatePicker datePicker = (DatePicker) view.getTag();
                        // DatePicker months start at 0, so picking 5 March 1990 gives month 2 and
                        // the string 1990-03-05.
                        birthday = String.format("%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        txt_birthday.setText(birthday);
                    }
                });
            }
        });
        txt_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toIndex(roleName) preselects the current choice, or passes -1 when none is set.
                dialogUtils.showSingleChoiseDialog(UpdateUserInfoActivity.this, "", roleList, null, null, toIndex(roleName), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogUtils.closeDialog();
                        // The chosen option's tag holds its index; it is stored as text and turned
                        // into a label by showSingle.
                        roleName = "" + view.getTag();
                        txt_role.setText(showSingle(roleName, roleList));
                    }
                });
            }
        });
        txt_relationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.showSingleChoiseDialog(UpdateUserInfoActivity.this, "", relationshipList, null, null, toIndex(affection), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogUtils.closeDialog();
                        affection = "" + view.getTag();
                        txt_relationship.setText(showSingle(affection, relationshipList));
                    }
                });
            }
        });
        txt_ethnicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.showSingleChoiseDialog(UpdateUserInfoActivity.this, "", ethnicityList, null, null, toIndex(ethnicity), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogUtils.closeDialog();
                        ethnicity = "" + view.getTag();
                        txt_ethnicity.setText(showSingle(ethnicity, ethnicityList));
                    }
                });
            }
        });
        txt_lookingfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purpose such as "1,3" becomes [1, 3] for preselection; parts that are not
                // numbers are skipped.
                final ArrayList<Integer> selected = new ArrayList<Integer>();
                if (!TextUtils.isEmpty(purpose)) {
                    for (String index : purpose.split(",")) {
                        try {
                            selected.add(Integer.valueOf(index));
                        } catch (Exception e) {
                        }
                    }
                }
                dialogUtils.showMultiChoiseDialog(UpdateUserInfoActivity.this, lookingforList, null, null, selected, new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View view) {
                        dialogUtils.closeDialog();
                        StringBuilder sb = new StringBuilder();
                        // The dialog hands back the checked indexes in its tag, and they are
                        // joined again with commas: [0, 2] gives "0,2", and an empty selection
                        // gives "".
                        for (Integer index : (ArrayList<Integer>) view.getTag()) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(index);
                        }
                        purpose = sb.toString();
                        txt_lookingfor.setText(showMulti(purpose, lookingforList));
                    }
                });
            }
        });
        txt_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Request 1; the career page answers with result 10014, carrying selectedPos and
                // selectedCareer.
                startActivityForResult(new Intent(UpdateUserInfoActivity.this, SelectCareerTypeActivity.class), 1);
            }
        });
        grid_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtils.preventViewMultipleClick(view, 1000);
                // The last cell, at myImages.size(), is the add cell and opens the picker with
                // request 1004 for an album photo; any other cell opens the photo page at that
                // position.
                if (position == myImages.size()) {
                    startActivityForResult(new Intent(UpdateUserInfoActivity.this, SelectLocalImagesActivity.class), 1004);
                    return;
                }
                Intent intent = new Intent(UpdateUserInfoActivity.this, UserInfoPhotoActivity.class);
                intent.putExtra("fromPage", "UploadImageActivity");
                // Changes made on that page are picked up through needRefreshMyPhotos on return.
                intent.putExtra("userinfo", myImages);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns -1 for an empty or non-numeric value.
     */
    private int toIndex(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Falls back to the raw value when it is not a valid index. With 5 labels, "2" shows the third
     * label, "7" and "abc" show themselves, and "" shows nothing.
     */
    private String showSingle(String value, List<String> list) {
        int index = toIndex(value);
        return index >= 0 && index < list.size() ? list.get(index) : value;
    }

    /**
     * Each comma-separated part is mapped on its own and the results are joined with ", ", so
     * "0,2" shows the first and third labels.
     */
    private String showMulti(String value, List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(value)) {
            for (String index : value.split(",")) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(showSingle(index, list));
            }
        }
        return sb.toString();
    }

    private void showMyInfo() {
        // The avatar is loaded at the large avatar size only when an address exists; otherwise the
        // view keeps what it showed before.
        avatarUrl = myInfo.avatar == null ? "" : myInfo.avatar;
        if (!TextUtils.isEmpty(avatarUrl)) {
            img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(avatarUrl, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }
        edit_nickname.setText(myInfo.nickname);
        edit_user_name.setText(myInfo.userName);
        // Birthday and the choice values are copied out of myInfo because they are edited through
        // dialogs; free-text fields keep their values in the EditTexts, which are read back on
        // submit.
        birthday = nullToEmpty(myInfo.birthday);
        txt_birthday.setText(birthday);
        edit_height.setText(myInfo.height);
        edit_weight.setText(myInfo.weight);
        roleName = nullToEmpty(myInfo.roleName);
        txt_role.setText(showSingle(roleName, roleList));
        affection = nullToEmpty(myInfo.affection);
        txt_relationship.setText(showSingle(affection, relationshipList));
        purpose = nullToEmpty(myInfo.purpose);
        txt_lookingfor.setText(showMulti(purpose, lookingforList));
        ethnicity = nullToEmpty(myInfo.ethnicity);
        txt_ethnicity.setText(showSingle(ethnicity, ethnicityList));
        professionalTypes = nullToEmpty(myInfo.professionalTypes);
        occupation = nullToEmpty(myInfo.occupation);
        // Career is shown by its label directly, without an index lookup.
        txt_career.setText(occupation);
        edit_livecity.setText(myInfo.livecity);
        edit_travelcity.setText(myInfo.travelcity);
        edit_movie.setText(myInfo.movie);
        edit_music.setText(myInfo.music);
        edit_books.setText(myInfo.books);
        edit_food.setText(myInfo.food);
        edit_others.setText(myInfo.others);
        edit_intro.setText(myInfo.intro);
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private void showMyPhotos() {
        // 相册格子沿用资料页的 UserInfoGridAdapter
        ArrayList<UserInfoPicBean> picList = new ArrayList<UserInfoPicBean>();
        // Only the address and the private flag are carried over to the grid items.
        for (MyImageBean image : myImages) {
            UserInfoPicBean pic = new UserInfoPicBean();
            pic.picUrl = image.picUrl;
            pic.isPrivate = image.isPrivate;
            picList.add(pic);
        }
        // 最后一格是"添加"
        UserInfoPicBean add = new UserInfoPicBean();
        add.picUrl = "res:///" + R.drawable.btn_my_circle_add;
        picList.add(add);
        grid_photos.setAdapter(new UserInfoGridAdapter(picList));
        // 放在 ScrollView 里的 GridView 不会自己撑开，按行数算出高度(每格为正方形，三列)
        int photoWidth = (AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 11.5f * 4)) / 3;
        // Rounded up: 4 photos plus the add cell make 5 cells and (5 + 2) / 3 = 2 rows, while 6
        // photos plus the add cell make 3 rows. The cell width takes four 11.5dp gaps from the
        // screen width and divides by three, and each row adds one gap to the cell height.
        int rows = (picList.size() + 2) / 3;
        ViewGroup.LayoutParams lp = grid_photos.getLayoutParams();
        lp.height = rows * (photoWidth + Utils.dip2px(TheLApp.getContext(), 11.5f));
        grid_photos.setLayoutParams(lp);
    }

    private void confirmQuit() {
        // Leaving always asks first; when the user confirms, the edits are dropped without saving.
        DialogUtil.showConfirmDialog(this, "", getString(R.string.updatauserinfo_activity_quit_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 用户名必须是6到20位字母、数字或下划线；改了用户名时先检查是否已被占用
     */
    private void save() {
        String userName = edit_user_name.getText().toString().trim();
        // The whole trimmed text must match, so "ab_12" (5 characters) and "name!123" are both
        // rejected.
        if (!userName.matches("[_A-Za-z0-9]{6,20}")) {
            DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_username_illegal));
            return;
        }
        if (TextUtils.isEmpty(edit_nickname.getText().toString().trim())) {
            DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_nickname_empty));
            return;
        }
        DialogUtil.showLoadingNoBack(this);
        // The name is checked only when it differs from the loaded one ignoring case, so a change
        // of letter case alone skips the check; the name is sent lowercased.
        if (!userName.equalsIgnoreCase(nullToEmpty(myInfo.userName))) {
            requestBussiness.checkUserName(new DefaultNetworkHelper(this), userName.toLowerCase());
        } else {
            submit();
        }
    }

    /**
     * 换了头像时先取七牛上传凭证，上传完成后再提交资料
     */
    private void submit() {
        if (!TextUtils.isEmpty(avatarPhotoPath)) {
            // The key is the avatar root, the user id, a slash, and the file's MD5 plus .jpg. The
            // returned request id is kept so the token response can be matched.
            uploadAvatarPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_AVATAR + ShareFileUtils.getString("id", "") + "/" + MD5Utils.calculateMD5(new File(avatarPhotoPath)) + ".jpg";
            uploadAvatarRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", uploadAvatarPath);
        } else {
            // Without a new avatar, the profile is sent with the current avatarUrl.
            submitUserInfo();
        }
    }

    private void submitUserInfo() {
        // Text fields are trimmed and the user name is lowercased to match the name that was
        // checked; wantRole, outLevel and location are sent again from myInfo.
        requestBussiness.updateUserInfo(new DefaultNetworkHelper(this),
                edit_user_name.getText().toString().trim().toLowerCase(), birthday, nullToEmpty(myInfo.wantRole), professionalTypes,
                nullToEmpty(myInfo.outLevel), avatarUrl, edit_nickname.getText().toString().trim(),
                edit_height.getText().toString().trim(), edit_weight.getText().toString().trim(), roleName, affection, purpose,
                ethnicity, occupation, edit_livecity.getText().toString().trim(), edit_travelcity.getText().toString().trim(),
                nullToEmpty(myInfo.location), edit_movie.getText().toString().trim(), edit_music.getText().toString().trim(),
                edit_books.getText().toString().trim(), edit_food.getText().toString().trim(), edit_others.getText().toString().trim(),
                edit_intro.getText().toString().trim());
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // The same profile request serves both the first load and the return from the recording
        // page. refreshVoiceOnly, set only by the latter, decides whether the form is rebuilt.
        if ("/interface/stay/appUser!myInfoForFriend.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            MyInfoBean info = (MyInfoBean) rcb.responseDataObj;
            if (refreshVoiceOnly) {
                refreshVoiceOnly = false;
                // Only the voice fields are copied, so unsaved edits in the form stay.
                myInfo.voiceMessage = info.voiceMessage;
                myInfo.recorderDate = info.recorderDate;
                myInfo.recorderTimes = info.recorderTimes;
            } else {
                myInfo = info;
                showMyInfo();
            }
        } else if ("/interface/stay/appUserImage!myImagesList.do".equals(rcb.requestType)) {
            // The album is replaced, not appended to, and the grid is rebuilt along with its
            // height.
            myImages.clear();
            myImages.addAll(((MyImagesListBean) rcb.responseDataObj).imagesList);
            showMyPhotos();
        } else if ("/v1/auth/check-username".equals(rcb.requestType)) {
            try {
                // If data.exists is true, the save stops with a toast; if false, it goes on to
                // submit. Unparsable data closes the dialog without a message.
                if (new JSONObject(rcb.responseDataStr).getJSONObject("data").getBoolean("exists")) {
                    DialogUtil.closeLoading();
                    DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_username_exists));
                } else {
                    submit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.closeLoading();
            }
        } else if ("/v1/qiniu/upload-token".equals(rcb.requestType) && rcb.contentMD5.equals(uploadAlbumRequestMD5)) {
            new UploadManager().put(new File(albumPhotoPath), uploadAlbumPath, ((UploadTokenBean) rcb.responseDataObj).uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Success needs status 200 and a returned key equal to the expected one. The
                    // measured width (index 0) and height (index 1) are sent with the bucket
                    // address.
                    if (info != null && info.statusCode == 200 && uploadAlbumPath.equals(key)) {
                        List<Integer> size = ImageUtils.measurePicWidthAndHeight(albumPhotoPath);
                        requestBussiness.uploadImageUrl(new DefaultNetworkHelper(UpdateUserInfoActivity.this), RequestConstants.FILE_BUCKET + key, "" + size.get(0), "" + size.get(1));
                    } else {
                        requestFailed();
                    }
                }
            }, null);
        } else if ("/interface/stay/appUserImage!setUserPhotos.do".equals(rcb.requestType)) {
            // The server now holds the new album photo, so the list is reloaded to show it.
            DialogUtil.closeLoading();
            loadMyPhotos();
        } else if ("/v1/qiniu/upload-token".equals(rcb.requestType)) {
            UploadTokenBean uploadTokenBean = (UploadTokenBean) rcb.responseDataObj;
            // 只处理最近一次头像请求对应的凭证
            if (TextUtils.isEmpty(uploadTokenBean.uploadToken) || !rcb.contentMD5.equals(uploadAvatarRequestMD5)) {
                requestFailed();
                return;
            }
            // Uploads the cropped avatar file under the prepared key.
            new UploadManager().put(new File(avatarPhotoPath), uploadAvatarPath, uploadTokenBean.uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info != null && info.statusCode == 200 && uploadAvatarPath.equals(key)) {
                        // The uploaded address becomes the submitted avatar, and the local path is
                        // cleared so a later save does not upload it again.
                        avatarUrl = RequestConstants.FILE_BUCKET + key;
                        avatarPhotoPath = "";
                        submitUserInfo();
                    } else {
                        requestFailed();
                    }
                }
            }, null);
        } else if ("/interface/stay/appUser!updateUserInfo.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            String nickname = edit_nickname.getText().toString().trim();
            String userName = edit_user_name.getText().toString().trim().toLowerCase();
            // The nickname, the lowercased user name and the avatar address go to preferences so
            // other pages can see them without a reload.
            ShareFileUtils.setString("name", nickname);
            ShareFileUtils.setString("thelID", userName);
            ShareFileUtils.setString("avatar", avatarUrl);
            // 资料完整(与登录时的判断相同)后，不再提示完善资料
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(avatarUrl)
                    && !TextUtils.isEmpty(edit_height.getText().toString().trim()) && !TextUtils.isEmpty(edit_weight.getText().toString().trim())
                    && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(userName)
                    && !TextUtils.isEmpty(professionalTypes) && !TextUtils.isEmpty(myInfo.outLevel)) {
                // All nine values must be non-empty, outLevel included even though the form cannot
                // edit it; otherwise the prompt flags stay as they were.
                ShareFileUtils.setBoolean(ShareFileUtils.NEED_COMPLETE_USER_INFO, false);
                ShareFileUtils.setBoolean(ShareFileUtils.MUST_COMPLETE_USER_INFO, false);
            }
            DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_save_succeed));
            // The caller gets RESULT_OK only after the server has accepted the update.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Shared failure path for token and upload errors: it closes the loading dialog and shows the
     * network error toast, so the user can save again.
     */
    private void requestFailed() {
        DialogUtil.closeLoading();
        DialogUtil.showToastShort(this, getString(R.string.message_network_error));
    }

    @Override
    public void handlerMultiCallBack(Message m) {
    }

    /**
     * 相册添加照片：压缩后取七牛上传凭证，上传后把地址和宽高交给服务器，成功后重新加载相册
     */
    private void uploadAlbumPhoto(String path) {
        String name = ImageUtils.getPicName();
        // An empty path, or a failed compression into F_TAKE_PHOTO_ROOTPATH, stops here with a
        // toast asking for another photo.
        if (TextUtils.isEmpty(path) || !ImageUtils.handleLocalPic(path, TheLConstants.F_TAKE_PHOTO_ROOTPATH, name, 1000, 1000, 70, false)) {
            Toast.makeText(this, TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        albumPhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + name;
        // Built like the avatar key, but under the album root and from the compressed file's MD5.
        uploadAlbumPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_ALBUM + ShareFileUtils.getString("id", "") + "/" + MD5Utils.calculateMD5(new File(albumPhotoPath)) + ".jpg";
        DialogUtil.showLoading(this);
        uploadAlbumRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", uploadAlbumPath);
    }

    /**
     * 缩小裁剪后的头像(长边约200像素)，写回同一个文件
     */
    private void handlePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The long side is divided by 200 and truncated. 900x600 gives 4 and decodes at about
        // 225x150. BitmapFactory rounds other values down to a power of two, so a 1300 px side
        // gives 6, which is used as 4. Images under 200 px on the long side give 0 and are left
        // untouched.
        int sampleSize = options.outWidth > options.outHeight ? (int) (options.outWidth / 200f) : (int) (options.outHeight / 200f);
        if (sampleSize >= 1) {
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(path)));
                // Re-encoded as JPEG at quality 100 over the original file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set even when no scaling happened, which marks the avatar for upload on save.
        avatarPhotoPath = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, so album picks made with request 1004 are uploaded directly instead of
        // reaching the avatar crop branches below, which match on result code alone. 10005 carries
        // local_image_path and 10009 carries image_output_path.
        if (requestCode == 1004 && (resultCode == 10005 || resultCode == 10009)) {
            // 相册添加的照片(从相册选或拍照)
            uploadAlbumPhoto(data.getStringExtra(resultCode == 10005 ? "local_image_path" : "image_output_path"));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            // 裁剪完成，takePhotoPath 即裁剪后的文件
            handlePhoto(takePhotoPath);
            // The preview comes from the local file; the upload waits until save.
            img_avatar.setImageURI(Uri.parse("file://" + takePhotoPath));
        } else if (resultCode == 10009) {
            // 拍照：裁剪直接覆盖拍下的文件
            takePhotoPath = data.getStringExtra("image_output_path");
            if (!TextUtils.isEmpty(takePhotoPath)) {
                cropPhoto(takePhotoPath);
            }
        } else if (resultCode == 10005) {
            String path = data.getStringExtra("local_image_path");
            if (!TextUtils.isEmpty(path)) {
                // A picked image is not overwritten; the crop writes to a new file name.
                takePhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + ImageUtils.getPicName();
                cropPhoto(path);
            } else {
                Toast.makeText(this, TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 10014) {
            // selectedPos becomes professionalTypes, and selectedCareer becomes the label shown.
            professionalTypes = data.getStringExtra("selectedPos");
            occupation = data.getStringExtra("selectedCareer");
            txt_career.setText(occupation);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1005) {
            // 录音页返回后重新读取我的资料(语音问候可能已上传或删除)
            refreshVoiceOnly = true;
            requestBussiness.getMyInfo(new DefaultNetworkHelper(this));
        }
    }

    private void cropPhoto(String path) {
        // The crop reads the source path and writes to takePhotoPath at quality 100; a RESULT_OK
        // for request 666 then triggers handlePhoto.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("local_image_path", path);
        intent.putExtra("image_output_path", takePhotoPath);
        intent.putExtra("quality", 100);
        startActivityForResult(intent, 666);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks for confirmation, just like the back arrow.
            confirmQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The keyboard is hidden before leaving, whichever path called finish.
        ViewUtils.hideSoftInput(this, edit_nickname);
        super.finish();
    }
}
