/*
 * Stand-in for the ExactTarget push SDK, which no registry serves: only the members that the app
 * calls. See README.md, "Stand-ins".
 */
package com.exacttarget.etpushsdk.event;

/** The outcome of ETPush.readyAimFire: ready, or the failure code (1 exception, 2 and 3 encryption). */
public class ReadyAimFireInitCompletedEvent {
    private final boolean ready;
    private final int code;

    public ReadyAimFireInitCompletedEvent(boolean ready, int code) {
        this.ready = ready;
        this.code = code;
    }

    public boolean isReadyAimFireReady() {
        return ready;
    }

    public int getCode() {
        return code;
    }
}
