/*
 * Takes a number typed by the user or picked from contacts and reduces it to digits. It then calls
 * WebService.initCallback with the dest of MainScreen.curSelection and hides the keyboard. The
 * static progressBar points at this layout's spinner, and the stored callback task gets
 * InvalidateActivity when the fragment stops.
 */
package com.ElnoRo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.content.res.Configuration;

public class MakeCallFragment extends Fragment {
	
	/**
	 * This request code ties the contact picker to its result in onActivityResult.
	 */
	private static final int CONTACT_CHOOSER = 1;
	
	public static ProgressBar progressBar;
	private EditText callNumberField;
	
	private WebService.InitCallbackTask initiateCallbackTask = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    			Bundle savedInstanceState) {
		TextView header = (TextView) getActivity().findViewById(R.id.main_header);
		header.setText(getString(R.string.place_call_title));
		
		View v = inflater.inflate(R.layout.make_call_fragment, container, false);
		ImageButton callBtn = (ImageButton) v.findViewById(R.id.initiate_call_btn);
		callNumberField = (EditText) v.findViewById(R.id.place_call_number_field);
		progressBar = (ProgressBar) v.findViewById(R.id.make_call_progress);		
		LinearLayout contactsBtn = (LinearLayout) v.findViewById(R.id.contacts_btn);
		
		float scale = getActivity().getResources().getDisplayMetrics().density;
		int pixels = (int) (40*scale + 0.5f);
		// Uses the same width rule as InfoFragment: activity width minus 40 dp, and minus 100 more
		// in landscape above density 1.5.
		float fragWidth = ((MainScreen) getActivity()).width - pixels;
		if (scale > 1.5 && this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE)
			fragWidth -= 100;
		Drawable drawable = getResources().getDrawable(R.drawable.call);
		Utils.fillWScaleH(callBtn, drawable, fragWidth);
		
		drawable = getResources().getDrawable(R.drawable.field_bg);
		Utils.fillWScaleH(callNumberField, drawable, fragWidth);
		
		drawable = getResources().getDrawable(R.drawable.contacts);
		Utils.fillWScaleH(contactsBtn, drawable, fragWidth);	
				
		contactsBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK, 
						Uri.parse("content://contacts"));
				// Setting the phone content type makes the picker return a phone row, whose NUMBER
				// column is read in onActivityResult.
				pickContactIntent.setType(Phone.CONTENT_TYPE);
				startActivityForResult(pickContactIntent, CONTACT_CHOOSER);				
			}
         });
		
		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = callNumberField.getText().toString();
				// Every non-digit is removed, so "+1 (555) 010-9999" becomes "15550109999", and
				// the plus sign is lost as well.
				number = number.replaceAll("[^\\d]", "");
				
				initiateCallbackTask = WebService.initCallback(getActivity(), 
						MainScreen.curSelection.dest, number);
				
				InputMethodManager imm = (InputMethodManager) getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(callNumberField.getWindowToken(), 0);
			}
         });
		
		return v;
    }
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (initiateCallbackTask != null)
			initiateCallbackTask.InvalidateActivity();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CONTACT_CHOOSER) {
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				String [] proj={Phone.NUMBER};
				Cursor cursor = getActivity().getContentResolver()
						.query(contactData, proj, null, null, null);
				// Only the first row of the picked contact is read.
				cursor.moveToFirst();

				int column = cursor.getColumnIndex(Phone.NUMBER);
				String number = cursor.getString(column);
				cursor.close();
				// Applies the same digit filter as the call button, so picked and typed numbers
				// reach the field in the same form.
				number = number.replaceAll("[^\\d]", "");
				
				callNumberField.setText(number);
			}
		}
	}
}
