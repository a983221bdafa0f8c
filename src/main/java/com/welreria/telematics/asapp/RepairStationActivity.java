/*
 * Hosts a single RepairStationFragment in a white container under a header titled for
 * reservations, and shows the view the fragment builds in the header's right slot. initContent
 * sets the layout, looks up the header views, then adds or reuses the fragment before asking it
 * for that view, so the fragment field is set by then.
 */
package com.welreria.telematics.asapp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.fragment.RepairStationFragment;

public class RepairStationActivity extends BaseFragActivity implements View.OnClickListener {
    private LinearLayout fragmentContainer;
    private LinearLayout rightContainer;
    private RepairStationFragment contentFragment;

    private void createRootLayout() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.imgbtn_back);
        backBtn.setOnClickListener(this);
        backBtn.setImageResource(R.drawable.bt_back_click);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.reservation);
        fragmentContainer = (LinearLayout) findViewById(R.id.act_frag_container);
        fragmentContainer.setBackgroundColor(getResources().getColor(R.color.wihte));
        rightContainer = (LinearLayout) findViewById(R.id.header_right_container);
        rightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A fragment already registered under this class's simple name, as after the fragment manager
     * restores state, is reused instead of a second one being added. A new one gets the
     * "intent_bundle_data" bundle as its arguments.
     */
    private void initFragment() {
        contentFragment = (RepairStationFragment) getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (contentFragment != null) {
            return;
        }
        contentFragment = new RepairStationFragment();
        contentFragment.setArguments(getIntent().getBundleExtra("intent_bundle_data"));

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragmentContainer.getId(),
                contentFragment,
                getClass().getSimpleName());
        ft.commit();
    }

    @Override
    protected void initContent(Bundle arg0) {
        setContentView(R.layout.activity_frag);
        createRootLayout();
        initFragment();
        this.setRightView(contentFragment.createRightView(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A View may have only one parent, so it is detached from any previous one before it replaces
     * the right container's old content.
     */
    public void setRightView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        rightContainer.removeAllViews();
        rightContainer.addView(view);
    }

}
