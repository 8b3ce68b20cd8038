/*
 * Tests the sign-up and registration-regularization flows with Robolectric: CadastroCpfActivity
 * checking a CPF, CadastroActivity filling the form and accepting the terms, the new participant
 * logging in, and RegularizarCadastroActivity collecting document photos and sending them by
 * e-mail. Each screen is built by start from the intent the previous screen produced, so every
 * step also checks where the flow went. StandIn answers the network calls and exposes its stored
 * participants. For photos the test plays the camera or gallery app: cameraAndMedia registers a
 * camera component and the Midia provider, and photo writes a small PNG where the app looks for
 * it.
 */
package br.com.fenbedex.participante.Cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static br.com.fenbedex.participante.Login.LoginFlow.crouton;
import static br.com.fenbedex.participante.Login.LoginFlow.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import br.com.fenbedex.participante.HabilitarAparelho.HabilitarActivity;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;
import br.com.fenbedex.participante.widget.ValidatedEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void aRegisteredCpfShowsTheErrorAndANewOneOpensTheForm() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_cadastrar).performClick();
        CadastroCpfActivity cpf = start(CadastroCpfActivity.class, shadowOf(home).getNextStartedActivity());

        // Eleven digits with wrong check digits stay on the step, as a short CPF does.
        type(cpf, R.id.registrar_cpf, "111.222.333-44");
        cpf.findViewById(R.id.cadastro_btn_continuar).performClick();
        // One idle is enough for this refusal, unlike the registered CPF below, which needs
        // waitUntil for the reply.
        idle();
        assertEquals(cpf.getString(R.string.verifyCPF), crouton(cpf));
        assertNull(shadowOf(cpf).getNextStartedActivity());

        type(cpf, R.id.registrar_cpf, "529.982.247-25");
        cpf.findViewById(R.id.cadastro_btn_continuar).performClick();
        // A well-formed CPF that StandIn already holds is refused with msg_erro_cpf_existente once
        // the reply arrives, and no next screen starts.
        StandIn.waitUntil(() -> cpf.getString(R.string.msg_erro_cpf_existente).equals(crouton(cpf)));
        assertNull(shadowOf(cpf).getNextStartedActivity());

        // Login's "not registered" result takes Home to the same step.
        loginResult(home, LoginActivity.GO_TO_SIGNUP);
        CadastroCpfActivity cpf2 = start(CadastroCpfActivity.class, shadowOf(home).getNextStartedActivity());
        // Digits without punctuation are accepted too, and the form receives them unchanged in the
        // cpf extra.
        type(cpf2, R.id.registrar_cpf, "87748248800");
        cpf2.findViewById(R.id.cadastro_btn_continuar).performClick();
        StandIn.waitUntil(() -> shadowOf(cpf2).peekNextStartedActivity() != null);
        Intent form = shadowOf(cpf2).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("87748248800", form.getStringExtra("cpf"));
    }

    @Test
    public void signUpWithTermsThenTheNewParticipantLogsIn() throws Exception {
        String novoCpf = "15350946056";
        CadastroActivity cadastro = start(CadastroActivity.class,
                new Intent().setClassName("br.com.fenbedex.participante", CadastroActivity.class.getName()).putExtra("cpf", novoCpf));
        // The same password twice, so the form passes its own checks and opens the terms.
        fillForm(cadastro, "nova2024x", "nova2024x");
        ((android.widget.CheckBox) cadastro.findViewById(R.id.checkbox_info_sms)).setChecked(true);
        cadastro.findViewById(R.id.cadastro_btn_concluir).performClick();
        // Concluding adds the terms fragment, tagged termos as the empty-field test checks, once
        // the main looper runs.
        idle();

        // The terms gate the confirmation.
        View confirmar = cadastro.findViewById(R.id.cadastro_termos_confirm_button);
        assertFalse(confirmar.isEnabled());
        // Each click flips the confirm button with the checkbox, so the button follows the box's
        // state rather than staying enabled after the first tick.
        cadastro.findViewById(R.id.cadastro_termos_checkbox).performClick();
        assertTrue(confirmar.isEnabled());
        cadastro.findViewById(R.id.cadastro_termos_checkbox).performClick();
        assertFalse(confirmar.isEnabled());
        cadastro.findViewById(R.id.cadastro_termos_checkbox).performClick();
        confirmar.performClick();

        // waitDialog waits for the reply and returns the dialog text; the stored participant is
        // then read straight from StandIn's state by CPF.
        assertEquals(cadastro.getString(R.string.signup_success_message), LoginFlow.waitDialog(cadastro));
        JSONObject novo = StandIn.server().state.participant(novoCpf);
        JSONArray participantes = StandIn.server().state.participants();
        try {
            // The typed Ana is stored as ANA; updateDate(1992, 5, 15) means 15 June because
            // DatePicker months count from 0, hence 1992-06-15; Spinner position 1 became F.
            assertEquals("ANA", novo.getJSONObject("cadastroPf").getString("primeiroNome"));
            assertEquals("1992-06-15", novo.getJSONObject("cadastroPf").getString("dataNascimento"));
            assertEquals("F", novo.getJSONObject("cadastroPf").getString("sexo"));
            assertTrue(novo.getJSONObject("cadastroMarketing").getBoolean("indicadorOptinSms"));
            // The typed 11987650000 is stored with its first two digits split off, leaving
            // 987650000 as the local number.
            assertEquals("987650000", novo.getJSONObject("contatos").getJSONArray("contato").getJSONObject(0)
                    .getJSONObject("telefones").getJSONArray("telefone").getJSONObject(0).getString("numeroLocal"));
            // Exactly one regulation acceptance, from the terms confirmed above.
            assertEquals(1, novo.getJSONObject("aceitesRegulamentos").getJSONArray("aceiteRegulamento").length());

            // The success dialog's button opens LoginActivity with the new CPF, which the login
            // screen shows in its field.
            cadastro.findViewById(R.id.default_dialog_with_button_button).performClick();
            Intent login = shadowOf(cadastro).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(novoCpf, login.getStringExtra("cpf"));

            LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            assertEquals(novoCpf, ((ValidatedEditText) loginActivity.findViewById(R.id.cpfOrNumberField)).getText());
            type(loginActivity, R.id.accessPasswordField, "nova2024x");
            loginActivity.findViewById(R.id.loginButton).performClick();
            // A participant who has just signed up is sent to HabilitarActivity after login, and
            // the number StandIn assigned is saved in preferences.
            StandIn.waitUntil(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
            assertEquals(HabilitarActivity.class.getName(),
                    shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(novo.getString("numeroFenbedex"), PreferenceManager.getDefaultSharedPreferences(cadastro)
                    .getString("numeroFenbedex", null));
        } finally {
            // The stand-in's state lives as long as the JVM: take the new participant out again.
            if (novo != null) participantes.remove(participantes.length() - 1);
        }
    }

    @Test
    public void theAnswerArrivingInTheBackgroundIsShownOnReturn() throws Exception {
        // A CPF already registered: the stand-in refuses it.
        ActivityController<CadastroActivity> tela = Robolectric.buildActivity(CadastroActivity.class,
                new Intent().setClassName("br.com.fenbedex.participante", CadastroActivity.class.getName()).putExtra("cpf", "52998224725")).setup();
        CadastroActivity cadastro = tela.get();
        fillForm(cadastro, "nova2024x", "nova2024x");
        cadastro.findViewById(R.id.cadastro_btn_concluir).performClick();
        idle();
        cadastro.findViewById(R.id.cadastro_termos_checkbox).performClick();
        cadastro.findViewById(R.id.cadastro_termos_confirm_button).performClick();
        // The screen is paused, its state saved, and stopped while the CadastrarParticipanteAPIRv1
        // request is still running, so the reply arrives in the background.
        tela.pause().saveInstanceState(new Bundle()).stop();

        // Waits until the client's thread for this service, found by its name, has ended, then
        // idles so any delivery it posted runs while the screen is stopped.
        StandIn.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("FenbedexHttpClient CadastrarParticipanteAPIRv1")));
        idle();
        // The refusal is shown only once the screen is back, as error_wrong_inputs.
        tela.restart().resume();
        assertEquals(cadastro.getString(R.string.error_wrong_inputs), LoginFlow.waitDialog(cadastro));
    }

    @Test
    public void theFormStopsAnEmptyFieldAndADifferentConfirmation() throws Exception {
        CadastroActivity cadastro = start(CadastroActivity.class,
                new Intent().setClassName("br.com.fenbedex.participante", CadastroActivity.class.getName()).putExtra("cpf", "15350946056"));
        // With nothing filled in, the check stops at fillAllFields.
        cadastro.findViewById(R.id.cadastro_btn_concluir).performClick();
        assertEquals(cadastro.getString(R.string.fillAllFields), crouton(cadastro));

        fillForm(cadastro, "nova2024x", "nova2024y");
        cadastro.findViewById(R.id.cadastro_btn_concluir).performClick();
        idle();
        // A mismatched confirmation shows confirmacaoAcessoErrada, and the terms fragment is never
        // added.
        assertEquals(cadastro.getString(R.string.confirmacaoAcessoErrada), crouton(cadastro));
        assertNull(cadastro.getFragmentManager().findFragmentByTag("termos"));
    }

    @Test
    public void registrationFixSendsThePhotosByEmail() throws Exception {
        // Home passes this stored number on to RegularizarCadastroActivity in its intent, as
        // asserted below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("numeroFenbedex", "100200301").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A login result of 98 makes Home start RegularizarCadastroActivity.
        loginResult(home, 98);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("100200301", intent.getStringExtra("numeroFenbedex"));
        RegularizarCadastroActivity reg = start(RegularizarCadastroActivity.class, intent);

        type(reg, R.id.regularizar_cadastro_email, "joao@exemplo.com.br");
        type(reg, R.id.regularizar_cadastro_tel_celular, "21912345678");
        reg.findViewById(R.id.regularizar_cadastro_btn_concluir).performClick();
        idle();
        // A second Concluir with no photos chosen yet shows verifyFields.
        reg.findViewById(R.id.regularizar_cadastro_btn_concluir).performClick();
        assertEquals(reg.getString(R.string.verifyFields), crouton(reg));

        cameraAndMedia(reg);
        // Front by camera (0), back by gallery (1).
        Uri frente = photo(reg, R.id.regularizar_cadastro_btn_rg_frente, 0);
        // The back slot is opened through its image view; photo maps any slot other than the front
        // button to the back image.
        Uri verso = photo(reg, R.id.regularizar_cadastro_img_rg_verso, 1);

        reg.findViewById(R.id.regularizar_cadastro_btn_concluir).performClick();
        Intent chooser = shadowOf(reg).getNextStartedActivity();
        // The send intent comes wrapped in a chooser; the attachments keep front-then-back order
        // and equal the file URIs photo returned.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        ArrayList<Uri> anexos = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, anexos.size());
        assertEquals(frente, anexos.get(0));
        assertEquals(verso, anexos.get(1));
        String corpo = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The typed 21912345678 appears as 91234-5678 in the body, next to the participant number
        // and the e-mail.
        assertTrue(corpo, corpo.contains("100200301") && corpo.contains("joao@exemplo.com.br") && corpo.contains("91234-5678"));

        // Returning from the chooser with RESULT_OK shows the thank-you dialog.
        shadowOf(reg).receiveResult(chooser, Activity.RESULT_OK, null);
        AlertDialog obrigado = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reg.getString(R.string.label_obrigado), shadowOf(obrigado).getTitle().toString());
    }

    @Test
    public void aPhotoThatCannotBeReadOrPlacedLeavesTheRegistrationFixUsable() throws Exception {
        ActivityController<RegularizarCadastroActivity> tela = Robolectric.buildActivity(RegularizarCadastroActivity.class,
                new Intent().setClassName("br.com.fenbedex.participante", RegularizarCadastroActivity.class.getName())
                        .putExtra("numeroFenbedex", "100200301")).setup();
        RegularizarCadastroActivity reg = tela.get();
        idle();
        type(reg, R.id.regularizar_cadastro_email, "joao@exemplo.com.br");
        type(reg, R.id.regularizar_cadastro_tel_celular, "21912345678");
        reg.findViewById(R.id.regularizar_cadastro_btn_concluir).performClick();
        idle();
        cameraAndMedia(reg);

        // The photo file is gone when the camera app answers.
        reg.findViewById(R.id.regularizar_cadastro_btn_rg_frente).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent captura = shadowOf(reg).getNextStartedActivity();
        // Deleting the capture file makes a camera that wrote nothing; the screen must take the
        // result without failing.
        new File(((Uri) captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(reg).receiveResult(captura, Activity.RESULT_OK, null);

        // The gallery's provider gives no file path: the image is read through its URI.
        Midia.semCaminho = true;
        photo(reg, R.id.regularizar_cadastro_btn_rg_verso, 1);
        Uri escolhida = Uri.parse("content://media/external/images/media/7");
        // The picked URI is kept in mRgVersoUri and the bitmap is decoded through Midia.openFile,
        // since query gives no path.
        assertEquals(escolhida, reg.mRgVersoUri);
        assertNotNull(((BitmapDrawable) ((ImageView) reg.findViewById(R.id.regularizar_cadastro_img_rg_verso))
                .getDrawable()).getBitmap());

        // The screen was recreated while the gallery was open: the form is back on screen.
        reg.findViewById(R.id.regularizar_cadastro_btn_cpf).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Recreating the activity drops the pending pick; the gallery result is then delivered to
        // the new instance with request code 0, and the form must still be there.
        RegularizarCadastroActivity recriada = tela.recreate().get();
        idle();
        shadowOf(recriada).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(escolhida));
        assertNotNull(recriada.findViewById(R.id.regularizar_cadastro_email));
    }

    /** A camera app to capture with and the media store as far as the screen uses it. */
    private static void cameraAndMedia(RegularizarCadastroActivity reg) {
        // This component only has to resolve: Robolectric starts nothing, and the test reads the
        // capture intent instead.
        ComponentName camera = new ComponentName("br.com.fenbedex.teste.camera", "br.com.fenbedex.teste.camera.Capturar");
        shadowOf(reg.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(reg.getPackageManager()).addIntentFilterForActivity(camera, captura);
        // Registers Midia under MediaStore.AUTHORITY so the screen's media-store calls reach it;
        // semCaminho is reset because the static field outlives the previous test.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        Midia.semCaminho = false;
    }

    /** Home's login entry, answered by LoginActivity with the result code. */
    private static void loginResult(HomeActivity home, int resultCode) {
        // Home's loginButton starts LoginActivity for a result; receiveResult then hands Home the
        // given code as if login had returned it.
        home.findViewById(R.id.loginButton).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(home).receiveResult(login, resultCode, null);
    }

    /**
     * Fills a slot through the camera (0) or the gallery (1): the test plays the other app and
     * writes a small image where it would.
     */
    private static Uri photo(RegularizarCadastroActivity reg, int slot, int escolha) throws Exception {
        reg.findViewById(slot).performClick();
        // Item 0 of the source dialog is the camera, item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(escolha);
        idle();
        Intent pedido = shadowOf(reg).getNextStartedActivity();
        // For the camera the file goes where the app asked through EXTRA_OUTPUT; for the gallery
        // it goes to the cache directory and is reached only through Midia.
        File file = escolha == 0 ? new File(((Uri) pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(reg.getCacheDir(), "galeria.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 8×8 PNG is enough for the screen to decode and show.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // From here on, Midia serves this file to queries and to openFile.
        Midia.arquivo = file;
        // Both choices answer with the same content URI; Midia ignores the URI and always serves
        // arquivo.
        shadowOf(reg).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotNull(((ImageView) reg.findViewById(slot == R.id.regularizar_cadastro_btn_rg_frente
                ? R.id.regularizar_cadastro_img_rg_frente : R.id.regularizar_cadastro_img_rg_verso)).getDrawable());
        return Uri.fromFile(file);
    }

    /** The media store as far as the screen uses it: scanning the camera's file, a picked image's path. */
    public static class Midia extends ContentProvider {
        static File arquivo;
        /** A provider that has no file path for its images. */
        static boolean semCaminho;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Returns a file URI for the path passed in arg, which the screen receives as the
            // scanned camera file.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row with one value whatever the projection asks: the file path, or null when
            // semCaminho is set.
            cursor.addRow(new Object[]{semCaminho ? null : arquivo.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same file, read-only.
            return ParcelFileDescriptor.open(arquivo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void fillForm(CadastroActivity cadastro, String senha, String confirmacao) {
        type(cadastro, R.id.registrar_nome, "Ana");
        type(cadastro, R.id.registrar_sobrenome, "Lima");
        ((android.widget.Spinner) cadastro.findViewById(R.id.registrar_sexo)).setSelection(1);
        cadastro.findViewById(R.id.registrar_data_nascimento).performClick();
        // The date field opens a DatePickerDialog; the date is set on it and confirmed with its
        // positive button, then idling lets the form take it.
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        data.updateDate(1992, 5, 15);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(cadastro, R.id.registrar_email, "ana.lima@exemplo.com.br");
        type(cadastro, R.id.tel_celular, "11987650000");
        type(cadastro, R.id.cadastrar_senha_acesso, senha);
        type(cadastro, R.id.confirmar_senha_acesso, confirmacao);
        // The rescue password always matches; only the access password pair varies between tests.
        type(cadastro, R.id.cadastrar_senha_resgate, "80246");
        type(cadastro, R.id.confirmar_senha_resgate, "80246");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails the test if the previous screen started nothing or started the wrong screen,
        // before the activity is built from that intent.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs everything already queued on the main looper, without waiting for work still on
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
