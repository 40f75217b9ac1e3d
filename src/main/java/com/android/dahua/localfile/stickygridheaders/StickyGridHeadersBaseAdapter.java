package com.android.dahua.localfile.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sections are given directly: getNumHeaders sections, each holding getCountForHeader items and
 * having its own header view.
 */
public interface StickyGridHeadersBaseAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter {

	/**
	 * @param section
	 * @return the number of items in the section
	 */
	int getCountForHeader(int section);

	/**
	 * @return the number of headers needed for the list
	 */
	int getNumHeaders();

	/**
	 * @param section
	 * @param convertView
	 * @param parent
	 * @return the header view for the section
	 */
	View getHeaderView(int section, View convertView, ViewGroup parent);

}
