/*
 * Screen for a user who has no car shown yet. Tapping add-car either fetches the user's vehicle
 * list or switches the host activity to another fragment. The fetch goes through Volley with the
 * user id and token, shows progress, and hands the response to CarListResponseListener or
 * CarListErrorListener. Those choose between the car chooser and startCarBind. Pending requests
 * carry this class's simple name as their tag and are cancelled in onDestroy.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreria.telematics.asapp.CarBindRigestorActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.CarListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;

public class MyCarFirstInFragment extends BaseFragment {

    /**
     * Set in onAttach only when the host is a MainActivityNew; the listeners read it for toasts
     * and intents.
     */
    MainActivityNew mainActivity;

    /**
     * Opens car binding with a "bdl" bundle holding requestCode 100; CarListResponseListener calls
     * it when the vehicle list is empty.
     */
    final void startCarBind() {

        Intent intent = new Intent(mainActivity, CarBindRigestorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 100);
        intent.putExtra("bdl", bundle);
        startActivity(intent);
    }

    private void requestCarList() {

        Context context = mainActivity;
        // Offline, nothing happens: no request, no progress and no message.
        if (AppUtils.isNetworkAvailable(context)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", UserSession.getUserId(activity));
            map.put("token", UserSession.getToken(activity));
            showDefaultProgress();
            String doingUrl = "https://telematics.example/ASGW.Web/app/binding/getVehicleInfoList.do";
            JsonUTF8Request<CarListInfo> listInfoRequest = new JsonUTF8Request<CarListInfo>(doingUrl, map,
                    CarListInfo.class, new CarListResponseListener(this), new CarListErrorListener(this));
            // The tag lets onDestroy cancel this request by the same simple class name.
            listInfoRequest.setTag(getClass().getSimpleName());
            VolleyTool.getInstance(context).getmRequestQueue().add(listInfoRequest);
        }

    }

    @Override
    protected void initViews() {

        getView().findViewById(R.id.tv_addCar).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity paramActivity) {

        super.onAttach(paramActivity);
        try {
            // If the host is not a MainActivityNew, the ClassCastException is caught and printed
            // and mainActivity stays null.
            mainActivity = (MainActivityNew) paramActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_addCar:
                // Only a logged-in user without a bound car gets the list request; any other user
                // falls through to the fragment switch below.
                if (UserSession.isLogin(activity)) {
                    if (!UserSession.isHasBindCar(activity)) {
                        requestCarList();
                        return;
                    }
                }
                mainActivity.showFragmentByTag(String.valueOf(R.id.bt_loginOut), R.string.login);
                break;

            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mycar_firstin, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels any car-list request still queued under this class's tag.
        VolleyTool.getInstance(mainActivity).cancel(getClass().getSimpleName());
    }

}
