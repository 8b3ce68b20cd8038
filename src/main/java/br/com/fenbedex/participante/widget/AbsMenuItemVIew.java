/*
 * Base for menu rows that pair an icon with a title: the constructor inflates a layout chosen by
 * the subclass into this LinearLayout, keeps its icon and title children, and fills them from XML
 * attributes. The title and icon accessors read and write those children directly, so the row
 * holds no copy of either value.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.fenbedex.participante.R;

public abstract class AbsMenuItemVIew extends LinearLayout {
	
	public CharSequence getTitle() {
		return mTitleView.getText();
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public Drawable getIconDrawable() {
		return mIconView.getDrawable();
	}

	public void setIconDrawable(Drawable iconDrawable) {
		mIconView.setImageDrawable(iconDrawable);
	}
	
	private CustomFontTextView mTitleView;
    private ImageView mIconView;
    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;
    
    protected AbsMenuItemVIew(Context context) {
        this(context, null);
    }

    protected AbsMenuItemVIew(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.AbsMenuItemViewStyle);
		
    }

    /**
     * The inflated layout must hold an ImageView with id icon and a CustomFontTextView with id
     * title, or the casts and later accessor calls fail. getContentLayoutId runs inside this
     * constructor, before the subclass's own fields are assigned, so it should return a constant.
     */
    protected AbsMenuItemVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getContentLayoutId(), this, true);

        mIconView = (ImageView) findViewById(R.id.icon);
        mTitleView = (CustomFontTextView) findViewById(R.id.title);

        TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.AbsMenuItemView);

        String title = styled.getString(R.styleable.AbsMenuItemView_title);
        setTitle(title);

        // The title is always set, to null when the attribute is absent, but the icon is replaced
        // only when given, so the layout's own drawable otherwise stays.
        if (styled.hasValue(R.styleable.AbsMenuItemView_iconImage)) {
            Drawable iconImage = styled.getDrawable(R.styleable.AbsMenuItemView_iconImage);
            setIconDrawable(iconImage);
        }
        
        styled.recycle();

    }

    protected abstract int getContentLayoutId();

}
