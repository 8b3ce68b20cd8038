/*
 * Registers a new participant in three steps that all show up in one container: a form, a terms
 * screen, then a loading screen followed by a result dialog. CadastroFragment calls
 * clickedContinue, which copies the form into mParticipante and shows TermosFragment.
 * TermosFragment calls clickedConfirm, which runs registrar. registrar builds a nested JSON
 * request from mParticipante and sends it through ResourceParser. On success the dialog's button
 * opens LoginActivity with the CPF; a malformed response leads back to the form; a network failure
 * offers a retry that runs registrar again. mParticipante and mCadastroFrag are shared across
 * these steps, and onDestroy cancels pending HTTP requests.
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
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.Login.LoginActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;


import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the form and the terms fragment. Every screen, including loading and dialogs,
 * replaces the content of R.id.contentContainer, so only one is shown at a time.
 */
public class CadastroActivity extends AnimationActivity implements CadastroFragment.OnFragmentInteractionListener, TermosFragment.OnFragmentInteractionListener {

    /**
     * The form fragment is kept so that going back to the form (back press or the error dialog's
     * button) reuses the same instance rather than building a new one.
     */
    private CadastroFragment mCadastroFrag;
    private String mNome, mSobrenome, mCpf, mSexo, mCelular, mResidencial, mEmail;
    private Long mDataNascimento;
    private boolean mDataSelecionada;
    private boolean mInfoEmail, mInfoSms;
    SharedPreferences mPreferences;
    /**
     * Filled by clickedContinue and read by registrar; a new empty instance is made on every
     * onCreate through setPreferences.
     */
    Participante mParticipante;
    private ResourceParser mResourceParser;
    private boolean mSavedFields = false;

    /**
     * The intent extra key used both to receive the CPF in onCreate and to pass it on to
     * LoginActivity after a successful registration.
     */
    public static final String TAG_CPF = "cpf";

    protected class CadastroDataHolder {
        String mNome, mSobrenome, mCpf, mSexo, mCelular, mResidencial, mEmail;
        Long mDataNascimento;
        boolean mInfoEmail, mInfoSms;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro);

        FragmentManager fm = getFragmentManager();
        // After recreation the fragment manager may already hold the form under the tag
        // "cadastro"; reusing it avoids a second copy.
        mCadastroFrag = (CadastroFragment) fm.findFragmentByTag("cadastro");

        // getStringExtra gives null when the extra is absent, and that null is passed on to
        // CadastroFragment.newInstance unchanged.
        mCpf = getIntent().getStringExtra(TAG_CPF);
        if(mCadastroFrag == null) {
            mCadastroFrag = CadastroFragment.newInstance(mCpf);
        }

        // Runs even when the fragment was found, so the container always shows the form after
        // onCreate.
        fm.beginTransaction().replace(R.id.contentContainer, mCadastroFrag, "cadastro").commit();

        setPreferences();
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public void clickedOutside() {
        // Does nothing when hideKeyboardAndNotificate returns true. Otherwise it asks for
        // confirmation only when the form has content; an empty form falls back to the parent's
        // behaviour.
        if(mCadastroFrag != null && !hideKeyboardAndNotificate()) {
            if(!mCadastroFrag.areFieldsEmpty())   {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sair do cadastro?");
                builder.setMessage("Você deseja sair da tela de cadastro?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }else{
                super.clickedOutside();
            }
        }
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    /**
     * Creates the participant model that clickedContinue fills; registrar depends on this running
     * first.
     */
    private void setPreferences() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.commit();

        mParticipante = new Participante();
    }

    /**
     * Swaps the form for the terms screen and gives the container the dialog background, which
     * onBackPressed and the error dialog reset to null.
     */
    public void continuar() {
        hideKeyboard();

        TermosFragment termos = TermosFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.contentContainer, termos, "termos").commit();

        findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
    }

    /**
     * Shows the loading screen first, then builds the request and calls the service; the result
     * callbacks replace the loading screen with a dialog.
     */
    public void registrar() {
        hideKeyboard();
        LoadingFragment loading = LoadingFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.contentContainer, loading, "loading").commit();
        findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);


        // Created once and then reused, including on retries, since onFailure's button calls
        // registrar again.
        if (mResourceParser == null) {
            mResourceParser = new ResourceParser();
        }

        // The root object gets four keys: propriedadesExecucao, participante,
        // cadastroParticipanteParceiro and canal.
        JSONObject json = new JSONObject();

        JSONObject jsonPropriedadesExecucao = new JSONObject();

        JSONObject jsonParticipante = new JSONObject();

        //credenciais
        JSONObject jsonCredenciais = new JSONObject();
        // Holds two credential entries, access password then redemption password, each with its
        // own tipoCredencial object.
        JSONArray jsonUsuario = new JSONArray();
        JSONObject jsonTipoCredencialAcesso = new JSONObject();
        JSONObject jsonTipoCredencialResgate = new JSONObject();
        JSONObject jsonSenhaAcesso = new JSONObject();
        JSONObject jsonSenhaResgate = new JSONObject();
        // --- credenciais

        JSONObject jsonCadastroPf = new JSONObject();
        JSONObject jsonContatos = new JSONObject();
        JSONArray jsonContato = new JSONArray();
        JSONObject jsonCadastroParticipanteParceiro = new JSONObject();
        JSONObject jsonParceiro = new JSONObject();
        JSONObject jsonDadosCadastraisPj = new JSONObject();
        JSONObject jsonCanal = new JSONObject();
        JSONObject jsonCanalCanal = new JSONObject();
        JSONObject jsonSubcanal = new JSONObject();

        //emails
        JSONObject jsonEmails = new JSONObject();
        JSONArray jsonEmail = new JSONArray();
        JSONObject jsonEm = new JSONObject();
        JSONObject jsonTipoEmail = new JSONObject();
        // ---emails

        //telefones
        JSONObject jsonTelefones = new JSONObject();
        JSONArray jsonTelefone = new JSONArray();
        JSONObject jsonTel = new JSONObject();
        JSONObject jsonTipoTelefone = new JSONObject();
        JSONObject jsonCont = new JSONObject();
        // --- telefones

        JSONObject jsonMarketing = new JSONObject();

        JSONObject jsonNacionalidade = new JSONObject();
        JSONObject jsonIdioma = new JSONObject();


        //aceiteRegulamento
        JSONObject jsonAceitesRegulamento = new JSONObject();
        JSONArray jsonAceiteRegulamento = new JSONArray();
        JSONObject jsonAR = new JSONObject();
        JSONObject jsonRegulamento = new JSONObject();
        JSONObject jsonTipoRegulamento = new JSONObject();
        JSONObject jsonCanalAceiteRegulamento = new JSONObject();
        JSONObject jsonSubCanalAceiteRegulamento = new JSONObject();
        JSONObject jsonCanalAR = new JSONObject();
        // --- aceiteRegulamento

        try {

            jsonPropriedadesExecucao.put("idInterface", "1");
            json.put("propriedadesExecucao", jsonPropriedadesExecucao);

            //credenciais
            jsonParticipante.put("credenciais", jsonCredenciais);
            jsonCredenciais.put("usuario", jsonUsuario);
            // Nested objects are attached before they are filled. This relies on org.json's put
            // keeping the object itself, so later puts still appear when json.toString() runs.
            jsonSenhaAcesso.put("tipoCredencial", jsonTipoCredencialAcesso);
            jsonSenhaAcesso.put("senha", mParticipante.getSenhaAcesso());
            jsonTipoCredencialAcesso.put("valorReferencia", "SENHA_ACESSO");
            jsonUsuario.put(jsonSenhaAcesso);
            jsonSenhaResgate.put("tipoCredencial", jsonTipoCredencialResgate);
            jsonSenhaResgate.put("senha", mParticipante.getSenhaResgate());
            jsonTipoCredencialResgate.put("valorReferencia", "SENHA_RESGATE");
            jsonUsuario.put(jsonSenhaResgate);
            // --- credenciais

            jsonCadastroPf.put("cpf", mParticipante.getCpf());
            jsonCadastroPf.put("primeiroNome", mParticipante.getNome().toUpperCase());
            jsonCadastroPf.put("sobrenome", mParticipante.getSobrenome().toUpperCase());
            String data = Utils.stringDateServerFormat(mParticipante.getDataNascimento());
            jsonCadastroPf.put("dataNascimento", data);
            String sexo;
            // Any value other than FEMININO gives "M". clickedContinue only ever sets MASCULINO or
            // FEMININO.
            if (mParticipante.getSexo().equals(Participante.SEXO.FEMININO)) {
                sexo = "F";
            } else {
                sexo = "M";
            }
            jsonCadastroPf.put("sexo", sexo);
            jsonCadastroPf.put("nacionalidade", jsonNacionalidade);
            jsonNacionalidade.put("valorReferencia", "Brazilian");
            jsonCadastroPf.put("idiomaPreferencial", jsonIdioma);
            jsonIdioma.put("codigoDesnormalizado", "PTB");

            jsonParticipante.put("cadastroPf", jsonCadastroPf);

            //dados de contato


            //emails
            jsonTipoEmail.put("valorReferencia", "PESSOAL");
            jsonEm.put("tipoEmail", jsonTipoEmail);
            jsonEm.put("enderecoEmail", mParticipante.getEmail());
            jsonEm.put("indicadorPrincipal", true);
            jsonEmail.put(jsonEm);
            jsonEmails.put("email", jsonEmail);
            jsonCont.put("emails", jsonEmails);
            // --- emails


            //telefones
            if (!mParticipante.getTelefoneCelular().getNumeroLocal().equals("")) {
                jsonTel.put("codigoArea", mParticipante.getTelefoneCelular().getCodigoArea());
                jsonTel.put("codigoPais", mParticipante.getTelefoneCelular().getCodigoPais());
                jsonTel.put("numeroLocal", mParticipante.getTelefoneCelular().getNumeroLocal());
                jsonTel.put("indicadorPrincipal", true);
                jsonTipoTelefone.put("valorReferencia", "CELULAR");
                jsonTel.put("tipoTelefone", jsonTipoTelefone);
                jsonTelefone.put(jsonTel);
            }

            // The second phone uses new objects so it does not overwrite the cellular entry
            // already added to the array. Both entries carry indicadorPrincipal true.
            if (!mParticipante.getTelefoneResidencial().getNumeroLocal().equals("")) {
                JSONObject jsonTel2 = new JSONObject();
                jsonTel2.put("codigoArea", mParticipante.getTelefoneResidencial().getCodigoArea());
                jsonTel2.put("codigoPais", mParticipante.getTelefoneResidencial().getCodigoPais());
                jsonTel2.put("numeroLocal", mParticipante.getTelefoneResidencial().getNumeroLocal());
                jsonTel2.put("indicadorPrincipal", true);
                JSONObject jsonTipoTelefone2 = new JSONObject();
                jsonTipoTelefone2.put("valorReferencia", "RESIDENCIAL");
                jsonTel2.put("tipoTelefone", jsonTipoTelefone2);
                jsonTelefone.put(jsonTel2);
            }

            // The telefone array is sent even when empty, that is, when neither phone passed the
            // checks above.
            jsonTelefones.put("telefone", jsonTelefone);
            jsonCont.put("telefones", jsonTelefones);
            // --- telefones
            jsonContato.put(jsonCont);
            jsonContatos.put("contato", jsonContato);

            jsonParticipante.put("contatos", jsonContatos);

            json.put("participante", jsonParticipante);

            //Participante - parceiro

            jsonDadosCadastraisPj.put("cnpj", "11094546000175");
            jsonParceiro.put("dadosCadastraisPj", jsonDadosCadastraisPj);

            jsonCadastroParticipanteParceiro.put("parceiro", jsonParceiro);
            json.put("cadastroParticipanteParceiro", jsonCadastroParticipanteParceiro);

            //canal do cadastro
            jsonCanalCanal.put("valorReferencia", "Mobile");
            jsonSubcanal.put("valorReferencia", "Participante-Android");
            jsonCanal.put("canal", jsonCanalCanal);
            jsonCanal.put("subcanal", jsonSubcanal);

            json.put("canal", jsonCanal);


            //cadastroMarketing
            jsonMarketing.put("indicadorOptinEmail", mParticipante.getOptinEmail());
            jsonMarketing.put("indicadorOptinSms", mParticipante.getOptinSms());
            jsonParticipante.put("cadastroMarketing", jsonMarketing);


            // "aceitesRegulamentos"

            jsonAR.put("enderecoIp", getDeviceIPAddress(true));

            //regulamento
            jsonAR.put("regulamento", jsonRegulamento);
            jsonRegulamento.put("versaoRegulamento", "1.0");
            jsonRegulamento.put("codigoRegulamento", "1");
            jsonRegulamento.put("nomeRegulamento", "TermoAceiteFenbedexTam");
            jsonRegulamento.put("urlRegulamento", "https://www.loyalty.example/cms/regulamentos/regulamento_v1.html");
            jsonRegulamento.put("tipoRegulamento", jsonTipoRegulamento);
            jsonTipoRegulamento.put("valorReferencia", "PRINCIPAL");
            jsonRegulamento.put("codigoObjetoRegulamentado", "1.0");

            // The acceptance time uses the device's default time zone and carries no zone offset
            // in the text.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = new Date();
            String dateFmt = fmt.format(date);

            jsonAR.put("dataAceite", dateFmt);

            //canalAceite
            jsonAR.put("canalAceite", jsonCanalAceiteRegulamento);
            jsonCanalAceiteRegulamento.put("subcanal", jsonSubCanalAceiteRegulamento);
            jsonSubCanalAceiteRegulamento.put("valorReferencia", "Participante-Android");
            jsonCanalAceiteRegulamento.put("canal", jsonCanalAR);
            jsonCanalAR.put("valorReferencia", "Mobile");
            // --- canalAceite

            jsonAceiteRegulamento.put(jsonAR);
            jsonAceitesRegulamento.put("aceiteRegulamento", jsonAceiteRegulamento);
            jsonParticipante.put("aceitesRegulamentos", jsonAceitesRegulamento);

            // --- "aceitesRegulamentos"

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The replace turns every escaped "\/" in the serialized text back into "/", so values
        // such as the rule URL go out with plain slashes.
        mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "CadastrarParticipanteAPIRv1", json.toString().replace("\\/", "/"), this, new AbsResourceParser.ResourceParserHandler() {


            @Override
            public void onSuccess(Object resource) {
                try {
                    // The response must contain participante.numeroFenbedex. If either is
                    // missing, a JSONException is thrown and the error dialog sends the user back
                    // to the form.
                    JSONObject jsonObj = ((JSONObject) resource);
                    jsonObj = jsonObj.getJSONObject("participante");
                    String numFenbedex = jsonObj.getString("numeroFenbedex");
                    System.out.println(numFenbedex);

                    DefaultDialogWithButtonFragment frag = DefaultDialogWithButtonFragment.newInstance(getString(R.string.signup_success_message), getString(R.string.ok));
                    // commitAllowingStateLoss is used because the callback may arrive after the
                    // activity saved its state, where commit() would throw IllegalStateException.
                    if (getFragmentManager().findFragmentByTag("dialog") != null) {
                        getFragmentManager().popBackStack();
                    }
                    getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, "dialog").commitAllowingStateLoss();
                    // The button opens login with the registered CPF and finishes this activity,
                    // so back from login does not return to the finished registration.
                    frag.setButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(CadastroActivity.this, LoginActivity.class);
                            i.putExtra(TAG_CPF, mParticipante.getCpf());
                            startActivity(i);
                            finish();

                        }
                    });

                } catch (JSONException e) {
                    // Shows a dialog whose button takes the user back to the form (see
                    // createDialogWithButtonFragment).
                    createDialogWithButtonFragment( getString(R.string.error_wrong_inputs));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                String message;
                // Compares exact class names, so only a SocketTimeoutException itself gives the
                // timeout message; subclasses and every other error get the generic connection
                // message.
                if(e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                    message = getString(R.string.error_msg_timeout_register);
                }else {
                    message = getString(R.string.connection_error);
                }

                DefaultDialogWithButtonFragment frag = DefaultDialogWithButtonFragment.newInstance(message, getString(R.string.tryAgain));
                if (getFragmentManager().findFragmentByTag("dialog") != null) {
                    getFragmentManager().popBackStack();
                }
                getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, "dialog").commitAllowingStateLoss();
                frag.setButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A retry rebuilds the whole request from the unchanged mParticipante and
                        // sends it again, with a new acceptance time and IP lookup.
                        registrar();
                    }
                });
            }


        });

    }

    /**
     * Shows a retry-style dialog whose button puts the form back and clears the dialog background
     * set by continuar or registrar. The form fragment is created from the stored CPF if it was
     * never made.
     */
    private void createDialogWithButtonFragment(String message) {
        DefaultDialogWithButtonFragment frag = DefaultDialogWithButtonFragment.newInstance(message, getString(R.string.tryAgain));
        if (getFragmentManager().findFragmentByTag("dialog") != null) {
            getFragmentManager().popBackStack();
        }
        getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, "dialog").commitAllowingStateLoss();
        frag.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mCadastroFrag == null) {
                    mCadastroFrag = CadastroFragment.newInstance(mCpf);
                }
                getFragmentManager().beginTransaction().replace(R.id.contentContainer, mCadastroFrag, "cadastro").commit();
                findViewById(R.id.contentContainer).setBackground(null);
            }
        });
    }

    /**
     * Called by the form fragment; it copies the values into mParticipante and then moves on to
     * the terms screen.
     */
    @Override
    public void clickedContinue(String nome, String sobrenome, String cpf, String sexo,
                                String celular, String residencial, Date dataNasc,
                                String email, boolean infoEmail, boolean infoSms,
                                String senhaAcesso, String confirmSenhaAcesso,
                                String senhaResgate, String confirmSenhaResgate) {
        mParticipante.setNome(nome);
        mParticipante.setSobrenome(sobrenome);
        mParticipante.setCpf(cpf);
        // The check ignores case: "Masculino" or "MASCULINO" give MASCULINO, and any other text
        // gives FEMININO.
        if (sexo.toLowerCase().equals("masculino")) {
            mParticipante.setSexo(Participante.SEXO.MASCULINO);
        } else {
            mParticipante.setSexo(Participante.SEXO.FEMININO);
        }
        if (celular.length() > 0) {
            // Expects at least two digits: the first two are the area code and the rest the local
            // number, with country code "55" fixed. An empty string skips the call, so the model
            // keeps whatever phone it already had.
            mParticipante.setTelefoneCelular(new Telefone("55", celular.substring(0, 2), celular.substring(2)));
        }
        if (residencial.length() > 0) {
            mParticipante.setTelefoneResidencial(new Telefone("55", residencial.substring(0, 2), residencial.substring(2)));
        }
        mParticipante.setDataNascimento(dataNasc);
        mParticipante.setEmail(email);
        mParticipante.setOptinEmail(infoEmail);
        mParticipante.setOptinSms(infoSms);
        mParticipante.setSenhaAcesso(confirmSenhaAcesso);
        mParticipante.setSenhaResgate(confirmSenhaResgate);

        continuar();
    }

    @Override
    public void clickedConfirm() {
        registrar();
    }

    /**
     * When the form is not shown (terms, loading or a dialog), back returns to the form and clears
     * the background. When the form is shown, back acts like a tap outside.
     */
    @Override
    public void onBackPressed() {
        if(!mCadastroFrag.isVisible()) {
            getFragmentManager().beginTransaction().replace(R.id.contentContainer, mCadastroFrag, "cadastro").commit();
            findViewById(R.id.contentContainer).setBackground(null);
        }else{
            clickedOutside();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the HTTP client's pending requests when the activity goes away, after the
        // superclass teardown.
        FenbedexHttpClient.cancelRequests();
    }

    /**
     * Walks every network interface and address in order and returns the first non-loopback
     * address of the requested family.
     */
    public static String getDeviceIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress a : addrs) {
                    if (!a.isLoopbackAddress()) {
                        // Upper-casing only changes hex letters in IPv6 text; IPv4 dotted digits
                        // stay the same.
                        String sAddr = a.getHostAddress().toUpperCase();

                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                // For example, "FE80::1%WLAN0" becomes "FE80::1"; an address
                                // without '%' is returned whole.
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no address matches or when any exception was caught above, so callers get
        // "" rather than null.
        return "";
    }

}
