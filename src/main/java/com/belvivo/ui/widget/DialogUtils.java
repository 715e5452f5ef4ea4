/*
 * Builds and shows the app's modal dialogs: plain and icon item pickers, single and multiple
 * choice lists, a folder picker, a date picker, a share sheet, a live-room profile card, a
 * test-server entry box and a looping video player. Every show method returns at once on a null
 * Activity, then creates a new Dialog, stores it in the shared mDialog field and shows it. Most of
 * them then resize and place the window. Results go back through listeners passed in by the
 * caller, sometimes with data carried in a view tag. The share paths fill a content object, set it
 * on the passed UMSocialService and call postShare, which shows failures as toasts.
 */
package com.belvivo.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.ImageFolderBean;
import com.belvivo.data.SimpleUserBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.ui.activity.ReportActivity;
import com.belvivo.ui.adapter.MultiSelectionDialogAdapter;
import com.belvivo.ui.adapter.SelectLocalDirsAdapter;
import com.belvivo.ui.adapter.SelectionDialogAdapter;
import com.belvivo.ui.adapter.SelectionDialogWithIconAdapter;
import com.belvivo.ui.adapter.ShareGridAdapter;
import com.belvivo.ui.adapter.SingleChoiseDialogAdapter;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.VideoUtils;
import com.sprylab.android.widget.TextureVideoView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance holds at most one live dialog reference, so callers keep the instance to close
 * later what it showed.
 */
public class DialogUtils {
    /**
     * Overwritten by every show method and read by closeDialog, so closeDialog only reaches the
     * dialog shown most recently. The video dialog's dismiss listener resets it to null, which
     * also ends that dialog's progress polling.
     */
    private Dialog mDialog = null;
    /**
     * Working copy of the multi-choice selection. It is refilled from the caller's list on each
     * showMultiChoiseDialog call, toggled by item clicks and handed to the confirm listener
     * through the confirm view's tag.
     */
    private List<Integer> templist = new ArrayList<>();

    /**
     * Centred, cancelable list picker at half the screen width. Item clicks go straight to the
     * caller's listener, which is expected to close the dialog itself, for example through
     * closeDialog. Example: on a 1080 px wide screen the dialog is 540 px wide.
     */
    public void showSelectionDialog(Activity context, String[] array, AdapterView.OnItemClickListener listener,
                                    boolean setLastItemColor, DialogInterface.OnDismissListener dismissListener){
        if(context == null){
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // The dismiss listener is optional; when it is null no listener is set, so dismissal
        // reports nothing back.
        if(dismissListener != null)mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
        // The window attributes are read and changed only after show(), and that follows the same
        // order in every show method here.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDisplayMetrics().widthPixels / 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
        mDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(array, setLastItemColor);
        listview.setAdapter(adapter);
        // Single choice mode only marks the tapped row as checked; the selection handling itself
        // lives in the caller's listener.
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(listener);
    }

    /**
     * Same as showSelectionDialog, except that width is a fraction of the screen width, truncated
     * to whole pixels. Example: width 0.8 on a 1080 px screen gives (int) 864.0 = 864 px.
     */
    public void showSelectionDialogWide(Activity context, float width,String[] array, AdapterView.OnItemClickListener listener,
                                    boolean setLastItemColor, DialogInterface.OnDismissListener dismissListener){
        if(context == null){
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        if(dismissListener != null)mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
        mDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(array, setLastItemColor);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(listener);
    }

    /**
     * Variant with an icon per row and an optional title, two thirds of the screen wide. Example:
     * 1080 px gives 1080 * 2 / 3 = 720 px, with the multiply done before the integer divide. icons
     * is read by the adapter next to array, so the two arrays are expected to line up by index.
     */
    public void showSelectionDialogWithIcon(Activity context, String title, String[] array, int[] icons,
                                            AdapterView.OnItemClickListener listener,
                                            boolean setLastItemColor, DialogInterface.OnDismissListener dismissListener){
        if(context == null){
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        if(dismissListener != null)mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
        // The title row and its divider are shown only for a non-empty title; otherwise the
        // layout's own visibility for them stays as it is.
        if(!TextUtils.isEmpty(title)){
            TextView t = (TextView) view.findViewById(R.id.title);
            t.setVisibility(View.VISIBLE);
            t.setText(title);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        mDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        SelectionDialogWithIconAdapter adapter = new SelectionDialogWithIconAdapter(array, icons, setLastItemColor);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(listener);
    }

    /**
     * Full-width bottom sheet with one list, an optional picture and tip per row, and curPosition
     * marked as current. The confirm bar is hidden because the caller's item listener acts on the
     * tap directly.
     */
    public void showSingleChoiseDialog(Activity context, String title, List<String> list, Integer[] pics, List<String> tips, int curPosition, AdapterView.OnItemClickListener listener) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null);
        mDialog.setContentView(view);
        ((LinearLayout) view.findViewById(R.id.lin_next)).setVisibility(View.GONE);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        SingleChoiseDialogAdapter adapter = new SingleChoiseDialogAdapter(list, pics, tips, curPosition);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Scrolls the list so the current row is in view when the sheet opens.
        listview.setSelection(curPosition);
        listview.setOnItemClickListener(listener);
        // With an empty title the layout's default title text stays.
        if(!TextUtils.isEmpty(title)){
            TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
            txt_title.setText(title);
        }
    }

    /**
     * Bottom sheet for picking several rows. Taps toggle positions in templist and redraw the
     * rows; the caller's listener is attached to the confirm bar and gets the selection by reading
     * the bar's tag as a List<Integer>.
     */
    public void showMultiChoiseDialog(final Activity context, List<String> list, Integer[] pics, List<String> tips, final List<Integer> selectedPositions, View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null);
        mDialog.setContentView(view);
        LinearLayout lin_next = (LinearLayout) view.findViewById(R.id.lin_next);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
        // The title is always the fixed multi-choice string; unlike the single-choice sheet this
        // one takes no title argument.
        txt_title.setText(TheLApp.getContext().getString(R.string.updatauserinfo_activity_dialog_title_multichoice));
        // templist is cleared and refilled from selectedPositions, so the toggling below changes
        // this copy and not the caller's list.
        templist.clear();
        templist.addAll(selectedPositions);
        // The adapter starts from the caller's list and is then moved onto templist by refreshList
        // on the first tap.
        final MultiSelectionDialogAdapter adapter = new MultiSelectionDialogAdapter(list, null, null, selectedPositions);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle: a tapped position already in templist is taken out, otherwise it is
                // added. Example: with [1, 3], tapping 3 gives [1] and tapping 2 gives [1, 2]. The
                // == compares an unboxed Integer with the int position, so it compares values.
                boolean remove = false;
                for(int i=0; i<templist.size(); i++){
                    if(templist.get(i) == position){
                        templist.remove(i);
                        remove = true;
                    }
                }
                if(!remove)templist.add(position);
                // Passes the updated list to the adapter, and notifyDataSetChanged redraws the
                // rows with the new checked state.
                adapter.refreshList(templist);
                adapter.notifyDataSetChanged();
            }
        });
        // The tag holds the templist object itself, so the listener sees every toggle made up to
        // the moment it is clicked.
        lin_next.setTag(templist);
        lin_next.setOnClickListener(listener);
    }

    /**
     * Bottom sheet that lists local image folders, with curPosition marked and scrolled into view.
     * The caller's listener gets the tapped folder's position.
     */
    public void showDirsChoiseDialog(final Activity context, List<ImageFolderBean> dirs, AdapterView.OnItemClickListener listener, int curPosition){
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the window 50 dp above the screen's bottom edge.
        lp.y = Utils.dip2px(context, 50);
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // The height is fixed at 70% of the screen height, truncated. Example: 1920 px tall gives
        // 1344 px.
        lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.select_dirs_dialog, null);
        mDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        SelectLocalDirsAdapter adapter = new SelectLocalDirsAdapter(dirs, curPosition);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(listener);
        listview.setSelection(curPosition);
    }

    /**
     * Bottom date picker. Pass -1 for minDate or maxDate to leave that bound unset. The chosen
     * date is not returned directly: the confirm bar's tag holds the DatePicker, so the caller's
     * listener reads the date from it.
     */
    public void showDatePicker(Activity context, String title, Calendar initTime, long minDate, long maxDate, View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
        if(!TextUtils.isEmpty(title)){
            ((TextView)view.findViewById(R.id.txt_title)).setText(title);
        }
        mDialog.setContentView(view);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        // Any exception from setting the start date or the bounds is ignored, so the picker still
        // shows with its defaults. The Calendar month is zero-based, like the month
        // DatePicker.init takes, so it is passed on unchanged.
        try{
            if(initTime != null)
                datePicker.init(initTime.get(Calendar.YEAR), initTime.get(Calendar.MONTH), initTime.get(Calendar.DATE), null);
            if(minDate != -1)datePicker.setMinDate(minDate);
            if(maxDate != -1)datePicker.setMaxDate(maxDate);
        }catch (Exception e){}
        LinearLayout lin_done = (LinearLayout) view.findViewById(R.id.lin_done);
        lin_done.setTag(datePicker);
        lin_done.setOnClickListener(listener);
    }

    /**
     * Bottom share sheet laid out in a grid. It always holds six network tiles, then a copy-link
     * tile if canCopyUrl, then an open-in-browser tile if canOpenByBrowser. Tapping a tile closes
     * the sheet first, then shares through mController, the Facebook ShareDialog, the clipboard or
     * an ACTION_VIEW intent. Exceptions thrown while sharing are dropped.
     */
    public void showShareDialog(final Activity context, String title, final String shareTitle, final String shareContent, final String singleTitle, final UMSocialService mController, final String url, final String logo, boolean canOpenByBrowser, final boolean canCopyUrl){
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);
        mDialog.show();
        // The layout is inflated from the application context, while the dialog itself uses the
        // Activity.
        LayoutInflater flater = LayoutInflater.from(TheLApp.getContext());
        View view = flater.inflate(R.layout.share_layout, null);
        mDialog.setContentView(view);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before the share runs, so it is gone when a share screen or
                // toast appears.
                closeDialog();
                try {
                    // Grid positions line up with case numbers only while the copy tile exists.
                    // Without it the browser tile sits at position 6 and is moved up to case 7.
                    // Example: canCopyUrl false and canOpenByBrowser true give 7 tiles, and
                    // position 6 opens the browser. With both flags true, 6 copies the link and 7
                    // opens the browser.
                    switch (position >= 6 && !canCopyUrl ? position + 1 : position){
                        case 0:
                            CircleShareContent circleMedia = new CircleShareContent();
                            circleMedia.setTitle(singleTitle);
                            circleMedia.setShareContent(singleTitle);
                            circleMedia.setShareImage(new UMImage(TheLApp.getContext(), logo));
                            circleMedia.setTargetUrl(url);
                            mController.setShareMedia(circleMedia);
                            postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, mController);
                            break;
                        case 1:
                            WeiXinShareContent weixinContent = new WeiXinShareContent();
                            weixinContent.setShareContent(shareContent);
                            weixinContent.setTitle(shareTitle);
                            weixinContent.setTargetUrl(url);
                            weixinContent.setShareImage(new UMImage(TheLApp.getContext(), logo));
                            mController.setShareMedia(weixinContent);
                            postShare(context, SHARE_MEDIA.WEIXIN, mController);
                            break;
                        case 2:
                            SinaShareContent sinaShareContent = new SinaShareContent();
                            sinaShareContent.setShareContent(singleTitle + " " + url);
                            sinaShareContent.setShareImage(new UMImage(TheLApp.getContext(), logo));
                            mController.setShareMedia(sinaShareContent);
                            postShare(context, SHARE_MEDIA.SINA, mController);
                            break;
                        case 3:
                            QZoneShareContent qzone = new QZoneShareContent();
                            qzone.setShareContent(shareContent);
                            qzone.setTargetUrl(url);
                            qzone.setTitle(shareTitle);
                            qzone.setShareImage(new UMImage(TheLApp.getContext(), logo));
                            mController.setShareMedia(qzone);
                            postShare(context, SHARE_MEDIA.QZONE, mController);
                            break;
                        case 4:
                            // The Facebook share runs only if the installed SDK says it can show a
                            // link share; otherwise the tap does nothing beyond closing the sheet.
                            // Its content URL is a fixed one and not the url argument, while logo
                            // is used as the image URL.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent contentS = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse("http://www.share.example"))
                                        .setContentTitle(shareTitle)
                                        .setContentDescription(shareContent)
                                        .setImageUrl(Uri.parse(logo))
                                        .build();
                                new ShareDialog(context).show(contentS);
                            }
                            break;
                        case 5:
                            QQShareContent qqShareContent = new QQShareContent();
                            qqShareContent.setShareContent(shareContent);
                            qqShareContent.setTitle(shareTitle);
                            qqShareContent.setShareImage(new UMImage(TheLApp.getContext(), logo));
                            qqShareContent.setTargetUrl(url);
                            mController.setShareMedia(qqShareContent);
                            postShare(context, SHARE_MEDIA.QQ, mController);
                            break;
                        // Copies url to the clipboard and confirms with a short toast.
                        case 6:
                            DeviceUtils.copyToClipboard(TheLApp.getContext(), url);
                            DialogUtil.showToastShort(context, context.getString(R.string.info_copied));
                            break;
                        // Opens url in an external viewer. FLAG_ACTIVITY_NEW_TASK is needed
                        // because the intent is started from the application context, not from an
                        // Activity.
                        case 7:
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TheLApp.getContext().startActivity(intent);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        ((TextView)view.findViewById(R.id.title)).setText(title);

        // images and texts are built in the same order as the switch cases, and ShareGridAdapter
        // pairs them by index, so a new tile has to be added to both lists and to the switch at
        // the same index.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.btn_share_moments_s);
        images.add(R.drawable.btn_share_wx_s);
        images.add(R.drawable.btn_share_sina_s);
        images.add(R.drawable.btn_share_qzone_s);
        images.add(R.drawable.btn_share_fb_s);
        images.add(R.drawable.btn_share_qq_s);

        List<String> texts = new ArrayList<>();
        texts.add(TheLApp.getContext().getString(R.string.share_moments));
        texts.add(TheLApp.getContext().getString(R.string.share_wx));
        texts.add(TheLApp.getContext().getString(R.string.share_sina));
        texts.add(TheLApp.getContext().getString(R.string.share_qzone));
        texts.add(TheLApp.getContext().getString(R.string.share_fb));
        texts.add(TheLApp.getContext().getString(R.string.share_qq));
        // The optional tiles are appended in a fixed order, copy before browser, and the index
        // remap above depends on that order.
        if(canCopyUrl){
            images.add(R.drawable.btn_share_link_s);
            texts.add(TheLApp.getContext().getString(R.string.webview_activity_copy_url));
        }
        if(canOpenByBrowser){
            images.add(R.drawable.btn_share_browser_s);
            texts.add(TheLApp.getContext().getString(R.string.webview_activity_open_in_browser));
        }

        gridView.setAdapter(new ShareGridAdapter(images, texts, gridView));

        // The width is applied after the content is set, and it fills the whole screen width.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Bottom profile card for a live-room host: name, last-seen text, intro, avatar, a report link
     * and a follow button, plus a row of five share buttons when canShare is true. user must be
     * non-null, because its fields are read straight away. The share images use the user's avatar
     * URL instead of a logo.
     */
    public void showLiveRoomDetailDialog(final Activity context, final SimpleUserBean user, boolean canShare, final String shareTitle, final String shareContent, final String singleTitle, final UMSocialService mController, final String url) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogBottom);

        mDialog.show();
        LayoutInflater flater = LayoutInflater.from(TheLApp.getContext());
        View view = flater.inflate(R.layout.live_room_detail_dialog, null);
        mDialog.setContentView(view);

        ((TextView)view.findViewById(R.id.txt_nickname)).setText(user.nickName);
        ((TextView)view.findViewById(R.id.txt_info)).setText(user.getLoginTimeShow());
        ((TextView)view.findViewById(R.id.txt_intro)).setText(user.intro);
        // Opens the report screen. The user id goes as a string extra, next to the fixed report
        // type.
        view.findViewById(R.id.txt_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("type", "report_user");
                // The empty string prefix turns the numeric id into a String extra.
                intent.putExtra("userId", ""+user.id);
                context.startActivity(intent);
            }
        });
        final TextView txt_follow = (TextView) view.findViewById(R.id.txt_follow);
        // A follow button is offered only when isFollow is 0; any other value shows the followed
        // label and leaves the button without a click listener.
        if(user.isFollow == 0){
            txt_follow.setText("+ " + context.getString(R.string.userinfo_activity_follow));
            txt_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestBussiness requestBussiness = new RequestBussiness();
                    // Sends the follow request with the user id as a string and the fixed flag
                    // "1". On success the label flips to followed and the listener is removed, so
                    // later taps send nothing. On error nothing changes, so the user can tap
                    // again.
                    requestBussiness.followUser(
                            new DefaultNetworkHelper(new UIDataListener() {
                                @Override
                                public void onDataChanged(RequestCoreBean rcb) {
                                    txt_follow.setText(context.getString(R.string.userinfo_activity_followed));
                                    txt_follow.setOnClickListener(null);
                                }

                                @Override
                                public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {

                                }
                            })
                            , user.id+"", "1");
                }
            });
        }else txt_follow.setText(context.getString(R.string.userinfo_activity_followed));

        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        // The avatar URL is built at the list-avatar dimension for both width and height.
        avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, context.getResources().getDimension(R.dimen.moment_list_user_avatar_size), context.getResources().getDimension(R.dimen.moment_list_user_avatar_size))));

        // canShare controls both whether the share row is visible and, below, whether its buttons
        // get any listeners.
        view.findViewById(R.id.lin_share).setVisibility(canShare ? View.VISIBLE : View.GONE);
        final ImageView btn_wx_circle = (ImageView) view.findViewById(R.id.btn_wx_circle);
        final ImageView btn_wx = (ImageView) view.findViewById(R.id.btn_wx);
        final ImageView btn_weibo = (ImageView) view.findViewById(R.id.btn_weibo);
        final ImageView btn_qq = (ImageView) view.findViewById(R.id.btn_qq);
        final ImageView btn_qzone = (ImageView) view.findViewById(R.id.btn_qzone);
        // All five buttons start unselected. Each click handler clears all five and then selects
        // itself, so at most one share button is shown as selected at a time.
        btn_wx_circle.setSelected(false);
        btn_wx.setSelected(false);
        btn_weibo.setSelected(false);
        btn_qq.setSelected(false);
        btn_qzone.setSelected(false);

        if(canShare) {
            btn_wx_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_wx_circle.setSelected(false);
                    btn_wx.setSelected(false);
                    btn_weibo.setSelected(false);
                    btn_qq.setSelected(false);
                    btn_qzone.setSelected(false);
                    btn_wx_circle.setSelected(true);

                    // The circle share uses singleTitle for both the title and the body, while the
                    // WeiXin share uses shareTitle and shareContent.
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(singleTitle);
                    circleMedia.setShareContent(singleTitle);
                    circleMedia.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
                    circleMedia.setTargetUrl(url);
                    mController.setShareMedia(circleMedia);
                    postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, mController);
                }
            });
            btn_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_wx_circle.setSelected(false);
                    btn_wx.setSelected(false);
                    btn_weibo.setSelected(false);
                    btn_qq.setSelected(false);
                    btn_qzone.setSelected(false);
                    btn_wx.setSelected(true);

                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(shareContent);
                    weixinContent.setTitle(shareTitle);
                    weixinContent.setTargetUrl(url);
                    weixinContent.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
                    mController.setShareMedia(weixinContent);
                    postShare(context, SHARE_MEDIA.WEIXIN, mController);
                }
            });
            btn_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_wx_circle.setSelected(false);
                    btn_wx.setSelected(false);
                    btn_weibo.setSelected(false);
                    btn_qq.setSelected(false);
                    btn_qzone.setSelected(false);
                    btn_weibo.setSelected(true);

                    // The Sina share has no separate target URL, so the link is appended to the
                    // text after a space.
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    sinaShareContent.setShareContent(singleTitle + " " + url);
                    sinaShareContent.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
                    mController.setShareMedia(sinaShareContent);
                    postShare(context, SHARE_MEDIA.SINA, mController);
                }
            });
            btn_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_wx_circle.setSelected(false);
                    btn_wx.setSelected(false);
                    btn_weibo.setSelected(false);
                    btn_qq.setSelected(false);
                    btn_qzone.setSelected(false);
                    btn_qq.setSelected(true);

                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(shareContent);
                    qqShareContent.setTitle(shareTitle);
                    qqShareContent.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
                    qqShareContent.setTargetUrl(url);
                    mController.setShareMedia(qqShareContent);
                    postShare(context, SHARE_MEDIA.QQ, mController);
                }
            });
            btn_qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_wx_circle.setSelected(false);
                    btn_wx.setSelected(false);
                    btn_weibo.setSelected(false);
                    btn_qq.setSelected(false);
                    btn_qzone.setSelected(false);
                    btn_qzone.setSelected(true);

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(shareContent);
                    qzone.setTargetUrl(url);
                    qzone.setTitle(shareTitle);
                    qzone.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
                    mController.setShareMedia(qzone);
                    postShare(context, SHARE_MEDIA.QZONE, mController);
                }
            });
        }

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Starts the share for one platform on mController. Code 200 counts as success and shows
     * nothing. Any other code shows a toast with the code, except 40000, which stays silent.
     */
    private void postShare(final Activity context, final SHARE_MEDIA share_media, final UMSocialService mController) {
        mController.postShare(context, share_media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode != 200) {
                    String eMsg = "";
                    // Code -101 adds a fixed text after the code in the toast; other failure codes
                    // show only the code.
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    // Example: -101 shows a toast with the code and that text, 500 shows a toast
                    // with only the code, and 40000 shows nothing.
                    if (eCode != 40000) {
                        DialogUtil.showToastShort(TheLApp.getContext(), "分享失败[" + eCode + "] " + eMsg);
                    }
                }
            }
        });
    }

    /**
     * Small dialog for pointing network requests at another server. It prefills the last saved
     * value and offers saved entries as autocomplete. Confirming a non-empty value rewrites the
     * RequestConstants endpoints and saves the value; cancel just closes the dialog.
     */
    public void showTestDnsDialog(Activity context) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        View view = LayoutInflater.from(context).inflate(R.layout.test_dns_dialog, null);
        mDialog.setContentView(view);
        final AutoCompleteTextView input = (AutoCompleteTextView) view.findViewById(R.id.input);
        // The saved host comes from the "test_dns" key in the "thel_test_dns" prefs store. The
        // cursor is put at the end of the prefilled text.
        String dns = SharedPrefUtils.getString("thel_test_dns", "test_dns", "");
        if (!TextUtils.isEmpty(dns)) {
            input.setText(dns);
            input.setSelection(dns.length());
        }
        String dnses = SharedPrefUtils.getString("thel_test_dns", "auto_complete", "");
        if (!TextUtils.isEmpty(dnses)) {
            // The stored history is a comma-joined list with a trailing comma. split drops the
            // trailing empty entry, so "a,b," gives ["a", "b"].
            ArrayAdapter<String> av = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, dnses.split(","));
            input.setAdapter(av);
        }

        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input does nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                    mDialog.dismiss();
                    RequestConstants.IP = input.getText().toString().trim();
                    SharedPrefUtils.setString("thel_test_dns", "test_dns", RequestConstants.IP);

                    // SERVER_IP and HTTP_DNS_URL are both built from the new IP, so they change
                    // together with it.
                    RequestConstants.SERVER_IP = "http://" + RequestConstants.IP;
                    RequestConstants.HTTP_DNS_URL = "http://119.29.29.29/d?ttl=1&dn=" + RequestConstants.IP;
                    // Clears the "thel_http_dns" prefs store when the server changes.
                    SharedPrefUtils.clearData("thel_http_dns");

                    String dnses = SharedPrefUtils.getString("thel_test_dns", "auto_complete", "");
                    // The host is appended with a trailing comma only if the stored string does
                    // not already contain it. Example: an empty history plus input "abc" is stored
                    // as "abc,".
                    if (!dnses.contains(RequestConstants.IP)) {
                        dnses = dnses + RequestConstants.IP + ",";
                        SharedPrefUtils.setString("thel_test_dns", "auto_complete", dnses);
                    }
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Full-screen, undimmed dialog that plays a video in a square as wide as the screen, loops it,
     * and closes on a tap anywhere. A momentsId of "send" means videoUrl is a local path with no
     * playback report. Any other momentsId loads through VideoUtils and files a report at every
     * finished loop.
     */
    public void showPlayVideoDialog(final Activity context, final String videoUrl, String thumbnail, final String momentsId) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.CustomDialogNotFullscreen);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The size comes from AppInit.displayMetrics, not from the Activity's resources as in the
        // other dialogs.
        lp.width = AppInit.displayMetrics.widthPixels;
        lp.height = AppInit.displayMetrics.heightPixels;
        // dimAmount 0 keeps the content behind the dialog from being darkened.
        lp.dimAmount = 0.0f;
        mDialog.getWindow().setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.video_dialog, null);
        mDialog.setContentView(view);
        // The click listener sits on the root view, so a tap anywhere it receives closes the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        int size = AppInit.displayMetrics.widthPixels;
        final TextureVideoView videoView = (TextureVideoView) view.findViewById(R.id.video);
        final SimpleDraweeView img_cover = (SimpleDraweeView) view.findViewById(R.id.img_cover);
        img_cover.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(thumbnail, TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big), TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big))));
        final ProgressBar progressbar_video = (ProgressBar) view.findViewById(R.id.progressbar_video);
        final ProgressBar playerProgress = (ProgressBar) view.findViewById(R.id.playerProgress);
        progressbar_video.setVisibility(View.VISIBLE);
        // One params object, sized width × width and centred, is shared by the video and the
        // cover, so the cover lies exactly over the video area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        img_cover.setLayoutParams(params);
        // The spinner stays visible until the player is prepared, and playback starts only then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressbar_video.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // Loops playback. Each finished loop of a non-"send" video reports its full duration with
        // the count 1, then seeks back to 0 and starts again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!"send".equals(momentsId)) {
                    VideoUtils.saveVideoReport(momentsId, videoView.getDuration(), 1);
                }
                videoView.seekTo(0);
                videoView.start();
            }
        });
        // "send" plays straight from the given path; any other id goes through
        // VideoUtils.loadVideo.
        if ("send".equals(momentsId)) {
            videoView.setVideoPath(videoUrl);
        } else {
            VideoUtils.loadVideo(videoView, videoUrl);
        }
        videoView.requestFocus();
        // Setting the shared field to null on dismiss is what ends the progress polling below.
        // After that, closeDialog does nothing until another dialog is shown.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });

        // Refresh the playback progress bar until the dialog is dismissed
        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The loop checks the shared mDialog field, so it also keeps going if a different
                // dialog from this instance is still held in that field. It re-posts every 10 ms
                // and reads the duration and position straight from the video view.
                if (mDialog != null) {
                    playerProgress.setMax(videoView.getDuration());
                    playerProgress.setProgress(videoView.getCurrentPosition());
                    handler.postDelayed(this, 10);
                }
            }
        };
        handler.post(run);
    }

    /**
     * Dismisses only the dialog last stored in mDialog, and only if it is still showing. A null
     * field or an already hidden dialog makes this a no-op, so repeat calls do no harm.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
