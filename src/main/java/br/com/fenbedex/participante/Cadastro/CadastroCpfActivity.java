/*
 * Hosts the CPF step of registration: it puts the CPF fragment into contentContainer and takes the
 * CPF the fragment reports through clickedContinue. The CPF is stored on a Participante and sent
 * as JSON to the IdentificarParticipanteAPIRv1 service. If the reply marks the participant as
 * already identified, the fragment shows an error. Otherwise continuar opens CadastroActivity with
 * the CPF and closes this screen. Request failures also become fragment errors, and a tap outside
 * the content asks for confirmation before leaving when the field holds text.
 */
package br.com.fenbedex.participante.Cadastro;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.Cadastro.Interfaces.OnFragmentInteractionCpfListener;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;


import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class CadastroCpfActivity extends AnimationActivity
        implements OnFragmentInteractionCpfListener {

    SharedPreferences mPreferences;
    Participante mParticipante;
    private CadastroCpfFragment mCadastroCpfFragment;
    private ResourceParser mResourceParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cadastro_cpf);

        FragmentManager fm = getFragmentManager();

        // Looking the fragment up by tag first lets an instance the FragmentManager already holds
        // be reused rather than building a second one.
        mCadastroCpfFragment = (CadastroCpfFragment) fm.findFragmentByTag("cadastroCpf");

        if (mCadastroCpfFragment == null) {
            mCadastroCpfFragment = CadastroCpfFragment.newInstance();
        }

        fm.beginTransaction().replace(R.id.contentContainer, mCadastroCpfFragment, "cadastroCpf").commit();
        // Creates mParticipante, which clickedContinue writes to without a null check, so this
        // must run before the fragment can report a CPF.
        setPreferences();

    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    @Override
    public void clickedOutside() {
        // With no fragment there is no field to check, so the tap does nothing.
        if (mCadastroCpfFragment == null) {
            // Ignore
        } else if (!hideKeyboardAndNotificate()) {
            // Reached only when hideKeyboardAndNotificate returned false. If the field has text,
            // the user is asked before leaving: "sim" finishes the activity, and "nao" only closes
            // the dialog.
            if (!mCadastroCpfFragment.isFieldEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.msg_leave_register));
                builder.setMessage(getString(R.string.msg_leave_register_description));
                builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            } else {
                // An empty field means nothing would be lost, so the parent's default outside-tap
                // handling applies.
                super.clickedOutside();
            }
        }
    }

    @Override
    public void clickedContinue(String cpf) {
        // The CPF is kept on the Participante so both the request body and continuar read the same
        // value.
        mParticipante.setCpf(cpf);

        // The parser is built on the first continue click and reused on later ones.
        if (mResourceParser == null) {
            mResourceParser = new ResourceParser();
        }

        // The body sent is
        // {"propriedadesExecucao":{"idInterface":"1"},"identificacaoParticipante":<cpf>}.
        JSONObject json = new JSONObject();
        JSONObject jsonPropriedadesExecucao = new JSONObject();
        try {
            jsonPropriedadesExecucao.put("idInterface", "1");
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);
            json.put("identificacaoParticipante", mParticipante.getCpf());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the SSL connection type without a token, and the handler below receives the
        // outcome.
        mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "IdentificarParticipanteAPIRv1",
                json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(Object resource) {
                try {
                    // True means the CPF is already registered, so the user stays here with an
                    // error. False moves on to the registration form.
                    boolean isAlreadyRegistered = ((JSONObject) resource).getBoolean("indicadorParticipanteIdentificado");
                    if (isAlreadyRegistered) {
                        mCadastroCpfFragment.setOpaError(getString(R.string.msg_erro_cpf_existente));
                    } else {
                        continuar();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Compares exact class names, so only a plain SocketTimeoutException, not a
                // subclass, gets the timeout text. Every other failure gets the connection-error
                // title and subtitle joined through concatenated_error_message.
                if (e.getClass().getName().equals(
                        SocketTimeoutException.class.getName())) {
                    mCadastroCpfFragment.setOpaError(getString(R.string.error_msg_timeout_register));
                } else {
                    String concatenatedError = getString(
                            R.string.concatenated_error_message,
                            getString(R.string.title_error_connection),
                            getString(R.string.subtitle_description_error_connection));
                    mCadastroCpfFragment.setOpaError(concatenatedError);
                }
            }
        });
    }

    /**
     * Hides the keyboard, then hands the CPF to CadastroActivity in the "cpf" extra. Finishing
     * afterwards keeps this screen out of the back stack.
     */
    public void continuar() {
        hideKeyboard();
        Intent intent;
            intent = new Intent(this, CadastroActivity.class);
            intent.putExtra("cpf",mParticipante.getCpf());
        startActivity(intent);
        finish();
    }

    /**
     * Seta as preferencias da aplicacao
     */
    private void setPreferences() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.commit();

        // Each onCreate starts from a new, empty Participante.
        mParticipante = new Participante();
    }

}
