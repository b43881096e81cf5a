/*
 * Login activity that sends the typed email and password through WebService.login, or starts
 * WebService.forgotPass after a confirmation dialog. It keeps each task so that onStop can call
 * InvalidateActivity on it. The static isLogging flag, read here but not set, blocks new requests
 * and decides whether the static loadingAnim is shown. Configuration changes are handled in place:
 * the layout is re-inflated and the typed fields are refilled.
 */
package com.ElnoRo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class LoginScreen extends Activity {	 
	
	public static ProgressBar loadingAnim;
	public static boolean isLogging = false;
	
	private WebService.LoginTask loginTask = null;
	private WebService.ForgotPassTask forgotPasswordTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.login);	
	     // Empty strings leave both fields as the layout inflates them.
	     setUI("", "");
	}
	
	private void setUI(String user, String pass) {
	    Display display = getWindowManager().getDefaultDisplay(); 
		float width = display.getWidth();
		
		int orientation = this.getResources().getConfiguration().orientation;
	    float scale = this.getResources().getDisplayMetrics().density;
	    
	    int pixels;
	    // The margin is 60 dp in landscape and 40 dp in portrait. At density 1.5 in landscape,
	    // 60*1.5+0.5 = 90.5, which gives 90 pixels.
	    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	pixels = (int) (60*scale + 0.5f);
	    else
	    	pixels = (int) (40*scale + 0.5f);
	    width -= pixels;
		
		final TextView forgotText = (TextView) findViewById(R.id.forgot_password_text);
		// Only high-density landscape loses another 100 pixels, and only then is the
		// forgot-password text given an explicit width.
		if (scale > 1.5 && this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			width -= 100;
			Utils.setW(forgotText, width);
		}
		
		// The progress bar is looked up again on each setUI because the layout may have been
		// re-inflated, and its visibility is restored from isLogging.
		loadingAnim = (ProgressBar) findViewById(R.id.login_progress);
	    if (isLogging)
	    	loadingAnim.setVisibility(View.VISIBLE);
	    else
	    	loadingAnim.setVisibility(View.GONE);
		
		ImageButton loginBtn = (ImageButton) findViewById(R.id.login_btn);
		final EditText userField = (EditText) findViewById(R.id.username_field); 
		final EditText passField = (EditText) findViewById(R.id.password_field);
		if (!user.equals(""))
			userField.setText(user);
		if (!pass.equals(""))
			passField.setText(pass);
		
		Drawable drawable = getResources().getDrawable(R.drawable.sign_in);
		Utils.fillWScaleH(loginBtn, drawable, width);
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View view) {
				if (!isLogging) {
					String user = userField.getText().toString(); 
					String pass = passField.getText().toString();					
				
					// The task is stored so onStop can call InvalidateActivity on it.
					loginTask = WebService.login(LoginScreen.this, user, pass);
				}
			}	
	     });
		
		forgotText.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View view) {
				handleForgotPass();				
			}
        });
	 }

 	@Override
    public void onStop() {
		super.onStop();
		
    	// A null check covers the case where no request was started before the activity stopped.
    	if (loginTask != null)
    		loginTask.InvalidateActivity();
    	if (forgotPasswordTask != null)
    		forgotPasswordTask.InvalidateActivity();
	}
	
	private void handleForgotPass() {
		if (!isLogging) {
			final EditText userField = (EditText) findViewById(R.id.username_field);
			final String username = userField.getText().toString();
			// Spaces are stripped before the empty test, so "   " counts as empty while " a b "
			// does not.
			if (username.replace(" ", "").equals("")) {
				Toast.makeText(LoginScreen.this, R.string.forgot_enter_email, 
						Toast.LENGTH_SHORT).show();
			} else {				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.forgot_message);
				builder.setTitle(R.string.forgot_title);
				builder.setPositiveButton(R.string.forgot_affirm, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The username was captured when the dialog was built, so edits made while
						// the dialog is open are not sent.
						forgotPasswordTask = WebService.forgotPass(LoginScreen.this,
								username);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.forgot_cancel, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});	

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// The field values are read before setContentView replaces the views with empty ones, then
		// passed to setUI to refill them.
		final EditText userField = (EditText) findViewById(R.id.username_field); 
		final EditText passField = (EditText) findViewById(R.id.password_field);
		String user = userField.getText().toString(); 
		String pass = passField.getText().toString();
		super.onConfigurationChanged(newConfig);
	    setContentView(R.layout.login);
	    setUI(user, pass);
	}
}
