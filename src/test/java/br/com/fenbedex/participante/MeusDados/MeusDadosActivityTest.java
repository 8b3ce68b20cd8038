/*
 * Exercises My data and its three edit screens: personal data, e-mail and phones. Each started
 * activity is built from its recorded intent. start() keeps the last edit screen's intent and
 * controller in static fields, which recreated(), confirmedWhenRecreated() and showsSuccess() then
 * use, so start must come first. Every edit goes through confirm(), which answers
 * ConfirmacaoActivity with a three-digit code and passes its result back; the saved values are
 * then checked by opening My data again. The participant object from enrolledAs is changed in
 * place by the app's saves and by contatos(), and restore() puts it back after each test.
 */
package br.com.fenbedex.participante.MeusDados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static br.com.fenbedex.participante.Login.LoginFlow.crouton;
import static br.com.fenbedex.participante.Login.LoginFlow.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Confirmacao.ConfirmacaoActivity;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * My data from Home's options menu, against the loyalty-server stand-in, as participant 100200300
 * (Maria Silva); each edit ends with My data reloaded from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeusDadosActivityTest {

    /**
     * The participant record the server answers from. Saves made by the app show up here, and
     * changes made here reach the app's next request.
     */
    private JSONObject mParticipante;
    /**
     * JSON text of the participant taken before the test runs, which restore() writes back.
     */
    private String mOriginal;
    /** The edit screen My data started last. */
    private static Intent sEdicao;
    /** The controller of the edit screen started last, which recreated() rotates. */
    private static ActivityController<? extends Activity> sTela;

    @Before
    public void setUp() throws Exception {
        mParticipante = StandIn.enrolledAs("100200300");
        mOriginal = mParticipante.toString();
    }

    /** The stand-in lives as long as the JVM: the participant goes back to what the data says. */
    @After
    public void restore() throws Exception {
        // Skipped when setUp failed before the snapshot was taken.
        if (mOriginal != null) StandIn.restore(mParticipante, mOriginal);
    }

    @Test
    public void myDataShowsTheParticipantAndRetriesAfterANetworkFailure() throws Exception {
        MeusDadosActivity meusDados = openMeusDados();
        assertEquals("Maria Silva", text(meusDados, R.id.meus_dados_nome));
        assertEquals("100200300", text(meusDados, R.id.meus_dados_numero_fenbedex));
        assertEquals("Feminino", text(meusDados, R.id.meus_dados_sexo));
        assertEquals("12/04/1985", text(meusDados, R.id.meus_dados_data_nascimento));
        assertEquals("maria.silva@exemplo.com.br", text(meusDados, R.id.meus_dados_email));
        // My data shows phones as the area code in parentheses followed by the digits without a
        // dash, unlike the edit screen below, for example "(11) 3214-5678".
        assertEquals("(11) 32145678", text(meusDados, R.id.meus_dados_value_telefone_residencial));
        assertEquals("(11) 987654321", text(meusDados, R.id.meus_dados_value_telefone_celular));
        assertEquals("Avenida Paulista, 1000 Apto 12 Bela Vista, São Paulo, SP", text(meusDados, R.id.meus_dados_endereco));
        assertEquals("01310-100", text(meusDados, R.id.meus_dados_cep));

        // Port 1 on the loopback address accepts no connections, so every request fails and the
        // new screen shows the connection error with its retry button.
        String fora = "https://127.0.0.1:1/";
        FenbedexHttpClient.setup(RuntimeEnvironment.getApplication(), fora, fora, fora, fora);
        final MeusDadosActivity semRede = Robolectric.buildActivity(MeusDadosActivity.class).setup().get();
        StandIn.waitUntil(() -> semRede.findViewById(R.id.default_dialog_with_button_button) != null);
        assertEquals(semRede.getString(R.string.connection_error), text(semRede, R.id.default_dialog_with_button_message));
        // StandIn.start() must run before the retry click, since the reload that click starts is
        // expected to reach the server and fill the same screen.
        StandIn.start();
        semRede.findViewById(R.id.default_dialog_with_button_button).performClick();
        StandIn.waitUntil(() -> semRede.findViewById(R.id.meus_dados_nome) != null);
        assertEquals("Maria Silva", text(semRede, R.id.meus_dados_nome));
    }

    @Test
    public void personalDataTakesTheAddressOfTheCepAndIsSavedAfterTheConfirmation() throws Exception {
        MeusDadosActivity meusDados = openMeusDados();
        meusDados.findViewById(R.id.editar_informacoes_pessoais).performClick();
        final EditarInformacoesPessoaisActivity editar = (EditarInformacoesPessoaisActivity) start(meusDados,
                EditarInformacoesPessoaisActivity.class, MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS);
        assertEquals("01310-100", field(editar, R.id.meus_dados_editar_info_cep_value).getText());
        assertEquals("Avenida Paulista", field(editar, R.id.meus_dados_editar_info_logradouro_value).getText());

        // leaveCep fires the focus-loss that makes the screen look the CEP up. An unknown CEP
        // brings up an error dialog, keeps the street editable and leaves the number empty.
        leaveCep(editar, "99999999");
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editar.getString(R.string.meus_dados_editar_info_cep_erro), shadowOf(erro).getMessage().toString());
        erro.dismiss();
        assertTrue(field(editar, R.id.meus_dados_editar_info_logradouro_value).isEnabled());
        assertEquals("", field(editar, R.id.meus_dados_editar_info_numero_value).getText());

        // A known CEP fills the street, district, city and state, and locks the street and state
        // fields; the wait polls until the lookup answer has been applied.
        leaveCep(editar, "80010000");
        StandIn.waitUntil(() -> "Rua XV de Novembro".equals(field(editar, R.id.meus_dados_editar_info_logradouro_value).getText()));
        assertFalse(field(editar, R.id.meus_dados_editar_info_logradouro_value).isEnabled());
        assertEquals("Centro", field(editar, R.id.meus_dados_editar_info_bairro_value).getText());
        assertEquals("Curitiba", field(editar, R.id.meus_dados_editar_info_cidade_value).getText());
        assertFalse(editar.findViewById(R.id.meus_dados_editar_info_estado_value).isEnabled());
        assertEquals("PR", ((Spinner) editar.findViewById(R.id.meus_dados_editar_info_estado_value)).getSelectedItem());

        // The number is typed, sex is set to the spinner's first entry and SMS opt-in is checked;
        // after the save these read back as "Masculino" and indicadorOptinSms true.
        field(editar, R.id.meus_dados_editar_info_numero_value).setText("55");
        ((Spinner) editar.findViewById(R.id.meus_dados_editar_info_sexo)).setSelection(0);
        ((CheckBox) editar.findViewById(R.id.checkbox_info_sms)).setChecked(true);
        // Concluir only starts the confirmation. The update is sent once confirm() returns
        // CONFIRMACAO_OK, and the edit screen then sets its result code.
        editar.findViewById(R.id.concluir).performClick();
        confirm(editar);
        StandIn.waitUntil(() -> shadowOf(editar).getResultCode() == MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS);

        showsSuccess(meusDados, MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS, null);
        MeusDadosActivity recarregado = openMeusDados();
        // Reading from a freshly opened My data proves the values were stored on the server. The
        // CEP comes back exactly as typed, without a hyphen.
        assertEquals("Rua XV de Novembro, 55 Centro, Curitiba, PR", text(recarregado, R.id.meus_dados_endereco));
        assertEquals("80010000", text(recarregado, R.id.meus_dados_cep));
        assertEquals("Masculino", text(recarregado, R.id.meus_dados_sexo));
        assertEquals("12/04/1985", text(recarregado, R.id.meus_dados_data_nascimento));
        assertTrue(mParticipante.getJSONObject("cadastroMarketing").getBoolean("indicadorOptinSms"));
    }

    @Test
    public void emailIsCheckedAndSavedWithoutSpaces() throws Exception {
        MeusDadosActivity meusDados = openMeusDados();
        meusDados.findViewById(R.id.editar_email).performClick();
        final EditarEmailActivity editar = (EditarEmailActivity) start(meusDados, EditarEmailActivity.class,
                MeusDadosActivity.EDIT_EMAIL);
        assertEquals("maria.silva@exemplo.com.br", field(editar, R.id.edit_email_value).getText());

        // An invalid address is refused on concluir: a crouton shows, the label turns red and no
        // confirmation is started.
        field(editar, R.id.edit_email_value).setText("maria@exemplo");
        editar.findViewById(R.id.concluir).performClick();
        assertEquals(editar.getString(R.string.meus_dados_editar_email_erro), crouton(editar));
        assertEquals(editar.getResources().getColor(R.color.error_red),
                ((TextView) editar.findViewById(R.id.edit_email_label)).getCurrentTextColor());
        assertFalse(confirmationStarted(editar));

        // Spaces around and inside the address are removed before saving, as the reload shows.
        field(editar, R.id.edit_email_value).setText(" nova.maria @exemplo.com ");
        editar.findViewById(R.id.concluir).performClick();
        confirm(editar);
        StandIn.waitUntil(() -> shadowOf(editar).getResultCode() == MeusDadosActivity.EDIT_EMAIL);

        // Here the edit screen's result intent is passed on to My data; the other tests hand over
        // null.
        showsSuccess(meusDados, MeusDadosActivity.EDIT_EMAIL, shadowOf(editar).getResultIntent());
        assertEquals("nova.maria@exemplo.com", text(openMeusDados(), R.id.meus_dados_email));
    }

    @Test
    public void phonesAreCheckedConfirmedWithTheFirstThreeDigitsAndSaved() throws Exception {
        MeusDadosActivity meusDados = openMeusDados();
        meusDados.findViewById(R.id.editar_telefone).performClick();
        // My data starts the phones with the e-mail's request code; the phones' result still shows the success.
        final EditarTelefoneActivity editar = (EditarTelefoneActivity) start(meusDados, EditarTelefoneActivity.class,
                MeusDadosActivity.EDIT_EMAIL);
        assertEquals("(11) 3214-5678", field(editar, R.id.meus_dados_editar_telefone_residencial_value).getText());

        // Nine digits are refused with the phone error, and no confirmation starts.
        field(editar, R.id.meus_dados_editar_telefone_residencial_value).setText("113214567");
        editar.findViewById(R.id.concluir).performClick();
        assertEquals(editar.getString(R.string.meus_dados_editar_telefone_erro), crouton(editar));
        assertFalse(confirmationStarted(editar));

        // Ten digits for the landline and eleven for the mobile are accepted, and they read back
        // as "(11) 33334444" and "(21) 912345678".
        field(editar, R.id.meus_dados_editar_telefone_residencial_value).setText("1133334444");
        field(editar, R.id.meus_dados_editar_telefone_celular_value).setText("21912345678");
        editar.findViewById(R.id.concluir).performClick();
        // The confirmation is rotated before the answer: its errors still show.
        ConfirmacaoActivity confirmacao = Robolectric.buildActivity(ConfirmacaoActivity.class,
                shadowOf(editar).peekNextStartedActivityForResult().intent).setup().recreate().get();
        // The request was only peeked, so confirm(editar) below still finds it. idle() runs the
        // work the recreated confirmation posted.
        idle();
        field(confirmacao, R.id.confirma_edicao_value).setText("");
        confirmacao.findViewById(R.id.concluir).performClick();
        assertEquals(confirmacao.getString(R.string.meus_dados_editar_confirmacao_erro), crouton(confirmacao));
        // A wrong code only turns the label red: the screen stays open with result code 0, so
        // nothing is sent.
        field(confirmacao, R.id.confirma_edicao_value).setText("999");
        confirmacao.findViewById(R.id.concluir).performClick();
        assertEquals(confirmacao.getResources().getColor(R.color.error_red),
                ((TextView) confirmacao.findViewById(R.id.confirma_edicao_label)).getCurrentTextColor());
        assertFalse(confirmacao.isFinishing());
        assertEquals(0, shadowOf(confirmacao).getResultCode());
        // confirm builds a new confirmation from the same request and answers it with the right
        // code.
        confirm(editar);
        // The phone screen answers with EDIT_TELEFONE, although My data started it with
        // EDIT_EMAIL.
        StandIn.waitUntil(() -> shadowOf(editar).getResultCode() == MeusDadosActivity.EDIT_TELEFONE);

        showsSuccess(meusDados, MeusDadosActivity.EDIT_TELEFONE, null);
        MeusDadosActivity recarregado = openMeusDados();
        assertEquals("(11) 33334444", text(recarregado, R.id.meus_dados_value_telefone_residencial));
        assertEquals("(21) 912345678", text(recarregado, R.id.meus_dados_value_telefone_celular));
    }

    @Test
    public void aReplyWithoutTheContactsShowsTheRetryDialogOnMyDataAndOnTheEmailUpdate() throws Exception {
        // With an empty contact list, the server's reply lacks the contacts and My data shows the
        // connection error. The original list is put back before the retry so that the reload
        // succeeds.
        JSONArray contato = contatos(new JSONArray());
        final MeusDadosActivity meusDados = Robolectric.buildActivity(MeusDadosActivity.class).setup().get();
        StandIn.waitUntil(() -> meusDados.findViewById(R.id.default_dialog_with_button_button) != null);
        assertEquals(meusDados.getString(R.string.connection_error), text(meusDados, R.id.default_dialog_with_button_message));
        contatos(contato);
        meusDados.findViewById(R.id.default_dialog_with_button_button).performClick();
        StandIn.waitUntil(() -> meusDados.findViewById(R.id.meus_dados_nome) != null);

        meusDados.findViewById(R.id.editar_email).performClick();
        final EditarEmailActivity editar = (EditarEmailActivity) start(meusDados, EditarEmailActivity.class,
                MeusDadosActivity.EDIT_EMAIL);
        field(editar, R.id.edit_email_value).setText("nova.maria@exemplo.com");
        editar.findViewById(R.id.concluir).performClick();
        // The contacts are emptied after concluir but before the confirmation. The update's reply
        // then lacks them, the e-mail screen shows the retry dialog, and restoring the list lets
        // the retry finish.
        contatos(new JSONArray());
        confirm(editar);
        StandIn.waitUntil(() -> editar.findViewById(R.id.default_dialog_with_button_button) != null);
        assertEquals(editar.getString(R.string.connection_error), text(editar, R.id.default_dialog_with_button_message));
        contatos(contato);
        editar.findViewById(R.id.default_dialog_with_button_button).performClick();
        StandIn.waitUntil(() -> shadowOf(editar).getResultCode() == MeusDadosActivity.EDIT_EMAIL);
    }

    @Test
    public void theEditScreensShowTheirErrorsAndSaveAfterTheConfirmationWhenRecreated() throws Exception {
        MeusDadosActivity meusDados = openMeusDados();
        meusDados.findViewById(R.id.editar_email).performClick();
        start(meusDados, EditarEmailActivity.class, MeusDadosActivity.EDIT_EMAIL);
        // The screen is rotated before any input, so the typing and error checks below run on the
        // recreated instance.
        Activity editar = recreated();
        field(editar, R.id.edit_email_value).setText("maria@exemplo");
        editar.findViewById(R.id.concluir).performClick();
        assertEquals(editar.getString(R.string.meus_dados_editar_email_erro), crouton(editar));
        field(editar, R.id.edit_email_value).setText("nova.maria@exemplo.com");
        editar.findViewById(R.id.concluir).performClick();
        confirmedWhenRecreated(MeusDadosActivity.EDIT_EMAIL);

        meusDados.findViewById(R.id.editar_telefone).performClick();
        start(meusDados, EditarTelefoneActivity.class, MeusDadosActivity.EDIT_EMAIL);
        editar = recreated();
        field(editar, R.id.meus_dados_editar_telefone_residencial_value).setText("113214567");
        editar.findViewById(R.id.concluir).performClick();
        assertEquals(editar.getString(R.string.meus_dados_editar_telefone_erro), crouton(editar));
        field(editar, R.id.meus_dados_editar_telefone_residencial_value).setText("1133334444");
        editar.findViewById(R.id.concluir).performClick();
        confirmedWhenRecreated(MeusDadosActivity.EDIT_TELEFONE);

        meusDados.findViewById(R.id.editar_informacoes_pessoais).performClick();
        start(meusDados, EditarInformacoesPessoaisActivity.class, MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS);
        final Activity info = recreated();
        leaveCep(info, "80010000");
        StandIn.waitUntil(() -> "Rua XV de Novembro".equals(field(info, R.id.meus_dados_editar_info_logradouro_value).getText()));
        field(info, R.id.meus_dados_editar_info_numero_value).setText("55");
        info.findViewById(R.id.concluir).performClick();
        confirmedWhenRecreated(MeusDadosActivity.EDIT_INFORMACOES_PESSOAIS);

        MeusDadosActivity recarregado = openMeusDados();
        assertEquals("nova.maria@exemplo.com", text(recarregado, R.id.meus_dados_email));
        assertEquals("(11) 33334444", text(recarregado, R.id.meus_dados_value_telefone_residencial));
        // The complement loaded before the rotation is still saved together with the address from
        // the CEP lookup.
        assertEquals("Rua XV de Novembro, 55 Apto 12 Centro, Curitiba, PR", text(recarregado, R.id.meus_dados_endereco));
    }

    /** The edit screen, recreated while its confirmation is open, sends the update once confirmed. */
    private static void confirmedWhenRecreated(int resultCode) {
        // The edit screen is rotated while its confirmation is open, and the confirmed result must
        // still make it send the update and set the result code.
        final Activity editar = recreated();
        confirm(editar);
        StandIn.waitUntil(() -> shadowOf(editar).getResultCode() == resultCode);
    }

    /** Home's options menu "Meus dados", then the data loaded from the stand-in. */
    private static MeusDadosActivity openMeusDados() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem is true only when Home handles actionMyData; the intent Home started is
        // then checked and built.
        assertTrue(shadowOf(home).clickMenuItem(R.id.actionMyData));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MeusDadosActivity.class.getName(), intent.getComponent().getClassName());
        final MeusDadosActivity meusDados = Robolectric.buildActivity(MeusDadosActivity.class, intent).setup().get();
        // My data loads its data asynchronously; meus_dados_nome stays null until the data is
        // shown.
        StandIn.waitUntil(() -> meusDados.findViewById(R.id.meus_dados_nome) != null);
        return meusDados;
    }

    /** The screen the caller started for a result, with that request code, created and shown. */
    private static Activity start(Activity caller, Class<? extends Activity> type, int requestCode) {
        // Consumes the newest for-result start, so each call must follow exactly one click that
        // starts a screen.
        ShadowActivity.IntentForResult pedido = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), pedido.intent.getComponent().getClassName());
        assertEquals(requestCode, pedido.requestCode);
        sEdicao = pedido.intent;
        // setup() creates, starts and resumes the screen, and idle() then runs the work it posted
        // so its fields are filled.
        sTela = Robolectric.buildActivity(type, pedido.intent).setup();
        idle();
        return sTela.get();
    }

    /** The edit screen start() showed, recreated as on a rotation from the state it saved. */
    private static Activity recreated() {
        // Recreates from the same controller, so sTela keeps pointing at the current instance and
        // can be rotated again.
        Activity activity = sTela.recreate().get();
        idle();
        return activity;
    }

    /** Puts the stand-in participant's contact list in place of the one it has, which it returns. */
    private JSONArray contatos(JSONArray contato) throws Exception {
        // The swap holds the lock on the server state, since the test changes the data while
        // server requests may be running.
        synchronized (StandIn.server().state) {
            JSONObject contatos = mParticipante.getJSONObject("contatos");
            JSONArray antes = contatos.getJSONArray("contato");
            contatos.put("contato", contato);
            return antes;
        }
    }

    /** The 3-digit confirmation (request 10000) answered with "100", its result handed back. */
    private static void confirm(Activity editar) {
        ShadowActivity.IntentForResult pedido = shadowOf(editar).getNextStartedActivityForResult();
        assertEquals(ConfirmacaoActivity.CONFIRMACAO_REQUEST, pedido.requestCode);
        ConfirmacaoActivity confirmacao = Robolectric.buildActivity(ConfirmacaoActivity.class, pedido.intent).setup().get();
        idle();
        field(confirmacao, R.id.confirma_edicao_value).setText("100");
        confirmacao.findViewById(R.id.concluir).performClick();
        // The right code sets CONFIRMACAO_OK during the click. Robolectric does not pass results
        // back by itself, so receiveResult hands the confirmation's result intent to the edit
        // screen, which then sends the update.
        assertEquals(ConfirmacaoActivity.CONFIRMACAO_OK, shadowOf(confirmacao).getResultCode());
        shadowOf(editar).receiveResult(pedido.intent, ConfirmacaoActivity.CONFIRMACAO_OK, shadowOf(confirmacao).getResultIntent());
    }

    /** The edit screen's result reaches My data, which shows meus_dados_sucesso; OK closes it. */
    private static void showsSuccess(MeusDadosActivity meusDados, int resultCode, Intent data) {
        // Robolectric matches the result to its request by the intent My data started, so sEdicao
        // must belong to the edit being finished.
        shadowOf(meusDados).receiveResult(sEdicao, resultCode, data);
        idle();
        assertEquals(meusDados.getString(R.string.meus_dados_sucesso), text(meusDados, R.id.default_dialog_with_button_message));
        meusDados.findViewById(R.id.default_dialog_with_button_button).performClick();
        // The OK button closes My data, so the wait polls until the screen is finishing.
        StandIn.waitUntil(meusDados::isFinishing);
    }

    /** Whether the last screen started (the shadow lists run newest first) is the confirmation. */
    private static boolean confirmationStarted(Activity editar) {
        ShadowActivity.IntentForResult ultimo = shadowOf(editar).peekNextStartedActivityForResult();
        return ultimo != null && ultimo.intent.getComponent().getClassName().equals(ConfirmacaoActivity.class.getName());
    }

    private static void leaveCep(Activity editar, String cep) {
        ValidatedEditText campo = field(editar, R.id.meus_dados_editar_info_cep_value);
        campo.setText(cep);
        // Calls the field's focus listener directly with hasFocus false, as when the user leaves
        // the field; that is what starts the CEP lookup.
        campo.getEditText().getOnFocusChangeListener().onFocusChange(campo.getEditText(), false);
    }

    private static ValidatedEditText field(Activity activity, int id) {
        return (ValidatedEditText) activity.findViewById(id);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted UI updates are applied before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
