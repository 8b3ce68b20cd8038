/*
 * Lets the participant edit the postal address and email/SMS opt-ins stored in the static
 * mParticipante, which the caller must set before this screen starts. When the CEP field loses
 * focus, getEndereco asks an address service for that code, fills and locks the address fields it
 * gets back, and unlocks any left empty. concluirClicked checks the form, marking each bad label
 * red, builds the update body into the static json and opens ConfirmacaoActivity. Only when that
 * screen returns CONFIRMACAO_OK does onActivityResult send the body; it finishes with a result on
 * success or shows a dialog that can retry the same send.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.Confirmacao.ConfirmacaoActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.CustomFontCheckBox;
import br.com.fenbedex.participante.widget.CustomFontTextView;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import com.newrelic.agent.android.NewRelic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarInformacoesPessoaisActivity extends AnimationActivity {

	private String mNumeroFenbedex;
	/**
	 * Created lazily and shared by the address lookup and the update call; each entry point builds
	 * it if it is still null.
	 */
	private ResourceParser mResourceParser;
	private EditarInformacoesPessoaisFragment mEditarInformacoesPessoaisFragment;
	/**
	 * Tag that switchToFragment uses for the next fragment it shows; set it just before the call,
	 * because switchToFragment clears it to "" afterwards.
	 */
	private String mFragTag;
	/**
	 * Must be non-null before the screen opens: onCreate hands it to the fragment, and
	 * concluirClicked reads its number, names and address type without null checks.
	 */
	public static Participante mParticipante;
	/**
	 * Reset at the start of each concluirClicked run and set by setLabelError, so it reflects only
	 * the latest validation.
	 */
	private boolean mFoundError = false;
	/**
	 * The update body is built in concluirClicked and kept here so that onActivityResult, and
	 * every retry from its error dialog, sends the same payload. Static like mParticipante, so that
	 * a screen recreated while the confirmation is open still has it.
	 */
	private static JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewRelic.setInteractionName("Tela Editar Informa\u00e7\u00f5es Pessoais Activity");
		setContentView(R.layout.activity_editar_info);

		mNumeroFenbedex = getIntent().getStringExtra(getResources().getString(R.string.meus_dados_value));

		// look up the address when the CEP field loses focus
		View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Every blur of the CEP field triggers a lookup, even when the code was not
				// changed.
				if(!hasFocus){
					getEndereco();
				}
			}
		};

		FragmentManager fm = getFragmentManager();
		// After recreation the fragment found by this tag is reused; it is a new instance, so it is
		// handed this activity's listener.
		mEditarInformacoesPessoaisFragment = (EditarInformacoesPessoaisFragment) fm.findFragmentByTag("editar_info");
		if (mEditarInformacoesPessoaisFragment == null) {
			mEditarInformacoesPessoaisFragment = EditarInformacoesPessoaisFragment.newInstance(mParticipante, listener);
		} else {
			mEditarInformacoesPessoaisFragment.setCepListener(listener);
		}

		// The tag must match the one looked up above so a recreated screen finds and reuses this
		// fragment.
		fm.beginTransaction().replace(R.id.contentContainer, mEditarInformacoesPessoaisFragment, "editar_info").commit();
		// keep the keyboard hidden when the screen opens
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
	 * Sends the typed CEP to the ConsultarEnderecoAPIRv1 service without a token, disabling the
	 * form and showing a loading overlay until either callback runs. Both callbacks remove the
	 * overlay and re-enable the form before they touch any fields.
	 */
	private void getEndereco(){
		if (mResourceParser == null) {
			mResourceParser = new ResourceParser();
		}
		
		// Local and separate from the static update body, so a lookup never changes a pending
		// update.
		final JSONObject json = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		JSONObject jsonEndereco = new JSONObject();
		
		try{
			// Sent exactly as typed; unlike the update body, the hyphen is not stripped here.
			String CEPinput = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_cep_value)).getText();
			
			jsonEndereco.put("cep", CEPinput);
			json.put("endereco", jsonEndereco);
			
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Added on top of the form in the loading container rather than replacing it, so the form
		// and its values stay in place.
		final LoadingFragment loading = LoadingFragment.newInstance();
		getFragmentManager().beginTransaction().add(R.id.loadingContainer, loading).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		findViewById(R.id.loadingContainer).setBackgroundResource(R.drawable.dialog_container_bg);
		
		// Locks every view under the scroll area so nothing can be edited while the lookup runs.
		setAllFields(false);
		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "ConsultarEnderecoAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
			
			
			// Null until bindViews runs; both callbacks call bindViews before mostrarErroCep,
			// which dereferences these fields.
			CustomFontTextView labelLogradouro , labelBairro, labelCidade, labelEstado;
			ValidatedEditText editTextLogradouro, editTextNumero, editTextComplemento, editTextBairro, editTextCidade;
			
			private void bindViews() {
				labelLogradouro	= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_logradouro_label);
				labelBairro		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_bairro_label);
				labelCidade		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_cidade_label);
				labelEstado		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_estado_label);
				
				editTextLogradouro 		= (ValidatedEditText) findViewById(R.id.meus_dados_editar_info_logradouro_value);
				editTextNumero 			= (ValidatedEditText) findViewById(R.id.meus_dados_editar_info_numero_value);
				editTextComplemento 	= (ValidatedEditText) findViewById(R.id.meus_dados_editar_info_complemento_value);
				editTextBairro 			= (ValidatedEditText) findViewById(R.id.meus_dados_editar_info_bairro_value);
				editTextCidade 			= (ValidatedEditText) findViewById(R.id.meus_dados_editar_info_cidade_value);
			}
			
			@Override
			public void onSuccess(Object resource) {
				try {
					EditarInformacoesPessoaisActivity.this.getFragmentManager().beginTransaction().remove(loading)
							.commit();
					EditarInformacoesPessoaisActivity.this.findViewById(R.id.loadingContainer).setBackground(null);
					
					setAllFields(true);

					bindViews();
				
					////Verificar se servico retornou dados ok.
					String resultCode = (((JSONObject) resource).optString("codigo"));
					if(resultCode != null && (resultCode.equals("404021") || resultCode.equals("422001"))){
						mostrarErroCep();
					}else{
						//Se resultCode vier vazio ou sem mensagem de erro, tento verificar o conteudo do CEP,
						String CEPretornado = ((JSONObject) resource).getJSONObject("endereco").getString("cep");
						
						if(CEPretornado != null){
							// Each address part follows one rule: a non-empty value fills its
							// field, locks it and greys its label. The state is only set when uf
							// is non-empty, but city, neighbourhood and street are always
							// overwritten, even with "", which clears what the user typed.
							String uf = (((JSONObject) resource).getJSONObject("endereco").optString("uf"));
							if(!uf.equals("")){
								mEditarInformacoesPessoaisFragment.setSelectedEstado(uf);
								mEditarInformacoesPessoaisFragment.setEstadoInteraction(false);
								labelEstado.setTextColor(getResources().getColor(R.color.disabled_text_color));
							}
							
							String cidade = (((JSONObject) resource).getJSONObject("endereco").optString("cidade"));
							editTextCidade.setText(cidade);
							if(!cidade.equals("")){
								editTextCidade.setEnabled(false);
								editTextCidade.setFocusable(false);
								labelCidade.setTextColor(getResources().getColor(R.color.disabled_text_color));
							}
							
							
							String bairro = (((JSONObject) resource).getJSONObject("endereco").optString("bairro"));
							editTextBairro.setText(bairro);
							if(!bairro.equals("")){
								editTextBairro.setEnabled(false);
								editTextBairro.setFocusable(false);
								labelBairro.setTextColor(getResources().getColor(R.color.disabled_text_color));
							}
							
							
							String logradouro = (((JSONObject) resource).getJSONObject("endereco").optString("logradouro"));	
							editTextLogradouro.setText(logradouro);
							// A CEP that gives a city and neighbourhood but no street locks those
							// two, then goes through mostrarErroCep, which unlocks only the empty
							// street field.
							if(!logradouro.equals("")){
								editTextLogradouro.setEnabled(false);
								editTextLogradouro.setFocusable(false);
								labelLogradouro.setTextColor(getResources().getColor(R.color.disabled_text_color));
								// The keyboard action on complemento is set to Done only when the
								// street is locked; mostrarErroCep sets it back.
								editTextComplemento.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
							}else{
								mostrarErroCep();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					EditarInformacoesPessoaisActivity.this.getFragmentManager().beginTransaction().remove(loading)
							.commit();
					EditarInformacoesPessoaisActivity.this.findViewById(R.id.loadingContainer).setBackground(null);
					
					try {
						JSONObject jsonObject = ((JSONObject) resource).getJSONObject("mensagem");		
						String errorMessage =  jsonObject.toString();
					} catch (JSONException e1) {
						String errorMessage = (EditarInformacoesPessoaisActivity.this).getString(R.string.connection_error);				
					}
					// The reply had no address: empty fields are unlocked and the CEP error shown.
					mostrarErroCep();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				EditarInformacoesPessoaisActivity.this.getFragmentManager().beginTransaction().remove(loading).commit();
				EditarInformacoesPessoaisActivity.this.findViewById(R.id.loadingContainer).setBackground(null);
				setAllFields(true);
				bindViews();
				mostrarErroCep();
			}
			
			
			// Unlocks only the fields that are still empty, so values the service did fill stay
			// locked even on the error path. Numero and complemento are always cleared, then an
			// alert with the CEP error is shown.
			private void mostrarErroCep(){
				
				if(editTextLogradouro.getText().isEmpty()){
					this.editTextLogradouro.setEnabled(true);
					this.editTextLogradouro.setFocusable(true);
					labelLogradouro.setTextColor(getResources().getColor(R.color.gray_text_color));
				}
				if(editTextBairro.getText().isEmpty()){
					this.editTextBairro.setEnabled(true);
					this.editTextBairro.setFocusable(true);
					labelBairro.setTextColor(getResources().getColor(R.color.gray_text_color));
				}
				if(editTextCidade.getText().isEmpty()){
					this.editTextCidade.setEnabled(true);
					this.editTextCidade.setFocusable(true);
					labelCidade.setTextColor(getResources().getColor(R.color.gray_text_color));
				}

				if(mEditarInformacoesPessoaisFragment.getSelectedEstado().isEmpty()){
					mEditarInformacoesPessoaisFragment.setEstadoInteraction(true);
					labelEstado.setTextColor(getResources().getColor(R.color.gray_text_color));
				}
				
				// Cleared on every error path, including a partial lookup that filled the city, so
				// any number the user already typed is lost.
				this.editTextNumero.setText("");
				this.editTextComplemento.setText("");
				this.editTextComplemento.getEditText().setImeOptions(EditorInfo.IME_FLAG_NAVIGATE_NEXT);
				
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(EditarInformacoesPessoaisActivity.this);
				builder.setMessage(R.string.meus_dados_editar_info_cep_erro)
					   .setTitle(R.string.atencao);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	
	
	/**
	 * Enables or disables every view found under the scroll container; used to freeze the form
	 * during the CEP lookup.
	 */
	private void setAllFields(boolean shouldEnable){
		View v = findViewById(R.id.editar_info_scroll);
		
	    ArrayList<View> arrayList = getAllChildren(v);
	    
	    for(View subView: arrayList){
	    	subView.setEnabled(shouldEnable);
	    }
	}
	
	/**
	 * Flattens a view tree into a list. A non-group yields itself. A group adds itself once before
	 * each child's subtree, so it can appear several times, and a group with no children adds
	 * nothing. For example, a layout L holding text views T1 and T2 gives [L, T1, L, T2].
	 */
	private ArrayList<View> getAllChildren(View v) {
	    if (!(v instanceof ViewGroup)) {
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        return viewArrayList;
	    }

	    ArrayList<View> result = new ArrayList<View>();

	    ViewGroup vg = (ViewGroup) v;
	    for (int i = 0; i < vg.getChildCount(); i++) {

	        View child = vg.getChildAt(i);

	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        viewArrayList.addAll(getAllChildren(child));

	        result.addAll(viewArrayList);
	    }
	    return result;
	}
	
	/**
	 * Takes a View so it can act as a click handler. It validates the form and, only if every
	 * check passes, builds the update body and opens the confirmation screen. It sends nothing
	 * itself.
	 */
	public void concluirClicked(View v) {
		// All labels are reset to grey first, so red marks from an earlier attempt go away once
		// their fields are fixed.
		CustomFontTextView labelLogradouro	= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_logradouro_label);
		labelLogradouro.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelNumero		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_numero_label);
		labelNumero.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelComplemento	= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_complemento_label);
		labelComplemento.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelBairro		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_bairro_label);
		labelBairro.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelCidade		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_cidade_label);
		labelCidade.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelEstado		= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_estado_label);
		labelEstado.setTextColor(getResources().getColor(R.color.gray_text_color));
		CustomFontTextView labelCep			= (CustomFontTextView) findViewById(R.id.meus_dados_editar_info_cep_label);
		labelCep.setTextColor(getResources().getColor(R.color.gray_text_color));


		String valueLogradouro = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_logradouro_value)).getText();
		String valueNumero = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_numero_value)).getText();
		String valueComplemento = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_complemento_value)).getText();
		String valueBairro = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_bairro_value)).getText();
		String valueCidade = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_cidade_value)).getText();
		String valueCep = ((ValidatedEditText) findViewById(R.id.meus_dados_editar_info_cep_value)).getText();
		
		// Single quotes are doubled in street and neighbourhood only, e.g. "a'b" becomes "a''b".
		// This happens before the blank checks and the JSON, so the escaped text is what gets
		// sent.
		valueLogradouro = valueLogradouro.replace("'", "''");
		valueBairro 	= valueBairro.replace("'", "''");

		mFoundError = false;


		// Every check runs, with no early return, so all failing labels turn red at once. Street,
		// number, CEP and neighbourhood must not be blank; complemento may be blank but must have
		// no special characters; city must satisfy both. The state is not checked here.
		if (Utils.isBlank(valueLogradouro)) {
			setLabelError(labelLogradouro);
		}
		if (Utils.isBlank(valueNumero)) {
			setLabelError(labelNumero);
		}
		if (Utils.isBlank(valueCep)) {
			setLabelError(labelCep);
		}
		// verifica se existe caracteres especiais no complemento
		if(Utils.hasSpecialChars(valueComplemento)){
			setLabelError(labelComplemento);
		}
		// verifica se existe caracteres especiais na cidade
		if(Utils.hasSpecialChars(valueCidade) || Utils.isBlank(valueCidade)){
			setLabelError(labelCidade);
		}
		
		if (Utils.isBlank(valueBairro)) {
			setLabelError(labelBairro);
		}
		
		// One message is shown through the fragment, whatever the number of failed fields.
		if (mFoundError) {
			mEditarInformacoesPessoaisFragment
					.setOpaError((EditarInformacoesPessoaisActivity.this).getString(R.string.meus_dados_editar_telefone_erro));
		} else {
			
			
			if (mResourceParser == null) {
				mResourceParser = new ResourceParser();
			}
			
			json = new JSONObject();
			JSONObject jsonPropriedadesExecucao = new JSONObject();
			JSONObject jsonParticipante = new JSONObject();
			JSONObject jsonCadastroPf = new JSONObject();
			JSONObject jsonEndereco = new JSONObject();
			JSONObject jsonEnderecoPrincipal = new JSONObject();
			JSONObject jsonTipoEndereco = new JSONObject();
			JSONArray jsonEnd = new JSONArray();
			JSONObject jsonEnderecos = new JSONObject();
			JSONObject jsonContatos = new JSONObject();
			JSONArray jsonContato = new JSONArray();
			JSONObject jsonMarketing = new JSONObject();

			try {
				jsonPropriedadesExecucao.put("idInterface", "1");
				
				json.put("propriedadesExecucao", jsonPropriedadesExecucao);
				
				
				// The name and surname are sent unchanged from mParticipante; only the address and
				// opt-ins come from the form.
				jsonParticipante.put("numeroFenbedex", mParticipante.getNumeroFenbedex());
				jsonCadastroPf.put("primeiroNome", mParticipante.getNome()); //usa o mesmo nome que ja esta cadastrado
				jsonCadastroPf.put("sobrenome", mParticipante.getSobrenome());	//mesma coisa
				
				//nascimento
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				try {
					// Reads the displayed birth date as dd/MM/yyyy, e.g. "05/03/1990", and
					// converts it with Utils.stringDateServerFormat. If parsing fails,
					// dataNascimento is left out of the body and the flow goes on.
					String data = Utils.stringDateServerFormat( formatter.parse( ((CustomFontTextView) findViewById(R.id.meus_dados_editar_info_data_nascimento)).getText().toString()) );
					jsonCadastroPf.put("dataNascimento", data);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				
				//sexo
				String sexo;
				// Any selection other than FEMININO, including none, is sent as "M".
				if( mEditarInformacoesPessoaisFragment.getSelectedSexo() == Participante.SEXO.FEMININO){
					sexo = "F";
				}else sexo = "M";
				jsonCadastroPf.put("sexo", sexo);
				
				jsonParticipante.put("cadastroPf", jsonCadastroPf);

				//edit endereco principal
				jsonEnderecoPrincipal.put("logradouro", valueLogradouro);
				jsonEnderecoPrincipal.put("numero", valueNumero);
					// An empty complemento is sent as "-".
					if(valueComplemento.equals("")){
						jsonEnderecoPrincipal.put("complemento","-");
					}else{
						jsonEnderecoPrincipal.put("complemento", valueComplemento);
					}
				jsonEnderecoPrincipal.put("bairro", valueBairro);
				jsonEnderecoPrincipal.put("cidade", valueCidade);
				String valueEstado = mEditarInformacoesPessoaisFragment.getSelectedEstado();
				jsonEnderecoPrincipal.put("uf", valueEstado);
				
				// The hyphen is removed here, e.g. "12345-678" becomes "12345678".
				jsonEnderecoPrincipal.put("cep", valueCep.replace("-", ""));
				jsonEnderecoPrincipal.put("pais", "Brazil");
				
				// Sent as the string "true", not a JSON boolean.
				jsonEnderecoPrincipal.put("indicadorPrincipal", "true"); //marca como endereco principal
				
					// The address type is carried over from the stored participant, so
					// mParticipante.getEndereco() must be non-null.
					jsonTipoEndereco.put("valorReferencia", mParticipante.getEndereco().getTipoEndereco());
				jsonEnderecoPrincipal.put("tipoEndereco", jsonTipoEndereco); //tipo original, vindo do mParticipante
				
				// The address ends up nested as
				// participante.contatos.contato[0].enderecos.endereco[0].
				jsonEnd.put(jsonEnderecoPrincipal);
				jsonEndereco.put("endereco", jsonEnd);
				jsonEnderecos.put("enderecos", jsonEndereco);
				jsonContato.put(jsonEnderecos);
				
				jsonContatos.put("contato", jsonContato);
				jsonParticipante.put("contatos", jsonContatos);
				
				
				jsonMarketing.put("indicadorOptinEmail", ((CustomFontCheckBox) findViewById(R.id.checkbox_info_email)).isChecked()); 
				jsonMarketing.put("indicadorOptinSms", ((CustomFontCheckBox) findViewById(R.id.checkbox_info_sms)).isChecked());
				jsonParticipante.put("cadastroMarketing", jsonMarketing);
				
				json.put("participante", jsonParticipante);
								
			} catch (JSONException e1) {
				// A JSON error is only logged; the confirmation still opens with whatever part of
				// the body was built.
				e1.printStackTrace();
			}
			
			// The static json must stay as built until onActivityResult reads it after the
			// confirmation closes.
			Intent confirmaEdicao = new Intent(this, ConfirmacaoActivity.class);
			startActivityForResult(confirmaEdicao, ConfirmacaoActivity.CONFIRMACAO_REQUEST);
		}
	}

	private void setLabelError(CustomFontTextView label) {
		mFoundError = true;
		label.setTextColor(getResources().getColor(R.color.error_red));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == ConfirmacaoActivity.CONFIRMACAO_REQUEST && resultCode == ConfirmacaoActivity.CONFIRMACAO_OK){
			final int mRequestCode 	= requestCode;
			final int mResultCode 	= resultCode;
			final Intent mData 		= data;
			
			final LoadingFragment loading = LoadingFragment.newInstance();
			// Unlike the lookup overlay, this replaces the form in the content container while the
			// update is sent.
			getFragmentManager().beginTransaction().replace(R.id.contentContainer, loading).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
			
			// A recreated screen has no parser yet.
			if (mResourceParser == null) {
				mResourceParser = new ResourceParser();
			}
			// Uses mutual SSL, unlike the token-less connection used for the address lookup, and
			// sends the static body built in concluirClicked.
			mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "AtualizarParticipanteAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {

				@Override
				public void onSuccess(Object resource) {
					try {
						((JSONObject) resource).getJSONObject("participante").getString("numeroFenbedex");
						
						Intent resultIntent = new Intent();
						// Reports the edit to the caller with an empty intent and closes.
						setResult(MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS, resultIntent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
								EditarInformacoesPessoaisActivity.this.getString(R.string.connection_error),
								EditarInformacoesPessoaisActivity.this.getString(R.string.ok));

						mFragTag = "dialog";
						switchToFragment(dialog);

						dialog.setButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
					}
				}

				@Override
				public void onFailure(Throwable e) {
					// A transport failure offers a retry instead of closing.
					DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
							EditarInformacoesPessoaisActivity.this.getString(R.string.connection_error),
							EditarInformacoesPessoaisActivity.this.getString(R.string.tryAgain));

					mFragTag = "dialog";
					switchToFragment(dialog);

					dialog.setButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Re-entering onActivityResult shows a new loading fragment and
							// resends the same body.
							onActivityResult(mRequestCode, mResultCode, mData);
						}
					});
				}

			});
		}
	}

	/**
	 * Shows a fragment in the content container with a fade and puts the change on the back stack.
	 * Only MeusDadosFragment gets a clear background; any other fragment gets the dialog
	 * background.
	 */
	private void switchToFragment(Fragment frag) {
		if (frag.getClass() == MeusDadosFragment.class) {
			findViewById(R.id.contentContainer).setBackground(null);
		} else {
			findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
		}
		getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, mFragTag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.addToBackStack(null).commit();
		mFragTag = "";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks FenbedexHttpClient to cancel its requests once the screen is destroyed.
		FenbedexHttpClient.cancelRequests();
	}

}
