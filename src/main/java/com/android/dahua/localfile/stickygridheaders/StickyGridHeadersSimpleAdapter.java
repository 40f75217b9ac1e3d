package com.android.dahua.localfile.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * Headers are derived per item: getHeaderId groups the items, and getHeaderView takes an item
 * position rather than a section index.
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {

	/**
	 * @param position item position
	 * @return the header id for the item at position
	 */
	long getHeaderId(int position);

	/**
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return the header view for the section
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
