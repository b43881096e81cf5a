/*
 * Maps the numeric result codes of each server operation to the message shown to the user, with
 * one read-only map per operation, so the same number can carry different text in different maps
 * (1 and 11 each appear twice).
 */
package com.ElnoRo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Consts {
	/**
	 * Each map is filled in an anonymous HashMap subclass's initializer and then wrapped by
	 * Collections.unmodifiableMap, so a later put throws UnsupportedOperationException, and get on
	 * a code not listed returns null.
	 */
	public static final Map<Integer, String> LOGIN_ERROR_STRINGS =
			Collections.unmodifiableMap(new HashMap<Integer, String>() {
		{
			put(1, "Your login information is incorrect");
			put(2, "Please provide your email address and password");
		}
	});
	
	public static final Map<Integer, String> FORGOT_PASS_ERROR_STRINGS =
			Collections.unmodifiableMap(new HashMap<Integer, String>() {
		{
			// Code 0 here is a success message rather than an error, as it is in the destination
			// and callback maps.
			put(0, "Check your email for your new password");
			put(1, "Your login information is incorrect");
			put(2, "Please enter your email address"); 
		}
	});
	
	public static final Map<Integer, String> SET_DEST_ERROR_STRINGS = 
			Collections.unmodifiableMap(new HashMap<Integer, String>() {
		{
			put(0, "Destination changed");
			// Codes 10 and 12 share the same text but keep their number in parentheses, so the
			// user can tell the two causes apart when reporting them.
			put(10, "There's a problem with your ElnoRo number (10)");
			put(11, "Please provide a destination number");
			put(12, "There's a problem with your ElnoRo number (12)");
		}
	});
	
	public static final Map<Integer, String> CALLBACK_ERROR_STRINGS = 
			Collections.unmodifiableMap(new HashMap<Integer, String>() {
		{
			put(0, "The callback was placed successfully. You should recieve a "
					+ "call from ElnoRo in the next few seconds.  You'll then "
					+ "be connected to the number you want to call.");
			put(4, "You cannot make a call using this subscription.  Please log in "
					+ "on the website and check the subscription's status.");
			put(11, "Please provide a destination number");
			put(50, "Unable to complete the call.  Please try again in a few minutes.");
			put(51, "There's a problem with your ElnoRo number (51)");
		}
	});
}
