/*
 * Runs the password screens. It starts on SenhasFragment and swaps in confirmation, loading and
 * result dialogs as the user asks to reset or change a password. Both requests go to the same
 * service through a ResourceParser that is created on first use, with bodies built from values in
 * the default SharedPreferences. Each fragment shown after onCreate goes through switchToFragment,
 * which tags it with mFragTag, so callers set mFragTag first. Service replies are wrapped by
 * whenResumed, which holds a reply back while the instance state is saved and replays it in
 * onResume. Result dialogs finish the activity on success or return to the screen beneath on
 * error.
 */
package br.com.fenbedex.participante.Senhas;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.DefaultDialogWithButtonFragment;
import br.com.fenbedex.participante.DefaultDialogWithTwoButtonsFragment;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.ResourceParser;
import br.com.fenbedex.participante.widget.Crouton;

import org.json.JSONException;
import org.json.JSONObject;

public class SenhasActivity extends AnimationActivity implements
    SenhasFragment.OnFragmentInteractionListener,
    NovaSenhaFragment.OnFragmentInteractionListener {

    /**
     * Tag used by the next switchToFragment transaction. It is set before each call, and
     * alterarSenha looks up the "dialog" tag to decide whether to pop before showing loading.
     */
    private String mFragTag;
    private Fragment mCurrentFragment;
    /**
     * Created by the first request that needs it and reused by later requests, including retries.
     */
    private ResourceParser mResourceParser;
    private SharedPreferences mPreferences;
    private Crouton mCrouton;
    /**
     * True from onSaveInstanceState until the next onResume. While it is set, replies are stored
     * in mPendingReply instead of changing fragments.
     */
    private boolean mStateSaved;
    /**
     * Holds at most one reply. A second reply that arrives while the state is saved replaces the
     * first, so only the latest is replayed.
     */
    private Runnable mPendingReply;

    /**
     * Matched with contains, so any codigo whose text includes these digits takes the
     * authentication branch, whether the code is exactly "401003" or a longer string holding it.
     */
    private static final String CODE_ERROR_AUTHENTICATION = "401003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_senhas);

        // This first screen is committed without addToBackStack, so it stays at the bottom and the
        // dialogs popped later return to it.
        Fragment fragment = SenhasFragment.newInstance("", "");
        mFragTag = "senhas";
        mCurrentFragment = fragment;

        getFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment, mFragTag)
                .commit();

        // Request bodies read "email" and "numeroFenbedex" from these preferences when each
        // request is built.
        mPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        mCrouton = (Crouton) findViewById(R.id.error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the replay, so replies that arrive from now on go straight to their
        // handlers instead of being stored.
        mStateSaved = false;
        // A reply that arrived while the state was saved is shown now.
        if (mPendingReply != null) {
            // The field is emptied before running, so the same reply cannot run a second time on a
            // later resume.
            Runnable reply = mPendingReply;
            mPendingReply = null;
            reply.run();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    /**
     * Fragment transactions cannot run once the state is saved, so a reply arriving then waits
     * for onResume.
     */
    private AbsResourceParser.ResourceParserHandler whenResumed(
            final AbsResourceParser.ResourceParserHandler handler) {
        // The wrapper keeps the same path (success or failure) and the same argument; only the
        // moment the inner handler runs can change.
        return new AbsResourceParser.ResourceParserHandler() {
            @Override
            public void onSuccess(final Object object) {
                if (!mStateSaved) {
                    handler.onSuccess(object);
                } else {
                    // The reply object is captured here, so the deferred handler later receives
                    // exactly what the service returned.
                    mPendingReply = new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(object);
                        }
                    };
                }
            }

            @Override
            public void onFailure(final Throwable throwable) {
                if (!mStateSaved) {
                    handler.onFailure(throwable);
                } else {
                    mPendingReply = new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(throwable);
                        }
                    };
                }
            }
        };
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
    public void clickedNovaSenha(final boolean resgate) {
        // Two-button confirmation whose body text depends on resgate. The top button sends the
        // reset request; the bottom one pops this dialog through onBackPressed.
        DefaultDialogWithTwoButtonsFragment dialog =
                DefaultDialogWithTwoButtonsFragment.newInstance(
                        getString(resgate ? R.string.novaSenhaResgateBody :
                                R.string.novaSenhaAcessoBody),
                        getString(R.string.solicitar),
                        getString(R.string.cancelar));

        // Set before switchToFragment so the confirmation is findable under the "dialog" tag.
        mFragTag = "dialog";
        switchToFragment(dialog);

        dialog.setTopButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solicitarNovaSenha(resgate);
            }
        });
        dialog.setBottomButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Pops the confirmation or failure dialog first, so only the loading screen sits above
     * SenhasFragment while the request runs.
     */
    private void solicitarNovaSenha(final boolean resgate) {
        LoadingFragment loading = LoadingFragment.newInstance();
        getFragmentManager().popBackStack();
        mFragTag = "loading";
        switchToFragment(loading);

        if (mResourceParser == null) {
            mResourceParser = new ResourceParser();
        }

        JSONObject requestJSON = new JSONObject();
        JSONObject usuarioJSON = new JSONObject();
        JSONObject tipoUsuarioJSON = new JSONObject();
        JSONObject tipoCredencialJSON = new JSONObject();
        JSONObject emailJSON = new JSONObject();
        JSONObject propriedadeExecJSON = new JSONObject();

        try {
            // For example, resgate true gives tipoCredencial {"valorReferencia":"SENHA_RESGATE"};
            // false gives SENHA_ACESSO.
            tipoUsuarioJSON.put("valorReferencia", "PARTICIPANTE");
            if (resgate) {
                tipoCredencialJSON.put("valorReferencia", "SENHA_RESGATE");
            }
            else {
                tipoCredencialJSON.put("valorReferencia", "SENHA_ACESSO");
            }
            emailJSON.put("enderecoEmail", mPreferences.getString("email", ""));
            // Null when numeroFenbedex was never stored; org.json's put then leaves idUsuario
            // out.
            usuarioJSON.put("idUsuario", mPreferences.getString("numeroFenbedex", null));
            usuarioJSON.put("tipoUsuario", tipoUsuarioJSON);
            usuarioJSON.put("tipoCredencial", tipoCredencialJSON);
            usuarioJSON.put("email", emailJSON);
            requestJSON.put("usuario", usuarioJSON);
            propriedadeExecJSON.put("idInterface", "1");
            requestJSON.put("propriedadesExecucao", propriedadeExecJSON);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        mResourceParser.executarServico(
                FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA,
                "RedefinirSenhaUsuarioAPIRv1",
                requestJSON.toString(),
                this,
            whenResumed(new AbsResourceParser.ResourceParserHandler() {
                @Override
                public void onSuccess(Object object) {
                    // Counts as success only when the reply holds a "usuario" object with an
                    // "idUsuario" string. Any other reply falls into the catch and is treated as a
                    // service error.
                    try {
                        JSONObject json = (JSONObject)object;
                        json = json.getJSONObject("usuario");
                        // Lanca JSONException quando a resposta nao traz o usuario
                        json.getString("idUsuario");

                        String body = getString(resgate ? R.string.novaSenhaResgateSuccess :
                                R.string.novaSenhaAcessoSuccess);

                        DefaultDialogWithButtonFragment successDialog = DefaultDialogWithButtonFragment.newInstance(
                                body,
                                getString(R.string.close)
                        );

                        mFragTag = "dialog";
                        // Pops the loading screen before pushing the result, so closing the result
                        // never lands back on loading.
                        getFragmentManager().popBackStack();
                        switchToFragment(successDialog);
                        successDialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On success the button ends the activity instead of returning to
                                // earlier screens.
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Worked case: a reply {"mensagem":"X"} without usuario shows X with a
                        // close label; a reply lacking both keys throws again and shows
                        // json_error.
                        try {
                            createErrorDialog(
                                    ((JSONObject) object).get("mensagem").toString(),
                                    getString(R.string.close));
                        } catch (JSONException mes_err) {
                            createErrorDialog(
                                    getString(R.string.json_error),
                                    getString(R.string.close));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Network or parser failure. The dialog's button reruns the whole request with
                    // the same resgate, starting again from a new loading screen.
                    DefaultDialogWithButtonFragment failureDialog = DefaultDialogWithButtonFragment.newInstance(
                            getString(R.string.connection_error),
                            getString(R.string.tryAgain)
                    );

                    mFragTag = "dialog";
                    getFragmentManager().popBackStack();
                    switchToFragment(failureDialog);
                    failureDialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On re-entry, solicitarNovaSenha first pops this failure dialog
                            // before showing loading.
                            solicitarNovaSenha(resgate);
                        }
                    });
                }
            }));
    }

    @Override
    public void clickedAlterarSenha(final boolean resgate) {
        // Opens the change form for the chosen password kind. It is pushed on the back stack, so
        // back returns to SenhasFragment.
        NovaSenhaFragment fragment = NovaSenhaFragment.newInstance(resgate, mPreferences);
        mFragTag = "novaSenha";
        switchToFragment(fragment);
    }

    //gerencia a transicao dos Fragments
    private void switchToFragment(Fragment fragment) {

        // Hides the error bar when the view exists, so a message from the previous screen does not
        // stay over the new one.
        if(mCrouton != null) mCrouton.hide();

        hideKeyboard();

        // Each switch is pushed as one unnamed back-stack entry, so one popBackStack undoes
        // exactly the latest switch. Callers pop first when they want to replace the top screen
        // rather than stack on it.
        getFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment, mFragTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
        mCurrentFragment = fragment;
    }


    @Override
    public void setOpaError(String error) {
        // Shows the given error in the Crouton bar, with the R.string.opa text passed alongside
        // it.
        mCrouton.makeText(this, error, getString(R.string.opa));
    }

    //Altera proprieados do usuario via servico, Alterar Senha do Acesso ou Resgate
    @Override
    public void alterarSenha(final boolean resgate,
                             final String senhaAtual,
                             final String novaSenha,
                             final String confirmacao) {

        LoadingFragment loading = LoadingFragment.newInstance();

        // A "dialog" fragment is present when this runs from a failure dialog's retry, so that
        // dialog is popped first. With no dialog present, loading is pushed over the current
        // screen, such as the form.
        if(getFragmentManager().findFragmentByTag("dialog") != null){
            getFragmentManager().popBackStack();
        }
        mFragTag = "loading";
        switchToFragment(loading);

        if (mResourceParser == null) {
            mResourceParser = new ResourceParser();
        }

        final JSONObject json = new JSONObject();
        JSONObject usuario = new JSONObject();
        JSONObject tipoUsuario = new JSONObject();
        JSONObject tipoCredencial = new JSONObject();
        JSONObject usuarioModificado = new JSONObject();
        JSONObject propriedadesExecucao = new JSONObject();

        try {
            tipoUsuario.put("valorReferencia", "PARTICIPANTE");
            tipoCredencial.put("valorReferencia", (resgate ? "SENHA_RESGATE" : "SENHA_ACESSO"));
            // The new password goes in usuarioModificado.senha and the current one in
            // usuario.senha.
            usuarioModificado.put("senha", novaSenha);
            usuario.put("idUsuario", mPreferences.getString("numeroFenbedex", null));
            usuario.put("senha", senhaAtual);
            usuario.put("tipoUsuario", tipoUsuario);
            usuario.put("tipoCredencial", tipoCredencial);
            json.put("usuarioModificado", usuarioModificado);
            json.put("usuario", usuario);
            // The change request sends idInterface "2", while the reset body in solicitarNovaSenha
            // sends "1".
            propriedadesExecucao.put("idInterface", "2");
            json.put("propriedadesExecucao", propriedadesExecucao);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mResourceParser.executarServico(
                FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA,
                "RedefinirSenhaUsuarioAPIRv1",
                json.toString(),
                this,
            whenResumed(new AbsResourceParser.ResourceParserHandler() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject response = (JSONObject) object;
                        // Lanca JSONException quando a resposta nao traz o usuario
                        response.getJSONObject("usuario").getString("idUsuario");

                        DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment
                                .newInstance((resgate ? getString(R.string.alterarSenhaResgateSucesso) :
                                                getString(R.string.alterarSenhaAcessoSucesso)),
                                        getString(R.string.ok));

                        mFragTag = "dialog";
                        // Pops the loading screen so the result dialog takes its place on the back
                        // stack.
                        getFragmentManager().popBackStack();
                        switchToFragment(dialog);
                        dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            // A codigo containing CODE_ERROR_AUTHENTICATION shows
                            // erroRedefinirSenha with a try-again label; any other codigo shows
                            // the reply's mensagem. A missing codigo, or a missing mensagem on the
                            // second branch, throws into the inner catch and shows json_error.
                            if (((JSONObject) object).get("codigo").toString().contains(CODE_ERROR_AUTHENTICATION)) {
                                createErrorDialog(
                                        getString(R.string.erroRedefinirSenha),
                                        getString(R.string.tryAgain));
                            } else {
                                createErrorDialog(
                                        ((JSONObject) object).get("mensagem").toString(),
                                        getString(R.string.close));
                            }
                        } catch (JSONException mes_err) {
                            //Mostra um dialog com a mensagem de erro
                            createErrorDialog(
                                    getString(R.string.json_error),
                                    getString(R.string.tryAgain));

                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // The stack trace is only printed; the user sees the generic connection_error
                    // text.
                    throwable.printStackTrace();

                    DefaultDialogWithButtonFragment failureDialog = DefaultDialogWithButtonFragment.newInstance(
                            getString(R.string.connection_error),
                            getString(R.string.tryAgain)
                    );

                    mFragTag = "dialog";
                    getFragmentManager().popBackStack();
                    switchToFragment(failureDialog);
                    failureDialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry sends the same three values again. Because this dialog is
                            // tagged "dialog", alterarSenha pops it before showing loading.
                            alterarSenha(resgate, senhaAtual, novaSenha, confirmacao);
                        }
                    });
                }
            }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // To cancel the WS call when this activity is destroyed.
        FenbedexHttpClient.cancelRequests();
    }

    /**
     * Replaces the loading screen with a one-button dialog. Whatever its label, the button calls
     * onBackPressed, which pops the dialog and returns to the screen beneath, for example the form
     * after a failed change.
     */
    private void createErrorDialog(String errorMessage,
                                   String actionMessage) {
        DefaultDialogWithButtonFragment dialog = DefaultDialogWithButtonFragment.newInstance(
                errorMessage,
                actionMessage
        );

        mFragTag = "dialog";
        getFragmentManager().popBackStack();
        switchToFragment(dialog);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
