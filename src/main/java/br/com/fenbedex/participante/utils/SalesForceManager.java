/*
 * Sends the logged-in participant's identity and the active-user tag to the ETPush SDK singleton,
 * reading the identity from default SharedPreferences. Every SDK call catches ETException and only
 * prints it, so failures never reach the caller.
 */
package br.com.fenbedex.participante.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.exacttarget.etpushsdk.ETException;
import com.exacttarget.etpushsdk.ETPush;

/**
 * A class responsible for integrating with SalesForce API.
 *
 */
public class SalesForceManager {
	
	/**
	 * The tag string sent to the SDK for SalesForceTagUsuarioAtivo; addTag and removeTag both map
	 * the enum constant to it.
	 */
	static final String kSFTagUsuarioAtivo = "UsuarioAtivo";
	
	public static enum SalesForceTag {
	    SalesForceTagUsuarioAtivo
	}
	
	/**
	 * registra pro email marketing
	 * @param ctx
	 */
	public static void enroll(Context ctx){
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx );
		final String numeroFenbedex = settings.getString("numeroFenbedex", "");
		final String usuarioNome = settings.getString("nome", "");
		final String usuarioSobrenome = settings.getString("sobrenome", "");
		
		// An empty participant number (the "" default) skips setting the subscriber key entirely.
		if(numeroFenbedex != null && !numeroFenbedex.isEmpty()){
			try {
				ETPush.getInstance().setSubscriberKey(numeroFenbedex);
			} catch (ETException e) {
				e.printStackTrace();
			}
		}
		
		// Attributes are sent only when a first name exists, and the last name is sent even if
		// empty. Both calls share one try, so a failure on FirstName also skips LastName.
		if(usuarioNome !=null && !usuarioNome.isEmpty()){
			try {
				ETPush.getInstance().addAttribute("FirstName", usuarioNome);
				ETPush.getInstance().addAttribute("LastName", usuarioSobrenome);
			} catch (ETException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adiciona uma tag do SalesForce.
	 * 
	 * @param tag uma tag do SalesForce
	 */
	public static void addTag(SalesForceTag tag){
		
		// Only SalesForceTagUsuarioAtivo maps to a tag; any other constant added to the enum would
		// fall to default and do nothing.
		switch (tag) {
		case SalesForceTagUsuarioAtivo:
			try {
				ETPush.getInstance().addTag(kSFTagUsuarioAtivo);
			} catch (ETException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Remove uma tag do SalesForce.
	 * 
	 * @param tag an SalesForce tag
	 */
	public static void removeTag(SalesForceTag tag){
		switch (tag) {
		case SalesForceTagUsuarioAtivo:
			try {
				ETPush.getInstance().removeTag(kSFTagUsuarioAtivo);
			} catch (ETException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
}
