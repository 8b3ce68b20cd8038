/*
 * Opens HomeActivity and finishes at once, so it shows no screen of its own and does not stay on
 * the back stack.
 */
package br.com.fenbedex.participante;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.fenbedex.participante.Home.HomeActivity;

/**
 * Target of the push notifications (ETPushConfig's notification recipient): opens the home.
 */
public class ParseNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
