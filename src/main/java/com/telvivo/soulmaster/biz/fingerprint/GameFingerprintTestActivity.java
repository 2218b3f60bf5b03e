/*
 * Opens the game fingerprint test page for one game id passed as an intent extra and shows it
 * through a fragment placed in the container. checkIntentData rejects a missing id with a toast.
 * The fragment later replaces the default title through setTitleText once the game info arrives.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.dralavo.appbase.ui.BizBaseActivity;
import com.dralavo.widget.toast.ToastUtil2;

/**
 * 游戏版闪电测指纹页面
 *
 */
public class GameFingerprintTestActivity extends BizBaseActivity {

    TextView mTvTitle;

    private int gameId;

    public static void start(Context context, int gameId) {
        Intent intent = new Intent(context, GameFingerprintTestActivity.class);
        intent.putExtra("GAME_ID", gameId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_fingerprint_test;
    }

    @Override
    protected boolean checkIntentData() {
        // Integer.MAX_VALUE is the default when the extra is absent, and it is treated as an
        // invalid id; a real id of exactly that value would be rejected too.
        gameId = getIntent().getIntExtra("GAME_ID", Integer.MAX_VALUE);
        if (gameId == Integer.MAX_VALUE) {
            ToastUtil2.showLong("gid error");
            return false;
        }
        return true;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvTitle.setText(getString(R.string.game_fingerprint_test_title));
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and a new replace would throw away its restored state.
        if (savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container,
                    GameFingerprintTestFragment.newInstance(gameId)
            ).commit();
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // Skips the call when unbind has already cleared the title field.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }
}
