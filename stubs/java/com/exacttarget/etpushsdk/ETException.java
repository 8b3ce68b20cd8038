/*
 * Stand-in for the ExactTarget push SDK, which no registry serves: only the members that the app
 * calls. See README.md, "Stand-ins".
 */
package com.exacttarget.etpushsdk;

public class ETException extends Exception {
    public ETException(String message) {
        super(message);
    }
}
