/*
 * Reads a cached version reply and fills the page once in processBusiness; this screen sends no
 * request, so its network callbacks stay empty. The only shared state is downloadUrl, which is set
 * while parsing and used later by the download button. The button is enabled only when a url was
 * found. Opening the url is left to whatever app handles ACTION_VIEW for it.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 下载/升级页面
 * Shows this build's version and the latest one that BusinessUtils.getLatestVersion stored (reply
 * of the version request in SharedPrefUtils FILE_CACHE / LATEST_APK; its fields are read at the top
 * level or inside "data", as Utils.checkUpdata does). The download button opens the stored url.
 */
public class DownloadActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_title;
    private TextView txt_current_version;
    private TextView txt_latest_version;
    private TextView txt_description;
    private Button button_download;

    /**
     * Starts empty rather than null, so the enabled check and Uri.parse never see null.
     */
    private String downloadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.download_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.download_activity_title));
        txt_current_version = (TextView) findViewById(R.id.txt_current_version);
        txt_latest_version = (TextView) findViewById(R.id.txt_latest_version);
        txt_description = (TextView) findViewById(R.id.txt_description);
        button_download = (Button) findViewById(R.id.button_download);
    }

    @Override
    protected void processBusiness() {
        // The current version comes from the installed package, not from the cached reply.
        txt_current_version.setText(getString(R.string.download_activity_current_version, BusinessUtils.getAppVersionName(TheLApp.getContext())));

        String latestVersion = "";
        String description = "";
        // An empty value means no version reply has been stored; the page then shows the no-info
        // text and a disabled button.
        String latest = SharedPrefUtils.getString(SharedPrefUtils.FILE_CACHE, SharedPrefUtils.LATEST_APK, "");
        if (!TextUtils.isEmpty(latest)) {
            try {
                // If the stored string isn't valid JSON, the constructor throws before any field
                // is read, and the empty catch leaves all three values empty.
                JSONObject obj = new JSONObject(latest);
                JSONObject data = JsonUtils.getJSONObject(obj, "data");
                // Falling back to obj covers replies that carry their fields at the top level
                // instead of inside "data".
                if (data == null) {
                    data = obj;
                }
                latestVersion = JsonUtils.getString(data, "versionName", "");
                description = JsonUtils.getString(data, "description", "");
                downloadUrl = JsonUtils.getString(data, "url", "");
            } catch (Exception e) {
            }
        }

        // The latest-version line depends only on versionName; the description is shown as stored,
        // even when it is empty.
        if (!TextUtils.isEmpty(latestVersion)) {
            txt_latest_version.setText(getString(R.string.download_activity_latest_version, latestVersion));
        } else {
            txt_latest_version.setText(getString(R.string.download_activity_no_info));
        }
        txt_description.setText(description);
        button_download.setEnabled(!TextUtils.isEmpty(downloadUrl));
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
        button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // 交给浏览器/下载器处理
                try {
                    // If no app can handle the url, startActivity throws
                    // ActivityNotFoundException, and the catch shows an error toast instead of
                    // crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    DialogUtil.showToastShort(DownloadActivity.this, getString(R.string.info_wrong));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * Nothing is requested here, so both callbacks do nothing.
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
