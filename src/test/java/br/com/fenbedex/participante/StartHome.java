/*
 * Starts the LoyaltyServer through StandIn and resolves the launcher activity from the package
 * manager's launch intent. It builds that activity through its full setup, prints every visible
 * non-empty text depth-first, then draws the decor view into an ARGB_8888 bitmap saved as PNG.
 * NATIVE graphics mode is what makes the canvas produce real pixels.
 */
package br.com.fenbedex.participante;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README, "Start"): the host's part only. Starts the loyalty-server stand-in,
 * points the app at it, launches the manifest's launcher activity, prints the texts it shows and
 * saves a screenshot as target/home.png. Run on demand: mvn test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's class name is loaded by reflection and narrowed to Activity, so a
        // non-Activity launcher fails with ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = home.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " (stand-in at " + StandIn.server().url(0) + ")");
        printTexts(root);

        // The bitmap takes the decor view's laid-out size; setup() has laid it out, and a zero
        // size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target/ must already exist
        // there; try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png");
    }

    private static void printTexts(View view) {
        // Buttons and EditTexts are TextView subclasses, so their texts are printed too; hidden or
        // empty ones are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
