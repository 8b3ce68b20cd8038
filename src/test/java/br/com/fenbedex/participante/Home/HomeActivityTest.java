/*
 * Checks that the launcher opens HomeActivity and that Home follows the login state. With no login
 * preferences it shows the not-logged layout. After the preferences are written and the screen is
 * paused and resumed, it shows the participant layout. The logout menu item brings the not-logged
 * layout back. The default SharedPreferences and the ETPush tag set are shared between the test
 * and the activity, so the steps must run in the written order.
 */
package br.com.fenbedex.participante.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.exacttarget.etpushsdk.ETPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.SalesForceManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsTheHomeForTheLoginStateAndLogoutReturnsToNotLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so its component tells which
        // activity the app opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        HomeActivity home = controller.get();
        assertNotNull(home.findViewById(R.id.rootElementNotLogged));
        assertNotNull(home.findViewById(R.id.troquePontos));

        // commit() writes synchronously, so the values are already stored when the resume below
        // makes Home rebuild its view.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("jaLogado", true).putBoolean("enrollmentFeito", true)
                .putString("nome", "Maria").putString("sobrenome", "Souza")
                .putString("numeroFenbedex", "12345678").putString("saldo", "1.500").commit();
        SalesForceManager.addTag(SalesForceManager.SalesForceTag.SalesForceTagUsuarioAtivo);
        // Pausing and resuming is what makes Home read the preferences again; without it the
        // not-logged layout would still be on screen.
        controller.pause().resume();

        assertNull(home.findViewById(R.id.rootElementNotLogged));
        assertEquals("Maria Souza", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("12345678", ((TextView) home.findViewById(R.id.fenbedexNumber)).getText().toString());
        assertEquals("1.500", ((TextView) home.findViewById(R.id.myBalance)).getText().toString());
        assertTrue(ETPush.getInstance().getTags().contains("UsuarioAtivo"));

        assertTrue(shadowOf(home).clickMenuItem(R.id.actionLogout));

        assertNotNull(home.findViewById(R.id.rootElementNotLogged));
        // The default of true means a removed key also fails the check, so logout must store false
        // under jaLogado.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("jaLogado", true));
        assertFalse(ETPush.getInstance().getTags().contains("UsuarioAtivo"));
    }
}
