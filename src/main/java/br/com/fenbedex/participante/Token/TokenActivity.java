/*
 * Shows a one-time code for a SentinelManager account with a seconds countdown to the next code.
 * Every resume runs setupToken, which starts a TokenCountDownTimer. When that timer finishes it
 * calls setupToken again, so the code and countdown keep renewing until onPause cancels the timer.
 * With no account, the code is hidden and an unavailable title is shown instead.
 */
package br.com.fenbedex.participante.Token;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.CustomFontTextView;
import br.com.bramevia.sentinel.framework.Account;
import br.com.bramevia.sentinel.framework.SentinelManager;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("NewApi")
public class TokenActivity extends AnimationActivity {

    private CustomFontTextView mCountdown;
    private CustomFontTextView mTokenNumber;
    private CustomFontTextView mTitle;
    private CustomFontTextView mSubtitle;
    private TokenCountDownTimer mCountdownTimer;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);

        mCountdown = (CustomFontTextView) findViewById(R.id.tokenCountdown);
        mTokenNumber = (CustomFontTextView) findViewById(R.id.numeroToken);
        mTitle = (CustomFontTextView) findViewById(android.R.id.title);
        mSubtitle = (CustomFontTextView) findViewById(R.id.subtitle);
    }

    /**
     * Refreshes the code, countdown and texts from the manager; called on each resume and from the
     * timer's onFinish, each time replacing mCountdownTimer.
     */
    private void setupToken() {
        SentinelManager manager = SentinelManager.getInstance(this);
        List<Account> lstAccounts = manager.getAccounts();
        Account acc = null;

        // Keeps the last account in the list, so with accounts [a, b] the code is for b; an empty
        // list leaves acc null.
        for (Account account : lstAccounts)
            acc = account;

        if (acc != null) {
            // The remaining time is scaled from seconds to milliseconds, and the timer ticks once
            // per second.
            mCountdownTimer = new TokenCountDownTimer(manager.timeRemainingForNextOTP() * 1000, 1000);
            mCountdownTimer.start();
            // Shown again in case an earlier resume found no account and hid it.
            mTokenNumber.setVisibility(View.VISIBLE);
            mTokenNumber.setText(manager.calculateOtp(acc));

            mTitle.setText(R.string.tokenTitle);
            mSubtitle.setText(R.string.tokenSubtitleAccount);
        } else {
            // Not available
            mTokenNumber.setVisibility(View.GONE);
            mCountdown.setText("- -");

            mTitle.setText(R.string.tokenUnavailableTitle);
            mSubtitle.setText(R.string.tokenSubtitleNoAccount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Null before any timer starts, after an earlier pause, or when no account was found;
        // clearing it keeps onFinish from calling setupToken while paused.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToken();
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    private class TokenCountDownTimer extends CountDownTimer {
        public TokenCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // setupToken afterwards builds a fresh timer from the manager's new remaining time.
            mCountdownTimer.cancel();
            mCountdown.setText(mSimpleDateFormat.format(0));
            setupToken();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCountdown.setText(mSimpleDateFormat.format(millisUntilFinished));
        }
    }
}
