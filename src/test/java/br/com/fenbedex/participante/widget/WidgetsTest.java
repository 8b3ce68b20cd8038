/*
 * Robolectric tests for three widgets: the Crouton banner and its timed hiding, ParceiroCard's
 * navigate icon launching a maps route, and AsyncImageView downloading an image into a cache file
 * and later showing it offline. Time is moved forward with the shadow main looper; the image
 * download is waited for by polling in real time.
 */
package br.com.fenbedex.participante.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import br.com.fenbedex.participante.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void croutonShowsItsTitledMessageThenClosesByItself() {
        FrameLayout screen = new FrameLayout(activity);
        Crouton crouton = new Crouton(activity);
        screen.addView(crouton);
        activity.setContentView(screen);
        // The banner stays invisible until the first message arrives.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, crouton.getVisibility());

        // The arguments are the message and then the title, so "Opa!" goes to the title view and
        // the message goes to text1.
        crouton.makeText(activity, "CPF inválido", activity.getString(R.string.opa));
        assertEquals(View.VISIBLE, crouton.getVisibility());
        assertEquals("Opa!", ((TextView) crouton.findViewById(android.R.id.title)).getText().toString());
        assertEquals("CPF inválido", ((TextView) crouton.findViewById(android.R.id.text1)).getText().toString());

        // Five seconds is long enough for the banner to hide without any call.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, crouton.getVisibility());

        // a second message within four seconds of the first still stays its own four seconds
        ShadowChoreographer.setPaused(true);
        crouton.makeText(activity, "CPF inválido", activity.getString(R.string.opa));
        // The first message appears at 0 ms and the second at 3000 ms; at 5000 ms the banner is
        // still shown, and by 8000 ms, more than four seconds after the second message, it is
        // hidden.
        idle(3000);
        crouton.makeText(activity, "Senha inválida", activity.getString(R.string.opa));
        idle(2000);
        assertEquals(View.VISIBLE, crouton.getVisibility());
        idle(3000);
        assertEquals(View.INVISIBLE, crouton.getVisibility());
    }

    /** Moves the clock on a frame at a time, so that animations run as on a device. */
    private static void idle(long millis) {
        // Each 10 ms step lets frame callbacks and delayed messages run in order instead of all at
        // once.
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void parceiroCardNavigateIconOpensTheMapsRouteToThePartner() {
        ParceiroCard card = new ParceiroCard(activity);
        activity.setContentView(card);
        Location location = new Location("gps");
        location.setLatitude(-23.5);
        location.setLongitude(-46.25);
        card.setLocation(location);
        card.fadeInNavigateIcon();
        // 200 ms lets the icon's fade-in finish, so it is visible and can be tapped.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        card.findViewById(R.id.partner_card_navigate_icon).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The destination is latitude, then longitude, in the daddr parameter, so -23.5 and -46.25
        // become "-23.5,-46.25".
        assertEquals("http://maps.google.com/maps?daddr=-23.5,-46.25", intent.getDataString());

        // with the location cleared while the icon is shown, a tap opens nothing
        card.setLocation(null);
        card.findViewById(R.id.partner_card_navigate_icon).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static AsyncImageView[] load(AsyncImageView image, String url) {
        // A one-element array lets the anonymous listener record the loaded view, which the caller
        // can then check or poll.
        final AsyncImageView[] loaded = new AsyncImageView[1];
        image.setAsyncImageViewListener(new AsyncImageView.AsyncImageViewListener() {
            @Override
            public void onImageLoaded(AsyncImageView view) {
                loaded[0] = view;
            }
        });
        image.setImageURL(url);
        image.loadImage();
        return loaded;
    }

    @Test
    public void asyncImageViewDownloadsIntoItsCacheAndShowsItOffline() throws Exception {
        // as on Android 7 and later, which refuse world-readable files
        activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // the space makes the URL carry an escape, %20
        File png = File.createTempFile("logo a", ".png");
        OutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The space in the file name shows up as %20 in this URI string.
        String url = png.toURI().toString();

        AsyncImageView online = new AsyncImageView(activity);
        activity.setContentView(online);
        AsyncImageView[] loaded = load(online, url);
        // The download runs on another thread, so this loop sleeps in real time and idles the main
        // looper to deliver the result it posts, giving up after 10 seconds.
        for (long deadline = System.currentTimeMillis() + 10000; loaded[0] == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(online, loaded[0]);
        // The cached image is stored in the app's private files directory, under the name the view
        // reports.
        assertTrue(activity.getFileStreamPath(online.getCacheImageFileName()).exists());
        // Deleting the source leaves the cache file as the only place the offline load can read
        // the image from.
        png.delete();

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // With every network shown as disconnected, the view has to take the offline path.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        AsyncImageView offline = new AsyncImageView(activity);
        // Offline, the listener fires before loadImage returns, so no polling is needed.
        assertSame(offline, load(offline, url)[0]);
        assertNotNull(((BitmapDrawable) offline.getImageView().getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, offline.getImageView().getVisibility());
        // Once the cached bitmap is shown, the image is visible and the placeholder is hidden.
        assertEquals(View.INVISIBLE, offline.getPlaceHolder().getVisibility());
    }
}
