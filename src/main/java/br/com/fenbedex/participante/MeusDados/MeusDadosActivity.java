/*
 * Loads the signed-in participant's registration data from a remote service, fills the static
 * Participante and Endereco from the JSON reply, and swaps a loading fragment for
 * MeusDadosFragment; if the call fails or the reply lacks a required key, a retry dialog appears
 * instead. The edit buttons open editing screens and hand them the participant through static
 * fields or intent extras. When an edit screen returns, onActivityResult shows a success dialog
 * whose button closes this screen. The address display text is built by a chain of helpers, from
 * street down to state, and each helper also fills one field of mEndereco.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import br.com.fenbedex.api.models.Endereco;
import br.com.fenbedex.api.models.Participante;
import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import com.newrelic.agent.android.NewRelic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeusDadosActivity extends AnimationActivity {
	/**
	 * Used as request codes, and onActivityResult also compares them with the result code, so an
	 * edit screen must return the same constant to trigger its success dialog.
	 */
	public static final int EDIT_INFORMACOES_PESSOAIS = 1001, EDIT_EMAIL = 1002, EDIT_TELEFONE = 1003;
	private ResourceParser mResourceParser;
	/**
	 * Static, so the editing activities and the fragment see the object built by the last
	 * successful query, and it outlives this activity instance.
	 */
	public static Participante mParticipante;
	private MeusDadosFragment mMeusDadosFragment;
	public static Endereco mEndereco;
	/**
	 * Tag for the next switchToFragment call, which uses it once and then resets it to empty.
	 */
	private String mFragTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NewRelic.setInteractionName("Tela Meus Dados Activity");
		setContentView(R.layout.activity_meus_dados);
		// The loading fragment is added only on first creation, yet the query below runs on every
		// creation, so its result or error dialog always replaces what the container holds.
		if (savedInstanceState == null) {
			LoadingFragment loading = LoadingFragment.newInstance();
			getFragmentManager().beginTransaction().replace(R.id.contentContainer, loading)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			// Gives the loading state the dialog background; onSuccess clears it once the data
			// fragment is shown.
			findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
		}
		consultarParticipante();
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
	 * Dispatches on the clicked view's id. Each branch reads mParticipante, so it needs a query
	 * that has already succeeded.
	 */
	public void editarClicked(View v) {
		switch (v.getId()) {

		case R.id.editar_informacoes_pessoais: 	Intent editarInfo = new Intent(this, EditarInformacoesPessoaisActivity.class);
												EditarInformacoesPessoaisActivity.mParticipante = mParticipante;
												startActivityForResult(editarInfo, EDIT_INFORMACOES_PESSOAIS);
												break;

		case R.id.editar_email: 				Intent editarEmail = new Intent(this, EditarEmailActivity.class);
												// Extras are keyed by string resources, so
												// EditarEmailActivity must read them with the same
												// resource strings, and onActivityResult reads the
												// new e-mail back under the same key.
												editarEmail.putExtra(getResources().getString(R.string.meus_dados_editar_email), mParticipante.getEmail());
												editarEmail.putExtra(getResources().getString(R.string.meus_dados_value), mParticipante.getNumeroFenbedex());
			        							startActivityForResult(editarEmail, EDIT_EMAIL);
												break;

		case R.id.editar_telefone:				Intent editarTelefone = new Intent(this, EditarTelefoneActivity.class);
												EditarTelefoneActivity.mParticipante = mParticipante;
												startActivityForResult(editarTelefone, EDIT_EMAIL);
												break;

		}
	}

	/**
	 * Sends a body like
	 * {"participante":{"numeroFenbedex":"123"},"propriedadesExecucao":{"idInterface":"1"}} over a
	 * mutual-SSL connection. The number comes from default shared preferences and is empty if it
	 * was never saved.
	 */
	public void consultarParticipante() {
		if (mResourceParser == null) {
			mResourceParser = new ResourceParser();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		JSONObject json = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonPropriedadesExecucao =  new JSONObject();
		try {
			jsonParticipante.put("numeroFenbedex", preferences.getString("numeroFenbedex", ""));
			json.put("participante", jsonParticipante);
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		} catch (JSONException e) {
			// On a put failure the request is still sent, carrying only the keys added so far.
			e.printStackTrace();
		}

		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ConsultarParticipanteAPIRv1",
				json.toString(), this, new AbsResourceParser.ResourceParserHandler() {

			@Override
			public void onSuccess(Object resource) {
				// Each success builds a new participant, which replaces the static one seen by the
				// other screens.
				mParticipante = new Participante();
				String nome, sobrenome, dataNasc, numeroFenbedex;
				// Any missing required key throws and skips everything after it. The screen then
				// shows the same retry dialog as a failed call.
				try {
				nome = ((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("primeiroNome");
				mParticipante.setNome(nome);
				sobrenome = ((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("sobrenome");
				mParticipante.setSobrenome(sobrenome);
				numeroFenbedex =  ((JSONObject)resource).getJSONObject("participante").getString("numeroFenbedex");
				mParticipante.setNumeroFenbedex(numeroFenbedex);
				// The birth date is optional; an empty or missing value leaves it unset rather
				// than parsing "".
				dataNasc =  ((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroPf").optString("dataNascimento", "");
				if(!dataNasc.equals("")){
					mParticipante.setDataNascimento(Utils.stringDateFormat(dataNasc));
				}
				// Any sex value other than "M" maps to FEMININO; a missing key throws instead.
				if(((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("sexo").equals("M")){
					mParticipante.setSexo(Participante.SEXO.MASCULINO);
				}else{
					mParticipante.setSexo(Participante.SEXO.FEMININO);
				}
				// Only the first contact entry is read, and it must contain all three arrays.
				JSONObject contato = ((JSONObject)resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato").getJSONObject(0);
				JSONArray emails = contato.getJSONObject("emails").getJSONArray("email");
				JSONArray telefones = contato.getJSONObject("telefones").getJSONArray("telefone");
				JSONArray enderecos = contato.getJSONObject("enderecos").getJSONArray("endereco");
				Telefone tel;
				// Only phones flagged principal are kept; the type chooses the slot, unknown types
				// are dropped, and a later principal phone of the same type overwrites an earlier
				// one.
				for(int i = 0; i < telefones.length(); i++){
					if(telefones.getJSONObject(i).getBoolean("indicadorPrincipal")){
						tel = new Telefone(telefones.getJSONObject(i).optString("codigoPais", ""), telefones.getJSONObject(i).optString("codigoArea", ""), telefones.getJSONObject(i).optString("numeroLocal", ""));
						if(telefones.getJSONObject(i).getJSONObject("tipoTelefone").optString("valorReferencia", "").equals("RESIDENCIAL")){
							mParticipante.setTelefoneResidencial(tel);
						}else if(telefones.getJSONObject(i).getJSONObject("tipoTelefone").optString("valorReferencia", "").equals("COMERCIAL")){
							mParticipante.setTelefoneComercial(tel);
						}else if(telefones.getJSONObject(i).getJSONObject("tipoTelefone").optString("valorReferencia", "").equals("CELULAR")){
							mParticipante.setTelefoneCelular(tel);
						}
					}
				}
				// Stays null when no address is flagged principal, and is then passed to the
				// fragment as null.
				String endereco = null;
				for(int i = 0; i < enderecos.length(); i++){
					if(enderecos.getJSONObject(i).getBoolean("indicadorPrincipal")){
						// Each principal address rebuilds mEndereco, so the last principal entry
						// wins.
						endereco = MeusDadosActivity.this.setEndereco(enderecos.getJSONObject(i));
					}
				}
				for(int i = 0; i < emails.length(); i++){
					if(emails.getJSONObject(i).getBoolean("indicadorPrincipal")){
						mParticipante.setEmail(emails.getJSONObject(i).getString("enderecoEmail"));
					}
				}
				// Both marketing flags are required keys; if either is missing, the catch below
				// handles it.
				mParticipante.setOptinEmail(((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroMarketing").getBoolean("indicadorOptinEmail"));
				mParticipante.setOptinSms(((JSONObject)resource).getJSONObject("participante").getJSONObject("cadastroMarketing").getBoolean("indicadorOptinSms"));
				mParticipante.setEndereco(mEndereco);
				mMeusDadosFragment = MeusDadosFragment.newInstance(mParticipante, endereco);
				getFragmentManager().beginTransaction().replace(R.id.contentContainer, mMeusDadosFragment, "meus_dados")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
				// Removes the dialog background set while loading, so the data fragment shows
				// without it.
				findViewById(R.id.contentContainer).setBackground(null);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply takes the same retry path as a failed request.
					onFailure(e);
				}

			}

			@Override
			public void onFailure(Throwable e) {
				// The button re-runs the whole query, which replaces the dialog with the data or
				// with a new dialog.
				DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
						getString(R.string.connection_error), getString(R.string.tryAgain));
				mFragTag = "dialog";
				switchToFragment(dialog);
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						consultarParticipante();
					}
				});
			}
		});
	}
	/**
	 * Dialogs get the framed background and the data fragment gets none. Each switch is added to
	 * the back stack, so Back returns to the previous content.
	 */
	private void switchToFragment(Fragment frag) {
		if (frag.getClass() == MeusDadosFragment.class) {
			findViewById(R.id.contentContainer).setBackground(null);
		} else {
			findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
		}
		getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, mFragTag)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
		mFragTag = "";
	}

	/**
	 * Starts a fresh Endereco with the CEP, or an empty CEP if the key is absent, then builds the
	 * one-line display text through the helper chain.
	 */
	private String setEndereco(JSONObject enderecoObject) {
		mEndereco = new Endereco();
		String cep = "";
		String enderecoCompleto;
		try {
			cep = enderecoObject.getString("cep");
		} catch (JSONException e) {}
		mEndereco.setCEP(cep);

		enderecoCompleto = enderecoCompleto(enderecoObject);
		mParticipante.setEndereco(mEndereco);

		return enderecoCompleto;
	}

	/**
	 * Each helper tries its key, prefixes it to the result of the next helper and stores it; a
	 * missing key stores "" and passes the rest through. Example: logradouro "Rua A", numero "10",
	 * complemento "-", bairro "Centro", cidade "X", uf "SP" gives "Rua A, 10 Centro, X, SP".
	 */
	private String enderecoCompleto(JSONObject enderecoObject) {
		String endereco, logradouro;
		try {
			logradouro = enderecoObject.getString("logradouro");
			endereco =  logradouro + ", " + enderecoNumero(enderecoObject);
			mEndereco.setLogradouro(logradouro);
		} catch (JSONException e) {
			endereco = enderecoNumero(enderecoObject);
			mEndereco.setLogradouro("");
		}
		try {
			// A missing address type defaults to RESIDENCIAL.
			mEndereco.setTipoEndereco(enderecoObject.getJSONObject("tipoEndereco").getString("valorReferencia"));
		} catch (JSONException e) {
			mEndereco.setTipoEndereco("RESIDENCIAL");
		}
		return endereco;
	}

	private String enderecoNumero(JSONObject enderecoObject) {
		String endereco;
		try {
			// getString is called before the complement text is built, so a missing number skips
			// straight to the catch.
			endereco = enderecoObject.getString("numero") + " " + enderecoComplemento(enderecoObject);
			mEndereco.setNumero(enderecoObject.getString("numero"));
		} catch (JSONException e) {
			endereco = enderecoComplemento(enderecoObject);
			mEndereco.setNumero("");
		}
		return endereco;
	}
	private String enderecoComplemento(JSONObject enderecoObject) {
		String endereco, compl;
		try {
			compl = enderecoObject.getString("complemento");
			// A lone "-" counts as no complement: it is left out of the text and stored as empty.
			if(!compl.equals("-")){
				endereco = compl + " " + enderecoBairro(enderecoObject);
				mEndereco.setComplemento(compl);
			}else{
				endereco = enderecoBairro(enderecoObject);
				mEndereco.setComplemento("");
			}
		} catch (JSONException e) {
			endereco = enderecoBairro(enderecoObject);
			mEndereco.setComplemento("");
		}
		return endereco;
	}

	private String enderecoBairro(JSONObject enderecoObject) {
		String endereco, bairro;
		try {
			bairro = enderecoObject.getString("bairro");
			endereco =  bairro + ", " + enderecoCidade(enderecoObject);
			mEndereco.setBairro(bairro);
		} catch (JSONException e) {
			endereco = enderecoCidade(enderecoObject);
			mEndereco.setBairro("");
		}
		return endereco;
	}

	private String enderecoCidade(JSONObject enderecoObject) {
		String endereco, cidade;
		try {
			cidade = enderecoObject.getString("cidade");
			endereco = cidade + ", " + enderecoUf(enderecoObject);
			mEndereco.setCidade(cidade);
		} catch (JSONException e) {
			endereco = enderecoUf(enderecoObject);
			mEndereco.setCidade("");
		}

		return endereco;
	}

	/**
	 * End of the chain: returns the state alone, or "" if it is missing.
	 */
	private String enderecoUf(JSONObject enderecoObject) {
		String uf = "";
		try {
			uf = enderecoObject.getString("uf");
		} catch (JSONException e) {}
		mEndereco.setEstado(uf);
		return uf;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the request code, and each case then checks that the result code matches
		// it.
		switch (requestCode) {
		case EDIT_INFORMACOES_PESSOAIS:

			if (resultCode == EDIT_INFORMACOES_PESSOAIS) {


				DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
						getString(R.string.meus_dados_sucesso), getString(R.string.ok));
				mFragTag = "dialog";
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MeusDadosActivity.this.finish();
					}
				});
				switchToFragment(dialog);
			}

		case EDIT_EMAIL:

			if (resultCode == EDIT_EMAIL) {
				// Stores the new e-mail from the result extra and writes it into the displayed
				// field directly, without rebuilding the fragment.
				mParticipante.setEmail(data.getStringExtra(getResources().getString(R.string.meus_dados_editar_email)));
				((CustomFontTextView) findViewById(R.id.meus_dados_email)).setText(mParticipante.getEmail());
				DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
						getString(R.string.meus_dados_sucesso), getString(R.string.ok));
				mFragTag = "dialog";
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MeusDadosActivity.this.finish();
					}
				});
				switchToFragment(dialog);
			}
			
		case EDIT_TELEFONE:

			if (resultCode == EDIT_TELEFONE) {


				DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
						getString(R.string.meus_dados_sucesso), getString(R.string.ok));
				mFragTag = "dialog";
				dialog.setButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MeusDadosActivity.this.finish();
					}
				});
				switchToFragment(dialog);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and cancels the HTTP client's pending requests while this
		// screen is being destroyed.
		FenbedexHttpClient.cancelRequests();
	}

}
