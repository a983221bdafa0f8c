/*
 * Pages through the violations passed in the "bdl" bundle, with one inflated detail view per item
 * in a ViewPager. initContent sets the layout, and initViews finds the title, counters and pager.
 * createRootLayout then reads the list, the title and the 1-based "pos", and calls initPages with
 * the matching 0-based index. Each page change calls showPage, which updates the position, points
 * and fine shown around the pager. A click on the back button finishes.
 */
package com.welreria.telematics.asapp;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.ViewPagerAdapter;
import com.welreria.telematics.asapp.entity.wzcx.WZCXInfo;
import com.welreria.telematics.asapp.util.AppUtils;

import java.util.ArrayList;

public class ViolationQueryListDetailActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<WZCXInfo> violations;
    private TextView indexView, hasPayView, scoreView, yuanView, pageCountView, titleView;
    private ViewPager pager;
    private ArrayList<View> pageViews;

    /**
     * Inflates every page up front and copies each item's date, area, code, content and deal text
     * into it, so a list of n items builds n views at once. index must lie between 0 and size-1,
     * because showPage reads that item directly; for example, pos 1 from the list gives index 0.
     */
    private void initPages(int index) {
        pageViews = new ArrayList<>();
        int size = violations.size();
        for (int i = 0; i < size; i++) {
            View detailView = View.inflate(this, R.layout.layout_violationdetail, null);
            TextView tvAddr = (TextView) detailView.findViewById(R.id.tvAddress);
            TextView tvCode = (TextView) detailView.findViewById(R.id.tvCode);
            TextView tvCont = (TextView) detailView.findViewById(R.id.tvAction);
            TextView tvTime = (TextView) detailView.findViewById(R.id.tvDate);
            TextView tvDeal = (TextView) detailView.findViewById(R.id.tvDeal);
            
            tvTime.setText(violations.get(i).datestr);
            tvAddr.setText(violations.get(i).area);
            tvCode.setText(violations.get(i).breakrulesCode);
            tvCont.setText(violations.get(i).content);
            tvDeal.setText(violations.get(i).deal);

            pageViews.add(detailView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        pager.setAdapter(adapter);
        // showPage is called directly because the page listener is attached only afterwards, so
        // setCurrentItem cannot reach it.
        pager.setCurrentItem(index);
        showPage(index);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int which) {
                showPage(which);
            }
        });
    }

    /**
     * Takes a 0-based index and shows it 1-based. For example, which 2 of 5 items shows 3 and
     * "3/5". An empty or null deductScore or penalty shows "-".
     */
    private void showPage(int which) {
        indexView.setText(String.valueOf(which + 1));
        scoreView.setText(AppUtils.isEmptyOrNullString(violations.get(which).deductScore) ? "-" : violations
                .get(which).deductScore);
        yuanView.setText(AppUtils.isEmptyOrNullString(violations.get(which).penalty) ? "-" : violations
                .get(which).penalty);
        pageCountView.setText(new StringBuilder(String.valueOf(which + 1)).append("/").append(violations.size())
                .toString());
    }

    private void createRootLayout() {
        Bundle bdl = getIntent().getBundleExtra("bdl");
        if (bdl != null) {
            // The bundle must hold a non-null "info" list, because its size is read directly on
            // the following lines.
            violations = (ArrayList<WZCXInfo>) bdl.getSerializable("info");
            titleView.setText(bdl.getString("title"));
            // pos must be at least 1, since initPages receives pos minus 1. These counters are
            // written again when initPages calls showPage.
            indexView.setText(String.valueOf(bdl.getInt("pos")));
            pageCountView.setText(
                    new StringBuilder(String.valueOf(bdl.getInt("pos"))).append("/").append(violations.size())
                            .toString());
            initPages(bdl.getInt("pos") - 1);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);

        indexView = (TextView) findViewById(R.id.tvWitch);
        hasPayView = (TextView) findViewById(R.id.tvHasPay);
        scoreView = (TextView) findViewById(R.id.tvFen);
        yuanView = (TextView) findViewById(R.id.tvYuan);
        pageCountView = (TextView) findViewById(R.id.tvBottom);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    /*
     * (non-Javadoc)
     * @see com.welreria.telematics.asapp.BaseActivity#initContent(android.os.Bundle)
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_violationquerylistdetail);
        initViews();
        createRootLayout();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        finish();
    }
}
