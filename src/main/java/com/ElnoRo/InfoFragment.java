/*
 * Shows the entries of UserInfo.didDestList in a swipeable pager and keeps MainScreen.curSelection
 * on the visible entry. Its two buttons open the set-destination or make-call screen in the
 * activity's frag_container, with this screen kept on the back stack. setFields refreshes the
 * pages and shows or hides the swipe hint, and it is called again from onResume when entries have
 * arrived since the pages were built. The pager position survives recreation through the
 * "pagerIndex" key.
 */
package com.ElnoRo;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoFragment extends Fragment {
	
	private InfoPagerAdapter adapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    			Bundle savedInstanceState) {
		// The header belongs to the activity's layout, not this fragment's, so it is set through
		// getActivity().
		TextView header = (TextView) getActivity().findViewById(R.id.main_header);
		header.setText(getString(R.string.my_numbers));
		View v = inflater.inflate(R.layout.info_fragment, container, false);
		
		LinearLayout setDestBtn = (LinearLayout) v.findViewById(R.id.set_dest_btn);
		ImageButton makeCallBtn = (ImageButton) v.findViewById(R.id.make_call_btn);
		ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		
		adapter = new InfoPagerAdapter();
		viewPager.setAdapter(adapter);
		// getView() is still null while onCreateView runs, so this call only notifies the adapter
		// and then returns early.
		setFields();
		
		Integer pagerIndex = 0;
		if (savedInstanceState != null)
			pagerIndex = savedInstanceState.getInt("pagerIndex", 0);
		viewPager.setCurrentItem(pagerIndex);
		
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// Converts 40 dp to pixels with rounding: at density 2.0, 40*2+0.5 = 80.5, which gives 80.
		// That amount is subtracted from the activity's width, and another 100 is taken off in
		// landscape when density is above 1.5.
		int pixels = (int) (40*scale + 0.5f);
		float fragWidth = ((MainScreen) getActivity()).width - pixels;
		if (scale > 1.5 && this.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE)
			fragWidth -= 100;		
		Drawable drawable = getResources().getDrawable(R.drawable.set_destination);
		Utils.fillWScaleH(setDestBtn, drawable, fragWidth);			
		drawable = getResources().getDrawable(R.drawable.make_call);
		Utils.fillWScaleH(makeCallBtn, drawable, fragWidth);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int pos) {
				// Page index and list index match because the adapter builds page n from
				// didDestList.get(n).
				MainScreen.curSelection = UserInfo.didDestList.get(pos);
			}
		});
		
		setDestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment setDestFragment = new SetDestFragment();				
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frag_container, setDestFragment);
				// Adding to the back stack lets Back return to this fragment instead of leaving
				// the activity.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		makeCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment makeCallFragment = new MakeCallFragment();				
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frag_container, makeCallFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		
		return v;
    }
	
	/**
	 * Notifies the adapter before the view check, so the pages are rebuilt even when there is no
	 * view. Returning on an empty list keeps get(0) from being reached. The hint appears only with
	 * more than one entry, and both the fragment's own image and MainScreen's static one are
	 * updated.
	 */
	public void setFields() {
		int size = UserInfo.didDestList.size();
		adapter.notifyDataSetChanged();
		
		View v = this.getView();
		if (v == null || size == 0)
			return;

		ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		ImageView swipeNumbers = (ImageView) v.findViewById(R.id.swipe_numbers);
		MainScreen.curSelection = UserInfo.didDestList.get(viewPager.getCurrentItem());
		
		if (size > 1) {
			if (swipeNumbers != null)
				swipeNumbers.setVisibility(View.VISIBLE);
			if (MainScreen.swipeNumbers != null)
				MainScreen.swipeNumbers.setVisibility(View.VISIBLE);
		} else {			
			if (swipeNumbers != null)
				swipeNumbers.setVisibility(View.GONE);
			if (MainScreen.swipeNumbers != null)
				MainScreen.swipeNumbers.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		ViewPager viewPager = (ViewPager) this.getView().findViewById(R.id.view_pager);
		// Fewer pager children than entries means data arrived after the pages were built. For
		// example, one page with three entries triggers a refresh.
		if (viewPager.getChildCount() < UserInfo.didDestList.size())
			setFields();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    View v = getView();
	    if (v != null) {
	    	ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);
	    	// Read back in onCreateView to restore the page the user was viewing.
	    	outState.putInt("pagerIndex", viewPager.getCurrentItem());
	    }
	}
}
