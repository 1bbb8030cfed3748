package com.alnora.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Shows itemsPerRow items of the wrapped adapter side by side in each row, equally wide and
 * spacing pixels apart. A short last row keeps the same widths, with empty slots. Rows are
 * not clickable as a whole; the item views handle their own clicks.
 */
public class MultiItemRowListAdapter implements WrapperListAdapter {

	private Context context;
	private ListAdapter adapter;
	private int itemsPerRow;
	private int spacing;

	public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing) {
		this.context = context;
		this.adapter = adapter;
		this.itemsPerRow = itemsPerRow;
		this.spacing = spacing;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	/**
	 * For example, 7 items at 3 per row give 3 rows.
	 */
	@Override
	public int getCount() {
		return (adapter.getCount() + itemsPerRow - 1) / itemsPerRow;
	}

	/**
	 * The first item of the row.
	 */
	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * itemsPerRow);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	/**
	 * A recycled row hands each old item view back to the wrapped adapter only when it was made
	 * for the same item view type. The row's tag keeps the type of each slot; empty slots are
	 * marked ITEM_VIEW_TYPE_IGNORE and so never recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setTag(new int[itemsPerRow]);
		}
		int[] slotTypes = (int[]) row.getTag();
		View[] items = new View[itemsPerRow];
		for (int i = 0; i < itemsPerRow; i++) {
			int itemPosition = position * itemsPerRow + i;
			View oldItem = row.getChildAt(i);
			if (itemPosition < adapter.getCount()) {
				int type = adapter.getItemViewType(itemPosition);
				View recycled = type != AdapterView.ITEM_VIEW_TYPE_IGNORE && slotTypes[i] == type ? oldItem : null;
				items[i] = adapter.getView(itemPosition, recycled, row);
				slotTypes[i] = type;
			} else {
				items[i] = new View(context);
				items[i].setVisibility(View.INVISIBLE);
				slotTypes[i] = AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
		}
		row.removeAllViews();
		for (int i = 0; i < itemsPerRow; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				params.leftMargin = spacing;
			}
			row.addView(items[i], params);
		}
		return row;
	}
}
