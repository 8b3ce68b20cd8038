/*
 * Sets a minimum size for the home menu section once, after its first layout, by converting dp
 * limits to pixels with the given density.
 */
package br.com.fenbedex.participante.Home;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class HomeMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeActivity homeActivity;
    final View menuSection;
    final float density;

    HomeMenuLayoutListener(HomeActivity activity, View view, float density) {
        homeActivity = activity;
        menuSection = view;
        this.density = density;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the listener runs only once and does not run again on the layout pass
        // that requestLayout starts.
        menuSection.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Enforces a minimum menu size (290dp wide in landscape, 380dp tall otherwise) by fixing it and dropping its weight
        if (menuSection == homeActivity.mMenuSectionLandscape) {
            // The landscape section is known by reference, and any other view gets the height
            // rule. For example, at density 2.0 the limit is 580 px, so a width of 500 becomes
            // 580.
            if (menuSection.getWidth() < 290 * density) {
                // The int cast truncates: at density 1.33 the width becomes 385. Weight is zeroed
                // so that the LinearLayout keeps this fixed size and does not share space by
                // weight.
                menuSection.getLayoutParams().width = (int) (290 * density);
                ((LinearLayout.LayoutParams) menuSection.getLayoutParams()).weight = 0;
                menuSection.requestLayout();
            }
        } else {
            if (menuSection.getHeight() < 380 * density) {
                // At density 1.5 the minimum height is 570 px, and the weight is zeroed for the
                // same reason as in landscape.
                menuSection.getLayoutParams().height = (int) (380 * density);
                ((LinearLayout.LayoutParams) menuSection.getLayoutParams()).weight = 0;
                menuSection.requestLayout();
            }
        }
    }
}
