/*
 * Pages through views that already exist in the activity, found by id, and keeps a row of dot
 * indicators matched to the current page. The constructor empties the dot container. Only when
 * there is more than one page does it inflate one dot per page, with the first one selected.
 * setCurrentIndex moves that selection. With a single page no dots are created and setCurrentIndex
 * does nothing, so the unfilled dot slot is never touched.
 */
package com.alnora.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewPagerAdapter extends PagerAdapter {

    private int count;
    private int[] pages;
    private View[] dotted;
    private Activity context;
    private int currentIndex=0;

	public ViewPagerAdapter(Activity context, LinearLayout llDot, int dotViewId, int[] pages) {
		this.context=context;
		this.pages=pages;
		this.count = pages.length;
		llDot.removeAllViews();
		dotted=new View[this.count];
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < this.count; i++) {
			if(count>1){
				dotted[i] = mInflater.inflate(dotViewId, null);
	            assert(dotted[i]!=null);
	            llDot.addView(dotted[i]);
	            if(i==0)
	            	dotted[i].setSelected(true);
	            else
	            	dotted[i].setSelected(false);
			}
		}
	}

	@Override
	public int getCount() {
        return count;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return (v == obj);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // Pages are existing activity views found by id, not created here, so destroyItem leaves
        // them alone. A page first instantiated after the pager's layout is measured again.
        View page = context.findViewById(pages[position]);
        page.requestLayout();
        return page;
	}
	
	/**
	 * index must lie in 0..count-1. Example: moving from page 0 to page 2 deselects dot 0 and
	 * selects dot 2.
	 */
	public void setCurrentIndex(int index){
		if(count>1){
			dotted[currentIndex].setSelected(false);
			dotted[index].setSelected(true);
			currentIndex=index;
		}
	}

}
