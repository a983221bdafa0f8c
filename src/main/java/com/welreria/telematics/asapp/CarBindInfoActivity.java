/*
 * Shows one bound vehicle, taken as a serialized VehicleInfo under "info" in the launching
 * intent's "bdl" bundle, and lets the user delete or edit it. The header button opens
 * CarBindInfoEditActivity for owner details and the vehicle row opens
 * CarBindInfoEditVechileActivity for identifiers. Both are started with request code 100, and an
 * OK result carrying a new VehicleInfo is redrawn and passed back to this screen's caller. The
 * delete button asks for confirmation first, and cancelVehicleBinding posts the cancel request.
 * Every request is tagged with the simple class name so onDestroy can cancel whatever is still
 * pending.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;

public class CarBindInfoActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup myCarLayout;
    /**
     * Package-private and null until a "bdl" bundle supplies it; each onClick branch that uses it
     * checks for null first, so a screen opened without data ignores those buttons.
     */
    VehicleInfo vehicleInfo;
    private EditText ownerNameEdit;
    private TextView verifyStateText;
    private TextView sexText;
    private ImageView carPhotoImage;
    private TextView carCardText;
    private TextView carConfigText;
    private EditText nicknameEdit;

    /**
     * Opens MainActivityNew with a "bdl" bundle whose "fragToShow" int carries the given index,
     * then finishes so this screen is not left underneath.
     */
    void goToMainFragment(int fragmentIndex) {
        Intent intent = new Intent(this, MainActivityNew.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fragToShow", fragmentIndex);
        intent.putExtra("bdl", bundle);
        startActivity(intent);
        finish();
    }

    private void loadVehicleInfo() {
        // With no "bdl" extra, showVehicleInfo is skipped and the views keep their layout
        // defaults.
        Bundle bundleExtra = getIntent().getBundleExtra("bdl");
        if (bundleExtra != null) {
            vehicleInfo = (VehicleInfo) bundleExtra.getSerializable("info");
            showVehicleInfo();
        }
    }

    private void showVehicleInfo() {
        carCardText.setText(vehicleInfo.vehicleNo);
        carConfigText.setText(vehicleInfo.vehicleBrand + " " + vehicleInfo.vehicleModel);
        // When no drawable can be loaded from resourceUrl the default drawable is shown at the
        // view's existing size; only a loaded image resizes the view.
        Drawable drawable = DrawableUtil.loadDrawable(this, vehicleInfo.resourceUrl, false);
        if (drawable == null) {
            drawable = DrawableUtil.getDefaultDrawable(this);
        } else {
            // The layout params are edited in place, taking bounds right and bottom as width and
            // height, and setImageDrawable below follows.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carPhotoImage.getLayoutParams();
            layoutParams.width = drawable.getBounds().right;
            layoutParams.height = drawable.getBounds().bottom;
        }
        carPhotoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        carPhotoImage.setImageDrawable(drawable);
        ownerNameEdit.setText(vehicleInfo.ownerName);
        nicknameEdit.setText(vehicleInfo.nickname);
        // "1" and "0" are the same codes CarBindInfoEditActivity writes for its woman and man
        // check boxes; any other value, null included, shows an empty label.
        if ("1".equals(vehicleInfo.sex)) {
            sexText.setText("女");
        } else if ("0".equals(vehicleInfo.sex)) {
            sexText.setText("男");
        } else {
            sexText.setText("");
        }
        // A car counts as verified when hasVerfied is "true" or "1". The row is then made
        // non-clickable so the identifier edit screen cannot be opened. Otherwise clickability is
        // restored, because this method runs again after an edit returns.
        if ("true".equals(vehicleInfo.hasVerfied) || "1".equals(vehicleInfo.hasVerfied)) {
            myCarLayout.setClickable(false);
            verifyStateText.setText(R.string.hasVerfied);
            verifyStateText.setTextColor(getResources().getColor(R.color.wihte));
            verifyStateText.setBackgroundResource(R.drawable.mycar_bg_bind);
        } else {
            myCarLayout.setClickable(true);
            verifyStateText.setText(R.string.hasVerfiedNot);
            verifyStateText.setTextColor(getResources().getColor(R.color.bt_bg_red_ov));
            verifyStateText.setBackgroundResource(R.drawable.mycar_bg_not_bind);
        }
        verifyStateText.setGravity(Gravity.CENTER);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.carBindInfo));
        ImageButton imgbtn = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn.setImageResource(R.drawable.bt_back_click);
        imgbtn.setOnClickListener(this);
        Button btn = (Button) findViewById(R.id.imgbtn_ok);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        btn.setText(R.string.edit);
        findViewById(R.id.header_right_container).setVisibility(View.VISIBLE);
        carPhotoImage = (ImageView) findViewById(R.id.img_carPhoto);
        carCardText = (TextView) findViewById(R.id.tv_carCard);
        carConfigText = (TextView) findViewById(R.id.tv_carConfig);
        verifyStateText = (TextView) findViewById(R.id.tvArrow);
        verifyStateText.setVisibility(View.VISIBLE);
        TextView tvArrow2 = (TextView) findViewById(R.id.tvArrow2);
        tvArrow2.setVisibility(View.VISIBLE);
        tvArrow2.setCompoundDrawables(null, null, null, null);
        myCarLayout = (ViewGroup) findViewById(R.id.rela_mycar);
        // setOnClickListener also makes the row clickable, so it has to run before showVehicleInfo
        // may switch that off; initContent keeps this order.
        myCarLayout.setOnClickListener(this);
        ownerNameEdit = (EditText) findViewById(R.id.edt_carUserName);
        sexText = (EditText) findViewById(R.id.edtSex);
        nicknameEdit = (EditText) findViewById(R.id.edt_carUserNameShort);
        findViewById(R.id.bt_bindCar).setOnClickListener(this);
    }

    /**
     * Sends uid and token from UserSession with an empty vinNo and expects a plain String
     * response. The loading indicator is shown before queueing, and the tag ties the request to
     * this screen for cancellation in onDestroy.
     */
    final void cancelVehicleBinding() {
        HashMap hashMap = new HashMap();
        hashMap.put("uid", UserSession.getUserId(this));
        hashMap.put("token", UserSession.getToken(this));
        hashMap.put("vinNo", "");
        showDefaultLoading();
        JsonUTF8Request request = new JsonUTF8Request("https://gateway.example/ASGW.Web/app/binding/cancleVehicleBinding.do",
                hashMap, String.class, new CarBindInfoDeleteResponseListener(this),
                new CarBindInfoErrorListener(this));
        request.setTag(getClass().getSimpleName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    @Override
    protected void initContent(Bundle bundle) {
        // The layout must be set before initViews looks up views, and loadVehicleInfo needs those
        // views to already be found.
        setContentView(R.layout.activity_carbindinfo);
        initViews();
        loadVehicleInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both edit screens use request code 100. An OK result with a "bdl" bundle replaces
        // vehicleInfo, redraws it and sets RESULT_OK so the caller knows the data changed. A
        // cancelled result, or one without the bundle, leaves everything as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    Bundle b = intent.getBundleExtra("bdl");
                    if (null != b) {
                        vehicleInfo = (VehicleInfo) b.getSerializable("info");
                        showVehicleInfo();
                        setResult(Activity.RESULT_OK);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // No setResult here, so the caller sees RESULT_OK only if an edit came back OK earlier,
        // otherwise the default cancelled result.
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.bt_bindCar:
                if (null != vehicleInfo) {
                    // The positive button's listener receives this activity; the negative button
                    // only dismisses the dialog.
                    new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否删除已登记的车辆？")
                                    .setPositiveButton("确定",
                                            new CarBindInfoDialogClickListener(this))
                                    .setNegativeButton("取消", null).create().show();
                }
                break;
            case R.id.rela_mycar:
                if (null != vehicleInfo) {
                    intent.setClass(this, CarBindInfoEditVechileActivity.class);
                    bundle.putSerializable("info", vehicleInfo);
                    intent.putExtra("bdl", bundle);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_ok:
                if (null != vehicleInfo) {
                    intent.setClass(this, CarBindInfoEditActivity.class);
                    bundle.putSerializable("info", vehicleInfo);
                    intent.putExtra("bdl", bundle);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the same simple-name tag stops Volley from delivering responses to
        // listeners that still point at this destroyed activity.
        VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
    }
}
