/*
 * Drives LoginScreen through Robolectric against the local server that WithServer starts: it types
 * into the two fields, taps the buttons, then checks toasts, dialogs, the next started activity
 * and the stored token. JUnit builds a new instance, and so a new controller, for every test.
 */
package com.ElnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends WithServer {
	private final ActivityController<LoginScreen> controller = Robolectric.buildActivity(LoginScreen.class);
	private LoginScreen login;

	private void type(String email, String password) {
		// setup() runs the activity through create, start and resume, so it is called only on
		// first use; later calls type into the same screen.
		login = login == null ? controller.setup().get() : login;
		((EditText) login.findViewById(R.id.username_field)).setText(email);
		((EditText) login.findViewById(R.id.password_field)).setText(password);
	}

	@Test
	public void signInStoresTheTokenOpensMainScreenAndIgnoresTapsMeanwhile() throws Exception {
		String log = printedBy(() -> {
			type("ann@example.com", "secret");
			login.findViewById(R.id.login_btn).performClick();
			// This second tap comes while the first request is still unanswered. Had it been sent,
			// the server would answer code 1 and a toast would appear, which the zero-toast check
			// below rules out.
			type("ann@example.com", "wrong");
			login.findViewById(R.id.login_btn).performClick();
			waitForRequests();
			return null;
		});
		// The server prints every request line, so finding the method without the password shows
		// the password was kept out of the URL.
		assertTrue(log.contains("get_auth_token") && !log.contains("secret"));
		assertEquals(MainScreen.class.getName(), started(login));
		assertEquals(0, ShadowToast.shownToastCount());
		String token = WebService.AUTH_TOKEN;
		// Reloading from storage and getting the same value proves the sign-in saved the token,
		// not only set the field.
		UserInfo.loadAuthToken(login);
		assertEquals(token, WebService.AUTH_TOKEN);
	}

	@Test
	public void wrongDetailsShowTheServersMessage() throws Exception {
		type("ann@example.com", "wrong");
		login.findViewById(R.id.login_btn).performClick();
		// Index 1 matches code 1, which the server returns when no account has this email and
		// password pair.
		waitFor(() -> Consts.LOGIN_ERROR_STRINGS.get(1).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signInAndForgotPasswordWithNoAnswerShowTheConnectionToast() throws Exception {
		server.stop();
		type("ann@example.com", "secret");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> login.getString(R.string.check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
		// Without the reset, the second wait could be met by the toast from the first failure.
		ShadowToast.reset();
		login.findViewById(R.id.forgot_password_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> login.getString(R.string.check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void turningTheScreenKeepsWhatWasTyped() {
		type("ann@example.com", "secret");
		Configuration turned = new Configuration(login.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.username_field)).getText().toString());
		assertEquals("secret", ((EditText) login.findViewById(R.id.password_field)).getText().toString());
	}

	@Test
	public void forgotPasswordAsksThenShowsTheServersMessage() throws Exception {
		type("ann@example.com", "");
		login.findViewById(R.id.forgot_password_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Consts.FORGOT_PASS_ERROR_STRINGS.get(0).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forgotPasswordWithABlankEmailSendsNothing() {
		// With only blanks, the screen shows its own toast and opens no dialog, so no request goes
		// out.
		type("  ", "");
		login.findViewById(R.id.forgot_password_text).performClick();
		assertEquals(login.getString(R.string.forgot_enter_email), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
