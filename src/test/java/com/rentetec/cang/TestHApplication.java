package com.rentetec.cang;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests run it (robolectric.properties): after each test it lets every request the test sent be
 * answered on that test's main looper, so no reply outlives its test and lands in the next one.
 */
public class TestHApplication extends HApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			TestSupport.settle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
