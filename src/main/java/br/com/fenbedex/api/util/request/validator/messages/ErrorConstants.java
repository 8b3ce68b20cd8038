/*
 * Numeric error codes that the message chain compares with the integer parsed from a response's
 * "codigo" field to pick user-facing text.
 */
package br.com.fenbedex.api.util.request.validator.messages;

public class ErrorConstants {

    public static final int CODE_PARTICIPANT_NOT_FOUND = 404003;
    public static final int CODE_REQUEST_PASSOWORD  = 401003;
    public static final int CODE_TRANSIENT          = 503000;
    public static final int CODE_USER_NOT_FOUND     = 404001;
    public static final int CODE_DUPLICATE_EMAIL    = 409002;
    public static final int CODE_DUPLICATE_CPF      = 412031;

}
