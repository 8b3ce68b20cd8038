/*
 * Declares a checked exception type with no fields, constructors or message of its own.
 */
package br.com.bramevia.sentinel.framework;

@SuppressWarnings("serial")
public class AccountException extends Exception {

}
