/*
 * Turns an error JSON into a user-facing message by parsing its code and passing it down a freshly
 * built validator chain, where each link answers or forwards.
 */
package br.com.fenbedex.api.util.request.validator.messages;

import br.com.fenbedex.api.util.request.validator.messages.interfaces.RequestValidator;
import br.com.fenbedex.api.util.request.validator.messages.strategies.DuplicateEmailMessage;
import br.com.fenbedex.api.util.request.validator.messages.strategies.ErrorRequestPasswordMessage;
import br.com.fenbedex.api.util.request.validator.messages.strategies.NoCode;
import br.com.fenbedex.api.util.request.validator.messages.strategies.TransientErrorMessage;
import br.com.fenbedex.api.util.request.validator.messages.strategies.UserNotFoundMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestStrategy {
	
	public String getMessageByCode(JSONObject json) throws JSONException{
		// A missing "codigo" throws JSONException; a non-numeric one makes parseInt throw
		// NumberFormatException.
		int code = Integer.parseInt(json.getString("codigo"));
		RequestValidator validador   = new TransientErrorMessage();
		RequestValidator duplicado   = new DuplicateEmailMessage();
		RequestValidator nao_achado  = new UserNotFoundMessage();
		RequestValidator falha_senha = new ErrorRequestPasswordMessage();
		RequestValidator noCodigo    = new NoCode();
		// NoCode must be last since it answers any code; 500000, say, passes all four checks and
		// gets the generic text.
		validador.setNext(duplicado);
		duplicado.setNext(nao_achado);
		nao_achado.setNext(falha_senha);
		falha_senha.setNext(noCodigo);
		return validador.validateRequest(json, code);
	}
	
}
