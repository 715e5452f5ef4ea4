/*
 * Shows an about screen with the app version from BusinessUtils and rows that open web pages, a
 * feedback report screen or an email composer. setLayout and findViewById fill the base-class
 * hooks, and onCreate then wires the click handlers and sets the version text. onResume and
 * onPause pair MobclickAgent page start/end and session calls, so each visit is counted between
 * them.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {

	private RelativeLayout rel_help;
	private RelativeLayout rel_feedback;
	private RelativeLayout rel_fb;
	private RelativeLayout rel_instagram;
	private RelativeLayout rel_sinaweibo;
	private RelativeLayout rel_email;
	private TextView txt_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls read the view fields, so they assume findViewById has already assigned them;
		// otherwise they would fail on null.
		setListener();
		processBusiness();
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

	@Override
	protected void processBusiness() {
		txt_version.setText(BusinessUtils.getAppVersionName(this));
	}

	@Override
	protected void setListener() {
		// The four web rows differ only in the site extra passed to WebViewActivity. This one
		// alone swallows any exception thrown while starting the page, so a failed launch leaves
		// the screen as it was.
		rel_sinaweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				try {
					Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
					intent.putExtra("frompage", "AboutUsActivity");
					intent.putExtra("site", "sina");
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		rel_instagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
				intent.putExtra("frompage", "AboutUsActivity");
				intent.putExtra("site", "instagram");
				startActivity(intent);
			}
		});
		rel_fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
				intent.putExtra("frompage", "AboutUsActivity");
				intent.putExtra("site", "fb");
				startActivity(intent);
			}
		});
		// Help and feedback also log a MobclickAgent event before navigating.
		rel_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				MobclickAgent.onEvent(TheLApp.getContext(), "support_click");
				Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
				intent.putExtra("frompage", "AboutUsActivity");
				intent.putExtra("site", "help");
				startActivity(intent);
			}
		});
		rel_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				MobclickAgent.onEvent(TheLApp.getContext(), "feedbacks_click");
				// Feedback goes to ReportActivity with type bug_feedback rather than to the web
				// view.
				Intent i = new Intent(AboutUsActivity.this, ReportActivity.class);
				i.putExtra("type", "bug_feedback");
				startActivity(i);
			}
		});
		rel_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				// An exception from startSendEmailIntent, such as no app handling the mailto
				// intent, is caught and ignored here.
				try {
					startSendEmailIntent();
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.aboutus_activity);
	}

	@Override
	protected void findViewById() {
		rel_help = (RelativeLayout) findViewById(R.id.rel_help);
		rel_feedback = (RelativeLayout) findViewById(R.id.rel_feedback);
		rel_fb = (RelativeLayout) findViewById(R.id.rel_fb);
		rel_instagram = (RelativeLayout) findViewById(R.id.rel_instagram);
		rel_sinaweibo = (RelativeLayout) findViewById(R.id.rel_sinaweibo);
		rel_email = (RelativeLayout) findViewById(R.id.rel_email);
		txt_version = (TextView) findViewById(R.id.txt_version);
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	public void startSendEmailIntent() {
		// ACTION_SENDTO with a mailto URI limits the choice to email apps. The subject comes from
		// a string resource and the body starts empty. startActivity throws
		// ActivityNotFoundException when no app can handle it, which is why the click handler
		// catches exceptions.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:support@feedback.example"));
		data.putExtra(Intent.EXTRA_SUBJECT, TheLApp.getContext().getString(R.string.me_activity_feedback));
		data.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(data);
	}
}
