/*
 * Folds the participant-not-found and user-not-found codes into one message and forwards the rest.
 */
package br.com.fenbedex.api.util.request.validator.messages.strategies;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;
import br.com.fenbedex.api.util.request.validator.messages.ErrorMessages;
import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;

import org.json.JSONObject;

public class UserNotFoundMessage implements RequestValidator {
	
	RequestValidator next;
	
	@Override
	public String validateRequest(JSONObject json, int code) {
		// Both 404003 and 404001 give the same text; 404002 matches neither and goes to next,
		// which must be set.
		return (code != ErrorConstants.CODE_PARTICIPANT_NOT_FOUND && 
				code != ErrorConstants.CODE_USER_NOT_FOUND) 
			 ? next.validateRequest(json,code)
			 : ErrorMessages.msg_erro_usuario_nao_encontrado;
	}
	@Override
	public void setNext(RequestValidator validator) {
		this.next = validator;
	}
}
