/*
 * Maps the password-request code to its message and forwards every other code down the chain.
 */
package br.com.fenbedex.api.util.request.validator.messages.strategies;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;
import br.com.fenbedex.api.util.request.validator.messages.ErrorMessages;
import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;

import org.json.JSONObject;

public class ErrorRequestPasswordMessage implements RequestValidator {
	
	RequestValidator next;
	
	@Override
	public String validateRequest(JSONObject json, int code) {
		// Only an exact match on 401003 answers here; 401001, for example, goes on to next, which
		// must already be set.
		return code != ErrorConstants.CODE_REQUEST_PASSOWORD 
			 ? next.validateRequest(json,code)
			 : ErrorMessages.msg_erro_solicitar_senha;
	}
	@Override
	public void setNext(RequestValidator validator) {
		this.next = validator;
	}
}
