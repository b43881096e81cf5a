/*
 * Lets the user choose a country prefix from a spinner and type a number, joins them into a
 * destination and sends it with WebService.changeDest for MainScreen.curSelection. onCreateView
 * inflates the layout and sizes the OK button, the number field and, on dense screens, the spinner
 * to the host width less a margin. It then calls setFields to fill the spinner. onStop calls
 * InvalidateActivity on the last task started.
 */
package com.ElnoRo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

public class SetDestFragment extends Fragment {
	public Spinner setDestSpinner;
    /**
     * Static, so it holds the progress bar of the most recently created view.
     */
    public static ProgressBar progressBar;
	/**
	 * Stays null until OK is first pressed; each press replaces it with the newest task.
	 */
	private WebService.ChangeDestTask changeDestTask = null;
	
	@Override    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.set_dest_fragment, container, false); 
		setDestSpinner = (Spinner) v.findViewById(R.id.set_dest_spinner);
		progressBar = (ProgressBar) v.findViewById(R.id.set_dest_progress);

        TextView header = (TextView) getActivity().findViewById(R.id.main_header); 
        header.setText(getString(R.string.set_destination_title));
        
        EditText setDestField = (EditText) v.findViewById(R.id.set_dest_number_field);
        
        ImageButton okBtn = (ImageButton) v.findViewById(R.id.set_dest_ok_btn);	
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels, rounding to the nearest whole pixel: density 2.0 gives 80.5,
        // which becomes 80.
        int pixels = (int) (40 * scale + 0.5f);
        // The cast requires the host activity to be a MainScreen.
        float fragWidth = ((MainScreen) getActivity()).width-pixels;
        // Only in landscape with density above 1.5 are another 100 pixels taken off.
        if (scale > 1.5 && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        	fragWidth = fragWidth - 100;

        Drawable drawable = getResources().getDrawable(R.drawable.ok);
		Utils.fillWScaleH(okBtn, drawable, fragWidth);
		
		if (scale > 1.5) {
	        drawable = getResources().getDrawable(R.drawable.spinner_full);
			Utils.fillWScaleH(setDestSpinner, drawable, fragWidth);
		}
            
        drawable = getResources().getDrawable(R.drawable.field_bg);
		Utils.fillWScaleH(setDestField, drawable, fragWidth);
        
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The prefix and the typed text are joined directly: "86" and "138-0000" give
				// "86138-0000", which becomes "861380000" once non-digits are stripped.
				String dest = setDestSpinner.getSelectedItem()+setDestField.getText().toString();
				
				// Keep only digits unless the destination is voicemail
				if (!dest.contains("Voicemail")) 
					dest = dest.replaceAll("[^\\d]", "");

            	// MainScreen.curSelection must already be set when OK is pressed.
            	String did = MainScreen.curSelection.did;
            	
            	changeDestTask = WebService.changeDest(SetDestFragment.this.getActivity(), did, dest);
            	
            	InputMethodManager imm = (InputMethodManager) SetDestFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(setDestField.getWindowToken(), 0);
			}
		});

        // Must run after setDestSpinner is assigned above.
        setFields();
        
		return v;
	} 

	@Override
	public void onStop() {
		super.onStop();
    	if (changeDestTask != null) changeDestTask.InvalidateActivity();		
	}
  
	public void setFields() {
        // The adapter is built on the list object UserInfo.countryPrefixes refers to at this
        // moment.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, UserInfo.countryPrefixes);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        setDestSpinner.setAdapter(adapter); 
        int i = 0;
        int selectPos = 0;
        // Picks the first "86" entry; if none is found, selectPos stays 0 and the first prefix is
        // shown.
        for (i = 0; i < UserInfo.countryPrefixes.size(); i++) {
        	if (UserInfo.countryPrefixes.get(i).equals("86")) {
        		selectPos = i;
        		break;
        	}
        }
        setDestSpinner.setSelection(selectPos);
	}
	
}
