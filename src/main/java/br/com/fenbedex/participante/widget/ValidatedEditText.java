/*
 * Extends a floating-label text field with input masks, XML-driven input configuration, regex
 * validation and error colouring. The constructor first installs one mask watcher chosen by
 * maskFormat, then applies single-line, input type, IME action and length settings, and reads the
 * validation regex. The NONE watcher copies the text into realValue, and getRealValue falls back
 * to the displayed text when realValue is empty. That value is what validateField checks and what
 * instance state saves. validateField sets validationConfirmed and recolours the hints through
 * setError; an error clears itself when the field next gains focus.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.AppMask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * USAGE:
 * <p/>
 * <p/>
 * xmlns:example="http://schemas.android.com/apk/res-auto" [INLINE IN THE <LinearLayout> TAG]
 * <p/>
 * example:maxLength="100"  [INLINE in <ValidatedEditText> tag]
 */
public class ValidatedEditText extends FloatLabelEditText {
    Drawable errorIcon;
    Context mContext;
    /**
     * Value kept apart from the displayed text; getRealValue falls back to the displayed text
     * while this is null or empty.
     */
    private String realValue = "";
    private TextView hint;

    /**
     * Current error flag, saved and restored with the instance state.
     */
    private boolean error;

    /** Enable/Disable the use of validation regex */
    private Boolean isValidationEnabled;
    /** Use this to store the regex which will validate the EditText's input */
    private String validationRegex;

    /* 0 1 2 3 4 5 6 7 8 9 10 */
    private static final int CEP = 0;
    /**
     * These values match the maskFormat attribute read in parseAttributes, where NONE is the
     * default.
     */
    private static final int CPF = 1;
    private static final int TELEFONE = 2;
    private static final int CELULAR = 3;
    private static final int CARTAO = 4;
    private static final int MOEDA = 5;
    private static final int CNPJ = 6;
    private static final int NUMERO = 7;
    private static final int NONE = 8;
    private static final int VALIDA_CPF = 9;
    private static final int NOME = 10;

    /**
     * Set true only for the card and currency masks, and exposed through canMoveCursor().
     */
    private boolean canMoveCursor = false;
    private boolean validationConfirmed = false;

    private int maxLength;

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Label view inside the parent layout, recoloured by setError.
        hint = (TextView) findViewById(R.id.floating_label_hint);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ValidatedEditText, 0, 0);


        // Masks are installed here, before the input type, filters and the other watcher below are
        // applied.
        parseAttributes(context, attrs);


        boolean singleLine = typedArray.getBoolean(R.styleable.ValidatedEditText_singleLine, true);
        if (singleLine) {
            getEditText().setSingleLine(true);
        } else {
            getEditText().setSingleLine(false);
        }
        // Values 0 to 4 pick plain text without suggestions, number, e-mail, person name or
        // password; any other value keeps the default input type.
        int inputType = typedArray.getInt(R.styleable.ValidatedEditText_typeField, 0);

        switch (inputType) {
            case 0:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case 1:
                getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case 4:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }

        // 0 sets IME_FLAG_NAVIGATE_NEXT and 1 sets IME_ACTION_DONE; other values leave the
        // default.
        int imeAction = typedArray.getInt(R.styleable.ValidatedEditText_imeAction, 0);
        switch (imeAction) {
            case 0:
                getEditText().setImeOptions(EditorInfo.IME_FLAG_NAVIGATE_NEXT);
                break;
            case 1:
                getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }

        maxLength = typedArray.getInteger(R.styleable.ValidatedEditText_maxLength, 0);
        // Zero means no limit. A non-zero value replaces any filters already on the field with a
        // single LengthFilter; for example, 100 caps input at 100 characters.
        if (maxLength != 0) {
            getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        try {
            // Read the validation regex
            validationRegex = typedArray.getString(R.styleable.ValidatedEditText_validationREGEX);



            // Determine if validation is enabled
            isValidationEnabled = typedArray.getBoolean(R.styleable.ValidatedEditText_isValidatable, true);

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Validates the input against the validation regex and updates the error state.
     * An unset or empty regex always fails validation.
     */
    public void validateField() {
        validateField(false);
    }
    public void validateField(boolean silently) {
        String regexToUse;


        // The real value is checked first, and the displayed text only if the real value is null.
        String toValidate = getRealValue();
        if (toValidate == null) {
            toValidate = getText();
        }

        // Validate regex
        regexToUse = validationRegex;

        // A missing or blank regex marks the field as failed and shows the error even when
        // silently is true.
        if (regexToUse == null || regexToUse.trim().equals("")) {
            validationConfirmed = false;
            setError(true);

        } else {
            Pattern pattern = Pattern.compile(regexToUse);
            Matcher matcher = pattern.matcher(toValidate);
            // matches() requires the whole input to fit the pattern: with [0-9]{3}, 123 passes but
            // 1234 fails. The pattern is compiled on every call.
            validationConfirmed = matcher.matches();

            // Silent validation still updates validationConfirmed but always clears the error
            // display.
            setError((validationConfirmed || silently) ? false : true);
        }
    }

    public void setError(boolean error) {
        this.error = error;
        // Both the floating label and the edit text's hint switch between the error red and gray
        // colours.
        hint.setTextColor(getResources().getColor(error ? R.color.error_red : R.color.gray_text_color));
        getEditText().setHintTextColor(getResources().getColor(!error ? R.color.gray_text_color : R.color.error_red));

        // The focus listener replaces any previous one on the edit text and stays after the error
        // is cleared; on focus it only calls setError(false).
        if (error) {
            getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (getEditText().hasFocus()) {
                        setError(false);
                    }
                }
            });
        }
    }

    // mascaras
    private void parseAttributes(Context context, final AttributeSet attrs) {

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ValidatedEditText);
        // Read through a separate TypedArray that is recycled before the switch; a missing
        // attribute selects NONE.
        int maskType = arr.getInt(R.styleable.ValidatedEditText_maskFormat, NONE);
        arr.recycle();
        switch (maskType) {
            case CEP:
                // Each case adds one watcher built by AppMask with this view, either from a
                // pattern string or from a specialised factory.
                getEditText().addTextChangedListener(AppMask.insert("#####-###", this));
                break;
            case CPF:
                getEditText().addTextChangedListener(AppMask.insert("###.###.###-##", this));
                break;
            case TELEFONE:
                getEditText().addTextChangedListener(AppMask.insert("(##) ####-####", this));
                break;
            case CELULAR:
                getEditText().addTextChangedListener(AppMask.insertCellphoneMask(this));
                break;
            case CNPJ:
                getEditText().addTextChangedListener(AppMask.insert("##.###.###/####-##", this));
                break;
            case CARTAO:
                getEditText().addTextChangedListener(AppMask.insertCardNumberVisibleMask(this));
                setCanMoveCursor(true);
                break;
            case MOEDA:
                getEditText().addTextChangedListener(AppMask.insertCurrencyMask(this));
                setCanMoveCursor(true);
                break;
            case NUMERO:
                getEditText().addTextChangedListener(AppMask.insertNumberMask(this));
                // Number input is also centred horizontally.
                getEditText().setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case NONE:
                getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Without a mask the real value is simply the current text, copied on
                        // every change.
                        setRealValue(getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            case VALIDA_CPF:
                getEditText().addTextChangedListener(AppMask.insert("###", this));
                break;
            case NOME:
                getEditText().addTextChangedListener(AppMask.insertAlphabeticalMask(this));
                break;
            default:

                break;
        }

    }

    public String getRealValue() {
        String retorno = realValue;
        // Example: realValue empty and text abc returns abc, while realValue empty and text empty
        // returns the empty realValue.
        if ((retorno == null || retorno.equals("")) && getText() != null && !getText().equals("")) {
            retorno = getText();
        }

        return retorno;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public void removeSpaces() {
        // Writes the real value without spaces back as the displayed text, which runs every
        // installed watcher again.
        setText(getRealValue().replace(" ", ""));
    }

    public boolean canMoveCursor() {
        return canMoveCursor;
    }

    public void setCanMoveCursor(boolean canMoveCursor) {
        this.canMoveCursor = canMoveCursor;
    }

    public boolean isValidationConfirmed() {
        return validationConfirmed;
    }

    public void setValidationConfirmed(boolean validationConfirmed) {
        this.validationConfirmed = validationConfirmed;
    }


    public void setText(String text) {
        getEditText().setText(text);
        // Moves the cursor to the end of the new text.
        getEditText().setSelection(text.length());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled fields are drawn at a quarter of full opacity.
        setAlpha(enabled ? 1.0f : 0.25f);
        getEditText().setEnabled(enabled);
    }

    public boolean isEmpty() {
        // Checks the displayed text, not realValue.
        return getText().length() == 0;
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The real value is saved, which is not necessarily the displayed text.
        bundle.putString("text", getRealValue());
        bundle.putBoolean("validationConfirmed", isValidationConfirmed());
        bundle.putBoolean("error", error);
        bundle.putParcelable("state", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state"));
            // Super state is restored first, then the saved value goes through setText so the
            // installed watchers run on it. A restored setError(true) reinstalls the focus
            // listener.
            setText(bundle.getString("text", ""));
            setValidationConfirmed(bundle.getBoolean("validationConfirmed"));
            setError(bundle.getBoolean("error"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        // Only this view saves its own state, so inner views write no entries keyed by their IDs.
        // Several instances sharing the same inner IDs would otherwise overwrite each other's
        // entries; onSaveInstanceState covers the text instead.
        super.dispatchFreezeSelfOnly(container);
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Restore mirrors save, so child views get no separate state.
        super.dispatchThawSelfOnly(container);
    }

}
