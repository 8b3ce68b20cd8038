/*
 * Chain terminator that returns the generic JSON-error text for whatever code reaches it, ignoring
 * both arguments.
 */
package br.com.fenbedex.api.util.request.validator.messages.strategies;

import br.com.fenbedex.api.util.request.validator.messages.ErrorMessages;
import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;

import org.json.JSONObject;

public class NoCode implements RequestValidator {

	/**
	 * No successor to keep.
	 */
	public void setNext   (RequestValidator validator){};

	public String validateRequest(JSONObject json, int code){
		return ErrorMessages.msg_erro_json;
	}
}
