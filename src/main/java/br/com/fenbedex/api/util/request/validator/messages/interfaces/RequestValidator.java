/*
 * One link in a chain: answer a code or forward it via setNext.
 */
package br.com.fenbedex.api.util.request.validator.messages.interfaces;

import org.json.JSONObject;

public interface RequestValidator {
	
	void   setNext (RequestValidator validator);
	
	String validateRequest (JSONObject json, int code);
}
