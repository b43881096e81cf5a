/*
 * Decides at launch whether to log in automatically. The stored token is loaded, and if it is
 * non-empty and a network is available, authenticateToken runs once on a Timer thread. It opens
 * MainScreen when the token is accepted, or clears the token and opens LoginScreen. In every other
 * case the login and sign-up buttons are shown instead.
 */
package com.ElnoRo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity 
{	
    private ImageButton loginBtn;
    private ImageButton signupBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.splash);

		loginBtn = (ImageButton) findViewById(R.id.loginButton);
		signupBtn = (ImageButton) findViewById(R.id.signUpButton);
		
		// Both buttons stay hidden while a stored token may log in automatically. They are shown
		// only when there is no token or no network, or when checking the token fails.
		loginBtn.setVisibility(View.INVISIBLE);
		signupBtn.setVisibility(View.INVISIBLE);
 
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent loginIntent = new Intent(SplashScreen.this, LoginScreen.class);
				SplashScreen.this.startActivity(loginIntent);
				// Finishing the splash keeps Back from returning to it.
				SplashScreen.this.finish();
			}
		});
		signupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Opens the sign-up page in whatever app handles web links; the splash screen
				// stays open.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://callforward.example/"));
				startActivity(i);
			}
		});
		
		UserInfo.loadAuthToken(this);
		if (WebService.AUTH_TOKEN != null && !WebService.AUTH_TOKEN.equals("")) {
			if (Utils.isNetworkAvailable(this)) {
				// The Timer runs the task on its own background thread, so validation does not
				// block the main thread. The task cancels the timer after its first run, so
				// despite the 1000 ms period it runs only once.
				final Timer myTimer = new Timer();
				myTimer.schedule(new TimerTask() {
					@Override
					public void run() {                         
						SplashScreen.this.authenticateToken();
						myTimer.cancel();
					}
				}, 0, 1000);
			}
			else {
				Toast.makeText(this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();	
				loginBtn.setVisibility(View.VISIBLE);
				signupBtn.setVisibility(View.VISIBLE);
			}
		}
		else {
			loginBtn.setVisibility(View.VISIBLE);
			signupBtn.setVisibility(View.VISIBLE);
		}
	} 
 
	/**
	 * Runs on the Timer thread. A rejected token and a thrown exception are handled differently:
	 * only the first clears the stored token.
	 */
	private void authenticateToken() {
		WebService.initWebService();
		
		try {
			int res = WebService.validateAuthToken(this);
			// A result of 0 means the server accepted the token.
			if (res == 0) {
		   		Intent toDashboardIntent = new Intent(this, MainScreen.class);
		   		startActivity(toDashboardIntent);
		   		SplashScreen.this.finish();
			}
			else {
				// The emptied token is saved, so the next launch goes straight to showing the
				// buttons.
				WebService.AUTH_TOKEN = "";
				UserInfo.saveAuthToken(this);
		
				Intent toLoginIntent = new Intent(this, LoginScreen.class);
		   		startActivity(toLoginIntent);
		   		SplashScreen.this.finish();
			}
		} catch (Exception e) {  
			e.printStackTrace();
			// Nothing opened, so the buttons show and the user can go on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginBtn.setVisibility(View.VISIBLE);
					signupBtn.setVisibility(View.VISIBLE);
				}
			});
		}  
	}
	
}
