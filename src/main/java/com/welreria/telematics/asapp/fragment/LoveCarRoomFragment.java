/*
 * Course screen built from a bundled JSON asset. loadCarClasses splits the items by type into four
 * lists, one per tab, and createTabs builds a row of four tabs. The list shows one representative
 * item per category of the selected tab. Tapping a tab swaps which list is current and scrolls the
 * tab row. Tapping a row gathers every item of that category from the current list and opens
 * ListHtmlActivity with them.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.ListHtmlActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.CarClassAdapter;
import com.welreria.telematics.asapp.entity.view.JsonItem;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.view.wheelview.ScreenMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LoveCarRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LinearLayout tabLayout;
    private HorizontalScrollView tabScrollView;
    private ListView classListView;

    private CarClassAdapter adapter;

    /**
     * One map per tab, in tab order, holding that tab's label and indicator icon under menuNameKey
     * and menuIconKey.
     */
    private ArrayList<HashMap<String, View>> tabViews;
    /**
     * Points at one of the four type lists rather than at a copy.
     */
    private ArrayList<JsonItem> currentItems;
    private ArrayList<JsonItem> commonItems;
    private ArrayList<JsonItem> skillItems;
    private ArrayList<JsonItem> emergencyItems;
    private ArrayList<JsonItem> maintainItems;
    /**
     * Reused across taps: cleared and refilled by filterByCategory, then put in the outgoing
     * bundle.
     */
    private ArrayList<JsonItem> filteredItems;

    private final String menuNameKey = "menuname";
    private final String menuIconKey = "menuicon";
    private String[] tabNames;

    private int screenWidth;
    private int tabWidth;
    /**
     * Written on each tab tap and not read elsewhere in this class.
     */
    private int selectedTab;

    /**
     * One width for all tabs, measured from the first tab name with the label's TextPaint plus
     * horizontal padding. If all tabs at that width exceed the screen, each tab gets text width
     * plus padding and the row scrolls. Otherwise the screen is split evenly by integer division,
     * e.g. 1080 / 4 = 270.
     */
    private int calcTabWidth(TextView tvName) {

        String text = tabNames[0];
        TextPaint tp = tvName.getPaint();
        float textWidth = tp.measureText(text);
        int margin = tvName.getPaddingLeft() + tvName.getPaddingRight();
        float sumWidth = (textWidth + margin) * tabNames.length;
        if (screenWidth < sumWidth) {
            sumWidth = margin + textWidth;
        } else {
            sumWidth = screenWidth / tabNames.length;
        }
        return (int) sumWidth;
    }

    /**
     * Keeps the first item of each category in its original order. For categories A, A, B, A, it
     * keeps items 1 and 3. A frequency below 1 means the category has not been seen yet; each
     * check scans the seen list.
     */
    private ArrayList<JsonItem> distinctByCategory(ArrayList<JsonItem> list) {

        ArrayList<String> categories = new ArrayList<String>();
        ArrayList<JsonItem> result = new ArrayList<JsonItem>();
        for (JsonItem item : list) {
            if (Collections.frequency(categories, item.getCategory()) < 1) {
                categories.add(item.getCategory());
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Relies on tabViews being in the same order as the tags given to the tab views; exactly one
     * tab gets blue text and a visible icon.
     */
    private void highlightTab(int index) {

        for (int i = 0; i < tabNames.length; i++) {
            HashMap<String, View> views = tabViews.get(i);
            TextView tvName = (TextView) views.get(menuNameKey);
            ImageView iconView = (ImageView) views.get(menuIconKey);
            if (i == index) {
                tvName.setTextColor(getResources().getColor(R.color.bg_blue));
                iconView.setVisibility(View.VISIBLE);
            } else {
                tvName.setTextColor(getResources().getColor(R.color.black));
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * equals is called on category, so it must be non-null. Matching items keep their source
     * order.
     */
    private void filterByCategory(ArrayList<JsonItem> sourceList, String category) {

        if (filteredItems == null) {
            filteredItems = new ArrayList<JsonItem>();
        } else {
            filteredItems.clear();
        }
        for (JsonItem item : sourceList) {
            if (category.equals(item.getCategory())) {
                filteredItems.add(item);
            }
        }
    }

    /**
     * Rebuilds every list on each call. Items whose type is none of the four strings are dropped.
     */
    final void loadCarClasses() {

        commonItems = new ArrayList<JsonItem>();
        skillItems = new ArrayList<JsonItem>();
        emergencyItems = new ArrayList<JsonItem>();
        maintainItems = new ArrayList<JsonItem>();
        currentItems = new ArrayList<JsonItem>();
        tabViews = new ArrayList<HashMap<String, View>>();
        // The label order must match the case order in onClick: index 0 shows commonItems, 1
        // skillItems, 2 emergencyItems, 3 maintainItems.
        tabNames = new String[] { "驾驶常识", "驾驶技巧", "应急处理", "养车常识" };
        // 筛选条目
        for (JsonItem item : AssetUtil.getJsonData(activity, "www/pages/courses/carClass.json")) {
            String type = item.getType();
            if ("common".equals(type)) {
                commonItems.add(item);
            } else if ("skill".equals(type)) {
                skillItems.add(item);
            } else if ("emergency".equals(type)) {
                emergencyItems.add(item);
            } else if ("maintain".equals(type)) {
                maintainItems.add(item);
            }
        }
        // 生成标题
        createTabs();
        // 初始化列表数据
        currentItems = commonItems;
        // The first tab starts selected, matching the blue label and visible icon that createTabs
        // gives tab 0.
        adapter.setData(distinctByCategory(currentItems));

    }

    /**
     * Requires tabNames to be set and tabLayout to be bound, so it must run after initViews and
     * from inside loadCarClasses.
     */
    private void createTabs() {

        ScreenMetrics metrics = new ScreenMetrics(activity);
        screenWidth = metrics.getScreenWidth();
        // One LayoutParams object is shared by every tab. Its width is set while building tab 0,
        // so all four tabs get the same tabWidth.
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tabNames.length; i++) {
            View temp = View.inflate(activity, R.layout.mainlayout_tab_menu_item, null);
            TextView tvName = (TextView) temp.findViewById(R.id.tv_menuname);
            ImageView iconView = (ImageView) temp.findViewById(R.id.iv_menu_icon);
            if (i == 0) {
                iconView.setVisibility(View.VISIBLE);
                tvName.setTextColor(getResources().getColor(R.color.bg_blue));
                tabWidth = calcTabWidth(tvName);
                layoutParam.width = tabWidth;
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            temp.setLayoutParams(layoutParam);
            tvName.setText(tabNames[i]);
            // The index tag is what onClick reads to find the chosen tab.
            temp.setTag(i);
            temp.setOnClickListener(this);
            tabLayout.addView(temp, i);
            HashMap<String, View> views = new HashMap<String, View>();
            views.put(menuNameKey, tvName);
            views.put(menuIconKey, iconView);
            tabViews.add(views);
        }
    }

    @Override
    protected void initViews() {

        View rootView = getView();
        tabLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_gallery);
        tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview_menu);
        classListView = (ListView) rootView.findViewById(R.id.lv_loveCarClass);
        // Starts with no data; loadCarClasses fills it.
        adapter = new CarClassAdapter(activity, null);
        classListView.setAdapter(adapter);
        classListView.setOnItemClickListener(this);
        // initViews runs from onActivityCreated on the main thread, where runOnUiThread runs the
        // task at once, so the lists are loaded before this method returns.
        activity.runOnUiThread(new CarClassLoadTask(this));

    }

    @Override
    public void onClick(View v) {

        // Ignores which view was tapped beyond its index tag.
        int indexSelected = (Integer) v.getTag();
        selectedTab = indexSelected;
        highlightTab(indexSelected);
        TextView tvName = (TextView) tabViews.get(0).get(menuNameKey);
        int labelWidth = tvName.getWidth();
        // keep the selected tab centered in the scroll view
        int scrollToX = labelWidth * indexSelected - screenWidth / 2 + tabWidth / 2;
        tabScrollView.smoothScrollTo(scrollToX, 0);
        // An index outside 0 to 3 leaves currentItems unchanged, and the same list is shown again.
        switch (indexSelected) {
            case 0:
                currentItems = commonItems;
                break;

            case 1:
                currentItems = skillItems;
                break;
            case 2:
                currentItems = emergencyItems;
                break;
            case 3:
                currentItems = maintainItems;
                break;
        }
        adapter.setData(distinctByCategory(currentItems));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_lovecarroom, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(activity, ListHtmlActivity.class);
        Bundle bundle = new Bundle();
        // The tapped row is only the first item of its category, so filterByCategory expands it to
        // every item of that category in the current tab.
        JsonItem tempItem = (JsonItem) parent.getItemAtPosition(position);
        filterByCategory(currentItems, tempItem.getCategory());
        bundle.putSerializable("list", filteredItems);
        // Same "bdl" bundle shape with requestCode 100 as the other screens in this package.
        bundle.putInt("requestCode", 100);
        intent.putExtra("bdl", bundle);
        startActivity(intent);

    }

}
