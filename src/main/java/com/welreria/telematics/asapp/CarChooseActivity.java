/*
 * Shows the vehicles passed in through the launching intent's "bdl" bundle and lets the user mark
 * one row. The back key and the title-bar back button both reopen MainActivityNew with a fragment
 * id. initContent inflates the layout and wires the views before it reads the extras, because the
 * adapter is attached to listView there. The adapter's selectedPosition is the only record of the
 * selection, and each row redraw turns it into that row's checkbox state. bindVehicle sends a
 * vehicle's fields, plus the session token and user id, as request parameters and passes the reply
 * to separate response and error listeners.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.CarListInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;

public class CarChooseActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener {

	/**
	 * Created only when the intent carries the "bdl" bundle, and null otherwise.
	 */
	private CarChooseAdapter adapter;

	private ListView listView;

	/**
	 * Taken from the CarListInfo in the intent, and read directly by the adapter, whose count is 0
	 * while this is null.
	 */
	private ArrayList<VehicleInfo> vehicles;

	/**
	 * Nests fragToShow inside a "bdl" bundle for MainActivityNew, then finishes this activity so
	 * it does not stay under the main screen.
	 */
	void openMainWithFragment(int fragToShow) {
		Intent it = new Intent(CarChooseActivity.this, MainActivityNew.class);
		Bundle bdl = new Bundle();
		bdl.putInt("fragToShow", fragToShow);
		it.putExtra("bdl", bdl);
		startActivity(it);
		finish();
	}

	/**
	 * Copies each bind field of vehicleInfo as it is, so a null field becomes a null map value,
	 * and adds the session token and user id; source is always "0".
	 */
	private HashMap<String, String> buildBindParams(VehicleInfo vehicleInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardNum", vehicleInfo.cardNum);
		params.put("vinNo", vehicleInfo.vinNo);
		params.put("token", UserSession.getToken(this));
		params.put("vehicleNo", vehicleInfo.vehicleNo);
		params.put("ownerName", vehicleInfo.ownerName);
		params.put("sex", vehicleInfo.sex);
		params.put("vehicleModel", vehicleInfo.vehicleModel);
		params.put("vehicleModelId", vehicleInfo.vehicleModelId);
		params.put("vehicleBrand", vehicleInfo.vehicleBrand);
		params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);

		params.put("engineNo", vehicleInfo.engineNo);

		params.put("nickname", vehicleInfo.nickname);
		params.put("source", "0");
		params.put("isChecked", vehicleInfo.isChecked);
		params.put("hasVerfied", vehicleInfo.hasVerfied);
		params.put("userId", UserSession.getUserId(this));
		return params;
	}

	private void createRootLayout() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.carBind);
		ImageButton btn = (ImageButton) findViewById(R.id.imgbtn_back);
		btn.setImageResource(R.drawable.bt_back_click);
		btn.setOnClickListener(this);
		// listView must be assigned here because readIntentExtras attaches the adapter to it.
		listView = (ListView) findViewById(R.id.lvChoose);
		listView.setOnItemClickListener(this);
	}

	/**
	 * When the bundle is absent, neither vehicles nor the adapter is set, and the list shows no
	 * rows.
	 */
	private void readIntentExtras() {
		Intent it = getIntent();
		Bundle bundle = it.getBundleExtra("bdl");
		if (bundle != null) {
			CarListInfo carListInfo = (CarListInfo) bundle.getSerializable("info");
			vehicles = carListInfo.vinfoList;
			adapter = new CarChooseAdapter();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Sends nothing when offline; otherwise it shows the loading indicator and queues the request
	 * tagged with this class's simple name.
	 */
	protected void bindVehicle(VehicleInfo vehicleInfo) {
		if (AppUtils.isNetworkAvailable(this)) {
			showDefaultLoading();
			JsonUTF8Request<VehicleInfo> jsonRequest = new JsonUTF8Request<VehicleInfo>(
					"http://gateway.example/ASGW.Web/app/binding/addBindingVehicle.do", buildBindParams(vehicleInfo),
					VehicleInfo.class, new CarChooseResponseListener(this), new CarChooseErrorListener(this));
			jsonRequest.setTag(this.getClass().getSimpleName());
			VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);
		}
	}

	@Override
	protected void initContent(Bundle arg0) {
		setContentView(R.layout.fragment_mycar_firstin_choose);
		createRootLayout();
		readIntentExtras();
	}

	@Override
	public void onBackPressed() {
		// Passes a string resource id as the fragment selector, the same value the back button
		// sends.
		openMainWithFragment(R.string.myCarFirstIn);
	}

	@Override
	public void onClick(View v) {
		openMainWithFragment(R.string.myCarFirstIn);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter redraw that follows checks only this row's box.
		adapter.setSelectedPosition(position);
	}

	/**
	 * Single-choice adapter over the activity's vehicles list, where item ids are plain positions.
	 */
	class CarChooseAdapter extends BaseAdapter {
		final CarChooseActivity activity = CarChooseActivity.this;

		/**
		 * -1 means no row is chosen, so every checkbox starts unchecked.
		 */
		private int selectedPosition = -1;

		/**
		 * notifyDataSetChanged re-runs getView for the visible rows, so the previous row unchecks
		 * and the new one checks.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public VehicleInfo getVehicle(int position) {
			return vehicles.get(position);
		}

		@Override
		public int getCount() {
			return vehicles == null ? 0 : vehicles.size();
		}

		@Override
		public Object getItem(int position) {
			return getVehicle(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and recycled afterwards; the holder avoids repeated
			// findViewById lookups on reused views.
			if (convertView == null) {
				convertView = View.inflate(CarChooseActivity.this, R.layout.item_carchoose, null);
				holder = new ViewHolder();
				holder.cardText = (TextView) convertView.findViewById(R.id.tv_mycarCard);
				holder.configText = (TextView) convertView.findViewById(R.id.tv_mycarConfig);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cboxCheck);

				holder.photoView = (ImageView) convertView.findViewById(R.id.img_carPhoto);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VehicleInfo vehicle = getVehicle(position);
			holder.cardText.setText(vehicle.vehicleNo);
			holder.configText.setText(vehicle.vehicleBrand + vehicle.vehicleModel);
			Drawable drable = DrawableUtil.loadDrawable(CarChooseActivity.this, vehicle.resourceUrl, false);
			// Falls back to the default image when the vehicle's resource cannot be loaded.
			if (drable == null) {
				drable = DrawableUtil.getDefaultDrawable(CarChooseActivity.this);
			}
			holder.photoView.setImageDrawable(drable);

			// With selectedPosition 2, only position 2 is checked; rows 0, 1 and 3 are cleared,
			// including recycled views that were checked before.
			if (selectedPosition == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// Attached after setChecked, so the state set above is not reported to this listener;
			// it binds the row's current vehicle.
			holder.checkBox.setOnCheckedChangeListener(new CarChooseCheckListener(CarChooseAdapter.this, vehicle));

			return convertView;

		}

		private class ViewHolder {
			ImageView photoView;
			TextView cardText;
			TextView configText;
			CheckBox checkBox;
		}

	}
}
