/*
 * Builds a vertical LinearLayout from an inflated layout holding a label TextView and an EditText,
 * sets both from one hint attribute, and watches the field's text to show or hide the label with
 * an animation. Callers reach the field through getEditText and read its content through getText;
 * the label is handled only inside this class.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenbedex.participante.R;

/**
 * An EditText with its hint as a label above it: the label slides in while the field has text.
 */
public class FloatLabelEditText extends LinearLayout {

    private TextView mLabel;
    private EditText mEditText;

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this finds them right after.
        LayoutInflater.from(context).inflate(R.layout.layout_floatlabel_edittext, this, true);
        mLabel = (TextView) findViewById(R.id.floating_label_hint);
        mEditText = (EditText) findViewById(R.id.floating_label_edit_text);

        // The same string serves as the EditText hint while empty and as the label text once
        // typing starts; a missing attribute gives null for both.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelEditText);
        String hint = a.getString(R.styleable.FloatLabelEditText_hint);
        a.recycle();
        mLabel.setText(hint);
        mEditText.setHint(hint);
        // INVISIBLE rather than GONE keeps the label's space, so the field does not jump when the
        // label appears.
        mLabel.setVisibility(INVISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text set in code, so the label follows
                // whether the field is empty, for example shown on the first character and hidden
                // when the last is deleted.
                showLabel(s.length() > 0);
            }
        });
    }

    private void showLabel(boolean show) {
        // The visibility checks keep the animation from restarting on every keystroke; it runs
        // only when the state actually flips.
        if (show && mLabel.getVisibility() != VISIBLE) {
            mLabel.setVisibility(VISIBLE);
            mLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.floatlabel_slide_from_bottom));
        } else if (!show && mLabel.getVisibility() == VISIBLE) {
            // The slide-out starts before the label is hidden, so the animation is already
            // attached when the visibility changes.
            mLabel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.floatlabel_slide_to_bottom));
            mLabel.setVisibility(INVISIBLE);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Returns a String copy of the current content, an empty string when nothing was typed.
     */
    public String getText() {
        return mEditText.getText().toString();
    }
}
