/*
 * Lets a participant change their e-mail. The screen shows an edit form, and concluirClicked
 * checks the entered address and builds the update body in the static json field before opening a
 * confirmation screen for a result. When that confirmation comes back OK, onActivityResult swaps
 * in a loading fragment and sends json to the service over mutual SSL. On success the new address
 * goes back to the caller and the screen finishes. On failure a retry dialog appears whose button
 * runs onActivityResult again with the same arguments. concluirClicked must have run before the
 * result is handled, since json and mNovoEmail carry its data across.
 */
package br.com.fenbedex.participante.MeusDados;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarEmailActivity extends AnimationActivity
{
		// Static, like the handoffs of the other edit screens, so that a screen recreated while the
		// confirmation is open still has the e-mail and the body that concluirClicked built.
		private static String mNovoEmail;
		private String mNumeroFenbedex;
		private ValidatedEditText mNovoEmailField;
		private EditarEmailFragment mEditarEmailFragment;
		private ResourceParser mResourceParser;
		private String mFragTag;
		private static JSONObject json;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_editar_email);

			// The current e-mail and the participant number come from the launching intent under
			// string-resource keys; the number is only used later, in the request body.
			String email = getIntent().getStringExtra(getResources().getString(R.string.meus_dados_editar_email));
			mNumeroFenbedex = getIntent().getStringExtra(getString(R.string.meus_dados_value));

			// On first creation the form is added under the tag "editar_email" so the recreated
			// branch below can find it again.
			if(savedInstanceState == null)
			{
				mEditarEmailFragment = EditarEmailFragment.newInstance(email);
				getFragmentManager().beginTransaction()
						.replace(R.id.contentContainer, mEditarEmailFragment, "editar_email")
						.commit();
			}
			else
			{
				// After recreation the fragment manager re-adds the shown fragments itself, so the
				// restored form is looked up by its tag; a fresh reference is made only without it.
				mEditarEmailFragment = (EditarEmailFragment) getFragmentManager().findFragmentByTag("editar_email");
				if(mEditarEmailFragment == null)
					mEditarEmailFragment = EditarEmailFragment.newInstance(email);

				// Without the form, a loading or dialog fragment was restored, so the container
				// gets the same dialog background that onActivityResult and switchToFragment give
				// those fragments.
				if(getFragmentManager().findFragmentByTag("editar_email") == null)
					findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
			}

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		@Override
		public View getAnimatedContainerView()
		{
			return findViewById(R.id.contentContainer);
		}

		@Override
		public View getBackgroundView()
		{
			return findViewById(R.id.whiteBg);
		}

		public void concluirClicked(View v)
		{
			mNovoEmailField = (ValidatedEditText)findViewById(R.id.edit_email_value);
			// Spaces are removed before the text is read and validated, so the stored address and
			// the check both see the field after removeSpaces.
			mNovoEmailField.removeSpaces();
			// mNovoEmail is set even when validation then fails; only the valid branch uses it,
			// and each later click overwrites it.
			mNovoEmail = mNovoEmailField.getText();
			mNovoEmailField.validateField();

			// An invalid address only marks the form and turns the label red; no body is built and
			// no confirmation starts.
			if(!mNovoEmailField.isValidationConfirmed())
			{
				mEditarEmailFragment.setOpaError(getString(R.string.meus_dados_editar_email_erro));
				((CustomFontTextView)findViewById(R.id.edit_email_label)).setTextColor(getResources().getColor(R.color.error_red));
			}
			else
			{
				if(mResourceParser == null)
					mResourceParser = new ResourceParser();

				// json is rebuilt on every valid click, ending as
				// {"propriedadesExecucao":{"idInterface":"1"},"participante":{"numeroFenbedex":n,"contatos":{"contato":[{"emails":{"email":[{"enderecoEmail":e,"tipoEmail":{"valorReferencia":"PESSOAL"}}]}}]}}}.
				json = new JSONObject();
				JSONObject jsonParticipante = new JSONObject();
				JSONObject jsonPropriedadesExecucao = new JSONObject();
				JSONObject jsonContatos = new JSONObject();
				JSONArray jsonContato = new JSONArray();
				JSONObject jsonEmail = new JSONObject();
				JSONObject jsonEmails = new JSONObject();
				JSONArray jsonEmailArray = new JSONArray();
				JSONObject jsonTipoEmail = new JSONObject();
				JSONObject email = new JSONObject();

				try
				{
					jsonPropriedadesExecucao.put("idInterface", "1");
					json.put("propriedadesExecucao", jsonPropriedadesExecucao);

					jsonParticipante.put("numeroFenbedex", mNumeroFenbedex);
					email.put("enderecoEmail", mNovoEmail);
					jsonTipoEmail.put("valorReferencia", "PESSOAL");
					email.put("tipoEmail", jsonTipoEmail);
					jsonEmailArray.put(email);
					jsonEmail.put("email", jsonEmailArray);
					jsonEmails.put("emails", jsonEmail);
					jsonContato.put(jsonEmails);
					jsonContatos.put("contato", jsonContato);
					jsonParticipante.put("contatos", jsonContatos);
					json.put("participante", jsonParticipante);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				// The confirmation gets no extras; its answer is read only through the request
				// code in onActivityResult.
				Intent confirmaEdicao = new Intent(this, ConfirmacaoActivity.class);
				startActivityForResult(confirmaEdicao, ConfirmacaoActivity.CONFIRMACAO_REQUEST);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);

			// Any other result, such as the confirmation being left without OK, leaves the form
			// untouched.
			if(requestCode == ConfirmacaoActivity.CONFIRMACAO_REQUEST && resultCode == ConfirmacaoActivity.CONFIRMACAO_OK)
			{
				// Final copies let the retry listener below re-enter this method with identical
				// arguments.
				final int mRequestCode = requestCode;
				final int mResultCode = resultCode;
				final Intent mData = data;

				// The loading fragment replaces the form with no tag and no back-stack entry.
				Fragment loading = LoadingFragment.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.contentContainer, loading)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.commit();

				findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);

				// json is set by concluirClicked, the only place that launches request 10000; a
				// recreated screen has no parser yet.
				if(mResourceParser == null)
					mResourceParser = new ResourceParser();

				mResourceParser.executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "AtualizarEmailParticipanteAPIRv1",
						json.toString(), this,
						new AbsResourceParser.ResourceParserHandler()
						{
							@Override
							public void onSuccess(Object resourceObject)
							{
								try
								{
									// A null response casts to null, so the next call throws
									// NullPointerException, which the second catch treats as a
									// failure.
									JSONObject obj = (JSONObject) resourceObject;
									// Throws if the response has no participant
									obj.getJSONObject("participante");
									Intent resultIntent = new Intent();

									// The new address is returned under the same resource key the
									// current one was read from.
									resultIntent.putExtra(getResources().getString(R.string.meus_dados_editar_email), mNovoEmail);
									// The caller tells this result apart by the EDIT_EMAIL code.
									setResult(MeusDadosActivity.EDIT_EMAIL, resultIntent);
									finish();
								}
								catch (JSONException e)
								{
									e.printStackTrace();
									// A reply without the participant is shown like a failed call.
									onFailure(e);
								}
								catch (NullPointerException e)
								{
									e.printStackTrace();
									onFailure(e);
								}
							}

							@Override
							public void onFailure(Throwable throwable)
							{
								// Every failure, including a malformed reply, shows the same
								// connection-error dialog with a try-again button.
								DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(getString(R.string.connection_error), getString(R.string.tryAgain));
								// switchToFragment uses this tag for the transaction and then
								// clears it.
								mFragTag = "dialog";
								switchToFragment(dialog);
								dialog.setButtonListener(new View.OnClickListener()
								{
									// Each retry shows a new loading fragment and sends the same
									// json again.
									@Override
									public void onClick(View v)
									{
										// Retry the update request
										onActivityResult(mRequestCode, mResultCode, mData);
									}
								});
							}
						}
				);
			}
		}

		private void switchToFragment(Fragment frag)
		{
			// Only an exact MeusDadosFragment gets a bare container, because the class is compared
			// directly, so subclasses get the dialog background.
			if(frag.getClass() == MeusDadosFragment.class)
				findViewById(R.id.contentContainer).setBackground(null);
			else
				findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);

			// Unlike the loading swap, this replacement goes on the back stack, so Back pops it
			// and restores the previous fragment.
			getFragmentManager().beginTransaction()
					.replace(R.id.contentContainer, frag, mFragTag)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.addToBackStack(null)
					.commit();

			// The tag is reset so a later call that doesn't set it uses an empty tag.
			mFragTag = "";
		}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// The handlers passed to executarServico point back at this activity, and
			// cancelRequests is called each time it is destroyed, recreation included.
			FenbedexHttpClient.cancelRequests();
		}

}
