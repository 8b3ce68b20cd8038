/*
 * Wraps the AbsResourceParser service call so that results reach the caller's handler only while
 * the calling Activity is still alive. It also adds app-specific reactions to an unauthorized
 * response and to a lost connection.
 */
package br.com.fenbedex.participante.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Promocoes.Interfaces.BadConnectionListener;

public class ResourceParser extends AbsResourceParser {
	
	/**
	 * Stays null when the no-argument constructor is used, and in that case connection failures
	 * are silently ignored.
	 */
	BadConnectionListener badConnectionListener;
	
	public ResourceParser(BadConnectionListener listener){
		badConnectionListener = listener;
	}

	public ResourceParser() {
		
	}
	
	/**
	 * Clears the stored login and enrollment flags and the partner id, then commits synchronously
	 * so the values are written before the new screen reads them. It then restarts at HomeActivity
	 * in a fresh task that clears the back stack; FLAG_ACTIVITY_NEW_TASK also lets a non-Activity
	 * Context start it.
	 */
	protected void onUnauthorizedFailure(Context ctx){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx );
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("enrollmentFeito", false);
		editor.putBoolean("jaLogado", false);
		editor.putString("idParceiro", "");
		
		editor.commit();
		
		Intent myIntent = new Intent(ctx, HomeActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(myIntent);
	}
	
    protected void onConnectionFailure(Context mContext){
    	if(badConnectionListener != null){
    		badConnectionListener.onConnectionFailure();
    	}
    }
	
    /**
     * Replaces the given handler with one that drops both callbacks when mContext is not an
     * Activity or is finishing. As a result, a Service or Application context never receives a
     * result.
     */
    public void executarServico(FenbedexHttpClient.CONNECTION_TYPE connType, String serviceName, String params, final Context mContext, final ResourceParserHandler handler) {
		super.executarServico(connType, serviceName, params, mContext, new ResourceParserHandler() {
			
			@Override
			public void onSuccess(Object json) {
				if(mContext instanceof Activity &&
						!((Activity) mContext).isFinishing()) {

					handler.onSuccess(json);
				}
			}
			
			@Override
			public void onFailure(Throwable erro) {
				if (mContext instanceof Activity &&!((Activity) mContext).isFinishing()) {
					handler.onFailure(erro);
				}
				
			}
		});
		
	}
}
