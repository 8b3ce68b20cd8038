/*
 * Process entry point that configures the shared HTTP client and starts the ETPush SDK, whose
 * result comes back later. The SDK reports its outcome to onEvent: on success, a user whose
 * preferences show both an earlier enrollment and a login is re-enrolled and tagged as active; on
 * failure, a message chosen by the event's code is logged and the app carries on without push.
 */
package br.com.fenbedex.participante;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.utils.SalesForceManager;

import com.exacttarget.etpushsdk.ETException;
import com.exacttarget.etpushsdk.ETPush;
import com.exacttarget.etpushsdk.ETPushConfig;
import com.exacttarget.etpushsdk.event.ReadyAimFireInitCompletedEvent;

public class ParticipanteFenbedexApplication extends Application {
    /**
     * Kept so onEvent can hand the application itself to SalesForceManager.
     */
    private final Context mContext = this;
    private final String TAG = "ParticipanteFenbedexApplication";

    public ParticipanteFenbedexApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in Application.onCreate, before any activity is created, so the client is
        // configured before any activity starts.
        try {
            //inicializacao do FenbedexHttpClient
            FenbedexHttpClient.setup(this,
                    "https://api1.loyalty.example/API/",
                    "https://api2.loyalty.example/API/",
                    "https://api3.loyalty.example/API/",
                    "https://loyalty.example/cms/app-mobile-participante/app-iPad/destaques/destaquesiPad.json");

            //inicializacao do SDK ExactTarget
            // The result of initialisation arrives later through onEvent. An ETException here is
            // ignored, so the app keeps starting without push.
            ETPush.readyAimFire(
                    new ETPushConfig.Builder(this)
                            .setEtAppId("YOUR_ET_APP_ID")
                            .setAccessToken("YOUR_ET_ACCESS_TOKEN")
                            .setGcmSenderId("YOUR_GCM_SENDER_ID")
                            .setAnalyticsEnabled(true)
                            .setPiAnalyticsEnabled(false)
                            .setLocationEnabled(false)
                            .setCloudPagesEnabled(false)
                            .setLogLevel(Log.ERROR)
                            .setNotificationRecipientClass(ParseNotificationActivity.class)
                            .build()
            );
        } catch (ETException e) {

        }
    }

    /**
     * Listening method called when the ET framework finishes its initialization.
     */
    public void onEvent(ReadyAimFireInitCompletedEvent message) {
        if (ETPush.getLogLevel() <= Log.DEBUG) {
        }

        // Default text, kept for any failure code other than 2 and 3.
        String msg = "ETPush readyAimFire() did not initialize due to an Exception.";
        if (message.isReadyAimFireReady()) {

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // Both flags default to false, so a fresh install is not enrolled here.
            Boolean jaEnrolado = settings.getBoolean("enrollmentFeito", false);
            Boolean jaFezLogin = settings.getBoolean("jaLogado", false);

            if (jaEnrolado && jaFezLogin) {
                // Re-registers a returning, logged-in user each time the SDK reports it is ready.
                SalesForceManager.enroll(mContext);
                SalesForceManager.addTag(SalesForceManager.SalesForceTag.SalesForceTagUsuarioAtivo);
            }
            return; //Sem problemas com o SDK do ExactTarget
        }else if (message.getCode() == 2){

            msg = "ETPush readyAimFire() did not initialize due to an Encryption failure.";
        } else if (message.getCode() == 3) {
            msg = "ETPush readyAimFire() did not initialize encryption failure and unable to opt-out.";
        } else if (message.getCode() == 1) {
            msg = "ETPush readyAimFire() did not initialize due to an Exception.";
        }

        // A failed initialisation is logged and the app runs on without push.
        Log.e(TAG, msg);
    }

}
