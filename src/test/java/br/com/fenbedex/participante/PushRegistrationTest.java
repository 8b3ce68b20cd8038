/*
 * Checks what the application's push-init handler registers on the ETPush singleton. Registration
 * depends on the "jaLogado" and "enrollmentFeito" preferences: a subscriber key, name attributes
 * and a tag are set only when both flags are true. startWithFlags writes the preferences first and
 * only then drains the main looper, so the pending init event is handled with them in place. A
 * failed init is sent to the handler directly and must return normally.
 */
package br.com.fenbedex.participante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.exacttarget.etpushsdk.ETPush;
import com.exacttarget.etpushsdk.event.ReadyAimFireInitCompletedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /**
     * commit() writes synchronously, so the values are already stored when the looper runs the
     * handler on the next line; apply() could leave them pending.
     */
    private void startWithFlags(boolean jaLogado, boolean enrollmentFeito) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("jaLogado", jaLogado).putBoolean("enrollmentFeito", enrollmentFeito)
                .putString("numeroFenbedex", "12345678").putString("nome", "Maria").putString("sobrenome", "Souza")
                .commit();
        // the push SDK's init event, posted when the application started, arrives now
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLoggedInParticipantWithAnEnrolledDeviceIsRegisteredForPush() throws Exception {
        startWithFlags(true, true);

        ETPush push = ETPush.getInstance();
        // The subscriber key is taken from "numeroFenbedex", and the FirstName and LastName
        // attributes from "nome" and "sobrenome".
        assertEquals("12345678", push.getSubscriberKey());
        assertEquals("Maria", push.getAttributes().get("FirstName"));
        assertEquals("Souza", push.getAttributes().get("LastName"));
        assertTrue(push.getTags().contains("UsuarioAtivo"));
    }

    @Test
    public void withoutAnEnrolledDeviceNothingIsSent() throws Exception {
        startWithFlags(true, false);

        ETPush push = ETPush.getInstance();
        // With enrollmentFeito false the handler must leave every registration field untouched,
        // even though jaLogado is true and the name preferences are present.
        assertNull(push.getSubscriberKey());
        assertTrue(push.getAttributes().isEmpty());
        assertTrue(push.getTags().isEmpty());
    }

    @Test
    public void aFailedPushInitialisationLeavesTheAppRunningWithoutPush() {
        // code 2, the SDK's encryption failure, must not throw out of the callback
        ((ParticipanteFenbedexApplication) RuntimeEnvironment.getApplication())
                .onEvent(new ReadyAimFireInitCompletedEvent(false, 2));
    }
}
