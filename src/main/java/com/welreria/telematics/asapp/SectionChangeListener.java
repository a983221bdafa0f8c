/*
 * Scrolls the city list to the section picked on the side letter bar.
 */
package com.welreria.telematics.asapp;

import com.welreria.telematics.asapp.util.azlist.SideBar;

class SectionChangeListener implements SideBar.LetterChangeListener {
	final CityChooseActivity activity;
	
	SectionChangeListener(final CityChooseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSectionChanged(String sectionName) {
		if (activity.sectionIndex != null ) {
			// The letter's index in SideBar.letters is the section number. A position of -1 means
			// the section has no entry, so the list does not move.
			int position = activity.sectionIndex.getPositionForSection(SideBar.letters.indexOf(sectionName));
			if (position != -1) {
				activity.cityListView.setSelection(position);
			}
		}
	}
}
