/*
 * A ScrollView that adds only the attribute-set constructor, so it behaves as a plain ScrollView
 * and is created from layout XML.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of the forms; the screens follow its scrolling through its ViewTreeObserver.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
