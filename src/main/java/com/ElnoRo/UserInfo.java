/*
 * Holds the user's entries, the country prefixes and the auth token in static fields, and saves
 * them to the private preferences file "User Info". Entries are stored as "did~dest|" strings and
 * prefixes as "prefix|" strings. loadUserInfo rebuilds both lists and reads WebService.AUTH_TOKEN,
 * and saveUserInfo writes all three back. loadAuthToken and saveAuthToken touch only the token.
 */
package com.ElnoRo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class UserInfo {
	public static List<DidDestEntry> didDestList = Collections.synchronizedList(new ArrayList<DidDestEntry>());
	public static List<String> countryPrefixes = Collections.synchronizedList(new ArrayList<String>());
	
	static public class DidDestEntry {
		public String did;
		public String dest;
		
		public DidDestEntry(String did, String dest) {
			this.did = did;
			this.dest = dest;
		}
	}
	
	static public void loadUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User Info", Context.MODE_PRIVATE);
    	// The lists are replaced rather than cleared, so code still holding the old list objects
    	// keeps the old contents.
    	didDestList = new ArrayList<UserInfo.DidDestEntry>();
		countryPrefixes = new ArrayList<String>();

    	String didDestHash = preferences.getString("dids_and_dests", ""); 
		// StringTokenizer skips empty tokens, so the trailing "|" and a missing key both add
		// nothing.
		StringTokenizer tok = new StringTokenizer(didDestHash, "|");
		List<String> entries = new ArrayList<String>();
		while (tok.hasMoreTokens()) entries.add(tok.nextToken());
		for (String s : entries) {
			// "123~456" gives did "123" and dest "456". A piece without "~" is skipped, and
			// anything after a second "~" is ignored.
			String[] tokens = s.split("~"); 
			if (tokens.length > 1) {
				UserInfo.DidDestEntry temp = new UserInfo.DidDestEntry(tokens[0], tokens[1]);
				didDestList.add(temp);
			}
		}
		
		String countryPrefixesHash = preferences.getString("country_prefixes", ""); 
		entries = new ArrayList<String>();
		tok = new StringTokenizer(countryPrefixesHash, "|");
		while (tok.hasMoreTokens()) entries.add(tok.nextToken());
		for (String s : entries) {
			countryPrefixes.add(s);
		}
		
		// If no token has been saved, this becomes the empty string rather than null.
		WebService.AUTH_TOKEN = preferences.getString("auth_token", ""); 
	}
	
	static public void loadAuthToken(Context context) {	
        SharedPreferences preferences = context.getSharedPreferences("User Info", Context.MODE_PRIVATE);
		WebService.AUTH_TOKEN = preferences.getString("auth_token", ""); 
	}
	
	static public void saveAuthToken(Context context) {	
        SharedPreferences preferences = context.getSharedPreferences("User Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("auth_token", WebService.AUTH_TOKEN); 
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	static public void saveUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		StringBuilder builder = new StringBuilder();
  
		// A value containing "~" or "|" would be split differently when it is loaded again.
		for (UserInfo.DidDestEntry i : didDestList) builder.append(i.did + "~" + i.dest + "|");
		editor.putString("dids_and_dests", builder.toString()); 
		
		builder = new StringBuilder();
		for (String s : countryPrefixes) builder.append(s + "|"); 
		editor.putString("country_prefixes", builder.toString()); 
		
		editor.putString("auth_token", WebService.AUTH_TOKEN); 
		
		editor.commit(); 
	}
}
