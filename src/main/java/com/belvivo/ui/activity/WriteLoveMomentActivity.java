/*
 * Screen for composing a moment that commemorates a relationship with a partner, passed in as the
 * "partner" extra. The header block shows both avatars, a days-together line and a sticker
 * gallery, and the user can add text with a red-highlighted topic, pick a visibility option and
 * swap the background photo through picker and crop screens. On release, the header view is drawn
 * into a bitmap and saved as a JPEG. That file, the text and the mentioned partner go into a
 * MomentsBean, which is stored in the local moments database. ReleaseMomentsService is then
 * started with the moment's releaseTime and the screen closes.
 */
package com.belvivo.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.ContactBean;
import com.belvivo.data.MentionedUserBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.MyCirclePartnerBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.ReleaseMomentsService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.MyPagerGalleryView;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * 写甜蜜记录
 */
public class WriteLoveMomentActivity extends BaseActivity {

    private SimpleDraweeView img_background;
    // 相册分页
    private MyPagerGalleryView gallery;
    private LinearLayout ovalLayout;
    private TextView adgallerytxt;
    private DialogUtils dialogUtils;
    private RelativeLayout rel_top;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SimpleDraweeView img_avatar_right, img_avatar_left;
    private TextView txt_fall_in_love, txt_love_days;

    private LinearLayout lin_back, lin_done;
    private ImageView img_done;

    private EditText addText;

    private RelativeLayout add_topic;

    private TextView add_topic_txt;
    // 分享给
    private RelativeLayout shareToContent;
    private ImageView shareToLogo;
    private TextView shareToType;
    /**
     * Shared index into shareToList, shareToTipsList and the four-icon array built in the share
     * dialog. It starts at 0 to match the initial label set in onCreate, and releaseMoment maps it
     * to shareTo and secret.
     */
    private int shareToPostion = 0;
    private List<String> shareToList = new ArrayList<>();
    private List<String> shareToTipsList = new ArrayList<>();

    private SimpleDraweeView wink_comment1_portrait;

    // 提到的好友
    private ArrayList<ContactBean> mentionList = new ArrayList<ContactBean>();
    // 选中的话题
    private String choosedTag = "";
    /**
     * Set by the 10009 and 10005 results before launching the crop screen, then read back when the
     * crop result (request 666) arrives, so it must survive between those calls.
     */
    private String takePhotoPath;

    private TextWatcher textWatcher;
    RequestBussiness requestBussiness;

    /**
     * Required: initUi and initMentioned dereference it without a null check, so the launching
     * intent must carry a serializable "partner" extra.
     */
    private MyCirclePartnerBean myCirclePartnerBean = null;

    /**
     * Guards against opening the image picker twice from quick gallery taps; onResume clears it
     * once this screen is visible again.
     */
    private boolean isSelectingPhoto = false;

    /**
     * Stays null unless the first-time guide was shown, which is how the gallery click knows
     * whether to dismiss it and record that it was seen.
     */
    private TourGuide mTourGuideHandler;
    private FrameLayout frame_guide;

    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below (shareToType, addText, the avatars) must already be bound when
        // these lines run, or every setText here would fail.
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        myCirclePartnerBean = (MyCirclePartnerBean) getIntent().getSerializableExtra("partner");
        // Starts the hot-topic request early; its response fills add_topic_txt in
        // handlerDataCallBack.
        processBusiness();
        String[] shareToArr = getResources().getStringArray(R.array.moments_share_to);
        String[] shareToTipsArr = getResources().getStringArray(R.array.moments_share_to_tips);
        shareToList = new ArrayList<>(Arrays.asList(shareToArr));
        shareToTipsList = new ArrayList<>(Arrays.asList(shareToTipsArr));
        shareToType.setText(shareToList.get(0));
        setListener();

        choosedTag = getString(R.string.write_love_moment_act_tag);
        // Prefills the editor with the default tag text and puts the cursor after it, so typing
        // continues past the tag; the watcher is already attached by setListener, so the tag is
        // painted red at once.
        addText.setText(choosedTag);
        addText.setSelection(choosedTag.length());
        initUi();

        // The guide pointing at the header shows only while the "request_change_bg" flag is false;
        // the gallery click handler sets it true.
        if (!SharedPrefUtils.getBoolean("thel_guides", "request_change_bg",
                false)) {
            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                    .setPointer(new Pointer())
                    .setToolTip(new ToolTip().setBackgroundColor(getResources().getColor(R.color.tab_normal))
                            .setTitle(getString(R.string.info_note))
                            .setDescription(getString(R.string.write_love_moment_act_tip)))
                    .setOverlay(new Overlay()).playOn(frame_guide);
        }

    }

    private void initMentioned() {
        ContactBean contactBean = new ContactBean();
        // The partner id is turned into a string here because ContactBean stores it as text;
        // releaseMoment parses it back with Integer.valueOf, so it must stay numeric.
        contactBean.userId = "" + myCirclePartnerBean.paternerId;
        contactBean.avatar = myCirclePartnerBean.paternerAvatar;
        contactBean.nickName = myCirclePartnerBean.paternerNickName;
        contactBean.nickNamePinYin = "";
        mentionList.add(contactBean);

        wink_comment1_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contactBean.avatar,
                TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        // The tag carries the partner's ContactBean so listeners on the portrait view can recover
        // it.
        wink_comment1_portrait.setTag(mentionList.get(0));
        wink_comment1_portrait.setVisibility(View.VISIBLE);
    }

    private void initUi() {
        img_avatar_right.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                myCirclePartnerBean.paternerAvatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        img_avatar_left.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
                myCirclePartnerBean.userAvatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        txt_fall_in_love.setText(String.format(getString(R.string.write_love_moment_act_anniversary),
                myCirclePartnerBean.userNickName, myCirclePartnerBean.paternerNickName));
        try {
            // Picks the singular day suffix only for exactly 1. For example, "1" gives the odd
            // string and "30" the even string. Text that is not a number falls into the catch and
            // still gets the even suffix.
            int days = Integer.parseInt(myCirclePartnerBean.days);
            if (days == 1) {
                txt_love_days.setText(myCirclePartnerBean.days
                        + TheLApp.getContext().getString(R.string.my_circle_activity_day_odd));
            } else {
                txt_love_days.setText(myCirclePartnerBean.days
                        + TheLApp.getContext().getString(R.string.my_circle_activity_day_even));
            }
        } catch (Exception e) {
            txt_love_days.setText(myCirclePartnerBean.days
                    + TheLApp.getContext().getString(R.string.my_circle_activity_day_even));
        }
        initMentioned();

    }

    @Override
    protected void findViewById() {
        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppInit.displayMetrics.widthPixels);
        rel_top.setLayoutParams(lp);

        frame_guide = (FrameLayout) findViewById(R.id.frame_guide);

        gallery = (MyPagerGalleryView) findViewById(R.id.gallery);
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
        adgallerytxt = (TextView) findViewById(R.id.adgallerytxt);

        // Feeds the eleven sticker drawables in order together with the dot indicator layout and
        // its focused and normal drawables; the empty string array means no captions are supplied.
        gallery.start(
                TheLApp.getContext(),
                null,
                new int[] { R.drawable.img_memorial_sticker_00, R.drawable.img_memorial_sticker_01,
                        R.drawable.img_memorial_sticker_02, R.drawable.img_memorial_sticker_03,
                        R.drawable.img_memorial_sticker_04, R.drawable.img_memorial_sticker_05,
                        R.drawable.img_memorial_sticker_06, R.drawable.img_memorial_sticker_07,
                        R.drawable.img_memorial_sticker_08, R.drawable.img_memorial_sticker_09,
                        R.drawable.img_memorial_sticker_10 }, 0, ovalLayout,
                R.drawable.dot_focused, R.drawable.dot_normal, adgallerytxt, new String[] {}, -1);
        img_background = (SimpleDraweeView) findViewById(R.id.img_background);
        img_avatar_right = (SimpleDraweeView) findViewById(R.id.img_avatar_right);
        img_avatar_left = (SimpleDraweeView) findViewById(R.id.img_avatar_left);
        txt_fall_in_love = (TextView) findViewById(R.id.txt_fall_in_love);
        txt_love_days = (TextView) findViewById(R.id.txt_love_days);

        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        img_done = (ImageView) findViewById(R.id.img_done);

        addText = (EditText) findViewById(R.id.write_moment_add_text);
        add_topic = (RelativeLayout) findViewById(R.id.add_topic);
        add_topic_txt = (TextView) add_topic.findViewById(R.id.add_topic_txt);

        shareToContent = (RelativeLayout) findViewById(R.id.share_to_content);
        shareToLogo = (ImageView) findViewById(R.id.share_to_logo);
        shareToType = (TextView) findViewById(R.id.share_to_txt);

        wink_comment1_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment1_portrait);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // Clears the picker guard when returning from the image picker or crop screens, so another
        // gallery tap can open the picker again.
        isSelectingPhoto = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
        // DefaultNetworkHelper is built with this activity, so the response is delivered to the
        // handler callbacks defined further down.
        requestBussiness.getFirstHotTopic(new DefaultNetworkHelper(this));
    }

    @Override
    protected void setListener() {
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // The release runs before the analytics event is logged; if the image save fails,
                // the event is still recorded but the screen stays open.
                releaseMoment();
                MobclickAgent.onEvent(WriteLoveMomentActivity.this, "write_love_moment");
            }
        });

        // The done button starts enabled, showing the enabled icon, so a moment can be released
        // without typing anything.
        setDoneButtonEnabled(true);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                close();
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectingPhoto) {
                    isSelectingPhoto = true;
                    if (mTourGuideHandler != null) {
                        // The guide is only ever dismissed here, and the seen flag is saved at the
                        // same time so it never appears again.
                        mTourGuideHandler.cleanUp();
                        SharedPrefUtils.setBoolean("thel_guides",
                                "request_change_bg", true);
                    }
                    Intent selectImagePickerIntent = new Intent(WriteLoveMomentActivity.this,
                            SelectLocalImagesActivity.class);
                    // The picker's answer comes back through onActivityResult, which switches on
                    // the result codes 10005 or 10009 rather than on this request code.
                    startActivityForResult(selectImagePickerIntent, 1021);
                }
            }
        });
        shareToContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting defers the dialog to the next main-thread pass instead of building it
                // inside the click callback.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The icon order must line up with the entries of the moments_share_to
                        // array, since the same index selects both the label and the icon.
                        final Integer[] arr = new Integer[] { R.drawable.icn_feed_share_all,
                                R.drawable.icn_feed_share_friends,
                                R.drawable.icn_feed_share_private,
                                R.drawable.icn_feed_share_anonymous };
                        dialogUtils.showSingleChoiseDialog(WriteLoveMomentActivity.this, "", shareToList,
                                arr, shareToTipsList, shareToPostion, new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        dialogUtils.closeDialog();
                                        // The index is read from the tapped row's tag rather than
                                        // from position, so the dialog's rows must be tagged with
                                        // their Integer index.
                                        shareToPostion = (Integer) view.getTag();
                                        shareToType.setText(shareToList.get(shareToPostion));
                                        shareToLogo.setImageResource(arr[shareToPostion]);
                                    }
                                });
                    }
                });
            }
        });

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Fires on every change while the text is 1000 characters or longer, so each extra
                // keystroke past the limit shows the toast again.
                if (s.length() >= 1000) {
                    DialogUtil.showToastShort(WriteLoveMomentActivity.this,
                            getString(R.string.updatauserinfo_activity_intro_hint2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Repaints the whole text black first so that text no longer matching the tag,
                // such as an edited or removed tag, does not stay red.
                s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(choosedTag)
                        && s.toString().contains(choosedTag)) {
                    // Only the first occurrence is colored. For example, with text "#tag hello
                    // #tag" and tag "#tag", the span covers 0 to 4 and the second copy stays
                    // black.
                    s.setSpan(new ForegroundColorSpan(Color.RED),
                            str.indexOf(choosedTag),
                            str.indexOf(choosedTag) + choosedTag.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        };
        addText.addTextChangedListener(textWatcher);

        add_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteLoveMomentActivity.this, SearchTopicActivity.class);
                // The topic search replies with the result code 10003 and a "topic_name" extra,
                // which onActivityResult handles.
                startActivityForResult(intent, 1011);
            }
        });
    }

    /**
     * Keeps the icon in step with the clickable state, so a disabled button also shows the
     * disabled image.
     */
    private void setDoneButtonEnabled(boolean enable) {
        if (enable) {
            img_done.setImageResource(R.drawable.btn_done);
            lin_done.setEnabled(true);
        } else {
            img_done.setImageResource(R.drawable.btn_done_disable);
            lin_done.setEnabled(false);
        }
    }

    private void releaseMoment() {
        // 准备数据
        MomentsBean sendMoment = new MomentsBean();
        // The stored id must parse as an integer; with nothing stored, the default "0" gives user
        // id 0.
        sendMoment.userId = Integer.valueOf(ShareFileUtils.getString("id", "0"));
        sendMoment.nickname = ShareFileUtils.getString("name", "");
        sendMoment.releaseTime = System.currentTimeMillis();
        sendMoment.avatar = ShareFileUtils.getString("avatar", "");
        // "send" marks this as a locally created moment; the service is told which one to upload
        // through releaseTime.
        sendMoment.momentsId = "send";
        // Text is trimmed, so input that is only spaces counts as empty and the moment is typed
        // "image" instead of "text_image".
        sendMoment.momentsText = addText.getText().toString().trim();
        if (!TextUtils.isEmpty(sendMoment.momentsText)) {
            sendMoment.momentsType = "text_image";
        } else {
            sendMoment.momentsType = "image";
        }
        // Maps the dialog index to the stored values: 0 gives shareTo 1, 1 gives 2 and 2 gives 3,
        // each with secret 0. Index 3 gives shareTo 1 with secret 1, meaning it is shared like
        // option 0 but marked secret.
        sendMoment.shareTo = (shareToPostion == 3) ? 1 : shareToPostion + 1;
        sendMoment.secret = (shareToPostion == 3) ? 1 : 0;

        // Hides the page dots before drawing, so they do not appear in the captured image; the
        // screen then either finishes or keeps them hidden.
        ovalLayout.setVisibility(View.INVISIBLE);
        // RGB_565 drops alpha and halves memory per pixel; the header must have been laid out
        // already, because a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(rel_top.getWidth(), rel_top.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        rel_top.draw(c);
        final String imgPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + System.currentTimeMillis()
                + "_\u79c0\u6069\u7231.jpg";
        // Saved at JPEG quality 70 under a file name made from the current time. If saving fails,
        // nothing is stored, no service starts and the screen stays open.
        if (ImageUtils.savePic(b, imgPath, 70)) {
            // 图片路径
            sendMoment.imageUrl = imgPath;
            // The same local path serves as the display URL and as the file the service uploads.
            sendMoment.imgsToUpload = sendMoment.imageUrl;
            // 提到的好友
            for (ContactBean contact : mentionList) {
                MentionedUserBean atUser = new MentionedUserBean();
                atUser.userId = Integer.valueOf(contact.userId);
                atUser.nickname = contact.nickName;
                // Each mention is linked by the release time in text form, the same value the
                // service receives, not by a server moment id.
                atUser.momentsId = sendMoment.releaseTime + "";
                atUser.avatar = contact.avatar;
                sendMoment.atUserList.add(atUser);
            }

            // 存储到数据库
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), sendMoment.userId + "")
                    .saveSendMoment(sendMoment);
            // 启动上传到服务器的Service
            Intent intent = new Intent(WriteLoveMomentActivity.this, ReleaseMomentsService.class);
            intent.putExtra("releaseTime", sendMoment.releaseTime);
            startService(intent);

            // Finishing through the override also hides the soft keyboard.
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop screen's reply (request 666) is read on RESULT_OK; replies from the picker
        // and topic search come through their custom result codes in the else branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 666:
                String headPicStr = ImageUtils.handlePhoto1(takePhotoPath,
                        TheLConstants.F_TAKE_PHOTO_ROOTPATH, ImageUtils.getPicName(), false, 1000,
                        1000, 70);
                // handlePhoto1 writes a processed copy of the cropped file, with the 1000 by 1000
                // bounds and quality 70 passed in, and its returned path is shown as the header
                // background through a file URI.
                img_background.setImageURI(Uri.parse("file://" + headPicStr));
                break;

            default:
                break;
            }
        } else {
            switch (resultCode) {
            case 10009: {
                // The returned path is used as both crop input and crop output, so the crop
                // overwrites the captured file in place.
                takePhotoPath = data.getStringExtra("image_output_path");
                if (!TextUtils.isEmpty(takePhotoPath)) {
                    Intent intent_camera = new Intent(WriteLoveMomentActivity.this,
                            CropImageActivity.class);
                    intent_camera.putExtra("local_image_path", takePhotoPath);
                    intent_camera.putExtra("image_output_path", takePhotoPath);
                    intent_camera.putExtra("quality", 100);
                    startActivityForResult(intent_camera, 666);
                }
            }
                break;
            case 10003: {
                // The old tag is kept so its text can be found and replaced. choosedTag is
                // overwritten even when the returned name is empty, and then the editor text is
                // left as it is.
                String choosedTagLast = choosedTag;
                choosedTag = data.getStringExtra("topic_name");
                if (!TextUtils.isEmpty(choosedTag)) {
                    SpannableString sp = new SpannableString(choosedTag);
                    sp.setSpan(new ForegroundColorSpan(Color.RED), 0, sp.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index = addText.getSelectionStart();
                    Editable edit = addText.getEditableText();
                    // Replaces the first occurrence of the previous tag. For example, "#A hello"
                    // with old "#A" and new "#B" becomes "#B hello". Without an old tag, the new
                    // one goes at the cursor when the cursor is inside the text; otherwise,
                    // including a cursor at the very end, it is appended.
                    if (!TextUtils.isEmpty(choosedTagLast) && edit.toString().contains(choosedTagLast)) {
                        edit.replace(edit.toString().indexOf(choosedTagLast), edit.toString().indexOf(choosedTagLast) + choosedTagLast.length(), sp);
                    } else if (index >= 0 && index < edit.length()) {
                        edit.insert(index, sp);
                    } else {
                        edit.append(sp);
                    }
                }
            }
                break;
            case 10005:
                String photoPath = data.getStringExtra("local_image_path");
                if (!TextUtils.isEmpty(photoPath)) {
                    Intent intent1 = new Intent(WriteLoveMomentActivity.this,
                            CropImageActivity.class);
                    intent1.putExtra("local_image_path", photoPath);
                    // Unlike the 10009 path, the crop output goes to a new file name under the
                    // photo root, so the picked image itself is not overwritten.
                    takePhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + ImageUtils.getPicName();
                    intent1.putExtra("image_output_path", takePhotoPath);
                    intent1.putExtra("quality", 100);
                    startActivityForResult(intent1, 666);
                } else {
                    // An empty path from the picker gets a toast asking the user to choose again,
                    // and no crop is launched.
                    Toast.makeText(WriteLoveMomentActivity.this,
                            TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.write_love_moment_activity);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes any loading dialog for every successful response, not only the topic request.
        DialogUtil.closeLoading();
        if ("/friend/stay/topic/firstHotTopic".equals(rcb.requestType)) {
            try {
                JSONObject obj = new JSONObject(rcb.responseDataStr);
                // A missing "topicName" gives an empty label; a response that is not valid JSON
                // leaves the label as it was.
                add_topic_txt.setText(JsonUtils.getString(obj, "topicName", ""));
            } catch (JSONException e) {
            }
        }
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

    private void close() {
        // Back and the back button both go through this confirmation; the screen is finished only
        // if the user confirms discarding the draft.
        DialogUtil.showConfirmDialog(this, null,
                getString(R.string.moments_write_moment_discard_tip),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            // Returning true consumes the back key, so the activity is not closed directly and the
            // discard dialog decides instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Runs on every exit path, after release as well as after discard, so the keyboard does
        // not stay open over the previous screen.
        ViewUtils.hideSoftInput(WriteLoveMomentActivity.this, addText);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any playback and clears the current song before the activity is torn down.
        if (XiamiSDKUtil.getInstance().isPlaying()) {
            XiamiSDKUtil.getInstance().pause();
        }

        XiamiSDKUtil.getInstance().removeSong();
        super.onDestroy();
        // Releases the gallery's bitmaps after super.onDestroy; -1 is passed as the starting
        // index.
        gallery.freeBitmapFromIndex(-1);

        // The null checks cover a teardown where the listener or the editor was never set up.
        if (textWatcher != null && addText != null)
            addText.removeTextChangedListener(textWatcher);
    }

}
