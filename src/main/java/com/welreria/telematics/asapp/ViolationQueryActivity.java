/*
 * Hosts ViolationQueryFragment under the tag "fragment" and finishes with RESULT_OK once leaving
 * is allowed. The fragment is created only when none with that tag exists yet. The title back
 * button and system back both call the fragment's checkInputAndConfirm, passing this activity as
 * the dialog listener. A true return finishes at once, and any click later delivered to
 * onClick(DialogInterface, int) also finishes.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.fragment.ViolationQueryFragment;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.view.DialogListeners.ConfirmListener;

public class ViolationQueryActivity extends BaseFragActivity
        implements DialogInterface.OnClickListener, View.OnClickListener, ConfirmListener {

    private Bundle res = null;

    /**
     * Hides the soft keyboard before setting the result and finishing.
     */
    private void finishWithResult() {
        AppUtils.hideSoftInput(ViolationQueryActivity.this);
        Intent intent = new Intent();
        intent.putExtra("bdl", res);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private ViolationQueryFragment fragment;

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.BaseFragActivity#initContent(android.os.Bundle)
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_frag);
        // Looked up by tag first so that a restored activity keeps its existing fragment. The back
        // handlers dereference this field, so it must be set on both paths.
        fragment = (ViolationQueryFragment) getSupportFragmentManager().findFragmentByTag("fragment");
        if (fragment == null) {
            createRootLayout();
        }

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.violationQuery));
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // On false the screen stays open, and finishing is left to the dialog listener below.
        if (fragment.checkInputAndConfirm((DialogInterface.OnClickListener) this)) {
            finishWithResult();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes whatever button was pressed, since which is not examined.
        finishWithResult();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (fragment.checkInputAndConfirm((DialogInterface.OnClickListener) this)) {
            finishWithResult();
        }
    }

    private void createRootLayout() {
        fragment = new ViolationQueryFragment();
        // The launch bundle, which may be null, becomes the fragment's arguments.
        fragment.setArguments(getIntent().getBundleExtra("bdl"));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.act_frag_container,
                fragment,
                "fragment");
        fragmentTransaction.commit();
    }
}
