/*
 * Message banner that inflates an error layout and stays invisible until makeText. makeText sets
 * the title and message, then grows the root's height from 0 to this view's current height over
 * 150 ms. After a 4000 ms hold it shrinks back over 150 ms and hides. The opening animator starts
 * the closing one from its last frame, and each new message cancels the animators of the one
 * before; hide only changes visibility.
 */
package br.com.fenbedex.participante.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import br.com.fenbedex.participante.R;

public class Crouton extends FrameLayout {
	
	private CustomFontTextView mMessageView;
	private CustomFontTextView mTitle;
	private View mRoot;
	private ValueAnimator mAnimateOpen;
	private ValueAnimator mAnimateClose;
	
	public Crouton(Context context) {
		this(context, null);
	}

	public Crouton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Crouton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.layout_error_crouton, this);
		
		mMessageView = (CustomFontTextView) findViewById(android.R.id.text1);
		mRoot = findViewById(R.id.root);
		mTitle = (CustomFontTextView) findViewById(android.R.id.title);
		
		// INVISIBLE, unlike GONE, keeps the view in layout, so getHeight in makeText returns a
		// laid-out height.
		setVisibility(View.INVISIBLE);
	}

	public void makeText(Context context, String message) {
		makeText(context, message, getResources().getString(R.string.putz));
	}
	
	public void makeText(final Context context, String message, String title) {
		
		mTitle.setText(title);
		
        clearAnimation();
		// The previous message's animators would otherwise go on resizing and hiding this one.
		if (mAnimateOpen != null) {
			mAnimateOpen.cancel();
			mAnimateClose.cancel();
		}
        
		final ViewGroup.LayoutParams croutParams = mRoot.getLayoutParams();
		croutParams.height = LayoutParams.WRAP_CONTENT;
		
		// Read before the new text is set, so the animation targets the height from the last
		// layout pass; with 0 the opening runs 0 to 0 and its first update already starts the
		// close.
		final int height = getHeight();
		
		setVisibility(View.VISIBLE);
				
		mMessageView.setText(message);
		
		final int openDuration = 150;
		final int showDuration = 4000;
		final int closeDuration = 150;
		
		final ValueAnimator animateOpen = ValueAnimator.ofInt(0, height);
		animateOpen.setDuration(openDuration);
		animateOpen.setInterpolator(new DecelerateInterpolator());
		
		final ValueAnimator animateClose = ValueAnimator.ofInt(height, 0);
		animateClose.setDuration(closeDuration);
		animateClose.setStartDelay(showDuration);
		animateClose.setInterpolator(new AccelerateInterpolator());
		
		animateOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {	
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				croutParams.height = (Integer) valueAnimator.getAnimatedValue();
				mRoot.requestLayout();
				
				// The int value equals the target only on the last frame, so the close is started
				// once, after the opening ends.
				if(croutParams.height == height) {
					animateClose.start();
				}
			}
		});
		
		animateClose.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				croutParams.height = (Integer) valueAnimator.getAnimatedValue();
				mRoot.requestLayout();
				
				// Height goes back to WRAP_CONTENT once hidden, so the next layout measures the
				// full content again.
				if(croutParams.height == 0) {
					setVisibility(View.INVISIBLE);
					croutParams.height = LayoutParams.WRAP_CONTENT;
				}
			}
		});
		
		mAnimateOpen = animateOpen;
		mAnimateClose = animateClose;
		animateOpen.start();
	}
	
	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
