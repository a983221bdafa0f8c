/*
 * Passes typed or pasted text through with only ASCII letters and digits kept, and turns lowercase
 * into uppercase. For example, "ab-1" becomes "AB1". A null or empty source is returned unchanged.
 */
package com.welreria.telematics.asapp.fragment;

import android.text.InputFilter;
import android.text.Spanned;

class UpperAlnumInputFilter implements InputFilter {
	final ViolationQueryFragment owner;

	UpperAlnumInputFilter(ViolationQueryFragment owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if ((source != null) && (source.length() > 0)) {
			StringBuffer sb = new StringBuffer(source);
			for (int i = 0; i < sb.length(); i++) {
				int c = sb.charAt(i);

				if ((c <= 90 && c >= 65) || (c <= 122 && c >= 97)
						|| (c <= 57 && c >= 48)) {
					if (c <= 122 && c >= 97) {
						sb.deleteCharAt(i);
						// Subtracting 32 maps 'a' (97) to 'A' (65), and likewise for each
						// lowercase letter.
						sb.insert(i, (char) (c - 32));
					}
				} else {
					// The i-- keeps the index on the character that moved into the removed slot,
					// so it is checked next.
					sb.deleteCharAt(i--);
				}
			}

			source = sb;
		}
		return source;
	}
}
