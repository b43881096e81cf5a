/*
 * Round-trips UserInfo through SharedPreferences. It sets the static number list, prefixes and
 * token, saves them, checks the stored string, clears the token and loads everything back. It runs
 * without the server, so it sets every static field itself.
 */
package com.ElnoRo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	@Test
	public void whatIsSavedLoadsBackExceptNumbersWithNoDestination() {
		Context context = RuntimeEnvironment.getApplication();
		UserInfo.didDestList = new ArrayList<UserInfo.DidDestEntry>(Arrays.asList(
				new UserInfo.DidDestEntry("111", "222"), new UserInfo.DidDestEntry("333", "")));
		UserInfo.countryPrefixes = new ArrayList<String>(Arrays.asList("France (+33)", "Voicemail"));
		WebService.AUTH_TOKEN = "token";
		UserInfo.saveUserInfo(context);
		// Each number is written as did~dest|, even when the destination is empty, as 333~| shows.
		assertEquals("111~222|333~|", context.getSharedPreferences("User Info", Context.MODE_PRIVATE)
				.getString("dids_and_dests", null));

		// Nulling the token shows the load restores it from storage. The entry 333, which has no
		// destination, is dropped on load.
		WebService.AUTH_TOKEN = null;
		UserInfo.loadUserInfo(context);
		assertEquals(1, UserInfo.didDestList.size());
		assertEquals("111", UserInfo.didDestList.get(0).did);
		assertEquals("222", UserInfo.didDestList.get(0).dest);
		assertEquals(Arrays.asList("France (+33)", "Voicemail"), UserInfo.countryPrefixes);
		assertEquals("token", WebService.AUTH_TOKEN);
	}
}
