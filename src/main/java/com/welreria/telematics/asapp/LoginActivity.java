/*
 * Hosts a LoginFragment inside a layout with a header and a container, and wires the header's
 * right button to that fragment. initContent inflates the layout, sets up the title and back
 * button, and then adds a new fragment or reuses an existing one. The fragment reports page
 * switches through onSwitch, which closes the activity.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.fragment.LoginFragment;

public class LoginActivity extends BaseFragActivity implements View.OnClickListener, LoginFragment.PageSwitchListener{

    private LoginFragment loginFragment;

    private LinearLayout container;
    private LinearLayout rightContainer;

    @Override
    protected int getRootBackgroundResource(){
    	return R.drawable.bg_main;
    }
    /**
     * 初始化标题
     *
     */
    private void initTitle()
    {
        ImageButton backImageButton = (ImageButton)findViewById(R.id.imgbtn_back);
        backImageButton.setOnClickListener(this);
        backImageButton.setImageResource(R.drawable.bt_back_click);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.login);
        container = (LinearLayout)findViewById(R.id.act_frag_container);
    }
    
	private void initFragment(){
		// The fragment is tagged with this class's simple name, so after the activity is recreated
		// the existing fragment is found instead of a second one being added. Only a newly created
		// fragment gets the "intent_bundle_data" bundle as its arguments.
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
		if (loginFragment == null) {
			loginFragment = new LoginFragment();
			Intent intent = getIntent();
			Bundle bundle = intent.getBundleExtra("intent_bundle_data");
			loginFragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(container.getId(), loginFragment, getClass().getSimpleName());
			transaction.commit();
		}
		// Set on both paths, so a reused fragment also reports to this activity.
		loginFragment.setPageListener(this);
		
		rightContainer = (LinearLayout) findViewById(R.id.header_right_container);
		Button rightButton = (Button)rightContainer.findViewById(R.id.imgbtn_ok);
		// The right button's text and click handler both come from the fragment, and the right
		// container is then made visible.
		rightButton.setText(loginFragment.getRightText(this));
		rightButton.setOnClickListener(loginFragment.getRightClickListener());
		rightContainer.setVisibility(View.VISIBLE);
	}
    
    @Override
    protected void initContent(Bundle savedInstanceState) {

        View defaultView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.activity_frag, null);
        setContentView(defaultView);
        defaultView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        initTitle();
        initFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:{
            	finish();
                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onSwitch(String tab, int index) {
		// Any switch, whatever its tab or index, simply finishes the activity.
		finish();
	}

}
