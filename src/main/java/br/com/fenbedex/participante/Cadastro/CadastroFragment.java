/*
 * Collects sign-up data in a scrollable form, using a date picker for the birth date. On continue
 * it checks for empty fields, then per-field patterns, then the two password confirmations, in
 * that order, and reports only the first failure in a Crouton. When every check passes, the values
 * go to the host through OnFragmentInteractionListener, together with the CPF taken from the
 * newInstance arguments. The birth date lives in mDataNascimento rather than in a view, so it
 * survives view recreation and is redrawn in onCreateView.
 */
package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.CustomScrollView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Sign-up, second step: the participant's data and both passwords, each typed twice. Continue
 * checks the form and hands its values to the host.
 */
public class CadastroFragment extends Fragment {

    /**
     * The fragment must be built through newInstance; otherwise getArguments is null and
     * onCreateView fails.
     */
    private static final String ARG_CPF = "cpf";

    /**
     * Declared as View and cast to Crouton in setOpaError, so R.id.error must be a Crouton or
     * continue fails with ClassCastException.
     */
    View mCrouton;

    private String mCpf;
    private Date mDataNascimento;
    private ValidatedEditText mNome, mSobrenome, mEmail, mResidencial, mCelular;
    private ValidatedEditText mSenhaAcesso, mConfirmSenhaAcesso, mSenhaResgate, mConfirmSenhaResgate;
    private Spinner mSexo;
    private TextView mData;
    private CheckBox mInfoEmail, mInfoSms;

    private OnFragmentInteractionListener mListener;

    public static CadastroFragment newInstance(String cpf) {
        CadastroFragment fragment = new CadastroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, cpf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or attaching fails with
        // ClassCastException.
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro, container, false);
        mCpf = getArguments().getString(ARG_CPF);

        mCrouton = view.findViewById(R.id.error);
        mNome = (ValidatedEditText) view.findViewById(R.id.registrar_nome);
        mSobrenome = (ValidatedEditText) view.findViewById(R.id.registrar_sobrenome);
        mSexo = (Spinner) view.findViewById(R.id.registrar_sexo);
        mData = (TextView) view.findViewById(R.id.registrar_data_nascimento);
        mEmail = (ValidatedEditText) view.findViewById(R.id.registrar_email);
        mResidencial = (ValidatedEditText) view.findViewById(R.id.tel_residencial);
        mCelular = (ValidatedEditText) view.findViewById(R.id.tel_celular);
        mSenhaAcesso = (ValidatedEditText) view.findViewById(R.id.cadastrar_senha_acesso);
        mConfirmSenhaAcesso = (ValidatedEditText) view.findViewById(R.id.confirmar_senha_acesso);
        mSenhaResgate = (ValidatedEditText) view.findViewById(R.id.cadastrar_senha_resgate);
        mConfirmSenhaResgate = (ValidatedEditText) view.findViewById(R.id.confirmar_senha_resgate);
        mInfoEmail = (CheckBox) view.findViewById(R.id.checkbox_info_email);
        mInfoSms = (CheckBox) view.findViewById(R.id.checkbox_info_sms);

        // Redraws a date chosen before the view was recreated.
        if (mDataNascimento != null) {
            mData.setText(new SimpleDateFormat("dd/MM/yyyy").format(mDataNascimento));
        }
        mData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escolherData();
            }
        });

        CustomScrollView scroll = (CustomScrollView) view.findViewById(R.id.scroll);
        // Both listeners receive the fragment and the scroll view, and the scroll listener also
        // receives the header view.
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new CadastroPaddingResetListener(this, scroll));
        scroll.getViewTreeObserver().addOnScrollChangedListener(new CadastroScrollChangedListener(this, scroll, view.findViewById(R.id.header)));

        view.findViewById(R.id.cadastro_btn_concluir).setOnClickListener(new CadastroContinueListener(this));
        return view;
    }

    private void escolherData() {
        Calendar c = Calendar.getInstance();
        if (mDataNascimento != null) {
            c.setTime(mDataNascimento);
        } else {
            // With no date chosen yet, the picker opens on today's day and month 18 years back, so
            // a day in year Y opens on the same day in Y − 18.
            c.add(Calendar.YEAR, -18);
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar data = Calendar.getInstance();
                // clear() zeroes the time fields, so the stored Date is local midnight instead of
                // carrying the current time of day; the picker's zero-based month goes straight
                // into Calendar, which uses the same base.
                data.clear();
                data.set(year, month, day);
                mDataNascimento = data.getTime();
                // Same dd/MM/yyyy format that Participante.setDataNascimento(String) reads in its
                // slash branch.
                mData.setText(new SimpleDateFormat("dd/MM/yyyy").format(mDataNascimento));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * clickedContinue exempts only mResidencial and mCelular from being required, so any other
     * field added here becomes required.
     */
    private ValidatedEditText[] campos() {
        return new ValidatedEditText[]{mNome, mSobrenome, mEmail, mResidencial, mCelular,
                mSenhaAcesso, mConfirmSenhaAcesso, mSenhaResgate, mConfirmSenhaResgate};
    }

    /**
     * True before the view exists; false as soon as any field has text; otherwise the result
     * depends only on whether a date was chosen.
     */
    public boolean areFieldsEmpty() {
        if (mNome == null) {
            return true;
        }
        for (ValidatedEditText campo : campos()) {
            if (!campo.isEmpty()) {
                return false;
            }
        }
        return mDataNascimento == null;
    }

    /**
     * Every field but the phones is required; a filled field must match its pattern; each password
     * must equal its confirmation.
     */
    public void clickedContinue() {
        // A missing birth date counts as an empty required field.
        boolean vazio = mDataNascimento == null;
        boolean invalido = false;
        for (ValidatedEditText campo : campos()) {
            if (campo.isEmpty()) {
                // Empty phones do not count as missing and are never validated, because
                // validateField runs only on filled fields.
                vazio |= campo != mResidencial && campo != mCelular;
            } else {
                campo.validateField();
                invalido |= !campo.isValidationConfirmed();
            }
        }
        // Only the first failing check is reported: with an empty name and a malformed email, only
        // fillAllFields is shown.
        if (vazio) {
            setOpaError(getString(R.string.fillAllFields));
        } else if (invalido) {
            setOpaError(getString(R.string.verifyFields));
        } else if (!mSenhaAcesso.getText().equals(mConfirmSenhaAcesso.getText())) {
            mConfirmSenhaAcesso.setError(true);
            setOpaError(getString(R.string.confirmacaoAcessoErrada));
        } else if (!mSenhaResgate.getText().equals(mConfirmSenhaResgate.getText())) {
            mConfirmSenhaResgate.setError(true);
            setOpaError(getString(R.string.confirmacaoResgateErrada));
        } else {
            // Names and email are trimmed, phones pass through getRealValue, sex is the spinner's
            // displayed text, and the passwords stay untrimmed; both confirmations are passed too,
            // although they already equal their passwords.
            mListener.clickedContinue(mNome.getText().trim(), mSobrenome.getText().trim(), mCpf,
                    mSexo.getSelectedItem().toString(), mCelular.getRealValue(), mResidencial.getRealValue(),
                    mDataNascimento, mEmail.getText().trim(), mInfoEmail.isChecked(), mInfoSms.isChecked(),
                    mSenhaAcesso.getText(), mConfirmSenhaAcesso.getText(),
                    mSenhaResgate.getText(), mConfirmSenhaResgate.getText());
        }
    }

    private void setOpaError(String message) {
        ((Crouton) mCrouton).makeText(getActivity(), message, getString(R.string.opa));
    }

    public interface OnFragmentInteractionListener {
        void clickedContinue(String nome, String sobrenome, String cpf, String sexo,
                             String celular, String residencial, Date dataNasc,
                             String email, boolean infoEmail, boolean infoSms,
                             String senhaAcesso, String confirmSenhaAcesso,
                             String senhaResgate, String confirmSenhaResgate);
    }
}
