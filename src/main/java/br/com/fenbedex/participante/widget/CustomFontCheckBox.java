/*
 * A CheckBox that applies a typeface from the app's assets when it is constructed. The shorter
 * constructors chain to the three-argument one with R.attr.CustomFontCheckBoxStyle as the default
 * style attribute. That constructor reads fontName from the CustomFont styleable.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import br.com.fenbedex.participante.R;

/**
 * A CheckBox whose font is loaded from assets/fonts by its fontName attribute (set in the layout
 * or through the theme's CustomFontCheckBoxStyle).
 */
public class CustomFontCheckBox extends CheckBox {

    public CustomFontCheckBox(Context context) {
        this(context, null);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CustomFontCheckBoxStyle);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont, defStyle, 0);
        String fontName = a.getString(R.styleable.CustomFont_fontName);
        // The TypedArray is recycled as soon as the value is read, since it must be returned after
        // use.
        a.recycle();
        if (fontName != null) {
            // Without a fontName, the CheckBox keeps its default typeface.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
