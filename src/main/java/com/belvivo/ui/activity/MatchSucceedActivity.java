/*
 * Shows a match-succeeded screen. It reads the other user's id, nickname and avatar from the
 * launching Intent, draws both avatars side by side with a caption naming that user, and starts
 * five falling-particle emitters. Both buttons close the screen, and the confirm button also opens
 * ChatActivity with the values read in onCreate. The view fields are assigned only in
 * findViewById(), so they must be populated by the time super.onCreate returns, because onCreate
 * dereferences them right after. Page timing is reported to MobclickAgent in onResume and onPause.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.plattysoft.leonids.ParticleSystem;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class MatchSucceedActivity extends BaseActivity {

    private TextView txt_match;
    private SimpleDraweeView img_avatar_left;
    private SimpleDraweeView img_avatar_right;

    /**
     * Avatar, id and nickname of the matched user, copied from the launching Intent and reused
     * when the chat screen is opened.
     */
    private String avatar;
    private long userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing "userId" extra yields 0, which would then be passed on to the chat screen as
        // the string "0".
        userId = intent.getLongExtra("userId", 0l);
        nickName = intent.getStringExtra("nickName");
        avatar = intent.getStringExtra("avatar");

        setListener();

        // The left picture comes from the string stored under "avatar" by ShareFileUtils, and the
        // right one from the Intent's avatar. Both request AVATAR_BIG_SIZE in each dimension.
        img_avatar_left.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        img_avatar_right.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

        // The nickname fills the placeholder of the match_perfect_match_line2 format string.
        txt_match.setText(String.format(TheLApp.getContext().getString(R.string.match_perfect_match_line2), nickName));
        
        // Deferring by 50 ms lets the layout run first, so the emitter anchor views have on-screen
        // positions when emit() reads them.
        txt_match.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each emitter allows at most 20 particles that live 10000 ms each. They launch at
                // speeds from 0 to 0.1 over angles 0 to 180 degrees, are pulled at angle 90 with
                // acceleration 0.000017, spin at 144 degrees per second, and are emitted at 2 per
                // second. The five emitters differ only in drawable and anchor view.
                new ParticleSystem(MatchSucceedActivity.this, 20, R.drawable.match_color1, 10000)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180)
                        .setAcceleration(0.000017f, 90).setRotationSpeed(144).emit(findViewById(R.id.emiter_top1), 2);

                new ParticleSystem(MatchSucceedActivity.this, 20, R.drawable.match_color2, 10000)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180)
                        .setAcceleration(0.000017f, 90).setRotationSpeed(144).emit(findViewById(R.id.emiter_top2), 2);

                new ParticleSystem(MatchSucceedActivity.this, 20, R.drawable.match_color3, 10000)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180)
                        .setAcceleration(0.000017f, 90).setRotationSpeed(144).emit(findViewById(R.id.emiter_top3), 2);

                new ParticleSystem(MatchSucceedActivity.this, 20, R.drawable.match_color4, 10000)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180)
                        .setAcceleration(0.000017f, 90).setRotationSpeed(144).emit(findViewById(R.id.emiter_top4), 2);

                new ParticleSystem(MatchSucceedActivity.this, 20, R.drawable.match_color5, 10000)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180)
                        .setAcceleration(0.000017f, 90).setRotationSpeed(144).emit(findViewById(R.id.emiter_top5), 2);
            }
        },50);
    }

    @Override
    protected void findViewById() {
        img_avatar_left = (SimpleDraweeView) findViewById(R.id.img_avatar_left);
        img_avatar_right = (SimpleDraweeView) findViewById(R.id.img_avatar_right);
        txt_match = (TextView) findViewById(R.id.txt_match);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {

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

    }

    @Override
    protected void setListener() {
        findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v,2000);
                // Finishing before starting the chat means pressing back in ChatActivity does not
                // return to this screen.
                finish();

                Intent intent = new Intent(MatchSucceedActivity.this, ChatActivity.class);
                // The id is sent as a string and is also prefixed for toMessageUser. For example,
                // userId 42 gives toUserId "42" and toMessageUser "acountuser42".
                intent.putExtra("toUserId", "" + userId);
                intent.putExtra("toName", nickName);
                intent.putExtra("toMessageUser", "acountuser" + userId);
                intent.putExtra("toAvatar", avatar);
                startActivity(intent);
            }
        });

        findViewById(R.id.txt_maybe_next_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v,2000);
                // Declining closes the screen without opening the chat.
                finish();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.match_succeed_dialog);
    }
}
