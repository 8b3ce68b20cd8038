/*
 * Sizes itself from the drawable's aspect ratio and draws it through an image matrix that scales
 * it to cover the measured box. By default the width is taken from the parent and the height
 * derived; with expand height set, the height is taken and the width derived, capped by the
 * available width, and the image is aligned right. The measured height is reported to the listener
 * on each measure pass that has a drawable.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BannerView extends ImageView {

	public interface BannerMeasure { 
		void onHeightMeasure(int height);
	}
	
	private boolean mExpandHeight = false;
	private BannerMeasure bannerMeasure;
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpandHeight() {
		return mExpandHeight;
	}

	public void setExpandHeight(boolean expandHeight) {
		mExpandHeight = expandHeight;
	}
	
	public void setBannerMeasure(BannerMeasure bannerMeasure) {
		this.bannerMeasure = bannerMeasure;
	}

	public BannerView(Context context) {
	    this(context, null);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable drawable = getDrawable();
    	// Forced on every pass so the matrix set below is what draws the image.
    	setScaleType(ScaleType.MATRIX);

		if (drawable != null) {
			float drawableAspect = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			int measureHeight;
			int measureWidth;
			
			// Expand example: height spec 300, no padding, drawable 600x200 (aspect 3) gives width
			// 900, capped to a 720 width spec; scale is max(300/200, 720/600) = 1.5. Default
			// example: width 1080 and drawable 540x270 give height 540 and scale 2.
			if (mExpandHeight) {
				measureHeight = MeasureSpec.getSize(heightMeasureSpec);
				measureWidth = (int) ((measureHeight - paddingTop - paddingBottom) * drawableAspect) + paddingLeft + paddingRight;
				measureWidth = Math.min(measureWidth, MeasureSpec.getSize(widthMeasureSpec));
			} else {
				measureWidth = MeasureSpec.getSize(widthMeasureSpec);
				measureHeight = (int) ((measureWidth - paddingLeft - paddingRight) / drawableAspect) + paddingTop + paddingBottom;
			}

			Matrix matrix = getImageMatrix();
			float scaleFactorWidth = (float) measureWidth / drawable.getIntrinsicWidth();
			float scaleFactorHeight = (float) measureHeight / drawable.getIntrinsicHeight();
			float scaleFactor = Math.max(scaleFactorHeight, scaleFactorWidth);
			
			// setScale replaces the whole matrix, so translations from earlier passes do not pile
			// up.
			matrix.setScale(scaleFactor, scaleFactor, 0, 0);

			//
			// Alinhar a imagem a direita quando a altura é expandida.
			//
			if(mExpandHeight) {
				// In the example above the scaled width is 900, so the image shifts by 720 - 900 =
				// -180, its right edges line up and the left 180 px are cropped.
				matrix.postTranslate(measureWidth - (drawable.getIntrinsicWidth() * scaleFactor), 0);
			}
			
			setImageMatrix(matrix);
			setMeasuredDimension(measureWidth, measureHeight);
			if (bannerMeasure != null) {
				bannerMeasure.onHeightMeasure(measureHeight);
			}
		} else {
			// Without a drawable, ImageView measures normally and the listener is not called.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
    }

}
