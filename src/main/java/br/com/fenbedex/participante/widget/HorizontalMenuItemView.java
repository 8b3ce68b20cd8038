/*
 * Supplies the horizontal menu item layout id to its parent class through getContentLayoutId.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.util.AttributeSet;

import br.com.fenbedex.participante.R;

public class HorizontalMenuItemView extends AbsMenuItemVIew {

    public HorizontalMenuItemView(Context ctx) {
        // Delegates with null attributes so both constructors share one path.
        this(ctx, null);
    }

    public HorizontalMenuItemView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.horizontal_menu_item_view;
    }

}
