/*
 * Keeps a header view in the list's parent and moves it with scrolling, as
 * CustomExpandableListView does for expandable lists. It also adds a switch that stops the list
 * from intercepting touch events. addHeaderView must run once the list has a ViewGroup parent. It
 * sets the header, its container and initialPositionList, which onScrollChanged reads on every
 * scroll.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class CustomListView extends ListView {
    private View mHeaderView;
    private FrameLayout mHeaderContainer;
    private int initialPositionList = 0;

    public CustomListView(Context context) {
        super(context);
    }
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {

        //CRIAR UM FRAMELAYOUT, SETAR O LAYOUT PARAMS
        mHeaderContainer = new FrameLayout(getContext());
        mHeaderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mHeaderContainer.addView(v);
        mHeaderView = v;


        //ADICIONA O CONTAINER NO PAI DA LISTA
        ((ViewGroup) getParent()).addView(mHeaderContainer);

        //MEDIR A VIEW

        mHeaderView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        //PEG A ALTURA DO XML DA VIEW
        setPadding(getPaddingLeft(), getPaddingTop() + mHeaderView.getMeasuredHeight(), getPaddingRight(), getPaddingBottom());


        // Top padding was just increased by the header height, so the stored value is original top
        // padding plus twice the header height; 0 and 80 give 160.
        initialPositionList = getPaddingTop() + mHeaderView.getMeasuredHeight();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mHeaderView != null) {

            int scroll = 0;
            // Without a first row, scroll stays 0, so the branch below sets top padding to
            // initialPositionList minus the header height.
            if (this.getChildAt(0) != null)
			 scroll = initialPositionList - (int) this.getChildAt(0).getY();


            //EXPANDE O HEADER CONTAINER PARA A ALTURA DA MINHA VIEW
            if (scroll < (initialPositionList - mHeaderView.getMeasuredHeight())) {
                mHeaderContainer.setPadding(mHeaderContainer.getPaddingLeft(), (initialPositionList - mHeaderView.getMeasuredHeight() - scroll), mHeaderContainer.getPaddingRight(), mHeaderContainer.getPaddingBottom());
            }
            //NÃO EXPANDE MAIS DO QUE EU TENHO QUE TRAZER O HEADER CONTAINER PARA A POSICAO 0
            else {
                if (mHeaderContainer.getPaddingTop() != 0) {
                    mHeaderContainer.setPadding(mHeaderContainer.getPaddingLeft(), 0, mHeaderContainer.getPaddingRight(), mHeaderContainer.getPaddingBottom());
                }
            }
        }

    }

    /**
     * True after setScrollEnabled(false), and read on every touch passed through
     * onInterceptTouchEvent.
     */
    private boolean needToStop = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled the list never takes over a gesture from its children; its
        // own onTouchEvent is not overridden.
        return needToStop ? false : super.onInterceptTouchEvent(ev);
    }


    public void setScrollEnabled(boolean enabled) {
        this.needToStop = !enabled;
    }
}
