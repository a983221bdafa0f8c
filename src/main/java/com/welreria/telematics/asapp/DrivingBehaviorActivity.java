/*
 * Shows a weekly fuel-consumption ranking chart for the vehicle passed in by the caller.
 * initContent inflates the layout and initViews looks up the bars and status panels.
 * createRootLayout then reads the intent extras and calls loadRankData. That either shows the
 * error panel or queues a Volley request built with RankResponseListener and
 * DrivingBehaviorErrorListener, each given this activity. parseRankList takes the ranking JSON and
 * animates the top-five bars and the owner's bar, each sized against the chart container's layout
 * height. Tapping the error panel retries loadRankData.
 */
package com.welreria.telematics.asapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nineoldandroids.animation.ValueAnimator;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.volley.VolleyTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingBehaviorActivity extends BaseActivity{

    /**
     * Divisor for bar heights: a bar reaches the full chart height when oilWear equals barScale *
     * 10, which is 150.
     */
    private int barScale = 15;
    private ImageView rank1Icon, rank2Icon, rank3Icon, rank4Icon;
    private ImageView rank5Icon, myRankIcon;
    private VehicleInfo vehicleInfo;
    TextView userCarRankText;
    private LinearLayout chartsLayout;
    LinearLayout errorLayout, normalLayout;
    TextView errorText;
    /**
     * Read from the "isBind" extra, defaulting to false; when false, loadRankData shows the error
     * panel and sends no request.
     */
    private boolean isBind;
    /**
     * Set during the first pass of parseRankList and cleared after drawing, so each response is
     * judged on its own.
     */
    private boolean hasOwnerRecord = false;

    // 柱子高度按油耗占 barScale * 10 的比例计算
    private void updateRankBar(int rank, int oilWear) {
        // Integer math: with a 300px chart and oilWear 75, the target height is 300 * 75 / 150 =
        // 150px. A rank outside 1..5 matches no case and draws nothing.
        switch (rank) {
            case 1:
                animateBar(rank1Icon, rank1Icon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                        / (barScale * 10));
                break;
            case 2:
                animateBar(rank2Icon, rank2Icon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                        / (barScale * 10));
                break;
            case 3:
                animateBar(rank3Icon, rank3Icon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                        / (barScale * 10));
                break;
            case 4:
                animateBar(rank4Icon, rank4Icon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                        / (barScale * 10));
                break;
            case 5:
                animateBar(rank5Icon, rank5Icon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                        / (barScale * 10));
                break;
        }
    }

    /**
     * The animator only emits progress values 1..100 over 2000 ms; the view and its from/to
     * heights are handed to AnimationUpdateListener.
     */
    private void animateBar(View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(new AnimationUpdateListener(this, view, from, to ));
        animator.setDuration(2000).start();
    }

    /**
     * Two passes over oilWearRankList: the first only looks for an entry with isVehOwner == 1, and
     * the second draws every entry. A missing key makes getInt throw JSONException to the caller.
     */
    void parseRankList(JSONObject object) throws JSONException {
        JSONArray jsonArray = object.getJSONArray("oilWearRankList");
        // 先检查排名列表中是否有车主的记录
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int isOwner = jsonObject.getInt("isVehOwner");
            if (isOwner == 1) {
                hasOwnerRecord = true;
            }
        }
        if (hasOwnerRecord) {
            // Every entry draws its own rank bar; the owner's entry also drives myRankIcon and the
            // rank label, so an owner inside the top five appears in both bars.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int rank = jsonObject.getInt("rank");
                int isOwner = jsonObject.getInt("isVehOwner");
                int oilWear = jsonObject.getInt("oilWear");
                if (isOwner == 1) {
                    animateBar(myRankIcon, myRankIcon.getHeight(), chartsLayout.getLayoutParams().height * oilWear
                            / (barScale * 10));
                    userCarRankText.setText("当前车主排名:NO." + rank);
                }
                updateRankBar(rank, oilWear);
            }
            hasOwnerRecord = false;
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            errorText.setText("您的爱车本周暂无排名,下周再来哦！");
            userCarRankText.setText("当前车主排名:暂无排名");
        }
    }

    private void createRootLayout() {
        Bundle bundle = getIntent().getBundleExtra("bdl");// 获取传递过来的车型信息
        isBind = getIntent().getBooleanExtra("isBind", false);
        // No null check on the bundle, so callers must supply a "bdl" bundle holding a VehicleInfo
        // under "info".
        vehicleInfo = (VehicleInfo) bundle.getSerializable("info");
        loadRankData();
    }

    private void initViews() {
        chartsLayout = (LinearLayout) findViewById(R.id.charts_ll);
        errorLayout = (LinearLayout) findViewById(R.id.charts_error);
        normalLayout = (LinearLayout) findViewById(R.id.charts_normal);
        errorText = (TextView) findViewById(R.id.error_tv);

        // 获取动画的柱子
        rank1Icon = (ImageView) findViewById(R.id.no1_tv);
        rank2Icon = (ImageView) findViewById(R.id.no2_tv);
        rank3Icon = (ImageView) findViewById(R.id.no3_tv);
        rank4Icon = (ImageView) findViewById(R.id.no4_tv);
        rank5Icon = (ImageView) findViewById(R.id.no5_tv);
        myRankIcon = (ImageView) findViewById(R.id.my_tv);
        userCarRankText = (TextView) findViewById(R.id.usercar_rank);

        // 初始化界面
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.drivingbehavior_title));
        ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setImageResource(R.drawable.bt_back_click);
        backButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charts);
        // initViews must run before createRootLayout, because loadRankData immediately toggles
        // errorLayout and normalLayout.
        initViews();
        createRootLayout();
    }

    private void loadRankData() {
        // A network and a bound vehicle are both required; otherwise the error panel stays visible
        // and clickable for a retry.
        if (!AppUtils.isNetworkAvailable(this) || !isBind) {
            errorLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            errorText.setText("无法获取数据,请检查网络刷新");
            return;
        }
        // Panels switch to normal before any data arrives, because the response is delivered
        // asynchronously.
        errorLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
        // The request carries a single vinNo query parameter taken from the vehicle info.
        String url = new StringBuilder("http://api.example/ASGW.Web/app/mycarsr/getDriveBehaviorAnalyze.do")
                .append("?vinNo").append("=").append(vehicleInfo.vinNo)
                .toString();
        StringRequest request = new StringRequest(url, new RankResponseListener(this), new DrivingBehaviorErrorListener(this));
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            // Tapping the error panel reruns the same checks and request.
            case R.id.charts_error:
                loadRankData();
                break;
        }
    }
}
