/*
 * First link of the chain, answering the transient code with the connection-error message.
 */
package br.com.fenbedex.api.util.request.validator.messages.strategies;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;
import br.com.fenbedex.api.util.request.validator.messages.ErrorMessages;
import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;

import org.json.JSONObject;

public class TransientErrorMessage implements RequestValidator{
	
	RequestValidator next;
	
	@Override
	public String validateRequest(JSONObject json, int code) {
		// Any other code, such as 409002, is forwarded; next must be set before this is called.
		return code != ErrorConstants.CODE_TRANSIENT 
			 ? next.validateRequest(json,code)
			 : ErrorMessages.msg_erro_conexao;
	}
	@Override
	public void setNext(RequestValidator validator) {
		this.next = validator;
	}
}
