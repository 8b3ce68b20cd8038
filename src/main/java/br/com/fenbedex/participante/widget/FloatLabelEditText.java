package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenbedex.participante.R;

/**
 * An EditText with a label above it: the label slides in while the field has text, and takes the
 * focused or unfocused colour with the field's focus.
 */
public class FloatLabelEditText extends LinearLayout {

    private TextView mLabel;
    private EditText mEditText;
    private int mColorFocused;
    private int mColorUnFocused;

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_floatlabel_edittext, this, true);
        mLabel = (TextView) findViewById(R.id.floating_label_hint);
        mEditText = (EditText) findViewById(R.id.floating_label_edit_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelEditText);
        try {
            if (a.getBoolean(R.styleable.FloatLabelEditText_fitScreenWidth, false)) {
                mEditText.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
            }
            if (a.hasValue(R.styleable.FloatLabelEditText_gravity)) {
                mEditText.setGravity(a.getInt(R.styleable.FloatLabelEditText_gravity, 0));
            }
            String hint = a.getString(R.styleable.FloatLabelEditText_hint);
            mLabel.setText(hint);
            mEditText.setHint(hint);
            String text = a.getString(R.styleable.FloatLabelEditText_text);
            if (text != null) {
                mEditText.setText(text);
            }
            if (a.hasValue(R.styleable.FloatLabelEditText_textSize)) {
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.FloatLabelEditText_textSize, mEditText.getTextSize()));
            }
            int labelColor = mLabel.getCurrentTextColor();
            mColorFocused = a.getColor(R.styleable.FloatLabelEditText_textColorHintFocused, labelColor);
            mColorUnFocused = a.getColor(R.styleable.FloatLabelEditText_textColorHintUnFocused, labelColor);
        } finally {
            a.recycle();
        }
        mLabel.setTextColor(mColorUnFocused);
        mLabel.setVisibility(mEditText.length() > 0 ? VISIBLE : INVISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showLabel(s.length() > 0);
            }
        });
    }

    /**
     * A tree-wide focus listener, because the EditText's own focus listener slot is used by
     * subclasses.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (newFocus == mEditText) {
                mLabel.setTextColor(mColorFocused);
            } else if (oldFocus == mEditText) {
                mLabel.setTextColor(mColorUnFocused);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
        super.onDetachedFromWindow();
    }

    private void showLabel(boolean show) {
        if (show && mLabel.getVisibility() != VISIBLE) {
            mLabel.setVisibility(VISIBLE);
            mLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.floatlabel_slide_from_bottom));
        } else if (!show && mLabel.getVisibility() == VISIBLE) {
            mLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.floatlabel_slide_to_bottom));
            mLabel.setVisibility(INVISIBLE);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }
}
