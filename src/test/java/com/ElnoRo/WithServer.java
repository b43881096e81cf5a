/*
 * Base class for the screen tests. Before each test it resets the app's static state and starts
 * the HTTP server, and after each test it stops the server. Its helpers sign in directly over
 * HTTP, capture printed output and pump the main looper until background requests have come back;
 * the other waits build on waitFor.
 */
package com.ElnoRo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CallbackServer;

/**
 * Runs each test against a fresh stand-in from stubs/, with the app's shared state as at a start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
	protected CallbackServer server;

	@Before
	public void startServer() throws Exception {
		// These static fields can outlive a single test, so each is reset before the server
		// starts.
		UserInfo.didDestList = new ArrayList<UserInfo.DidDestEntry>();
		UserInfo.countryPrefixes = new ArrayList<String>();
		WebService.AUTH_TOKEN = null;
		LoginScreen.isLogging = false;
		MainScreen.curSelection = null;
		server = CallbackServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Gets a token from the stand-in and stores it where the app keeps it. */
	protected static void signIn(String email, String password) throws Exception {
		URL url = new URL(System.getProperty("api.url") + "get_auth_token?email=" + email
				+ "&password=" + password);
		String answer = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
		WebService.AUTH_TOKEN = new JSONObject(answer).getString("auth_token");
		UserInfo.saveAuthToken(RuntimeEnvironment.getApplication());
	}

	/** Waits for the activity to start another one, and names that one's class. */
	protected static String started(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity also removes the intent, so a later call sees the next one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the steps and gives back what they printed, the stand-in's log among it. */
	protected static String printedBy(Callable<?> steps) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			steps.call();
		} finally {
			// Restored in finally, so a failing step still leaves System.out as it was.
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Waits until the app's requests sent so far are answered and their results handled. */
	protected static void waitForRequests() throws Exception {
		AtomicBoolean answered = new AtomicBoolean();
		// The marker runs only after every task queued before it on the serial executor, so once
		// it runs, all earlier requests are answered.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
		waitFor(answered::get);
		// One more idle runs the results those tasks posted to the main thread, which can arrive
		// after the previous wait's last idle.
		waitFor(() -> true);
	}

	/** Lets the app's background requests finish and their results reach the main thread. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// 500 rounds of an idle plus a 10 ms sleep give a condition at least about five seconds
		// before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
