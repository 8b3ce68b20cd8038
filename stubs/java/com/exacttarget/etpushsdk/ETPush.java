/*
 * Stand-in for the ExactTarget push SDK, which no registry serves: only the members that the app
 * calls. It sends nothing anywhere; it keeps what it is given so that it can be read back, and
 * hands the init event to the application's onEvent. See README.md, "Stand-ins".
 */
package com.exacttarget.etpushsdk;

import android.os.Handler;
import android.os.Looper;

import com.exacttarget.etpushsdk.event.ReadyAimFireInitCompletedEvent;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ETPush {
    private static ETPush instance;

    private final ETPushConfig config;
    private String subscriberKey;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Set<String> tags = new LinkedHashSet<>();

    private ETPush(ETPushConfig config) {
        this.config = config;
    }

    /** Starts the SDK; its outcome reaches the application's onEvent(ReadyAimFireInitCompletedEvent) on the main thread. */
    public static void readyAimFire(ETPushConfig config) throws ETException {
        instance = new ETPush(config);
        final Object target = config.context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onEvent = target.getClass().getMethod("onEvent", ReadyAimFireInitCompletedEvent.class);
                    onEvent.invoke(target, new ReadyAimFireInitCompletedEvent(true, 0));
                } catch (NoSuchMethodException e) {
                    // nobody listens
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        });
    }

    public static ETPush getInstance() throws ETException {
        if (instance == null) {
            throw new ETException("readyAimFire has not been called");
        }
        return instance;
    }

    public static int getLogLevel() {
        return instance == null ? android.util.Log.ERROR : instance.config.logLevel;
    }

    public ETPushConfig getConfig() {
        return config;
    }

    public void setSubscriberKey(String key) throws ETException {
        subscriberKey = key;
    }

    public String getSubscriberKey() {
        return subscriberKey;
    }

    public void addAttribute(String name, String value) throws ETException {
        attributes.put(name, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void addTag(String tag) throws ETException {
        tags.add(tag);
    }

    public void removeTag(String tag) throws ETException {
        tags.remove(tag);
    }

    public Set<String> getTags() {
        return tags;
    }
}
