/*
 * Base activity that shows its content as an animated dialog: subclasses supply a container view
 * and a background view, and on each start the background fades in while the container bounces in.
 * Closing goes through finish(), which hides the keyboard, plays the exit animations and calls the
 * real Activity.finish only when the exit animation ends. The view fields and exit animations are
 * filled together in performActivityEntranceAnimation, and closeActivity relies on them.
 */
package br.com.fenbedex.participante;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import br.com.fenbedex.participante.utils.myBounceInterpolator;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class AnimationActivity extends Activity implements TraceFieldInterface {

    /**
     * Set from the subclass getters on start; a null value makes closeActivity skip the exit
     * animation.
     */
    View mAnimatedContainer;
    View mBackground;
    /**
     * Built in setupExitAnimation; left null if the views were absent on start.
     */
    private Animation pageExit;
    private Animation fadeOut;

    @Override
    public void _nr_setTrace(Trace trace) {
    }

    /**
     * Returning null from this or getBackgroundView disables both the entrance and the animated
     * exit.
     */
    public abstract View getAnimatedContainerView();

    public abstract View getBackgroundView();

    public void entranceAnimation() {

        mBackground = getBackgroundView();
        mAnimatedContainer = getAnimatedContainerView();
        final ViewGroup parent = (ViewGroup) mAnimatedContainer.getParent();
        // Lets the bouncing container draw past its parent's bounds while entering; clipping is
        // restored in onAnimationEnd.
        parent.setClipChildren(false);

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mBackground.startAnimation(fadeIn);

        Animation enterPage = AnimationUtils.loadAnimation(this, R.anim.content_dialog_entrance);

        enterPage.setInterpolator(new myBounceInterpolator());
        // The container starts 200 ms after the background fade-in begins.
        enterPage.setStartOffset(200);

        mAnimatedContainer.startAnimation(enterPage);

        // Makes the container consume its own taps so they are not passed to views beneath it,
        // such as the background.
        mAnimatedContainer.setClickable(true);
        mBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedOutside();
            }
        });

        enterPage.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setClipChildren(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The first outside tap while the keyboard is up only dismisses it; a later tap closes the
     * activity.
     */
    public void clickedOutside() {
        if (!hideKeyboardAndNotificate()) {
            finish();
        }
    }

    public void closeActivity() {
        if (mBackground != null && mAnimatedContainer != null) {
            mBackground.startAnimation(fadeOut);
            mAnimatedContainer.startAnimation(pageExit);
        } else {
            super.finish();
        }
    }

    /**
     * Callers of finish() get the animated close; only finish(false) reaches Activity.finish
     * directly.
     */
    @Override
    public void finish() {
        finish(true);
    }

    public void finish(boolean animated) {
        if (animated) {
            hideKeyboard();
            closeActivity();
        } else {
            super.finish();
        }
    }

    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the result of hideSoftInputFromWindow, or false when nothing has focus.
     */
    public boolean hideKeyboardAndNotificate() {
        boolean keyboardHidden = false;
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboardHidden = inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
        return keyboardHidden;
    }

    @Override
    protected void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        // Runs on every onStart, so the entrance replays when the activity returns to the
        // foreground.
        if (getAnimatedContainerView() != null && getBackgroundView() != null)
            performActivityEntranceAnimation();
    }

    private void performActivityEntranceAnimation() {
        entranceAnimation();
        mAnimatedContainer = getAnimatedContainerView();
        mBackground = getBackgroundView();

        setupExitAnimation();
    }

    private void setupExitAnimation() {

        pageExit = AnimationUtils.loadAnimation(this, R.anim.content_dialog_exit);
        // Exit length is forced to 300 ms whatever the resource says.
        pageExit.setDuration(300);

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setFillAfter(true);

        pageExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Drops the background listener so further taps during the exit cannot start
                // another close.
                mBackground.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Bypasses the animated path, so the exit animation is not started again.
                finish(false);
            }
        });
        pageExit.setFillAfter(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
