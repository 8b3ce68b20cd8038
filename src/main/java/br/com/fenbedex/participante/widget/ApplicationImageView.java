package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ApplicationImageView extends ImageView {

	public ApplicationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ApplicationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApplicationImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//
		// Test if this view has a drawable and if its scale type is MATRIX.
		//
		Drawable drawable = getDrawable();
		// With MATRIX, the drawable is scaled by the larger of the two ratios so it covers the
		// whole area, and the overflow is cropped.
		if (drawable != null && getScaleType() == ScaleType.MATRIX) {
			//
			// Cálculo do scale factor.
			//
			float widthFactor = (float) MeasureSpec.getSize(widthMeasureSpec) / drawable.getIntrinsicWidth();
			float heightFactor = (float) MeasureSpec.getSize(heightMeasureSpec) / drawable.getIntrinsicHeight();
			// Example: a 200x100 spec with a 100x100 drawable gives factors 2 and 1, so the image
			// is drawn at 200x200.
			float scaleFactor = Math.max(widthFactor, heightFactor);
			
			//
			// Defini a nova matrix a ser utilizada para o dimensionamento do bitmap.
			//
			Matrix matrix = new Matrix();
			matrix.setScale(scaleFactor, scaleFactor);
			setImageMatrix(matrix);
		}

    }

}
