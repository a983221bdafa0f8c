package com.welreria.telematics.asapp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row chosen in a GenericListDialog: the list event, then the row's value and its shown item.
 */
public interface ItemClickCallback<Show, Value> {

	void onItemClick(AdapterView<?> parent, View view, int position, long id, Value value, Show item);
}
