/*
 * List adapter base that allows swiping on every row unless overridden.
 */
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {
	
	public boolean getSwipeEnableByPosition(int position){
		return true;
	}

}
