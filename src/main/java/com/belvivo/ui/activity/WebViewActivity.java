/*
 * Shows a web page inside the app under a title bar with back and share buttons. processBusiness
 * resolves the address from the intent extras, sets up the WebView and loads the page; the page's
 * title fills the bar when no title extra was given. The share button offers whichever page is
 * currently shown, and the back key steps through the page history before leaving. The WebView is
 * paused, resumed and destroyed along with the activity, next to page-view analytics.
 */
package com.belvivo.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 应用内浏览器
 * Extras: "url" (may be empty, e.g. the maintenance page), "title" (optional), "site" ("ad" for
 * adverts; "sina", "instagram", "fb", "help" from AboutUsActivity, whose pages are built here),
 * "frompage" (the caller).
 */
public class WebViewActivity extends BaseActivity {

    private static final String URL_SINA = "http://app.example/weibo/";
    private static final String URL_INSTAGRAM = "http://app.example/instagram/";
    private static final String URL_FB = "http://app.example/facebook/";
    private static final String URL_HELP = "http://app.example/help/";

    private LinearLayout lin_back;
    private TextView txt_title;
    private ImageView img_share;
    private WebView webview;

    private String url;
    private String title;

    private DialogUtils dialogUtils;
    private UMSocialService mShareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Both calls use the view fields assigned in findViewById, and the share listener uses the
        // controller and dialog helper created just above, so they must stay after these lines.
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.webview_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_share = (ImageView) findViewById(R.id.img_share);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void processBusiness() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        String site = getIntent().getStringExtra("site");
        // AboutUsActivity只传site，页面地址在这里决定
        if ("sina".equals(site)) {
            url = URL_SINA;
        } else if ("instagram".equals(site)) {
            url = URL_INSTAGRAM;
        } else if ("fb".equals(site)) {
            url = URL_FB;
        } else if ("help".equals(site)) {
            url = URL_HELP;
        }
        // A missing url becomes empty, so loadUrl never gets null and the share fallback always
        // has a string; the maintenance page, for example, arrives with no address.
        if (url == null) {
            url = "";
        }
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
        }

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 链接在本页面内打开
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });
        // Without a title extra the page's own title is shown.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // This tests the title extra held in the field, not the page: with an extra, the
                // bar keeps it on every navigation; without one, each loaded page renames the bar.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    txt_title.setText(pageTitle);
                }
            }
        });
        webview.loadUrl(url);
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
        // 分享、复制链接、在浏览器中打开
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Before the first page loads, getUrl can be empty, so the requested url is
                // shared; after navigation, the page on screen is shared.
                String currentUrl = TextUtils.isEmpty(webview.getUrl()) ? url : webview.getUrl();
                // The bar's text, whether it came from the extra, the page or the layout, is
                // passed three times to the dialog.
                String shareTitle = txt_title.getText().toString();
                dialogUtils.showShareDialog(WebViewActivity.this, getString(R.string.webview_activity_share), shareTitle, shareTitle, shareTitle,
                        mShareController, currentUrl, "", true, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // goBack consumes the key, so the default handling closes the screen only when no
            // history is left.
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the WebView is destroyed before the base teardown; nothing may
        // use webview after this.
        dialogUtils.closeDialog();
        webview.destroy();
        super.onDestroy();
    }

    /**
     * This screen sends no requests, so both network callbacks are empty.
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
