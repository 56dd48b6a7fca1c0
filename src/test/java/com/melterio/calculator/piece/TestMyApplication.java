/*
 * Resets EventBus's static default instance through reflection before each test, so the next
 * EventBus.getDefault() call builds a new bus.
 */
package com.melterio.calculator.piece;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application under test (robolectric.properties): MyApplication with a fresh default EventBus
 * for every test. Robolectric keeps the app's statics across the tests of a run and never destroys
 * their screens, so without this a screen left by one test would answer the next test's events.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // The field is static, so the target object is null. If the field is missing,
            // NoSuchFieldException turns into an AssertionError that fails the test.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Nothing is needed per test object or after a test.
     */
    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
