package br.com.fenbedex.participante.Promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.R;

@RunWith(RobolectricTestRunner.class)
public class PromocoesTest {

    @Test
    public void offersGridShowsTheTryAgainPlaceholderWhenTheServerIsDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        String url = "https://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        FenbedexHttpClient.setup(RuntimeEnvironment.getApplication(), url, url, url, url);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.troquePontos).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PromocoesHomeActivity.class.getName(), intent.getComponent().getClassName());

        final Activity offers = Robolectric.buildActivity(PromocoesHomeActivity.class, intent).setup().get();
        waitFor(new Condition() {
            public boolean ok() {
                return offers.findViewById(R.id.btn_try_again_connection) != null;
            }
        });
        assertEquals(View.VISIBLE, offers.findViewById(R.id.contentConnection).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.txt_offers_availables).getVisibility());
    }

    interface Condition {
        boolean ok();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
