/*
 * Gives a TextView a font taken by file name from the assets/fonts folder, read from the view's
 * own attributes or from the default style the theme points to.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.fenbedex.participante.R;

/**
 * TextView whose typeface is loaded from assets/fonts, by the file name of its fontName attribute
 * (set in the layout or through the theme's CustomFontTextViewStyle).
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        // Delegates with the theme attribute as the default style, so a view that sets no fontName
        // in the layout can still get one from the theme.
        this(context, attrs, R.attr.CustomFontTextViewStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing 0 as defStyleRes means fontName comes only from the layout attributes or from
        // the style the theme's attribute names.
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.CustomFont, defStyle, 0);
        String fontName = styled.getString(R.styleable.CustomFont_fontName);
        styled.recycle();

        // Without a fontName the inherited typeface is kept; with one, each instance loads the
        // asset file again.
        if (fontName != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
