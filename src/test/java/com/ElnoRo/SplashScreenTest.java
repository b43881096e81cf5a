/*
 * Starts SplashScreen in four states: no stored token, a token the server issued, a token it never
 * issued, and no active network. Each test reads the next started activity, the latest toast or
 * the visibility of the buttons.
 */
package com.ElnoRo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends WithServer {
	@Test
	public void withNoTokenShowsBothButtonsAndSignUpOpensTheWebsite() {
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loginButton).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.signUpButton).getVisibility());

		splash.findViewById(R.id.signUpButton).performClick();
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Only the scheme is checked, so the sign-up address can change without breaking the test.
		assertEquals("https", browser.getData().getScheme());

		splash.findViewById(R.id.loginButton).performClick();
		assertEquals(LoginScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aValidStoredTokenOpensMainScreen() throws Exception {
		signIn("ann@example.com", "secret");
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(MainScreen.class.getName(), started(splash));
	}

	@Test
	public void aRefusedTokenIsClearedAndLoginOpens() throws Exception {
		WebService.AUTH_TOKEN = "forged";
		// Saved to storage as well as set, so the splash screen finds it at start and the server
		// refuses it with code 1.
		UserInfo.saveAuthToken(RuntimeEnvironment.getApplication());
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(LoginScreen.class.getName(), started(splash));
		UserInfo.loadAuthToken(splash);
		assertEquals("", WebService.AUTH_TOKEN);
	}

	@Test
	public void withNoNetworkAToastAsksToCheckTheConnection() throws Exception {
		signIn("ann@example.com", "secret");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen report the missing connection and keep the login
		// button showing, even though a valid token is stored.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(splash.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loginButton).getVisibility());
	}
}
