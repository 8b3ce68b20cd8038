/*
 * Enables this device for the member in three steps: the user picks a phone, the server sends a
 * one-time code by SMS or voice call, and the typed code is sent back with a new RSA public key to
 * link the device to the member. Each step (send, loading, code entry, dialogs) is a fragment in
 * one container. Every switch goes through switchToFragment, which tags the fragment from mFragTag
 * and pushes it onto the back stack, so onBackPressed's tag lookups depend on that order. The
 * code-send response is kept in the static mInfo and read later by the link and resend calls. On
 * success the returned client certificate and the private key are saved to a private PKCS12
 * keystore file, preferences are updated, an OTP seed is registered if present, and the screen
 * ends with ENROLLMENT_SUCCESSFUL.
 */
package br.com.fenbedex.participante.HabilitarAparelho;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import br.com.fenbedex.api.models.Telefone;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.AsymmetricKeyUtil;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.utils.SalesForceManager;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.bramevia.sentinel.framework.Account;
import br.com.bramevia.sentinel.framework.AccountException;
import br.com.bramevia.sentinel.framework.SentinelManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both step fragments: SendSmsFragment reports the chosen phone and channel, and
 * InsertCodeFragment reports the code, resend requests, errors and taps outside.
 */
public class HabilitarActivity extends AnimationActivity implements
		SendSmsFragment.OnFragmentInteractionListener, InsertCodeFragment.OnFragmentInteractionListener {

	private Crouton mCrouton;
	private ResourceParser mResourceParser;
	/**
	 * Result code set when the user asks to edit the account instead of going on; the screen
	 * finishes right away.
	 */
	public static final int GO_TO_EDIT_ACCOUNT = 98;
	/**
	 * Result code set only after the success dialog is confirmed or dismissed with back.
	 */
	public static final int ENROLLMENT_SUCCESSFUL = 99;
	private PrivateKey privateKey;
	/**
	 * These statics are shared across instances and cleared in onDestroy when the screen closes.
	 */
	private static JSONObject mInfo;
	private PublicKey publicKey;
	private final String TIPO_HABILITACAO_SMS = "SMS";
	private final String TIPO_HABILITACAO_AUDIO = "AUDIO";

	/**
	 * Static so the last chosen phone is still there when resendCode runs after the activity is
	 * recreated; cleared only in onDestroy when the screen is finishing.
	 */
	public static Telefone mSelectedPhone;
	private String mTipoHabilitacao;
	private Fragment mCurrentFragment;
	public static final String TELEFONES = "telefones";
	public static final String NOME = "nome";
	/**
	 * Phone list passed in the intent under TELEFONES; read again on every onCreate and cleared
	 * with the other statics.
	 */
	public static ArrayList<Telefone> mTelefones;
	private InsertCodeFragment mInsertCodeFragment;
	/**
	 * Counts the times the user left the code-entry step with back; resendCode sets it back to
	 * zero, and each new value is pushed to mInsertCodeFragment.
	 */
	private int mContadorErro = 0;
	/**
	 * Tag for the next fragment switch; callers set it just before switchToFragment, which reads
	 * it and then sets it to empty, so a switch without a new tag gets an empty tag.
	 */
	private String mFragTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_habilitar);
		mCrouton = (Crouton) findViewById(R.id.error);
		mTelefones = (ArrayList<Telefone>) getIntent().getSerializableExtra(TELEFONES);
		// A restored activity gets its fragments back from the fragment manager, so the first step
		// is added only on a fresh start.
		if (savedInstanceState == null) {
			Fragment frag = SendSmsFragment.newInstance();
			getFragmentManager().beginTransaction().replace(R.id.contentContainer, frag, "sendSms").commit();
		}
	}

	@Override
	public View getAnimatedContainerView() {
		return findViewById(R.id.contentContainer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static state when the screen closes (a recreated screen still needs
		// it) and cancels pending requests when the screen is destroyed.
		if (isFinishing()) {
			mTelefones = null;
			mInfo = null;
			mSelectedPhone = null;
		}
		// Runs on every destroy, including rotation, so any request still in flight is dropped,
		// not delivered to a dead activity.
		FenbedexHttpClient.cancelRequests();
	}

	@Override
	public View getBackgroundView() {
		return findViewById(R.id.whiteBg);
	}

	@Override
	public void getSms(Telefone telefone) {
		// A null phone is ignored, and no request or screen change happens.
		if (telefone != null) {
			mSelectedPhone = telefone;
			mTipoHabilitacao = TIPO_HABILITACAO_SMS;
			enviar2FA(telefone, mTipoHabilitacao, false);
		}

	}

	@Override
	public void getCall(Telefone telefone) {
		if (telefone != null) {
			mSelectedPhone = telefone;
			mTipoHabilitacao = TIPO_HABILITACAO_AUDIO;
			enviar2FA(telefone, mTipoHabilitacao, false);
		}
	}

	/**
	 * Bound as a click handler from a layout, so it must stay public and take a single View.
	 */
	public void clickedEditAccount(View v) {
		setResult(GO_TO_EDIT_ACCOUNT);
		finish();
	}

	/**
	 * Removes a top error dialog, then pops the loading step as well, so the back stack goes from
	 * send step straight to code entry.
	 */
	private void codeSent() {
		mInsertCodeFragment = InsertCodeFragment.newInstance();

		if (getFragmentManager().findFragmentByTag("dialog") != null) {
			getFragmentManager().popBackStack();
		}
		mFragTag = "insertCode";
		getFragmentManager().popBackStack();
		switchToFragment(mInsertCodeFragment);
	}

	/**
	 * Shows loading, builds the Enviar2FA request and handles its reply; tipo is SMS or AUDIO, and
	 * isReenvio asks for a resend of the same transaction. The final parameters are captured by
	 * the callbacks so a retry can repeat the same call.
	 */
	public void enviar2FA(final Telefone telefone, final String tipo, final boolean isReenvio) {
		final Fragment loading = LoadingFragment.newInstance();
		// A retry from an error dialog finds that dialog on top; popping it first keeps the
		// loading step from stacking over it.
		if (getFragmentManager().findFragmentByTag("dialog") != null) {
			getFragmentManager().popBackStack();
		}
		mFragTag = "loading";
		switchToFragment(loading);
		
		if (mResourceParser == null) {
			mResourceParser = new ResourceParser();
		}

		// recupera o idParticipante
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Builds a fresh origin id for each request by hashing the member number with the current
		// milliseconds and keeping the first 29 characters; it is stored in mInfo on success.
		final String id = Utils.md5(preferences.getString("numeroFenbedex", null) + System.currentTimeMillis())
				.substring(0, 29);

		JSONObject json = new JSONObject();

		JSONObject jsonTransacao2FA = new JSONObject();
		JSONObject jsonUsuario = new JSONObject();
		JSONObject jsonTipoUsuario = new JSONObject();
		JSONObject jsonTipoTransacao2FA = new JSONObject();
		JSONObject jsonTelefone = new JSONObject();
		JSONObject jsonTipoAutorizacao = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		try {

			jsonUsuario.put("idUsuario", preferences.getString("numeroFenbedex", null));
			jsonTipoUsuario.put("valorReferencia", "PARTICIPANTE");
			jsonUsuario.put("tipoUsuario", jsonTipoUsuario);
			jsonTransacao2FA.put("usuario", jsonUsuario);

			jsonTipoTransacao2FA.put("valorReferencia", tipo);
			jsonTransacao2FA.put("tipoTransacao2Fa", jsonTipoTransacao2FA);

			jsonTelefone.put("codigoPais", telefone.getCodigoPais());
			jsonTelefone.put("codigoArea", telefone.getCodigoArea());
			jsonTelefone.put("numeroLocal", telefone.getNumeroLocal());
			jsonTransacao2FA.put("telefone", jsonTelefone);

			jsonTransacao2FA.put("idTransacaoOrigem", id);
			jsonTipoAutorizacao.put("valorReferencia", "ASSOCIACAO_DISPOSITIVO");
			jsonTransacao2FA.put("tipoAutorizacao", jsonTipoAutorizacao);
			String idInterfaceValor = "1";// primeiro envio
			if(isReenvio) {
				idInterfaceValor = "2";// reenvio de codigo
				// A resend reuses the token of the earlier send, so it needs mInfo from a
				// successful first send.
				jsonTransacao2FA.put("tokenTransacao", mInfo.getString("tokenTransacao"));
			}
			jsonPropriedadesExecucao.put("idInterface", idInterfaceValor);
			json.put("transacao2Fa", jsonTransacao2FA);
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The handler runs after the request ends; onSuccess still has to check the body, since a
		// body without the expected token is treated as a server error.
		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN, "Enviar2FAAPIRv1",
				json.toString(), this,
				new AbsResourceParser.ResourceParserHandler() {
					@Override
					public void onSuccess(Object resource) {
						String tokenTransacao;
						try {

							// A missing transacao2Fa or tokenTransacao throws JSONException, which
							// leads to the server-message dialog below.
							tokenTransacao = ((JSONObject) resource).getJSONObject("transacao2Fa").getString(
									"tokenTransacao");
							// Replaced as a whole on each successful send, so the phone, token and
							// origin id always come from the same reply.
							mInfo = new JSONObject();
							mInfo.put("tipo", tipo);
							mInfo.put("telefoneCompleto", telefone.getNumeroTelefoneCompleto());
							mInfo.put("telefone", telefone);
							mInfo.put("tokenTransacao", tokenTransacao);
							mInfo.put("idTransacaoOrigem", id);

							codeSent();// codigo enviado, mostra a tela para digita-lo
						} catch (JSONException e) {
							e.printStackTrace();
							try {
								DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment
										.newInstance(((JSONObject) resource).get("mensagem").toString(),
												getString(R.string.tryAgain));
								// Pops the loading step so the error dialog takes its place; its
								// button goes back from the dialog to the phone choice.
								getFragmentManager().popBackStack();
								mFragTag = "dialog";
								switchToFragment(dialog);

								dialog.setButtonListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										backToSendSmsFrag();

									}
								});
							} catch (JSONException e2) {
								/* CASO O JSON NAO CONTENHA A MENSAGEM, DA UM ERRO NOSSO */

								DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment
										.newInstance(getString(R.string.json_error), getString(R.string.tryAgain));
								getFragmentManager().popBackStack();
								mFragTag = "dialog";
								switchToFragment(dialog);

								dialog.setButtonListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										backToSendSmsFrag();

									}
								});
							}
						}

					}

					@Override
					public void onFailure(Throwable e) {
						// Network failure: the dialog's button runs the same request again with
						// the same phone, channel and resend flag.
						DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error),getString(R.string.tryAgain));
						getFragmentManager().popBackStack();
						mFragTag = "dialog";
						switchToFragment(dialog);
						
						dialog.setButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								enviar2FA(telefone, tipo, isReenvio);
								
							}
						});
						
					}

				});

	}

	/**
	 * Goes through onBackPressed, whose "dialog" branch pops the top entry; with the dialog tagged
	 * "dialog" this returns to the step below it.
	 */
	private void backToSendSmsFrag() {
		onBackPressed();

	}

	/**
	 * Sends the code and device details to AssociarDispositivoUsuario; it needs mInfo from a
	 * successful code send for the full phone number and the transaction token.
	 */
	public void habilitarAparelho(final String code, final String deviceName) {
		final Fragment fragment = LoadingFragment.newInstance();
		if (getFragmentManager().findFragmentByTag("dialog") != null) {
			getFragmentManager().popBackStack();
		}
		mFragTag = "loading";
		switchToFragment(fragment);
		
		if (mResourceParser == null)
			mResourceParser = new ResourceParser();
		JSONObject json = new JSONObject();
		JSONObject jsonAssociacaoDispositivoUsuario = new JSONObject();
		JSONObject jsonUsuario = new JSONObject();
		JSONObject jsonTipoUsuario = new JSONObject();
		JSONObject jsonDispositivo = new JSONObject();
		JSONObject jsonAplicativo = new JSONObject();
		JSONObject jsonTransacao2Fa = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		// SistemaOperacional
		JSONObject jsonSistemaOperacional = new JSONObject();
		// InterfaceRedeMovel
		JSONObject jsonInterfaceRedeMovel = new JSONObject();
		JSONObject jsonTelefone = new JSONObject();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String jsonString;
		try {
			// An empty name and a given name both end up in the same field.
			if (deviceName.equals(""))
				jsonAssociacaoDispositivoUsuario.put("nomeAssociacaoDispositivoUsuario", "");
			else
				jsonAssociacaoDispositivoUsuario.put("nomeAssociacaoDispositivoUsuario", deviceName);
			jsonUsuario.put("idUsuario", prefs.getString("numeroFenbedex", null));
			jsonTipoUsuario.put("valorReferencia", "PARTICIPANTE");
			jsonUsuario.put("tipoUsuario", jsonTipoUsuario);
			jsonAssociacaoDispositivoUsuario.put("usuario", jsonUsuario);

			// The device id is the platform's ANDROID_ID from secure settings.
			jsonDispositivo.put("idMaquina",
					Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

			String deviceModel = "";
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// The check is case-sensitive. Example: manufacturer "HTC", model "HTC One" gives "HTC
			// One"; manufacturer "samsung", model "SM-G900" gives "Samsung SM-G900". An empty
			// manufacturer that does not prefix the model leaves the field empty.
			if (model.startsWith(manufacturer)) {
				if (model.length() > 0) {
					char first = model.charAt(0);
					if (Character.isUpperCase(first)) {
						deviceModel = model;
					} else {
						deviceModel = Character.toUpperCase(first) + model.substring(1);
					}
				}
			} else {
				if (manufacturer.length() > 0) {
					char first = manufacturer.charAt(0);
					if (Character.isUpperCase(first)) {
						deviceModel = manufacturer;
					} else {
						deviceModel = Character.toUpperCase(first) + manufacturer.substring(1);
					}
					deviceModel = deviceModel + " " + model;
				}
			}

			jsonDispositivo.put("modelo", deviceModel);
			jsonDispositivo.put("nomeMaquina", Build.USER);

			jsonSistemaOperacional.put("idSistema", "ANDROID");
			jsonSistemaOperacional.put("versao", android.os.Build.VERSION.RELEASE);

			// Throws if mInfo was never filled; the catch below then shows the generic error
			// dialog and sends nothing.
			jsonTelefone.put("numeroInternacional", mInfo.getString("telefoneCompleto"));
			jsonInterfaceRedeMovel.put("telefone", jsonTelefone);

			jsonDispositivo.put("interfaceRedeMovel", jsonInterfaceRedeMovel);
			jsonDispositivo.put("sistemaOperacional", jsonSistemaOperacional);

			jsonAssociacaoDispositivoUsuario.put("dispositivo", jsonDispositivo);
			// The push registration id is sent only when one was saved; an empty value leaves the
			// field out.
			if (!prefs.getString("deviceTokenPush", "").equals(""))
				jsonAssociacaoDispositivoUsuario.put("idRegistroNotificacaoPush",
						prefs.getString("deviceTokenPush", ""));

			jsonAplicativo.put("idSistema", "APP_MOBILE_ANDROID");
			jsonAplicativo.put("versao", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			jsonAssociacaoDispositivoUsuario.put("aplicativo", jsonAplicativo);

			jsonTransacao2Fa.put("tokenTransacao", mInfo.getString("tokenTransacao"));
			jsonTransacao2Fa.put("codigoAutorizacao", code);

			jsonPropriedadesExecucao.put("idInterface", "1");

			// ENRROLLMENT
			KeyPair keyPair = AsymmetricKeyUtil.generateKeyPair("RSA", 2048);
			// The key pair is made fresh for each attempt and kept in fields, since the reply
			// handler stores this private key with the certificate the server signs for the public
			// key.
			publicKey = keyPair.getPublic();
			privateKey = keyPair.getPrivate();
			String publicKeyStringAux = AsymmetricKeyUtil.writePublicKeyToString(publicKey);
			json.put("associacaoDispositivoUsuario", jsonAssociacaoDispositivoUsuario);
			json.put("transacao2Fa", jsonTransacao2Fa);
			json.put("chavePublicaPki", publicKeyStringAux);
			json.put("propriedadesExecucao", jsonPropriedadesExecucao);

			// a chave publica vem entre marcadores _SPLIT_; tira as barras de escape dela
			jsonString = json.toString();
			// org.json escapes "/" as "\/" in strings, and the middle part has all backslashes
			// removed so the key reaches the server as written. The string must split into at
			// least three parts, or the array access throws and the catch shows the error dialog.
			String[] jsonStringArray = jsonString.split("_SPLIT_");
			String jsonStringPublicKey = jsonStringArray[1];
			jsonStringPublicKey = jsonStringPublicKey.replace("\\", "");
			jsonString = jsonStringArray[0] + jsonStringPublicKey + jsonStringArray[2];
		} catch (Exception e) {
			e.printStackTrace();
			DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.json_error),getString(R.string.tryAgain));
			getFragmentManager().popBackStack();
			mFragTag = "dialog";
			switchToFragment(dialog);			
			dialog.setButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					backToSendSmsFrag();					
				}
			});
			// Stops here so no request is sent with an incomplete body.
			return;
		}

		// The success path writes the keystore and preferences; each failure shows a dialog and
		// leaves the device not enabled.
		mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_SIMPLES_WITH_TOKEN, "AssociarDispositivoUsuarioAPIRv1",
				jsonString, this, new AbsResourceParser.ResourceParserHandler() {
					@Override
					public void onSuccess(Object resource) {
						JSONObject jsonResp = (JSONObject) resource;

						try {

							String idAssociacaoDispositivoUsuario;
							try {

								// A reply without the link id or the certificate throws
								// JSONException and goes to the server-message handling below.
								idAssociacaoDispositivoUsuario = jsonResp.getJSONObject("associacaoDispositivoUsuario")
										.getString("idAssociacaoDispositivoUsuario");
								String certificadoX509Cliente = jsonResp.getString("certificadoX509Cliente");
								// Removes the PEM markers and surrounding space so only the Base64
								// body is decoded.
								certificadoX509Cliente = certificadoX509Cliente.replace("-----BEGIN CERTIFICATE-----",
										"");
								certificadoX509Cliente = certificadoX509Cliente.replace("-----END CERTIFICATE-----",
										"");
								certificadoX509Cliente = certificadoX509Cliente.trim();

								byte[] x509Cert = Base64.decode(certificadoX509Cliente.getBytes(), Base64.NO_WRAP | Base64.CRLF);

								X509Certificate cert = null;
								try {
									CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
									cert = (X509Certificate) certificateFactory
											.generateCertificate(new ByteArrayInputStream(x509Cert));
								} catch (CertificateException e) {
									e.printStackTrace();
								}

								Certificate[] certChain = { cert };

								// Uses the "BC" provider; a missing provider or type ends in the
								// NoSuchProviderException or KeyStoreException dialogs below.
								KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
								// A key store must be loaded before entries can be set; null gives
								// an empty store.
								ks.load(null);

								KeyStore.PasswordProtection pass = new KeyStore.PasswordProtection(
										"fenbedexParceiroPassword".toCharArray());
								KeyStore.PrivateKeyEntry skEntry = new KeyStore.PrivateKeyEntry(privateKey, certChain);

								// The private key and the server certificate go in one entry, so
								// the key pair can be used for later client-certificate
								// connections.
								ks.setEntry("multiplusP12", skEntry, pass);

								// Written in app-private mode, replacing any keystore file from an
								// earlier enablement.
								FileOutputStream fos = HabilitarActivity.this.openFileOutput("p12.keystore",
										MODE_PRIVATE);
								ks.store(fos, "fenbedexParceiroPassword".toCharArray());
								fos.close();

								SharedPreferences preferences = PreferenceManager
										.getDefaultSharedPreferences(HabilitarActivity.this);

								// All keys, including the OTP identifier set below, are saved by
								// the single commit at the end.
								SharedPreferences.Editor edit = preferences.edit();
								edit.putString("idAssociacaoDispositivoUsuario",
										idAssociacaoDispositivoUsuario);
								edit.putBoolean("enrollmentFeito", true);
								edit.putBoolean("jaLogado", true);
								// LoginActivity compares the next login's number with this one.
								edit.putString("ultimoNumeroAssociado", preferences.getString("numeroFenbedex", null));
								SalesForceManager.enroll(HabilitarActivity.this);
								SalesForceManager.addTag(SalesForceManager.SalesForceTag.SalesForceTagUsuarioAtivo);
								// The OTP block is optional: a reply without it, or with an empty
								// seed, skips the authenticator account.
								JSONObject otpJson = jsonResp.getJSONObject("associacaoDispositivoUsuario").optJSONObject("dispositivoUsuarioOtp");

								if (otpJson != null) {
									String semente = otpJson.optString("semente", "");
									if (!semente.equals("")) {
										// The account is registered under the member number from
										// preferences and the given seed; a failure is only logged
										// and enablement still goes on.
										Account account = new Account("Fenbedex", preferences.getString(
												"numeroFenbedex", null), "Sentinel", semente);
										SentinelManager manager = SentinelManager.getInstance(HabilitarActivity.this);
										try {
											manager.addAccount(account);
											edit.putString("otpAccountIdentifier", account.getUsername());
										} catch (AccountException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								edit.putBoolean("shouldShowEditCadastro", true);
								// commit writes at once, so the enablement flags are saved before
								// the success dialog appears.
								edit.commit();
								getNumeroTAMFidelidade();

							} catch (JSONException e1) {
								e1.printStackTrace();
								try {

									// A reply with no mensagem throws here and is turned into a
									// NullPointerException so the outer catch shows the generic
									// error dialog.
									if (((JSONObject) resource).get("mensagem").toString() != null) {
										String message = ((JSONObject) resource).getString("mensagem");

										showDialog(message);
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
									throw new NullPointerException();
								}
							}

						} catch (NullPointerException e) {
							e.printStackTrace();
							// Catches both that turned exception and a null reply body.
							DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.json_error),getString(R.string.tryAgain));
							getFragmentManager().popBackStack();
							mFragTag = "dialog";
							switchToFragment(dialog);
							
							dialog.setButtonListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									backToSendSmsFrag();
									
								}
							});
						} catch (FileNotFoundException e2) {
							// Without its keystore the device is not enabled: these show the error
							// dialog instead of leaving the loading screen up.
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						} catch (CertificateException e2) {
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						} catch (NoSuchAlgorithmException e2) {
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						} catch (NoSuchProviderException e2) {
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						} catch (IOException e2) {
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						} catch (KeyStoreException e2) {
							e2.printStackTrace();
							showDialog(getString(R.string.json_error));
						}

					}

					@Override
					public void onFailure(Throwable e) {

						// Network failure: the retry sends the same code and device name again,
						// with a new key pair.
						DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error),getString(R.string.tryAgain));
						getFragmentManager().popBackStack();
						mFragTag = "dialog";
						switchToFragment(dialog);
						
						dialog.setButtonListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								habilitarAparelho(code, deviceName);
								
							}
						});
					}
				});

	}

	/**
	 * Reads the member number and builds a request body, then only shows the success dialog that
	 * ends the flow.
	 */
	private void getNumeroTAMFidelidade() {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String numeroFenbedex = preferences.getString("numeroFenbedex", null);

		if (mResourceParser == null)
			mResourceParser = new ResourceParser();

		JSONObject json = new JSONObject();
		JSONObject jsonParticipante = new JSONObject();
		JSONObject jsonNumeroFenbedex = new JSONObject();
		JSONObject jsonParceiro = new JSONObject();
		JSONObject jsonCodigoParceiro = new JSONObject();
		JSONObject jsonPropriedadesExecucao = new JSONObject();
		JSONObject jsonIdInterface = new JSONObject();

		try {
			jsonNumeroFenbedex.put("numeroFenbedex", numeroFenbedex);
			jsonParticipante.put("participante", jsonNumeroFenbedex);
			jsonCodigoParceiro.put("codigoParceiro", 2);
			jsonParceiro.put("parceiro", jsonCodigoParceiro);
			jsonIdInterface.put("idInterface", "1");
			jsonPropriedadesExecucao.put("propriedadesExecucao", jsonIdInterface);

			json.put("participante", jsonNumeroFenbedex);
			json.put("parceiro", jsonCodigoParceiro);
			json.put("propriedadesExecucao", jsonIdInterface);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		successfulEnrolmentDialog(getString(R.string.enrollmentSuccessMessage));

	}

	/**
	 * Hides any error banner and the keyboard before each step change so they do not linger over
	 * the next screen.
	 */
	private void switchToFragment(Fragment frag) {
		if (mCrouton != null)
			mCrouton.hide();
		hideKeyboard();
		// Each switch adds a back stack entry; callers that pop first swap the top step instead of
		// stacking on it.
		getFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(R.id.contentContainer, frag, mFragTag)
				.addToBackStack(null).commit();
		mCurrentFragment = frag;
		mFragTag = "";
	}

	private void successfulEnrolmentDialog(String message) {
		// Pops the loading step and puts the success dialog in its place under the tag
		// onBackPressed looks for.
		Fragment successfulEnrollmentDialog = DefaultDialogWithButtonFragment.newInstance(message, getString(R.string.ok));
		getFragmentManager().popBackStack();
		mFragTag = "dialogSuccess";
		switchToFragment(successfulEnrollmentDialog);
		
		((DefaultDialogWithButtonFragment) successfulEnrollmentDialog).setButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming the success dialog ends the screen with the success result.
				setResult(ENROLLMENT_SUCCESSFUL);
				closeActivity();
			
			}
		});	
				
	}

	@Override
	public void setError(String mensagem) {
		// Shows the message in the banner that switchToFragment hides on the next step change.
		mCrouton.makeText(this, mensagem);

	}

	@Override
	public void resendCode() {
		// A resend starts the error count over and uses the phone and channel of the last request.
		// The channel is read from mInfo, which a recreated screen still has.
		mContadorErro = 0;
		enviar2FA(mSelectedPhone, mInfo.optString("tipo"), true);
	}

	@Override
	public void setOpaError(String mensagem) {
		// Same banner with a second title string.
		mCrouton.makeText(this, mensagem, getString(R.string.opa));
		
	}

	@Override
	public void confirm(String code) {
		// Device name sent to the server: intent name "Ana" gives "Ana Tablet"; a name over 23
		// characters is cut to 23 before " Tablet"; no name gives "Tablet".
		String deviceName = "Tablet";
		if(getIntent().hasExtra(NOME)){
			// Reads the NOME extra only when the key exists; a null value under that key would
			// throw here.
			if(getIntent().getExtras().getString(NOME).length() > 23)
				deviceName = getIntent().getExtras().getString(NOME).substring(0, 23) + " Tablet";
			else
				deviceName = getIntent().getExtras().getString(NOME) + " Tablet";
		}
		habilitarAparelho(code, deviceName);
		
	}

	@Override
	public void clickedOutside() {
			// Asks before leaving; yes finishes the screen with no result set, and no closes the
			// prompt.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.msg_leave_register);
			
	        builder.setMessage(R.string.msg_cancel_enable_device);
	        
	        builder.setPositiveButton(R.string.sim,
	                new DialogInterface.OnClickListener()
	                {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i)
	                    {	                        
	                        HabilitarActivity.this.finish();    
	                    }
	                });

	        builder.setNegativeButton(R.string.nao,
	                new DialogInterface.OnClickListener()
	                {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i)
	                    {
	                        dialogInterface.dismiss();
	                    }
	                });

	        builder.show();
			
	}
	@Override
	public void onBackPressed() {
		//verifica se esta com o fragmento q nao pode pressionar este botao
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The no button is set for every case, but the prompt is shown only in the last branch.
		builder.setTitle(R.string.msg_leave_process);
		builder.setNegativeButton(R.string.nao,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
		// Back on the success dialog counts as success, the same as its button.
		if(getFragmentManager().findFragmentByTag("dialogSuccess") != null){
			setResult(ENROLLMENT_SUCCESSFUL);
			finish();	
		}
		else{
		if(getFragmentManager().findFragmentByTag("insertCode") != null){
			// incrementa o contador de erro e volta a tela anterior
			mContadorErro ++;
			// Leaving the code step adds one to the counter and passes it to the code fragment;
			// mInsertCodeFragment is null if no code was sent since the activity was created.
			if (mInsertCodeFragment != null)
				mInsertCodeFragment.setContadorErro(mContadorErro);
			super.onBackPressed();
		}
		// caso esteja em um dialogo volta a tela anterior
		else if(getFragmentManager().findFragmentByTag("dialog") != null){
				// From an error dialog, back pops one entry, back to the step under it.
				super.onBackPressed();									
		}		
		else{
		// On any other step back asks before leaving; yes finishes with no result set.
		builder.setMessage(R.string.msg_cancel_enable_device);
		builder.setPositiveButton(R.string.sim,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        HabilitarActivity.this.finish();                        
                    }
                });

		
        builder.show();				
		}
	}
		
	}
	
	/**
	 * Error dialog whose button goes back one step; it pops the current top entry first, as the
	 * other error dialogs do.
	 */
	private void showDialog(String message){
		Fragment frag = DefaultDialogWithButtonFragment.newInstance(message,
				getString(R.string.tryAgain));
		getFragmentManager().popBackStack();
		mFragTag = "dialog";
		switchToFragment(frag);
		((DefaultDialogWithButtonFragment) frag).setButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToSendSmsFrag();
				
			}
		});
	}
}
