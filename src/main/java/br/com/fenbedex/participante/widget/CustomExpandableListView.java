/*
 * Shows a header view beside the list, in the list's parent, and moves it as the list scrolls.
 * addHeaderView wraps the header in a full-width FrameLayout, adds that container to the parent
 * and grows the list's top padding by the header height. It needs the list to already have a
 * ViewGroup parent. onScrollChanged then shrinks the container's top padding as the first row
 * moves up, stopping at zero.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

public class CustomExpandableListView extends ExpandableListView {
    private View mHeaderView;
    private FrameLayout mHeaderContainer;
    private int initialPositionList = 0;


    public CustomExpandableListView(Context context) {
        super(context);
    }
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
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


        // Top padding already includes the header here, so this holds the original top padding
        // plus twice the header height: top padding 10 and a header of 100 give 210.
        initialPositionList = getPaddingTop() + mHeaderView.getMeasuredHeight();

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mHeaderView != null) {

            int scroll = 0;
            if (this.getChildAt(0) != null)
                scroll = initialPositionList - (int) this.getChildAt(0).getY();


            //EXPANDE O HEADER CONTAINER PARA A ALTURA DA MINHA VIEW
            if (scroll < (initialPositionList - mHeaderView.getMeasuredHeight())) {
                // Example with 210 and a 100-high header: the first row rests at Y 110, so scroll
                // is 100 and padding is 10. Once the row has moved 10 pixels up, scroll reaches
                // 110 and the else branch pins padding at 0.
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

    public View getHeaderView() {
        return mHeaderView;
    }


}
