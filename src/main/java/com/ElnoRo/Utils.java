/*
 * Small helpers for setting view widths and for checking connectivity before network calls.
 */
package com.ElnoRo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class Utils {
	
	/**
	 * Only the layout width is changed, truncated to an int, so 680.7 becomes 680.
	 */
	public static void fillWScaleH(View v, Drawable drawable, float width) {
		float imgWidth = drawable.getIntrinsicWidth();
		float imgHeight = drawable.getIntrinsicHeight();
		float aspectRatio = imgWidth/imgHeight;
		float desiredHeight = width/aspectRatio;
		
		v.getLayoutParams().width = (int) width;
	}
	
	/**
	 * Same width assignment without a drawable; the new width takes effect at the next layout
	 * pass.
	 */
	public static void setW(View v, float width) {
		v.getLayoutParams().width = (int) width;
	}

	/**
	 * Returns true when an active network exists and is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A local server needs no connectivity check
		if (!"https://callforward.example/".contains("localhost")) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
		// Reached only when the server address contains "localhost".
		return true;
	}
}
