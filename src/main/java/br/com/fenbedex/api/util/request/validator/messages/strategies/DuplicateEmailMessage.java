/*
 * Handles both duplicate-data codes, choosing the email or CPF message from the response text, and
 * forwards any other code.
 */
package br.com.fenbedex.api.util.request.validator.messages.strategies;

import br.com.fenbedex.api.util.request.validator.messages.ErrorConstants;
import br.com.fenbedex.api.util.request.validator.messages.ErrorMessages;
import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class DuplicateEmailMessage implements RequestValidator{

	RequestValidator next;
	
	@Override
	public String validateRequest(JSONObject json, int code) {
		if(code == ErrorConstants.CODE_DUPLICATE_EMAIL 
				|| code == ErrorConstants.CODE_DUPLICATE_CPF){
			try{
				// Case-sensitive substring test, so code 412031 whose "mensagem" contains "email"
				// still yields the email message.
				boolean isEmail = json.getString("mensagem").contains("email");
				return isEmail ? ErrorMessages.msg_erro_email_duplicado
						  : ErrorMessages.msg_erro_cpf_existente;
				
			} catch (JSONException e) {
				// A missing "mensagem" falls back to the connection-error text.
				return ErrorMessages.msg_erro_conexao;
			}
		}
		// Needs setNext called first; next is otherwise null.
		return next.validateRequest(json,code);
	}

	@Override
	public void setNext(RequestValidator validator) {
		this.next = validator;
	}
}
