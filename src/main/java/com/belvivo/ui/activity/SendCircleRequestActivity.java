/*
 * Lets the user send a circle request to one contact. The intent supplies the request type and the
 * contact, and a type of "0" adds an anniversary-date row with a one-time guide tip. Tapping send
 * posts the type, the contact's id, the chosen date and the typed note through RequestBussiness.
 * The response arrives in handlerDataCallBack, which marks MyCircleActivity for refresh, sends a
 * chat message of kind "request" to the contact and closes the screen. anniversaryCal is shared
 * between the date picker, the day counter and the send call.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLConstants;
import com.belvivo.data.ContactBean;
import com.belvivo.data.MyCircleFriendBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.DateUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * 发送限定圈子申请
 */
public class SendCircleRequestActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<MyCircleFriendBean> listPlus = new ArrayList<>();
    private LinearLayout lin_back;
    private SimpleDraweeView img_background;
    private SimpleDraweeView img_avatar_right;
    private SimpleDraweeView img_avatar_left;
    private TextView txt_date;
    private TextView txt_limit;
    private EditText edt_say_something;
    private Button btn_send;
    private ContactBean contact;
    private RequestBussiness requestBussiness;
    private DialogUtils dialogUtils;
    private TextView txt_title;
    private RelativeLayout rel_anniversary;
    /**
     * Starts at the current moment and is changed only by the date picker, so a send made without
     * picking a date carries today's date.
     */
    private Calendar anniversaryCal = Calendar.getInstance();
    private TextWatcher textWatcher;
    /**
     * Non-null only when the guide tip was started in onCreate, which is how onClick knows to
     * dismiss it and record that it has been seen.
     */
    private TourGuide mTourGuideHandler;

    /**
     * Type string read from the intent and sent back unchanged both in the request and in the
     * follow-up chat message.
     */
    private String requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        Intent intent = getIntent();
        // The view fields are already used below, so they must be bound by the time super.onCreate
        // returns.
        requestType = intent.getStringExtra("requestType");
        // "0" gives the partner title and shows the anniversary row, and any other value gives the
        // other title and hides that row.
        if (requestType.equals("0")) {
            txt_title.setText(getString(R.string.send_circle_request_act_title_partner));
            rel_anniversary.setVisibility(View.VISIBLE);
            // The tip is shown only while the "change_anniversary" flag under "thel_guides" is
            // still false, and tapping the row sets it to true.
            if (!SharedPrefUtils.getBoolean("thel_guides", "change_anniversary", false)) {
                mTourGuideHandler = TourGuide.init(this)
                        .with(TourGuide.Technique.Click)
                        .setPointer(new Pointer())
                        .setToolTip(new ToolTip().setBackgroundColor(getResources().getColor(R.color.tab_normal)).setTitle(getString(R.string.info_note)).setDescription(getString(R.string.send_circle_request_act_tip)))
                        .setOverlay(new Overlay())
                        .playOn(rel_anniversary);
            }
        } else {
            txt_title.setText(getString(R.string.send_circle_request_act_title_bbf));
            rel_anniversary.setVisibility(View.GONE);
        }
        // contact must be read before initUI, which uses its avatar, background image and
        // nickname.
        contact = (ContactBean) intent.getSerializableExtra("contact");
        requestBussiness = new RequestBussiness(uiHandler);
        setListener();
        initUI();
    }

    private void initUI() {
        // The right avatar is the signed-in user's avatar saved under "avatar", and the left one
        // is the contact's.
        img_avatar_right.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        img_avatar_left.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        // The background is sized to the full screen width and the bg_height dimension.
        img_background.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.bgImage, AppInit.displayMetrics.widthPixels, getResources().getDimension(R.dimen.bg_height))));
        edt_say_something.setHint(String.format(getString(R.string.send_circle_request_act_hint), contact.nickName));

        // The initial text matches anniversaryCal starting at now, which getDays counts as day 1.
        txt_date.setText("1"+getString(R.string.my_circle_activity_day_odd));


    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that setListener attached, so the field stays in step with the
        // EditText's listeners.
        if (textWatcher != null && edt_say_something != null) {
            edt_say_something.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        rel_anniversary.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows how many characters remain out of 100, so 30 typed characters display
                // "70".
                txt_limit.setText("" + (100 - charSequence.length()));
                // The toast repeats on every change while the length is 100 or more.
                if (charSequence.length() >= 100) {
                    DialogUtil.showToastShort(SendCircleRequestActivity.this, String.format(getString(R.string.info_words_length_limit), 100));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edt_say_something.addTextChangedListener(textWatcher);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.send_circle_request_layout);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.title_layout).setBackgroundColor(Color.TRANSPARENT);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_background = (SimpleDraweeView) findViewById(R.id.img_background);
        img_avatar_right = (SimpleDraweeView) findViewById(R.id.img_avatar_right);
        img_avatar_left = (SimpleDraweeView) findViewById(R.id.img_avatar_left);
        rel_anniversary = (RelativeLayout) findViewById(R.id.rel_anniversary);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_limit = (TextView) findViewById(R.id.txt_limit);
        edt_say_something = (EditText) findViewById(R.id.edt_say_something);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // The loading dialog opened on send is closed for every response, whatever its request
        // type.
        DialogUtil.closeLoading();
        // Only the send-request response is acted on, and other request types just close the
        // dialog.
        if ("/interface/stay/request/sendRequest".equals(rcb.requestType)) {
            //刷新我的圈子
            MyCircleActivity.needRefresh = true;
            JSONObject object = new JSONObject();
            try {
                object.put("requestType", requestType);
                object.put("requestStatus", "0");
            } catch (JSONException e) {
                // If the payload cannot be built, the screen closes without sending the chat
                // message.
                finish();
                e.printStackTrace();
                return;
            }
            // The chat payload is {"requestType": type, "requestStatus": "0"}, addressed to the
            // contact's id, nickname and avatar.
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("request", object.toString(), 1, "" + contact.userId, contact.nickName, contact.avatar));
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void onClick(View view) {
        ViewUtils.preventViewMultipleClick(view, 2000);
        switch (view.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_anniversary:
                // Dismisses the guide tip on the first tap and saves the flag so the tip is not
                // started again.
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();
                    SharedPrefUtils.setBoolean("thel_guides", "change_anniversary", true);
                }
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                // The two bounds handed to the picker are the moment 100 years ago and now.
                maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 100);
                dialogUtils.showDatePicker(this, getString(R.string.send_circle_request_pick_date_title), anniversaryCal, maxDate.getTimeInMillis(), minDate.getTimeInMillis(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUtils.closeDialog();
                        DatePicker dp = (DatePicker) view.getTag();
                        // Only the year, month and day are replaced, so the time of day already
                        // held in anniversaryCal is kept.
                        anniversaryCal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

                        int days = getDays(anniversaryCal);
                        // Exactly one day uses the singular string and every other count uses the
                        // plural one.
                        if(days==1){
                            txt_date.setText("1"+getString(R.string.my_circle_activity_day_odd));
                        }else{
                            txt_date.setText(days+getString(R.string.my_circle_activity_day_even));
                        }
                    }
                });
                break;
            case R.id.btn_send:
                DialogUtil.showLoading(this);
                // The date is sent as "yyyy-MM-dd", and the request result comes back in
                // handlerDataCallBack.
                requestBussiness.sendCircleRequest(requestType, contact.userId, DateUtils.getFormatTimeFromMillis(anniversaryCal.getTimeInMillis(), "yyyy-MM-dd"), edt_say_something.getText().toString());
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back row and the close after a successful send, first hides
        // the keyboard.
        ViewUtils.hideSoftInput(this, edt_say_something);
        super.finish();
    }

    // days from the given date until now, counting the first day as 1
    private int getDays(Calendar oldTime){
        // Subtracts the two millisecond times and divides by 86,400,000 with integer division,
        // then adds 1. A date picked 36 hours ago gives 129,600,000 / 86,400,000 = 1, so the
        // result is 2, and today gives 0 + 1 = 1.
        long nowLong = new Date().getTime();
        long anniversaryLong = oldTime.getTimeInMillis();
        long betweenDays = (nowLong - anniversaryLong) / (1000 * 60 * 60 * 24);
        return (int) (betweenDays)+1;

    }
}
