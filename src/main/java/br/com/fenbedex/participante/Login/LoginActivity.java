/*
 * Drives the sign-in screen: it shows a login or recovery fragment in one container, sends JSON
 * requests through a lazily created ResourceParser, and turns each reply into a result, a new
 * screen or an error dialog. Signing in takes two calls in sequence: the authentication call
 * stores the participant number in numeroFenbedex, and only then does the participant query send
 * that number and copy the profile into the default SharedPreferences. The last associated number
 * and the enrollment and time values kept in those preferences decide whether a device already
 * tied to another number may continue. Every switch of screen goes through switchToFragment, which
 * reads the tag that the caller has just written to mFragTag. Error and retry dialogs are placed
 * on the fragment back stack, so pressing back returns to the form the user left.
 */
package br.com.fenbedex.participante.Login;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.api.util.request.validator.messages.RequestStrategy;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.HabilitarAparelho.HabilitarActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gerencia o login, a recuperação de senha/número Fenbedex e a troca de fragmentos da tela.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends AnimationActivity implements LoginFragment.OnFragmentInteractionListener, ForgotFragment.OnFragmentInteractionListener {
	/**
	 * TAGs relativas aos parametros da {@link android.content.Intent Intent}
	 */
	public static final String TAG_CPF = "cpf";

	/**
	 * Código utilizado para comunicação com as outras {@link android.app.Activity} do aplicativo
	 */
	public static final int LOGIN_SUCCESSFULL = 102, GO_TO_SIGNUP = 103;

	/**
	 * Marker returned when no number has been associated yet, so the comparison after login can
	 * tell "never associated" apart from "associated with another number".
	 */
	private static final String NO_USER = "NO_USER"; // Valor padrão do último número associado se não há usuário
	/**
	 * The one container that holds the current fragment, the loading overlay and the dialogs.
	 */
	private ViewGroup mFragContainer;
	/**
	 * Created on first use by executarLogin or the recovery methods; consultarParticipante and
	 * executarRecupera rely on one of them having run first.
	 */
	private ResourceParser mResourceParser;
	/**
	 * Tag that a caller sets just before calling switchToFragment, which uses it as fragment tag
	 * and back stack name and then clears it to null.
	 */
	private String mFragTag;

	/**
	 * Login field read only when switching to password recovery, to carry the typed CPF over.
	 */
	private ValidatedEditText mLogin;
	private Crouton mErrorView;
	private SharedPreferences mPreferences;
	private Fragment mCurrentFragment;

	/**
	 * numeroFenbedex is set from the authentication reply and is the only key
	 * consultarParticipante sends, so that query must run after a successful login; nome and
	 * sobrenome hold the names read from the participant reply.
	 */
	private String numeroFenbedex, nome, sobrenome;


	/**
	 * Inicializa a tela e exibe o fragmento de login.
	 *
	 * @param savedInstanceState   Instance State
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mFragContainer = (ViewGroup) findViewById(R.id.fragContainer);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Only on first creation: after recreation the FragmentManager restores the fragment that
		// was showing, and adding another login fragment would stack a second one on top.
		if (savedInstanceState == null) {

			// The login fragment gets the stored enrollment flag, false when never written, and
			// any CPF passed in the starting Intent under TAG_CPF.
			Fragment loginFrag = LoginFragment.newInstance(mPreferences.getBoolean("enrollmentFeito", false), getIntent().getStringExtra(TAG_CPF));
			mFragTag = "login";
			// Not added to the back stack, so pressing back on the login form leaves the activity
			// instead of showing an empty container.
			switchToFragment(loginFrag, false);
		}
	}


	/**
	 * Abre a tela para recuperação de Senha quando o usuário clica no dialog Esqueci a Senha.
	 * 
	 * @param v View
	 */
	public void clickedForgotPassword(View v) {
		Fragment forgotFrag = ForgotFragment.newInstance(ForgotFragment.ForgotWhat.PASSWORD.ordinal());
		// This tag is the one switchToFragment checks to copy the CPF typed in the login field
		// into the recovery fragment.
		mFragTag = "forgot_pass";

		switchToFragment(forgotFrag);
	}

	/**
	 * Abre a tela para recuperação de número Fenbedex quando o usuário clica no dialog Esqueci meu número.
	 * 
	 * @param v View
	 */
	public void clickedForgotNumber(View v) {
		Fragment forgotFrag = ForgotFragment.newInstance(ForgotFragment.ForgotWhat.FENBEDEX_NUMBER.ordinal());
		// Unlike the password case, this tag does not carry the typed value over to the recovery
		// fragment.
		mFragTag = "forgot";

		switchToFragment(forgotFrag);
	}

	/**
	 * Exibe ou remove o frame de loading.
	 * 
	 * @param visible Boolean
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			hideKeyboard();
			// Clears the container's views directly, so the current fragment's form disappears
			// while the request runs; a later dialog or back navigation rebuilds it.
			mFragContainer.removeAllViews();

			View loadingView = View.inflate(this, R.layout.fragment_loading, null);
			// The tag lets the hide branch find this view again without keeping a field for it.
			loadingView.setTag("loading");

			mFragContainer.addView(loadingView);

			Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeIn.setDuration(100L);
			loadingView.startAnimation(fadeIn);

			((AnimationDrawable) loadingView.findViewById(android.R.id.progress).getBackground()).start();
		} else {
			final View loading = mFragContainer.findViewWithTag("loading");

			// Hiding when nothing is shown does nothing, so callers may hide the overlay without
			// checking.
			if (loading != null) {
				Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				fadeOut.setDuration(100L);
				loading.startAnimation(fadeOut);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removed only after the 100 ms fade ends, so the overlay fades out
						// instead of vanishing at once.
						mFragContainer.removeView(loading);
					}
				});
			}
		}
	}

	/**
	 * Retorna para a tela pública com a informação de que o usuário ainda não efetuou o cadastro.
	 * 
	 * @param v View
	 */
	public void clickedNotRegistered(View v) {
		// The starting activity receives code 103 in its result and can open sign-up.
		setResult(GO_TO_SIGNUP);
		finish();
	}

	/**
	 * Executa o login após o clique do botão Entrar.
	 * 
	 * @param login String
	 * @param senha String
	 * @param manterLogado boolean
	 */
	public void executarLogin(final String login, final String senha, final boolean manterLogado) {
		// The parser is created lazily, and later calls reuse this instance.
		if (mResourceParser == null) mResourceParser = new ResourceParser();
		JSONObject json = new JSONObject();
		JSONObject jsonUsuario = new JSONObject();
		JSONObject jsonTipoUsuario = new JSONObject();
		JSONObject jsonTipoCredencial = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();

		// Request body:
		// {"usuario":{"idUsuario","senha","tipoUsuario":{"valorReferencia":"PARTICIPANTE"},"tipoCredencial":{"valorReferencia":"SENHA_ACESSO"}},"propriedadesExecucao":{"idInterface":"1"}}.
		try {
			/**
			 * Constroi o objeto {@link org.json.JSONObject JSONObject} do usuário
			 */
			jsonUsuario.put("idUsuario", login);
			jsonUsuario.put("senha", senha);
			jsonTipoUsuario.put("valorReferencia", "PARTICIPANTE");
			jsonUsuario.put("tipoUsuario", jsonTipoUsuario);
			jsonTipoCredencial.put("valorReferencia", "SENHA_ACESSO");
			jsonUsuario.put("tipoCredencial", jsonTipoCredencial);
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("usuario", jsonUsuario);
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Authentication goes out without a token; the participant query that follows uses the
		// token connection type.
		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_NO_TOKEN, "AutenticarUsuarioAPIRv1", json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
			@Override
			public void onSuccess(Object resource) {
				try {
					try {
						// A missing usuario.idUsuario throws JSONException and sends control to
						// the invalid-login branch below.
						numeroFenbedex = ((JSONObject) resource).getJSONObject("usuario").getString("idUsuario");
						// The stored number is compared with the one just authenticated to find
						// out whether this device is tied to someone else.
						String ultimoNumeroAssociado = mPreferences.getString("ultimoNumeroAssociado", NO_USER);
                        //Aparelho já associado a um número Fenbedex diferente do informado
                        if (!ultimoNumeroAssociado.equals(NO_USER) && !numeroFenbedex.equals(ultimoNumeroAssociado)) {
                            //Aparelho habilitado com outro número fenbedex
                            if (mPreferences.getBoolean("enrollmentFeito", true)) {
                                // The dialog's only button closes the activity, so a device tied
                                // to another number cannot get past this point.
                                DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance("Aparelho j\u00e1 associado com outro n\u00famero Fenbedex.", "Fechar");
                                dialog.setButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                                setLoadingVisible(false);
                                // The dialog is swapped straight into the container without a back
                                // stack entry, so back does not return to the login form.
                                getFragmentManager().beginTransaction().replace(R.id.fragContainer, dialog, "dialog").commit();
                            } else {
                                //verificar tempo transcorrido
                                long after15MinutesInMillis = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString("horaDesabilitar", "0"));

                                long currentTimeInMillis = (new Date()).getTime();
                                // Minutes until the stored moment, plus one: a moment 90,000 ms
                                // ahead gives 90 s, 1 whole minute, so 2 are shown; the default
                                // "0" gives a large negative value and lets the login continue;
                                // because integer division truncates toward zero, a moment up to
                                // 59 s in the past still gives 1.
                                int remainingTimeInMinutes = (int) (((after15MinutesInMillis - currentTimeInMillis) / 1000) / 60) + 1;

                                if (remainingTimeInMinutes <= 0) {
                                    //Se o tempo passou, habilitar aparelho
                                    consultarParticipante(LoginActivity.this, manterLogado);
                                } else {
                                    //Se não passou, informar o tempo restante
                                    DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(String.format("Aguarde mais %d minuto%s para habilitar seu aparelho.", remainingTimeInMinutes, remainingTimeInMinutes == 1 ? "" : "s"), "Fechar");
                                    dialog.setButtonListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                    setLoadingVisible(false);
                                    getFragmentManager().beginTransaction().replace(R.id.fragContainer, dialog, "dialog").commit();
                                }
                            }
                        } else {
                            // Device never associated, or associated with this same number: go
                            // straight on to load the participant's data.
                            consultarParticipante(LoginActivity.this, manterLogado);
                        }

					} catch (JSONException e) {
						// Reached when the reply has no user; a reply that also lacks "mensagem"
						// throws again and is handled by the outer catch with the generic JSON
						// error.
						if (((JSONObject) resource).get("mensagem").toString() != null) {
							final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getResources().getString(R.string.login_invalido), getString(R.string.tryAgain));

							setLoadingVisible(false);
							// An earlier dialog is popped first, so repeated failures do not stack
							// dialogs on top of each other.
							if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
							mFragTag = "dialog";
							switchToFragment(dialog);
							dialog.setButtonListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Back here pops the dialog's back stack entry and shows the
									// login form again for another attempt.
									onBackPressed();
								}
							});
						}
					}
				} catch (JSONException e) {
					// Shown when even the error message cannot be read from the reply.
					final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.json_error), getString(R.string.tryAgain));

					setLoadingVisible(false);
					if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
					mFragTag = "dialog";
					switchToFragment(dialog);
					dialog.setButtonListener(new View.OnClickListener() {
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
			}

			// Network or server failure: the dialog button retries with the same credentials and
			// flag instead of returning to the form.
			@Override
			public void onFailure(Throwable e) {
				final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.tryAgain));
				setLoadingVisible(false);
				mFragTag = "dialog";
				if (getFragmentManager().findFragmentByTag("dialog") != null)
					getFragmentManager().popBackStack();
				switchToFragment(dialog);
				dialog.setButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The overlay is shown again before the retry, because the success and
						// failure paths always hide it.
						setLoadingVisible(true);
						executarLogin(login, senha, manterLogado);
					}
				});
			}
		});
	}

    /**
     * Consultar o participante autenticado no webservice
     * @param context Classe atual
     * @param manterLogado boolean
     */
	public void consultarParticipante(final Context context, final boolean manterLogado) {
		// Body sent:
		// {"participante":{"numeroFenbedex"},"propriedadesExecucao":{"idInterface":"1"}}.
		JSONObject json = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();

		try {
			jsonParticipante.put("numeroFenbedex", numeroFenbedex);
			json.put("participante", jsonParticipante);
			jsonPropriedadesExecucao.put("idInterface", "1");
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The context passed in is handed to the parser, and the retry reuses it.
		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN, "ConsultarParticipanteAPIRv1", json.toString(), context, new AbsResourceParser.ResourceParserHandler() {
			@Override
			public void onSuccess(Object resource) {
				// numeroFenbedex must already hold the number read from the authentication
				// response, since it is the only key sent.
				System.out.println(resource);

				try {
					// Any required field missing from here to the commit throws JSONException, and
					// then no preference is saved, since the editor is committed only at the end.
					nome = ((JSONObject) resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("primeiroNome");
					sobrenome = ((JSONObject) resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("sobrenome");
					SharedPreferences.Editor edit = mPreferences.edit();
					edit.putBoolean("manter_logado", manterLogado);
					edit.putString("nome", nome);
					edit.putString("sobrenome", sobrenome);
					edit.putString("numeroFenbedex", numeroFenbedex);
					// The points balance is saved already formatted for pt-BR, so "12345" is saved
					// as "12.345".
					edit.putString("saldo", NumberFormat.getInstance(new Locale("pt", "BR")).format(Integer.parseInt(((JSONObject) resource).getJSONObject("participante").getJSONObject("saldoParticipante").getString("saldoPontos"))));

					// "M" is kept when the reply has no sexo field; the empty catch is what makes
					// that field optional.
					String sexo = "M";
					try {
						sexo = ((JSONObject) resource).getJSONObject("participante").getJSONObject("cadastroPf").getString("sexo");
					} catch (JSONException e) {
					}

					edit.putString("sexo", sexo);
					edit.putString("cpf", ((JSONObject) resource).getJSONObject("participante").getJSONObject("cadastroPf").optString("cpf", ""));

                    // An empty or missing birth date is saved as an empty string; otherwise the
                    // slashes are removed from the formatted date, so "01/02/1990" would become
                    // "01021990".
                    String data = ((JSONObject) resource).getJSONObject("participante").getJSONObject("cadastroPf").optString("dataNascimento", "");
                    if(!data.equals("")){
                        data = Utils.stringDateFormat(data).replace("/","");
                    }

                    edit.putString("dataSimples", data);

					// Phones are gathered from every contact and passed on to the enabling screen
					// if enrollment is still pending.
					JSONArray contatos = ((JSONObject) resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato");
					int c = 1;
					boolean emailSetted = false;
					ArrayList<Telefone> telefones = new ArrayList<>();

					for (int i = 0; i < contatos.length(); i++) {
						JSONObject contato = contatos.getJSONObject(i);
                        // Written on each pass, so the saved id belongs to the last contact in the
                        // list.
                        edit.putString("id-contato", contato.getString("idContato"));
                        //TELEFONES
						JSONArray telefonesList = contato.getJSONObject("telefones").getJSONArray("telefone");
						for (int j = 0; j < telefonesList.length(); j++) {
							JSONObject telefone = telefonesList.getJSONObject(j);
							// A phone missing one of its fields is skipped with a logged trace
							// instead of aborting the whole profile.
							try {
								String tipoTelefone = telefone.getJSONObject("tipoTelefone").getString("valorReferencia");
								telefones.add(new Telefone(telefone.getString("codigoPais"), 
										telefone.getString("codigoArea"), telefone.getString("numeroLocal"), tipoTelefone));
								c++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
                        //EMAILS
						JSONArray emailList = contato.getJSONObject("emails").getJSONArray("email");
						// The emailSetted check in the loop condition stops after the first
						// principal e-mail, even across later contacts.
						for (int j = 0; j < emailList.length() && !emailSetted; j++) {
							JSONObject email = emailList.getJSONObject(j);
							try {
								if (email.getBoolean("indicadorPrincipal")) {
									edit.putString("email", email.getString("enderecoEmail"));
									emailSetted = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					//ENDEREÇOS
					JSONArray enderecos = ((JSONObject) resource).getJSONObject("participante").getJSONObject("contatos").getJSONArray("contato").getJSONObject(0).getJSONObject("enderecos").getJSONArray("endereco");
					for (int i = 0; i < enderecos.length(); i++) {
						// Only principal addresses with a cep count, and each match overwrites the
						// previous one, so the last such address wins.
						if (enderecos.getJSONObject(i).getBoolean("indicadorPrincipal") && enderecos.getJSONObject(i).has("cep")) {
                            String local = enderecos.getJSONObject(i).optString("uf", "") + "_" + enderecos.getJSONObject(i).optString("cidade", "");

							edit.putString("cep", enderecos.getJSONObject(i).getString("cep"));
						}
					}

                    // Saved unconditionally on every successful participant load.
                    edit.putBoolean("shouldShowEditCadastro", true);
					// This commit must come before the branch so that both the finish path and the
					// enabling screen see the new profile.
					edit.commit();

					// Enrollment already done: mark the user as logged in and give the caller
					// LOGIN_SUCCESSFULL (102).
					if (mPreferences.getBoolean("enrollmentFeito", false)) {
        				edit.putBoolean("jaLogado", true);
    					edit.commit();
						setResult(LOGIN_SUCCESSFULL);
						finish();
					} else {
						Intent myIntent = new Intent(context, HabilitarActivity.class);
						// With FORWARD_RESULT, the result that HabilitarActivity sets goes to
						// whoever started this activity, because this one finishes at once.
						myIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						// The phone list travels as a Serializable extra, which needs Telefone to
						// be serializable.
						myIntent.putExtra("telefones", telefones);
						myIntent.putExtra("nome", nome);
						startActivity(myIntent);
						finish();
					}
				} catch (JSONException e) {
					try {
						// The server's "mensagem" is shown as is; if it is missing too, the nested
						// catch falls back to the generic JSON error.
						final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(((JSONObject) resource).get("mensagem").toString(), getString(R.string.tryAgain));
						setLoadingVisible(false);
						mFragTag = "dialog";
						if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
						switchToFragment(dialog);
						dialog.setButtonListener(new View.OnClickListener() {
							public void onClick(View v) {
								onBackPressed();
							}
						});
					} catch (JSONException e1) {
						final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.json_error), getString(R.string.tryAgain));
						setLoadingVisible(false);
						mFragTag = "dialog";
						if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
						switchToFragment(dialog);
						dialog.setButtonListener(new View.OnClickListener() {
							public void onClick(View v) {
								onBackPressed();
							}
						});
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// Connection failure: the button retries the query with the same context and flag,
				// keeping the number from the login.
				final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.tryAgain));
				setLoadingVisible(false);
				mFragTag = "dialog";
				if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
				switchToFragment(dialog);
				dialog.setButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						setLoadingVisible(true);
						consultarParticipante(context, manterLogado);
					}
				});
			}
		});
	}

	/**
	 * Obtém a view do container animado.
	 * 
	 * @return View
	 */
	@Override
	public View getAnimatedContainerView() {
		return findViewById(R.id.contentContainer);
	}

	/**
	 * Obtém a view de fundo.
	 * 
	 * @return View
	 */
	@Override
	public View getBackgroundView() {
		return findViewById(R.id.whiteBg);
	}

	/**
	 * Recuperar número Fenbedex a partir do CPF ou do email informado pelo usuário.
	 * 
	 * @param cpf   String
	 * @param email String
	 */
	private void recuperarNumero(String cpf, final String email) {
		setLoadingVisible(true);
		if (mResourceParser == null) mResourceParser = new ResourceParser();
		final JSONObject json = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();

		try {
			// A non-empty CPF takes precedence over the e-mail; both arguments must be non-null,
			// as length() is called on them.
			if (cpf.length() > 0) {
				JSONObject jsonCadastroPf = new JSONObject();
				jsonCadastroPf.put("cpf", cpf);
				jsonParticipante.put("cadastroPf", jsonCadastroPf);
				// Recovery by CPF sends idInterface "1", while the e-mail branch sends "2".
				jsonPropriedadesExecucao.put("idInterface", "1");
				json.put("participante", jsonParticipante);
				json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			} else if (email.length() > 0) {
				JSONArray jsonEmailArray = new JSONArray();
				final JSONObject jsonEmail = new JSONObject();
				JSONObject jsonEmails = new JSONObject();
				JSONArray jsonContatoArray = new JSONArray();
				JSONObject jsonContato = new JSONObject();
				JSONObject jsonContatos = new JSONObject();

				// E-mail body:
				// {"participante":{"contatos":{"contato":[{"emails":{"email":[{"enderecoEmail"}]}}]}},"propriedadesExecucao":{"idInterface":"2"}}.
				jsonEmail.put("enderecoEmail", email);
				jsonEmailArray.put(jsonEmail);
				jsonEmails.put("email", jsonEmailArray);
				jsonContato.put("emails", jsonEmails);
				jsonContatoArray.put(jsonContato);
				jsonContatos.put("contato", jsonContatoArray);
				jsonParticipante.put("contatos", jsonContatos);
				jsonPropriedadesExecucao.put("idInterface", "2");
				json.put("participante", jsonParticipante);
				json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// If both values are empty, the body stays "{}" and is still sent.
		executarRecupera(json, false);
	}

	/**
	 * Recuperar senha, que será enviada por email caso o usuário informe o CPF.
	 * 
	 * @param cpf   String
	 * @param email String
	 */
	private void recuperarSenha(String cpf, String email) {
		setLoadingVisible(true);
		if (mResourceParser == null) mResourceParser = new ResourceParser();
		final JSONObject json = new JSONObject();
		JSONObject jsonUsuario = new JSONObject();
		JSONObject jsonTipoUsuario = new JSONObject();
		JSONObject jsonTipoCredencial = new JSONObject();
		JSONObject jsonEmail = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();

		try {
			jsonTipoUsuario.put("valorReferencia", "PARTICIPANTE");
			jsonTipoCredencial.put("valorReferencia", "SENHA_ACESSO");
			jsonEmail.put("enderecoEmail", email);

			// Both the CPF, as idUsuario, and the e-mail are sent; neither is checked here for
			// being empty.
			jsonUsuario.put("idUsuario", cpf);
			jsonUsuario.put("tipoUsuario", jsonTipoUsuario);
			jsonUsuario.put("tipoCredencial", jsonTipoCredencial);
			jsonUsuario.put("email", jsonEmail);

			jsonPropriedadesExecucao.put("idInterface", "1");

			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
			json.put("usuario", jsonUsuario);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Passing true selects the password reset service.
		executarRecupera(json, true);
	}

	/**
	 * Executa o envio das informações da recuperação de senha/número Fenbedex.
	 * 
	 * @param json JSONObject
	 * @param pass boolean
	 */
	private void executarRecupera(final JSONObject json, final boolean pass) {
		String webservice;
		// The flag picks the service: false for number recovery, true for password reset.
		if (!pass) {
			webservice = "RecuperarNumeroMultiplusAPIRv1";
		} else {
			webservice = "RedefinirSenhaUsuarioAPIRv1";
		}

		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN, webservice, json.toString(), this, new AbsResourceParser.ResourceParserHandler() {
			@Override
			public void onSuccess(Object resource) {
				try {
					try {
						// The reply is read only to check that it holds a result: a missing field
						// throws JSONException and moves to the server message branch; the value
						// itself is not used.
						if (!pass) {
							((JSONObject) resource).getJSONObject("participante").getString("numeroFenbedex");
							DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.sentNumber), getString(R.string.ok));
							setLoadingVisible(false);
							mFragTag = "dialog";
							if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
							switchToFragment(dialog);
							// Back after the confirmation dialog returns to the recovery form.
							dialog.setButtonListener(new View.OnClickListener() {
								public void onClick(View v) {
									onBackPressed();
								}
							});
						} else {
							((JSONObject) resource).getJSONObject("usuario").getString("idUsuario");
							DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.sentPassword), getString(R.string.ok));
							setLoadingVisible(false);
							mFragTag = "dialog";
							if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
							switchToFragment(dialog);
							dialog.setButtonListener(new View.OnClickListener() {
								public void onClick(View v) {
									onBackPressed();
								}
							});
						}
					} catch (JSONException e) {
						// RequestStrategy turns the reply into a message; if that fails with
						// JSONException, the outer catch shows the generic JSON error.
						String errorMessage = new RequestStrategy().getMessageByCode((JSONObject) resource);
						DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(errorMessage, getString(R.string.tryAgain));
						setLoadingVisible(false);
						mFragTag = "dialog";
						if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
						switchToFragment(dialog);
						dialog.setButtonListener(new View.OnClickListener() {
							public void onClick(View v) {
								onBackPressed();
							}
						});
					}
				} catch (JSONException e) {
					DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.json_error), getString(R.string.tryAgain));
					setLoadingVisible(false);
					mFragTag = "dialog";
					if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
					switchToFragment(dialog);
					dialog.setButtonListener(new View.OnClickListener() {
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
			}

			// The retry resends the very same JSON object and service, since both are captured
			// final values.
			@Override
			public void onFailure(Throwable e) {
				final DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.tryAgain));
				setLoadingVisible(false);
				mFragTag = "dialog";
				if (getFragmentManager().findFragmentByTag("dialog") != null) getFragmentManager().popBackStack();
				switchToFragment(dialog);
				dialog.setButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						setLoadingVisible(true);
						executarRecupera(json, pass);
					}
				});
			}
		});
	}

	/**
	 * Caso tenha um erro, exibe a mensagem.
	 *
	 * @param message  String
	 */
	@Override
	public void setError(String message) {
		// The error view is looked up on first use and reused afterwards.
		if (mErrorView == null) mErrorView = (Crouton) findViewById(R.id.error);

		mErrorView.makeText(this, message);
	}

	/**
	 * Caso tenha um erro inesperado, exibe a mensagem.
	 *
	 * @param mensagem String
	 */
	@Override
	public void setOpaError(String mensagem) {
		if (mErrorView == null) mErrorView = (Crouton) findViewById(R.id.error);

		// Same view as setError, but with the "opa" heading text passed as an extra argument.
		mErrorView.makeText(this, mensagem, getString(R.string.opa));
	}

	/**
	 * Obtem o CPF ou o email informado pelo usuário e dispara a recuperação do numeroFenbedex.
	 * 
	 * @param cpf    String
	 * @param email  String
	 */
	@Override
	public void clickedRecoverNumber(String cpf, String email) {
		recuperarNumero(cpf, email);
	}

	/**
	 * Obtem o CPF e o email informados pelo usuário e dispara a recuperação da senha de acesso.
	 * 
	 * @param cpf   String
	 * @param email String
	 */
	@Override
	public void clickedRecoverPass(String cpf, String email) {
		recuperarSenha(cpf, email);
	}

	/**
	 * Chama o método de login.
	 * 
	 * @param numero      String
	 * @param senha       String
	 * @param manterLogado  Boolean
	 */
	@Override
	public void login(String numero, String senha, boolean manterLogado) {
		// The overlay must come first: every path in executarLogin's handlers hides it or finishes
		// the activity.
		setLoadingVisible(true);
		executarLogin(numero, senha, manterLogado);
	}

	/**
	 * Recebe a instance do fragmento e chama o processo que realizará a troca de tela.
	 * 
	 * @param frag  Object
	 */
	private void switchToFragment(Fragment frag) {
		// Screens opened through this overload go on the back stack, so back returns to the
		// previous one.
		switchToFragment(frag, true);
	}

	/**
	 * Realiza a troca de tela, e quando solicitado, repassa o CPF digitado.
	 * 
	 * @param frag          Object
	 * @param addToBackStack Boolean
	 */
	private void switchToFragment(Fragment frag, boolean addToBackStack) {
		// An error banner or an open keyboard from the old screen is cleared before the switch.
		if (mErrorView != null) mErrorView.hide();
		hideKeyboard();

		// Only the password-recovery switch adds the CPF typed in the login field to the new
		// fragment's arguments, keeping the ones newInstance set.
		if (mFragTag == "forgot_pass") {
			// Relies on newInstance having set an arguments Bundle; the CPF is added to it, and
			// the other arguments stay.
			Bundle data = frag.getArguments();
			// Read before the transaction below replaces the container's content, while the login
			// field is still in the view hierarchy.
			mLogin = (ValidatedEditText) findViewById(R.id.cpfOrNumberField);

			// An empty field adds nothing, so the recovery form opens with no CPF.
			if (!mLogin.getText().toString().equals("")) {
				data.putString("cpfTyped", mLogin.getText().toString());
			}
			frag.setArguments(data);
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Replace, not add: the container holds one fragment at a time, tagged with mFragTag so
		// that "dialog" can be found later.
		ft.replace(R.id.fragContainer, frag, mFragTag);
		if (addToBackStack) ft.addToBackStack(mFragTag);
		ft.commit();
		// Cleared so that the next switch uses a tag only if its caller sets one again.
		mFragTag = null;
		mCurrentFragment = frag;
	}

	/**
	 * Cancela as chamadas pendentes à API.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled when the screen goes away, so their handlers do not open
		// dialogs or change preferences afterwards.
		FenbedexHttpClient.cancelRequests();
	}
}
