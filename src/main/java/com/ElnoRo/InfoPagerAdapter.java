/*
 * Builds one pager page per entry of UserInfo.didDestList from the pager_fragment layout, showing
 * the entry's did and dest. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged destroys and rebuilds every page, so changed entries show fresh text.
 * saveState returns null, so the pager keeps nothing itself, and InfoFragment restores the
 * position.
 */
package com.ElnoRo;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class InfoPagerAdapter extends PagerAdapter {
	@Override
    public int getCount() {
		return UserInfo.didDestList.size();
    }
		
	@Override
	public Object instantiateItem(View collection, int position) {		
		LayoutInflater inflater = (LayoutInflater)collection.getContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pager_fragment, null);
		
		UserInfo.DidDestEntry entry = UserInfo.didDestList.get(position);
		TextView numberField = (TextView) v.findViewById(R.id.your_number_field);
		TextView destField = (TextView) v.findViewById(R.id.cur_dest_field);
		numberField.setText(entry.did);
		destField.setText(entry.dest);
			    
	    ((ViewPager) collection).addView(v);

	    return v;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, so identity comparison is enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	    ((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {		
	    return POSITION_NONE;
	}
	
	@Override
	public Parcelable saveState() {
        return null;
    }
}
