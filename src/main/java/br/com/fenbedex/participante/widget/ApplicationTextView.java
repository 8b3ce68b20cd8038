/*
 * Extends TextView with a typeface loaded from assets, text sizes derived from text length,
 * length-limited text with a trailing ellipsis, and an error drawable state. When the
 * adjustFontSize attribute is true, every setText call resizes the text. setError and removeError
 * toggle a flag that onCreateDrawableState merges in, so selectors that use state_error react to
 * it.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.fenbedex.participante.R;

public class ApplicationTextView extends TextView {

	private boolean mIsError = false;
	private static final int[] ERROR_STATE_SET = { R.attr.state_error };
	/**
	 * Boxed so it can be null: TextView's constructor calls setText before this field and init are
	 * set, and the setText override must skip sizing then.
	 */
	private Boolean adjustFontSize;
	
	public ApplicationTextView(Context context) {
		super(context);
	}

	public ApplicationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ApplicationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		
		TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.ApplicationTextView);
		// The attribute names a string resource whose value is a file name under assets/fonts; 0
		// means none was given.
		int fontResource = styled.getResourceId(R.styleable.ApplicationTextView_textFont, 0);
		adjustFontSize = styled.getBoolean(R.styleable.ApplicationTextView_adjustFontSize, false);
		
		if(fontResource != 0) {
			setFont(fontResource);
		}
		
		if(adjustFontSize) {
			adjustFontSize(null);
		}
		
		styled.recycle();
	}

	public void setFont(int fontResource) {
		Resources resources = getResources();
		
		if (!isInEditMode()) {
			try {
			    // Skipped in the layout editor; any failure, such as a missing asset, is swallowed
			    // and the current typeface stays.
			    Typeface tf = Typeface.createFromAsset(resources.getAssets(), "fonts/" + resources.getString(fontResource));
			    setTypeface(tf);
			} catch(Exception ex) {
			}
		}
	}
	
	/**
	 * The current text's length wins and the argument counts only when the text is empty; from 12
	 * characters the size is 24 minus the length in sp, floored at 1, so 15 characters give 9 and
	 * 30 give 1, otherwise 20.
	 */
	public void adjustFontSize(String text) {
		int stringLength = 0;
		
		if(getText().length() > 0) {
			stringLength = getText().length();
		} else if(text != null) {
			stringLength = text.length();
		}
		
		if(stringLength >= 12) {
			int textSize = 24 - stringLength; 			
			setTextSize((textSize > 0 ? textSize : 1));
		} else {
			setTextSize(20);
		}
	}	
	
	public void adjustFontPontosHistorico(String text){
		int stringLength = 0;
		
		if(getText().length() > 0) {
			stringLength = getText().length();
		} else if(text != null) {
			stringLength = text.length();
		}
		
		if(stringLength >= 13) {
			int textSize = 32 - stringLength; 			
			setTextSize((textSize > 0 ? textSize : 1));
		} else {
			setTextSize(20);
		}
	}

	/**
	 * Threshold 14, base 38: 20 characters give 18 and 30 give 8, and only from 38 characters does
	 * the result fall to 12.
	 */
	public void adjustHeaderFontSize(String text) {
		int stringLength = 0;

		if(getText().length() > 0) {
			stringLength = getText().length();
		} else if(text != null) {
			stringLength = text.length();
		}

		if(stringLength >= 14) {
			int textSize = 38 - stringLength; 			
			setTextSize((textSize > 0 ? textSize : 12));
		} else {
			setTextSize(25);
		}
	}
	
	/**
	 * maxLength must exceed 3 and str must not be null; longer text keeps maxLength minus 3
	 * characters plus three dots, so maxLength 10 turns 12 characters into 7 and "...".
	 */
	public void setText(String str, int maxLength) {
		if(maxLength <= 3) {
			throw new IllegalArgumentException();
		} else {
			if(str.length() > maxLength) {
				str = str.substring(0, (maxLength - 3)) + "...";
			}
			
			super.setText(str);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		
		if(adjustFontSize != null && adjustFontSize) {
			adjustFontSize(text != null ? text.toString() : null);
		}
	}
	
    /**
     * Set that the user input was wrong.
     */
    public void setError(CharSequence error) {
        mIsError = true;
        refreshDrawableState();
    }
    
    /**
     * Removes the error status.
     */
    public void removeError() {
        mIsError = false;
        refreshDrawableState();
    }
   
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        
        if (mIsError) {
            mergeDrawableStates(drawableState, ERROR_STATE_SET);
        }
        
        return drawableState;
	}
}
