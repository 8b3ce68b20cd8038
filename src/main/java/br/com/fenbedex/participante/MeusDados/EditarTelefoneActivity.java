/*
 * Lets the participant edit their home and mobile phone numbers. A form fragment shows the fields,
 * and the confirm action validates the digits, builds a JSON request into a static field and opens
 * a confirmation screen. When that screen returns OK, a loading fragment replaces the form and the
 * request is sent with the SSL_MUTUA connection type. Success finishes with the EDIT_TELEFONE
 * result; a bad response or a failure shows a dialog. mParticipante must be set before this screen
 * starts, because onCreate and concluirClicked both read it.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.Confirmacao.ConfirmacaoActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.widget.CustomFontTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import com.newrelic.agent.android.NewRelic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarTelefoneActivity extends AnimationActivity {

    /**
     * Static and public so the launching code can hand the participant in before the activity
     * exists. Its phones supply the country codes, and its numeroFenbedex goes into the request.
     */
    public static Participante mParticipante;

    private EditarTelefoneFragment mEditarTelefoneFragment;

    private ResourceParser mResourceParser;

    /** Static like mParticipante, so that a screen recreated while the confirmation is open still sends it. */
    private static JSONObject json;

    /**
     * Tag for the next fragment shown by switchToFragment. It is set just before each call and
     * cleared to "" afterwards.
     */
    private String mFragTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelic.setInteractionName("Tela Editar Telefone Activity");
        setContentView(R.layout.activity_editar_telefone);

        // Only a first start adds the form. On recreation the FragmentManager restores whatever
        // fragment was showing.
        if(savedInstanceState == null) {
            mEditarTelefoneFragment = EditarTelefoneFragment.newInstance(mParticipante);
            getFragmentManager().beginTransaction().replace(R.id.contentContainer, mEditarTelefoneFragment, "editar_Telefone").commit();
        }else{
            // The field is empty after recreation: the restored form is looked up by its tag, and a
            // new instance is made only when it is not there.
            mEditarTelefoneFragment = (EditarTelefoneFragment) getFragmentManager().findFragmentByTag("editar_Telefone");
            if(mEditarTelefoneFragment == null) {
                mEditarTelefoneFragment = EditarTelefoneFragment.newInstance(mParticipante);
            }
            // When no form was restored, for example because the loading or dialog fragment was on
            // screen, the container gets the dialog background that those fragments use.
            if (getFragmentManager().findFragmentByTag("editar_Telefone") == null) {
                findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
            }
        }
        // The keyboard stays hidden until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    /**
     * Validates the two fields, builds the update request and opens the confirmation. Each label
     * is reset to gray first, so an error colour from an earlier attempt does not linger.
     */
    public void concluirClicked(View v) {

        CustomFontTextView labelResidencial = (CustomFontTextView)findViewById(R.id.meus_dados_editar_telefone_residencial_label);
        labelResidencial.setTextColor(getResources().getColor(R.color.gray_text_color));

        CustomFontTextView labelCelular = (CustomFontTextView)findViewById(R.id.meus_dados_editar_telefone_celular_label);
        labelCelular.setTextColor(getResources().getColor(R.color.gray_text_color));

        ValidatedEditText residencial = (ValidatedEditText) findViewById(R.id.meus_dados_editar_telefone_residencial_value);
        // Masks and separators are stripped, so only digits are counted: "(11) 3456-7890" becomes
        // "1134567890", which is 10 digits.
        String valueResidencial = residencial.getText().replaceAll("\\D+","");

        ValidatedEditText celular = (ValidatedEditText) findViewById(R.id.meus_dados_editar_telefone_celular_value);
        String valueCelular = celular.getText().replaceAll("\\D+","");

        boolean foundError = false;

        // An empty field is allowed. A home number must have exactly 10 digits, a mobile number 10
        // or 11.
        if(!valueResidencial.isEmpty() && valueResidencial.length() != 10) {
            foundError = true;
            labelResidencial.setTextColor(getResources().getColor(R.color.error_red));
        }

        if(!valueCelular.isEmpty() && (valueCelular.length() != 10 && valueCelular.length() != 11)) {
            foundError = true;
            labelCelular.setTextColor(getResources().getColor(R.color.error_red));
        }

        if(foundError) {
            mEditarTelefoneFragment.setOpaError(getString(R.string.meus_dados_editar_telefone_erro));
        }else{
            // Both fields may be empty without a length error, so this check requires at least one
            // number.
            if (valueResidencial.isEmpty() && valueCelular.isEmpty()) {
                mEditarTelefoneFragment.setOpaError(getString(R.string.fillOnePhone));
            } else {
                if (mResourceParser == null) {
                    mResourceParser = new ResourceParser();
                }

                // The stored phones are read only for their country codes. Both must be non-null.
                Telefone telefoneResidencial = mParticipante.getTelefoneResidencial();

                // The first two digits become the area code and the rest the local number:
                // "11987654321" gives area "11" and local "987654321". An empty field gives empty
                // parts.
                telefoneResidencial = new Telefone(telefoneResidencial.getCodigoPais(), !valueResidencial.isEmpty() ? valueResidencial.substring(0, 2) : "", !valueResidencial.isEmpty() ? valueResidencial.substring(2) : "");

                Telefone telefoneCelular = mParticipante.getTelefoneCelular();

                telefoneCelular = new Telefone(telefoneCelular.getCodigoPais(), !valueCelular.isEmpty() ? valueCelular.substring(0, 2) : "", !valueCelular.isEmpty() ? valueCelular.substring(2) : "");

                // Kept in the static field because the request is sent later, in onActivityResult,
                // after the confirmation screen returns.
                json = new JSONObject();
                JSONObject jsonPropriedadesExecucao = new JSONObject();
                JSONObject jsonParticipante = new JSONObject();
                JSONObject jsonContatos = new JSONObject();
                JSONArray jsonContato = new JSONArray();
                JSONObject jsonTelefone = new JSONObject();
                JSONObject jsonTelefones = new JSONObject();
                JSONArray jsonTelefoneArray = new JSONArray();
                JSONObject jsonTelCelular = new JSONObject();
                JSONObject jsonTelResidencial = new JSONObject();

                try {
                    jsonPropriedadesExecucao.put("idInterface", "1");
                    json.put("propriedadesExecucao", jsonPropriedadesExecucao);

                    jsonParticipante.put("numeroFenbedex", mParticipante.getNumeroFenbedex());

                    JSONObject jsonTipoTelefone = new JSONObject();
                    // Only phones with a local number are sent, mobile first and then home. If
                    // both are present the array has two entries.
                    if (!telefoneCelular.getNumeroLocal().equals("")) {
                        // "55" is used whenever the stored country code is empty.
                        jsonTelCelular.put("codigoPais", telefoneCelular.getCodigoPais().isEmpty() ? "55" : telefoneCelular.getCodigoPais());
                        jsonTelCelular.put("codigoArea", telefoneCelular.getCodigoArea());
                        jsonTelCelular.put("numeroLocal", telefoneCelular.getNumeroLocal());
                        jsonTipoTelefone.put("valorReferencia", "CELULAR");
                        jsonTelCelular.put("tipoTelefone", jsonTipoTelefone);
                        jsonTelefoneArray.put(jsonTelCelular);
                    }

                    if (!telefoneResidencial.getNumeroLocal().equals("")) {
                        jsonTelResidencial.put("codigoPais", telefoneResidencial.getCodigoPais().isEmpty() ? "55" : telefoneResidencial.getCodigoPais());
                        jsonTelResidencial.put("codigoArea", telefoneResidencial.getCodigoArea());
                        jsonTelResidencial.put("numeroLocal", telefoneResidencial.getNumeroLocal());
                        // A new type object is needed because put stores the reference. Reusing
                        // the mobile entry's object would turn its valorReferencia into
                        // RESIDENCIAL.
                        jsonTipoTelefone = new JSONObject();
                        jsonTipoTelefone.put("valorReferencia", "RESIDENCIAL");
                        jsonTelResidencial.put("tipoTelefone", jsonTipoTelefone);
                        jsonTelefoneArray.put(jsonTelResidencial);
                    }

                    // Nests the array as participante.contatos.contato[0].telefones.telefone[].
                    jsonTelefone.put("telefone", jsonTelefoneArray);
                    jsonTelefones.put("telefones", jsonTelefone);
                    jsonContato.put(jsonTelefones);
                    jsonContatos.put("contato", jsonContato);
                    jsonParticipante.put("contatos", jsonContatos);
                    json.put("participante", jsonParticipante);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent confirmaEdicao = new Intent(this, ConfirmacaoActivity.class);
                // The user's answer comes back through onActivityResult under CONFIRMACAO_REQUEST.
                startActivityForResult(confirmaEdicao, ConfirmacaoActivity.CONFIRMACAO_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ConfirmacaoActivity.CONFIRMACAO_REQUEST) {
            // Any other result code leaves the form as it is and sends nothing.
            if(resultCode == ConfirmacaoActivity.CONFIRMACAO_OK) {
                // kept so the retry button can repeat this call
                final int mRequestCode = requestCode;
                final int mResultCode = resultCode;
                final Intent mData = data;
                LoadingFragment loading = LoadingFragment.newInstance();
                // The loading fragment is not put on the back stack, and it is shown before the
                // call starts.
                getFragmentManager().beginTransaction().replace(R.id.contentContainer, loading).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
                // A recreated screen has no parser yet.
                if (mResourceParser == null) {
                    mResourceParser = new ResourceParser();
                }
                // Sends the JSON built in concluirClicked, so json must be non-null here.
                mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "AtualizarTelefoneParticipanteAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
                    @Override
                    public void onSuccess(Object resource) {
                        try {
                            // Reading participante and its numeroFenbedex checks the response. If
                            // either is missing, a JSONException takes the catch branch and shows
                            // the error dialog instead of finishing.
                            JSONObject obj = ((JSONObject)resource).getJSONObject("participante");
                            String numeroFenbedex = obj.getString("numeroFenbedex");
                            Intent resultIntent = new Intent();
                            // Returns EDIT_TELEFONE with an empty intent so the calling screen
                            // knows the phones changed.
                            setResult(MeusDadosActivity.EDIT_TELEFONE, resultIntent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.ok));
                            mFragTag = "dialog";
                            // The OK button of this dialog closes the screen without saving a
                            // result.
                            switchToFragment(dialog);
                            dialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // This dialog's button says try again rather than OK.
                        DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.tryAgain));
                        mFragTag = "dialog";
                        switchToFragment(dialog);
                        dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repeats this method with the saved arguments. That shows the
                                // loading fragment again and resends the same json.
                                onActivityResult(mRequestCode, mResultCode, mData);
                            }
                        });
                    }
                });

            }
        }
    }

    private void switchToFragment(Fragment frag) {
        // Only MeusDadosFragment gets no background; every other fragment gets the dialog
        // background.
        if(frag.getClass() == MeusDadosFragment.class) {
            findViewById(R.id.contentContainer).setBackground(null);
        }else{
            findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
        }
        // Added to the back stack, so Back pops the dialog. mFragTag must be set before the call,
        // because it is cleared right after the commit.
        getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, mFragTag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        mFragTag = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any request still in flight is cancelled, so its handler does not act on a destroyed
        // activity.
        FenbedexHttpClient.cancelRequests();
    }
}
