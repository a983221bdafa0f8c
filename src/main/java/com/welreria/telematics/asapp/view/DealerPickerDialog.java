/*
 * Lists each dealer's dealerName in list order, so a row position indexes back into the same list
 * when tapped. The code passed to the constructor is never read by the dialog; it goes back
 * unchanged with the selection through onDealerSelected. Touching outside cancels the dialog
 * without calling the listener.
 */
package com.welreria.telematics.asapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo;

import java.util.ArrayList;

/**
 * Bottom list of dealers by name. A tap closes it and hands the dealer and the caller's code back.
 */
public class DealerPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final ArrayList<MatintainDealerListInfo> dealers;
	private final int code;
	private final ProvinceCityListener listener;

	public DealerPickerDialog(Activity activity, ArrayList<MatintainDealerListInfo> dealers, int code,
			ProvinceCityListener listener) {
		super(activity);
		// A non-null list is kept as given, not copied, while the names are copied once here. The
		// list must therefore not change while the dialog is open, or row positions stop matching
		// dealers.
		this.dealers = dealers == null ? new ArrayList<MatintainDealerListInfo>() : dealers;
		this.code = code;
		this.listener = listener;
		ArrayList<String> names = new ArrayList<String>();
		for (MatintainDealerListInfo dealer : this.dealers) {
			names.add(dealer.dealerName);
		}
		View view = View.inflate(activity, R.layout.listview, null);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_text_type, R.id.text, names));
		listView.setOnItemClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		// Full width at the bottom edge, like the other list dialogs.
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnimTop);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		// MATCH_PARENT lets the window manager set the full width, instead of measuring the
		// display as CarModelDialog does.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is called with no null check, unlike the callback in CarModelDialog, so the
		// constructor must be given one.
		dismiss();
		listener.onDealerSelected(dealers.get(position), code);
	}

	public interface ProvinceCityListener {
		void onDealerSelected(MatintainDealerListInfo dealer, int code);
	}
}
