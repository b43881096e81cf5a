/*
 * Exercises MainScreen and its fragments. open() signs in over HTTP, creates the activity and
 * waits for the number lists; tap(), setDestination() and call() press buttons and fill fragment
 * fields. Assertions read the pager pages, toasts, dialogs, stored preferences and the static
 * fields of UserInfo and MainScreen. Server answers come back through AsyncTask, so every step
 * that expects a result waits with waitFor or waitForRequests. Restarting the server empties its
 * token table, which the sign-out tests use to make a stored token unknown.
 */
package com.ElnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CallbackServer;

public class MainScreenTest extends WithServer {
	private ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class);
	private MainScreen main;

	/** The phone's contacts, answering the picker with one phone number. */
	public static class PickedContact extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores its arguments and always returns one row in the column "data1", the name
		 * ContactsContract uses for a phone number, so any URI under this authority gives the same
		 * number.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"data1"});
			cursor.addRow(new Object[] {"+33 (6) 12-34-56-78"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private void open(String email, String password) throws Exception {
		signIn(email, password);
		// As on a phone, the answers come once the screen has resumed, which asks for the numbers
		// again while the list is empty.
		CountDownLatch resumed = new CountDownLatch(1);
		// Queued first on the serial executor, this blocker holds back every request started
		// during setup until the countdown below. Without that countdown, all later requests would
		// wait forever and the waits would time out.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				resumed.await();
			} catch (InterruptedException e) {
			}
		});
		main = controller.setup().get();
		resumed.countDown();
		waitForRequests();
	}

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
	}

	private Fragment tap(int button) throws Exception {
		main.findViewById(button).performClick();
		// One idle of the main looper runs the fragment transaction that the click posted, so
		// shown() sees the new fragment.
		waitFor(() -> true);
		return shown();
	}

	private String page(int item, int field) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// Relies on the pager's children being in item order, with a page for each index asked
		// for.
		return ((TextView) pager.getChildAt(item).findViewById(field)).getText().toString();
	}

	private void setDestination(int prefix, String number) throws Exception {
		Fragment setDest = tap(R.id.set_dest_btn);
		((Spinner) setDest.getView().findViewById(R.id.set_dest_spinner)).setSelection(prefix);
		((EditText) setDest.getView().findViewById(R.id.set_dest_number_field)).setText(number);
		setDest.getView().findViewById(R.id.set_dest_ok_btn).performClick();
	}

	private void call(String number) throws Exception {
		Fragment makeCall = tap(R.id.make_call_btn);
		((EditText) makeCall.getView().findViewById(R.id.place_call_number_field)).setText(number);
		makeCall.getView().findViewById(R.id.initiate_call_btn).performClick();
	}

	private void toastSays(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void opensLoginSignedOut() throws Exception {
		assertEquals(LoginScreen.class.getName(), started(main));
		UserInfo.loadAuthToken(main);
		assertEquals("", WebService.AUTH_TOKEN);
	}

	@Test
	public void storedNumbersShowWhileTheServerIsAway() throws Exception {
		// Saved before the activity exists and with the server stopped, so only the stored list
		// can fill the first page. With this single number, the swipe hint stays hidden.
		UserInfo.didDestList.add(new UserInfo.DidDestEntry("442079469999", "441234"));
		UserInfo.saveUserInfo(controller.get());
		server.stop();
		main = controller.setup().get();
		waitFor(() -> true);
		assertEquals("442079469999", page(0, R.id.your_number_field));
		assertEquals("441234", page(0, R.id.cur_dest_field));
		assertEquals(View.GONE, main.findViewById(R.id.swipe_numbers).getVisibility());
	}

	@Test
	public void myNumbersComeFromTheServerAndTheShownPageIsTheSelectionAfterTurning() throws Exception {
		open("ann@example.com", "secret");
		assertEquals("442079460001", page(0, R.id.your_number_field));
		assertEquals("447700900123", page(0, R.id.cur_dest_field));
		assertEquals(View.VISIBLE, main.findViewById(R.id.swipe_numbers).getVisibility());
		// Each number is stored as did~dest| in one string, so this shows the second number was
		// saved with the destination the server gave it.
		assertTrue(main.getSharedPreferences("User Info", Context.MODE_PRIVATE).getString("dids_and_dests", "")
				.contains("442079460002~Voicemail|"));

		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals("442079460002", MainScreen.curSelection.did);
		// curSelection is static and survives recreate. The checks after it show that the new
		// pager opens on the page that selection names, and that the selection itself stays
		// unchanged.
		controller.recreate();
		main = controller.get();
		waitFor(() -> true);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("442079460002", MainScreen.curSelection.did);
	}

	@Test
	public void countryPrefixesAreNamedSortedStoredAndListedWithVoicemailLast() throws Exception {
		open("ann@example.com", "secret");
		assertEquals(Arrays.asList("France (+33)", "Germany (+49)", "Korea Republic of (+82)",
				"United Kingdom (+44)", "United States (+1)", "Voicemail"), UserInfo.countryPrefixes);
		assertTrue(main.getSharedPreferences("User Info", Context.MODE_PRIVATE).getString("country_prefixes", "")
				.startsWith("France (+33)|Germany (+49)|"));
		Spinner prefixes = (Spinner) tap(R.id.set_dest_btn).getView().findViewById(R.id.set_dest_spinner);
		// Five countries sorted by name, then Voicemail as the sixth entry, which is why index 5
		// selects it in the tests below.
		assertEquals(6, prefixes.getCount());
		assertEquals("Voicemail", prefixes.getItemAtPosition(5));
	}

	@Test
	public void setDestinationSendsPrefixAndNumberDigitsThenGoesBackRefreshed() throws Exception {
		open("ann@example.com", "secret");
		// Spinner index 3 is United Kingdom (+44), and the digits of "7700 900-999" are
		// 7700900999. The server therefore receives 447700900999 as the new destination of the
		// first number.
		setDestination(3, "7700 900-999");
		toastSays(Consts.SET_DEST_ERROR_STRINGS.get(0));
		waitFor(() -> "447700900999".equals(UserInfo.didDestList.get(0).dest));
		assertTrue(shown() instanceof InfoFragment);
	}

	@Test
	public void voicemailIsSetAsItIs() throws Exception {
		open("ann@example.com", "secret");
		// Index 5 is Voicemail; the test expects that word itself to become the destination.
		setDestination(5, "");
		waitFor(() -> "Voicemail".equals(UserInfo.didDestList.get(0).dest));
	}

	@Test
	public void aRefusedDestinationShowsItsMessageAndStays() throws Exception {
		open("ann@example.com", "secret");
		// With no digits, the destination is empty or a bare prefix, and the server refuses both
		// with code 11, the index of the expected message.
		setDestination(3, "");
		toastSays(Consts.SET_DEST_ERROR_STRINGS.get(11));
		assertTrue(shown() instanceof SetDestFragment);
		// The progress bar must be hidden again once the refusal has been shown.
		assertEquals(View.GONE, SetDestFragment.progressBar.getVisibility());
	}

	@Test
	public void aCallbackSendsTheDigitsToCallTheCurrentDestinationBackAndExplainsIt() throws Exception {
		open("ann@example.com", "secret");
		String printed = printedBy(() -> {
			// "+33 6 12 34 56 78" reduces to 33612345678. The first number's current destination,
			// 447700900123, is the source that gets called back.
			call("+33 6 12 34 56 78");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			return null;
		});
		assertTrue(printed.contains("Calling 447700900123 back, connecting it to 33612345678"));
		assertEquals(Consts.CALLBACK_ERROR_STRINGS.get(0),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the explanation dialog returns to the info page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shown() instanceof InfoFragment);
	}

	@Test
	public void aRefusedCallbackShowsItsMessage() throws Exception {
		// The test expects code 4, which the server returns for an account that is not subscribed.
		open("bob@example.com", "hunter2");
		call("33612345678");
		toastSays(Consts.CALLBACK_ERROR_STRINGS.get(4));
		assertTrue(shown() instanceof MakeCallFragment);
	}

	@Test
	public void aPickedContactFillsTheFieldWithItsDigits() throws Exception {
		// Registers PickedContact under the authority "picked", so the result URI below resolves
		// to it.
		Robolectric.setupContentProvider(PickedContact.class, "picked");
		open("ann@example.com", "secret");
		Fragment makeCall = tap(R.id.make_call_btn);
		makeCall.getView().findViewById(R.id.contacts_btn).performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Feeds a picked contact back to the screen; its "+33 (6) 12-34-56-78" must reach the
		// field as 33612345678.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
		assertEquals("33612345678",
				((EditText) makeCall.getView().findViewById(R.id.place_call_number_field)).getText().toString());
	}

	@Test
	public void notSignedInClearsTheTokenAndOpensLogin() throws Exception {
		// The server never issued this token, so it answers code 1 and the screen must clear the
		// token and open login.
		WebService.AUTH_TOKEN = "forged";
		main = controller.setup().get();
		opensLoginSignedOut();
	}

	@Test
	public void setDestinationAndCallbackSignOutWhenTheServerForgotTheToken() throws Exception {
		open("ann@example.com", "secret");
		server.stop();
		// A new server instance starts with an empty token table, so the token from open() is now
		// unknown.
		server = CallbackServer.start();
		setDestination(3, "7700900999");
		opensLoginSignedOut();
		// Pops the set-destination fragment left on top, back to the info page, before signing in
		// again.
		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> shown() instanceof InfoFragment);
		// Gets a token valid on this server, then a second restart makes it unknown for the
		// callback.
		signIn("ann@example.com", "secret");
		server.stop();
		server = CallbackServer.start();
		call("33612345678");
		opensLoginSignedOut();
	}

	@Test
	public void setDestinationAndCallbackWithNoAnswerShowTheConnectionToast() throws Exception {
		open("ann@example.com", "secret");
		// Stopped and not restarted, so requests fail to connect instead of being refused.
		server.stop();
		setDestination(3, "7700900999");
		toastSays(main.getString(R.string.check_internet_connection));
		ShadowToast.reset();
		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> shown() instanceof InfoFragment);
		call("33612345678");
		toastSays(main.getString(R.string.check_internet_connection));
	}
}
