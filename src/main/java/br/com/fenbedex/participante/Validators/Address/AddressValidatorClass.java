/*
 * Loads a participant's data and principal address from a remote service, looks up that address's
 * CEP in a second service, and checks the stored address against the result with a list of rules.
 * getParticipantAddress fills mParticipante and enderecoUser, then calls getEnderecoByRequest,
 * which stores responseEnderecoCep and runs validaEndereco. A failing rule opens a dialog whose
 * answer comes back through clickDialog, where accepted corrections copy fields from the CEP
 * result into enderecoUser and rerun the rules. Once every rule passes, confirmEditUser reports
 * the address directly, or first sends a participant update if anything was corrected. The caller
 * hears the outcome only through the AddressResponse callbacks.
 */
package br.com.fenbedex.participante.Validators.Address;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Models.RequestEnderecoModel;
import br.com.fenbedex.participante.Models.RequestParticipanteModel;
import br.com.fenbedex.participante.Models.TelefoneModel;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Validators.AddressRules;
import br.com.fenbedex.participante.Validators.CityValidator;
import br.com.fenbedex.participante.Validators.Interfaces.AddressValidator;
import br.com.fenbedex.participante.Validators.NeighborhoodValidator;
import br.com.fenbedex.participante.Validators.NumberValidator;
import br.com.fenbedex.participante.Validators.StreetValidator;
import br.com.fenbedex.participante.Validators.UFValidator;
import br.com.fenbedex.participante.utils.GenericDialogFragment;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each validator gets this object as its click listener, so answers to rule dialogs arrive in
 * clickDialog. The fields below carry state across the asynchronous service calls of one check.
 */
public class AddressValidatorClass extends GenericDialogFragment implements GenericDialogFragment.ClickDialog,GenericDialogFragment.DismissDialogListener {

    /**
     * Used by confirmEditUser and clickDialog instead of the context passed to the lookups.
     * validaEndereco casts whatever context it gets to Activity to open dialogs, so that context
     * must be an Activity whenever a rule fails.
     */
    Context context;
    /**
     * Principal address from the participant record. clickDialog overwrites its fields with CEP
     * data, and it is the value OnSuccess delivers.
     */
    RequestEnderecoModel enderecoUser;
    private Participante mParticipante;
    /**
     * Address returned by the CEP service, and the source every accepted correction copies from.
     */
    private RequestEnderecoModel responseEnderecoCep;
    protected ResourceParser resourceParser;
    /**
     * Saved by getParticipantAddress so that clickDialog can rerun the rules and report
     * afterwards. It stays null if only getEnderecoByRequest was called, and then those later
     * reports are skipped.
     */
    AddressResponse mAddressResponse;
    /**
     * Set by any accepted correction and never reset here. It makes confirmEditUser send the
     * update before reporting success.
     */
    boolean editedUser = false;
    /**
     * Dialog opened by the most recent failing rule, or null when the last pass found no failure.
     */
    GenericDialogFragment dialog;
    /**
     * Dialog tag for which even a positive answer is treated as a failure in clickDialog.
     */
    public static final Integer TAG_CEP_INCORRETO = 2;
    private FragmentManager mFragmentManager;

    public AddressValidatorClass(Context context){
        this.context = context;
    }

    /**
     * Receives the checked address on success, or on failure a message taken from the string
     * resources.
     */
    public interface AddressResponse {
         void OnSuccess(RequestEnderecoModel enderecoModel);
         void OnFailure(String mensagem);
    }

    /**
     * Requests the participant record over mutual SSL with the caller's json, then hands the
     * principal address's CEP to getEnderecoByRequest. addressResponse may be null, and then every
     * failure is dropped silently.
     */
    public void getParticipantAddress(String json, final Context ctx, final AddressResponse addressResponse){

        mAddressResponse = addressResponse;

        // Created lazily and shared by all three service calls.
        if(resourceParser == null){
            resourceParser = new ResourceParser();
        }

        resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarParticipanteAPIRv1", json,
            ctx, new AbsResourceParser.ResourceParserHandler() {
                @Override
                public void onSuccess(Object resource) {

                    Participante participante = new Participante();
                    // mParticipante is assigned before parsing starts, so a partly filled record
                    // stays there if parsing throws. confirmEditUser later sends this object in
                    // the update.
                    mParticipante = participante;

                    try {
                        // A missing key, a failed cast or a null from Gson falls into the catch
                        // below and is reported as a connection error.
                        JSONObject jsonParticipante = ((JSONObject)resource).getJSONObject("participante");

                        GsonBuilder gsonB = null;

                        Gson gson = null;

                        gsonB = new GsonBuilder();
                        gson = gsonB.create();
                        final RequestParticipanteModel contaUser = gson.fromJson(jsonParticipante.toString(), RequestParticipanteModel.class);

                        participante.setNome(contaUser.getCadastroPF().getPrimeiroNome());
                        participante.setSobrenome(contaUser.getCadastroPF().getSobrenome());
                        participante.setNumeroFenbedex(contaUser.getNumeroFenbedex());
                        participante.setDataNascimento(contaUser.getCadastroPF().getDataNascimento());

                        // Any value other than "M" gives feminine. A null sexo throws and is
                        // reported as a connection error.
                        if(contaUser.getCadastroPF().getSexo().equals("M"))
                            participante.setSexo(Participante.SEXO.MASCULINO);
                        else
                            participante.setSexo(Participante.SEXO.FEMININO);

                        // Emails, phones and addresses are read only from the first contato entry.
                        JSONArray jsonEmails = ((JSONObject)resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato")
                                .getJSONObject(0).getJSONObject("emails").getJSONArray("email");

                        JSONArray jsonTelefones = ((JSONObject)resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato")
                                .getJSONObject(0).getJSONObject("telefones").getJSONArray("telefone");

                        gsonB = new GsonBuilder();
                        gson = gsonB.create();
                        List<TelefoneModel> telefones = new ArrayList<>();
                        // Gson maps the same array into models, so the loop bound taken from the
                        // JSON length equals the list size.
                        telefones = Arrays.asList(gson.fromJson(jsonTelefones.toString(), TelefoneModel[].class));

                        for (int i = 0; i < jsonTelefones.length(); i++){
                            TelefoneModel telefoneModel = telefones.get(i);

                            // Only principal phones are kept, filed by comparing the type's
                            // reference value with the capitalized label strings. A phone of an
                            // unmatched type is skipped, and a later principal phone of the same
                            // type replaces an earlier one.
                            if(telefoneModel.isIndicadorPrincipal()) {
                                Telefone telefone = new Telefone(telefoneModel.getCodigoPais(), telefoneModel.getCodigoArea(), telefoneModel.getNumeroLocal());
                                if(telefoneModel.getTipoTelefone().getValorReferencia().equals(ctx.getResources().getString(R.string.meus_dados_label_residencial_caps)))
                                    participante.setTelefoneResidencial(telefone);
                                else if(telefoneModel.getTipoTelefone().getValorReferencia().equals(ctx.getResources().getString(R.string.meus_dados_label_comercial_caps)))
                                    participante.setTelefoneComercial(telefone);
                                else if(telefoneModel.getTipoTelefone().getValorReferencia().equals(ctx.getResources().getString(R.string.meus_dados_label_celular_caps)))
                                    participante.setTelefoneCelular(telefone);
                            }
                        }

                        for(int i = 0; i < jsonEmails.length(); i++){
                            // If several emails are marked principal, the last one wins.
                            if(jsonEmails.getJSONObject(i).getBoolean("indicadorPrincipal") == true){
                                participante.setEmail(jsonEmails.getJSONObject(i).getString("enderecoEmail"));
                            }
                        }

                        participante.setOptinEmail(((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroMarketing").getBoolean("indicadorOptinEmail"));
                        participante.setOptinSms(((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroMarketing").getBoolean("indicadorOptinSms"));

                        JSONArray jsonEnderecos = ((JSONObject)resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato")
                                .getJSONObject(0).getJSONObject("enderecos").getJSONArray("endereco");

                        gsonB = new GsonBuilder();
                        gson = gsonB.create();
                        List<RequestEnderecoModel> enderecos = new ArrayList<>();
                        enderecos = Arrays.asList(gson.fromJson(jsonEnderecos.toString(), RequestEnderecoModel[].class));

                                // The principal address is kept and its CEP looked up. A
                                // missing or empty CEP, or no principal address, reports the
                                // address error instead.
                                for (int i = 0; i < enderecos.size(); i++) {

                                    if (enderecos.get(i).isIndicadorPrincipal()) {
                                        enderecoUser = enderecos.get(i);
                                        String cep = enderecoUser.getCep() == null ? "" : enderecoUser.getCep();

                                        if(cep.equals("")) {
                                            if(addressResponse!=null)
                                                addressResponse.OnFailure(ctx.getResources().getString(R.string.confirmar_pedido_erro_endereco));
                                        } else
                                            getEnderecoByRequest(cep,ctx,addressResponse);
                                    }
                                }
                                // enderecoUser is a field, so on a reused instance this check also
                                // sees an address left by an earlier call.
                                if(enderecoUser == null && addressResponse != null)
                                    addressResponse.OnFailure(ctx.getResources().getString(R.string.confirmar_pedido_erro_endereco));
                    }catch (Exception e){
                        // Any exception during parsing is reported as a connection error, not just
                        // a JSONException.
                        if(addressResponse!=null)
                            addressResponse.OnFailure(ctx.getResources().getString(R.string.connection_error));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                     // Transport failure of the participant request.
                     if(addressResponse!=null)
                         addressResponse.OnFailure(ctx.getResources().getString(R.string.connection_error));
                }
            }
        );
    }

    /**
     * Looks up the CEP over simple SSL without a token. The reply's endereco object becomes
     * responseEnderecoCep, and the rules then compare it with enderecoUser, which
     * getParticipantAddress sets first.
     */
    public void getEnderecoByRequest(String cep, final Context ctx, final AddressResponse adr) {

        if(resourceParser == null){
            resourceParser = new ResourceParser();
        }

        String json = JsonUtils.getParamsRequestCep(cep);

        resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "ConsultarEnderecoAPIRv1", json,
            ctx, new AbsResourceParser.ResourceParserHandler() {
                @Override
                public void onSuccess(Object resource) {

                    try {
                        JSONObject jsonEndereco = ((JSONObject)resource).getJSONObject("endereco");

                        GsonBuilder gsonB = null;

                        Gson gson = null;

                        gsonB = new GsonBuilder();
                        gson = gsonB.create();

                        responseEnderecoCep = gson.fromJson(jsonEndereco.toString(), RequestEnderecoModel.class);

                        validaEndereco(ctx, adr);

                    }catch (JSONException e){
                        // A reply with no endereco object is reported as an
                        // incomplete-address-for-CEP message. Other exceptions are not caught
                        // here.
                        if(adr!=null)
                            adr.OnFailure(ctx.getResources().getString(R.string.endereco_incompleto_cep_erro));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if(adr!=null)
                        adr.OnFailure(ctx.getResources().getString(R.string.connection_error));
                }
            }
        );
    }

    /**
     * Runs the rules in list order and stops at the first that returns a dialog, which it opens on
     * the Activity's fragment manager. For example, with rules A, B and C where only B fails, A
     * passes, B's dialog opens, C is never checked, and confirmEditUser waits for the dialog's
     * answer.
     */
    private void validaEndereco(Context context, AddressResponse adr){

        int counter = 0;

        AddressRules rules = new AddressRules();

        List<AddressValidator> addressValidators = rules.getRulesList();

        // The do-while reads the first rule before it checks the size, so the rules list must not
        // be empty.
        do{
            AddressValidator validator = addressValidators.get(counter++);
            dialog  = validator.isValid(enderecoUser, responseEnderecoCep, context, this);

            if (dialog != null) {
                mFragmentManager = ((Activity)context).getFragmentManager();
                dialog.abrir(mFragmentManager);
            }

        }while(dialog == null && addressValidators.size() > counter);

        // Only a pass in which no rule failed reaches confirmEditUser.
        if(dialog == null)
            confirmEditUser(adr);

    }

    /**
     * With no corrections the address is reported at once. With corrections, the participant and
     * the edited address go to the update service first, and success is reported only after that
     * service answers.
     */
    private void confirmEditUser(final AddressResponse adr){
        if(!editedUser) {
            if(adr!= null)
                adr.OnSuccess(enderecoUser);
        }else{
            if(resourceParser == null){
                resourceParser = new ResourceParser();
            }
            try {

                String json = JsonUtils.getParamsRequestEditUser(mParticipante, enderecoUser);

                // Uses the context field set in the constructor, not the context given to the
                // lookups.
                resourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA,"AtualizarParticipanteAPIRv1", json,
                        context, new AbsResourceParser.ResourceParserHandler()  {
                            @Override
                            public void onSuccess(Object resource) {
                                if(adr!= null)
                                    adr.OnSuccess(enderecoUser);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if(adr!=null)
                                    adr.OnFailure(context.getResources().getString(R.string.connection_error));
                            }
                        }
                );

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive answer on a correctable tag copies one field from the CEP result and reruns every
     * rule from the first. Tags 20, TAG_CEP_INCORRETO and the number tag, and any answer that is
     * not positive, report the address error. For example, accepting the city dialog sets
     * editedUser and replaces the city with the CEP's city. If all rules then pass,
     * confirmEditUser sends the update before calling OnSuccess.
     */
    @Override
    public void clickDialog(int tag, int button) {

        if(button == DialogInterface.BUTTON_POSITIVE  && tag != 20 && tag != TAG_CEP_INCORRETO && tag != NumberValidator.TAG_ID_NUMBER_VALIDATOR) { //Atualica campo por campo errado
            editedUser = true;
            if(tag == CityValidator.TAG_ID_CITY_VALIDATOR)
                enderecoUser.setCidade(responseEnderecoCep.getCidade());

            if(tag == NeighborhoodValidator.TAG_ID_NEIGHBORHOOD_VALIDATOR)
                enderecoUser.setBairro(responseEnderecoCep.getBairro());

            if(tag == StreetValidator.TAG_ID_STREET_VALIDATOR)
                enderecoUser.setLogradouro(responseEnderecoCep.getLogradouro());

            if(tag == UFValidator.TAG_ID_UF_VALIDATOR)
                enderecoUser.setUf(responseEnderecoCep.getUf());

            // The rerun starts again at the first rule, so the next dialog shown belongs to the
            // first rule that still fails.
            validaEndereco(context, mAddressResponse);
        } else if(mAddressResponse != null) {
            // A declined correction, or a missing number that the CEP cannot give, ends the check.
            mAddressResponse.OnFailure(context.getResources().getString(R.string.confirmar_pedido_erro_endereco));
        }

        // The neighborhood tag only closes the dialog that is currently open; after an accepted
        // correction the rules ran again and dialog is the next rule's dialog, or null.
        if(tag == NeighborhoodValidator.TAG_ID_NEIGHBORHOOD_VALIDATOR && button != DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
        }
    }
}
