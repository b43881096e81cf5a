/*
 * Hosts the app's fragments in frag_container. On a fresh start it loads UserInfo, shows
 * InfoFragment, and starts the user-data and country-prefix requests. When restored from saved
 * state, the "reload" flag skips that work and leaves fragment restoration to the fragment
 * manager. The screen width and the static curSelection and swipeNumbers are shared with the
 * fragments.
 */
package com.ElnoRo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.widget.ImageView;

public class MainScreen extends FragmentActivity {
	public float width;
	public static UserInfo.DidDestEntry curSelection;
	
	public boolean hasFailedConnection = false;
	public static ImageView swipeNumbers;	
	
	private WebService.GetPrefixesTask getPrefixesTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.main);
	     
	     boolean reloading;
	     if (savedInstanceState == null)
	    	 reloading = false;
	     else
	    	 reloading = savedInstanceState.getBoolean("reload");
	         
	     Display display = getWindowManager().getDefaultDisplay(); 
		 // Fragments read this width to size their buttons.
		 width = display.getWidth();
		 
		 swipeNumbers = (ImageView) findViewById(R.id.swipe_numbers);	     
		 
		 if (!reloading) {
		     UserInfo.loadUserInfo(this);
	    	 InfoFragment infoFragment = new InfoFragment();				
			 FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			 transaction.replace(R.id.frag_container, infoFragment);
			 transaction.commit();		
			 
			 WebService.getUserData(this);
			 getPrefixesTask = WebService.getCountryPrefixes(this);
	     }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    outState.putBoolean("reload", true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only the prefix task is kept, so it is the only one given InvalidateActivity here.
		if (getPrefixesTask != null)
			getPrefixesTask.InvalidateActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// An empty list on resume triggers a reload from storage and a new request to the server.
		if (UserInfo.didDestList.size() == 0) {
			UserInfo.loadUserInfo(this);
			WebService.getUserData(this);
		}
	}
}
