package com.welreria.telematics.asapp.util.azlist;

import android.widget.SectionIndexer;

/**
 * Maps the sections of a list (e.g. the letters A to Z) to list positions, from the number of
 * rows in each section, in order.
 */
public class SectionIndex implements SectionIndexer {

	private final String[] sections;
	private final int[] positions;
	private final int[] counts;

	public SectionIndex(String[] sections, int[] counts) {
		this.sections = sections;
		this.counts = counts;
		positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * The first position of the section, or -1 when it is out of range or has no rows.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= counts.length || counts[section] == 0) {
			return -1;
		}
		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = counts.length - 1; i >= 0; i--) {
			if (counts[i] > 0 && position >= positions[i]) {
				return i;
			}
		}
		return -1;
	}
}
