/*
 * Shows a four-page image walkthrough with a row of radio-button dots and a start button.
 * initContent sets the layout, then builds the pages and the dots. Tapping a dot moves the pager
 * to that dot's index, and WelPagerPageChangeListener is registered for the pager's page changes.
 * The start button either returns RESULT_OK to the caller or stores isFirst and opens
 * MainActivityNew, finishing this activity in both cases.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welreria.telematics.asapp.adapter.ViewPagerAdapter;
import com.welreria.telematics.asapp.util.PreferenceHelper;

import java.util.ArrayList;

public class WelPagerActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  private ViewPager viewPager;
  RadioGroup dotsGroup;
  Button startButton;

  /**
   * Page views in display order; a page's index equals the index of its dot in dotsGroup.
   */
  ArrayList<View> pageViews;

  private void createRootLayout() {
    viewPager = (ViewPager) findViewById(R.id.pager);
    startButton = (Button) findViewById(R.id.bt_start);
    startButton.setOnClickListener(this);
    dotsGroup = (RadioGroup) findViewById(R.id.welcomepager_rg_dots);

    initPages();
    initDots();
  }

  private void initPages() {
    // 添加切换的界面：
    pageViews = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      ImageView view = new ImageView(this);
      view.setScaleType(ImageView.ScaleType.FIT_XY);
      // Drawables are found by name at run time, page1 through page4; getIdentifier returns 0 when
      // no such drawable exists.
      int id = getResources().getIdentifier("page" + (i + 1), "drawable",
          getPackageName());
      view.setImageResource(id);
      pageViews.add(view);
    }
    PagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(new WelPagerPageChangeListener(this));
  }

  private void initDots() {
    RadioButton rb = null;
    // Four dots match the four pages of initPages; onCheckedChanged maps a dot's child index
    // straight to a page index, so both counts must change together.
    for (int i = 0; i < 4; i++) {
      rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_rg_welcomepager_rbtn_dot, null);
      dotsGroup.addView(rb);
      if (i == 0) {
        // The dots are checked before the group listener is attached at the end of initDots, so
        // checking the first dot here does not move the pager.
        rb.setChecked(true);
      } else {
        rb.setChecked(false);
      }
    }
    if (null != rb) {
      //最后一个去掉右边padding
      rb.setPadding(rb.getPaddingLeft(), rb.getPaddingTop(), 0, rb.getPaddingBottom());
    }
    dotsGroup.setOnCheckedChangeListener(WelPagerActivity.this);
  }

  @Override
  protected boolean shouldFitSystemWindows() {
    return false;
  }

  @Override
  protected void initContent(Bundle savedInstanceState) {
    // requestWindowFeature must come before setContentView, or Android throws, which is why it
    // runs first.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_welcomepager);
    createRootLayout();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    View selectedRb = group.findViewById(checkedId);
    // indexOfChild returns -1 when checkedId resolves to no child, for example -1 after the
    // group's check is cleared, and the guard skips that case.
    int index = group.indexOfChild(selectedRb);
    if (index >= 0) {
      viewPager.setCurrentItem(index); //切换View
    }
  }

  @Override
  public void onClick(View v) {
    finishOnboarding();
  }

  /**
   * 跳转至首页
   */
  private void finishOnboarding() {
    // 以请求码101打开时只返回结果
    if (getIntent().getIntExtra("bdl", 0) == 101) {
      // On this path the caller receives RESULT_OK and the isFirst preference is left unchanged.
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      //正常跳转至首页
      PreferenceHelper pf = new PreferenceHelper(this);
      // isFirst is written as true before MainActivityNew starts; WelcomeActivity reads this key
      // to pick its next screen.
      pf.putBoolean("isFirst", true);
      startActivity(new Intent(this, MainActivityNew.class));
      finish();
    }
  }
}
