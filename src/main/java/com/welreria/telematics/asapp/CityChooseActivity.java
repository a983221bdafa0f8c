/*
 * Lets the user pick a city from an A–Z sectioned list with a side bar and a search box, and
 * returns the choice to the caller. The "intent_key_type" extra selects the data. Type 0 reads
 * "city_list_pref", seeded from the repaircities.txt asset. Type 1 reads "weather_city_list_pref",
 * seeded by parsing city.xml. Any other type finishes at once. refreshCityList counts cities per
 * SideBar letter, builds a SectionIndex and feeds the adapter. filterCities searches the adapter's
 * items, and a tap on a list item returns that city's name and code with RESULT_OK.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.CityListAdapter;
import com.welreria.telematics.asapp.adapter.CitySearchAdapter;
import com.welreria.telematics.asapp.entity.json.CityItems;
import com.welreria.telematics.asapp.entity.view.CityItem;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.azlist.PinnedHeaderListView;
import com.welreria.telematics.asapp.util.azlist.SectionIndex;
import com.welreria.telematics.asapp.util.azlist.SideBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 城市选择页
 */
public class CityChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 0 when the intent or its "intent_key_type" extra is missing.
     */
    private int cityType;

    PinnedHeaderListView cityListView;
    /**
     * 城市列表
     * <p>
     * 同时作为城市列表的adapter数据源
     */
    private CityItems cityItems;

    /**
     * 列表的分隔节点。
     */
    protected SectionIndex sectionIndex;

    /**
     * 每个分隔节点下的城市数量
     */
    protected int[] sectionCounts;

    private SideBar sideBar;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.list_with_sidebar);
        createRootLayout();
        initViews();

        // The first call passes isRetry true, so an empty preference triggers seeding from assets
        // instead of finishing.
        loadCities(cityType, true);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling closes the page.
        AppUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    /**
     * 读取城市列表的用途。
     */
    private void createRootLayout() {
        Intent intent = getIntent();
        if (intent != null) {
            cityType = intent.getIntExtra("intent_key_type", 0);
        }
    }

    /**
     * 初始化TitleBar，Search Box和城市列表（含城市列表的SideBar）。
     */
    private void initViews() {
        initTitleBar();
        initSearchBox();
        initSideBarList();
        initSearchList();
    }

    /**
     * 初始化城市列表和SideBar。
     **/
    private void initSideBarList() {
        cityListView = (PinnedHeaderListView) findViewById(R.id.lv_id);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        TextView ft = (TextView) findViewById(R.id.tvChar);
        sideBar.setTextView(ft);

        // SectionChangeListener keeps a reference to this activity.
        sideBar.setOnTouchingChangedListener(new SectionChangeListener(this));

        cityListView.setOnItemClickListener(this);
    }

    /** 初始化搜索框 */
    EditText searchEdit;
    ImageButton clearButton;

    private void initSearchBox() {
        searchEdit = (EditText) findViewById(R.id.citychoose_et_search);
        // Both search listeners keep a reference to this activity.
        searchEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        clearButton = (ImageButton) findViewById(R.id.citychoose_imgbtn_delete);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A touch-down that reaches the activity hides the keyboard and moves focus to the
            // search box's parent, so the box loses focus.
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    ((View) searchEdit.getParent()).requestFocus();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** 搜索结果列表 */
    ListView searchListView;
    CitySearchAdapter searchAdapter;

    private void initSearchList() {
        searchListView = (ListView) findViewById(R.id.citychoose_lv_search_list);
        // An empty View is added as the header, taking list position 0 ahead of the search
        // results.
        View header = new View(this);
        searchListView.addHeaderView(header);

        searchListView.setOnTouchListener(new HideKeyboardTouchListener(this));
        searchListView.setOnItemClickListener(this);
    }

    /**
     * 初始化标题栏。图标、标题等。
     */
    private void initTitleBar() {
        // 标题栏的回退按钮事件处理
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(new BackClickListener(this));

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("城市选择");
    }

    private CityListAdapter cityAdapter;

    /**
     * The first call creates the adapter, registers it as the scroll listener and installs the
     * pinned header view. Later calls pass the new list and section index to updateData.
     */
    private void refreshCityList() {
        countSections();
        sectionIndex = new SectionIndex(SideBar.LETTERS, sectionCounts);
        if (cityAdapter == null) {
            cityAdapter = new CityListAdapter(cityItems.getCityList(), sectionIndex, this);
            cityListView.setAdapter(cityAdapter);
            cityListView.setOnScrollListener(cityAdapter);
            cityListView.setPinnedHeaderView(LayoutInflater.from(this.getApplicationContext()).inflate(
                            R.layout.contact_list_title, cityListView, false));
        } else {
            cityAdapter.updateData(cityItems.getCityList(), sectionIndex);
        }
    }

    /**
     * 解析city.xml
     */
    public static CityItems loadCityItems(Context context) {
        // Returns null when context is null or the asset read throws an IOException. The stream is
        // closed in finally either way.
        CityItems cityItems = null;
        if (context != null) {
            InputStream cityInputStream = null;
            try {
                cityInputStream = context.getAssets().open("city.xml");
                cityItems = CityItems.parseXml(cityInputStream);

                // Pinyin is added only to a non-empty list, since it is used for the letter
                // sections.
                if (cityItems != null && cityItems.getCityList() != null && cityItems.getCityList().size() > 0) {
                    // 将原始城市列表中的Chinese转化为Pinyin（主要是添加分隔节点使用）。
                    cityItems.toPinyin();
                }
                if (cityItems != null) {
                    PreferenceHelper preferenceHelper = new PreferenceHelper(context);
                    // Storing the JSON lets later type-1 loads read the preference instead of
                    // parsing the asset again.
                    preferenceHelper.putString("weather_city_list_pref", cityItems.toJSONString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (cityInputStream != null) {
                    try {
                        cityInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cityItems;
    }

    /**
     * 加载城市列表。
     * 
     * @param cityType
     *            指定城市列表的用途。
     */
    private void loadCities(int cityType, boolean isRetry) {
        // For type 0 on the first call, an empty preference leads loadRepairCities to store the
        // asset text, then a second call with isRetry false parses and shows it. If that asset is
        // empty too, the preference stays empty and the second call finishes.
        if (cityType == 0) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            String json = preferenceHelper.getString("city_list_pref");
            if (!TextUtils.isEmpty(json)) {
                cityItems = CityItems.parseJSON(json);

                if (cityItems != null && cityItems.getCityList() != null && cityItems.getCityList().size() > 0) {
                    refreshCityList();
                    return;
                }
            } else if (!isRetry) {
                finish();
                return;
            }
            // 如果初次加载没有指定的城市列表数据，则尝试通过repaircities.txt加载
            loadRepairCities();
            loadCities(cityType, false);
        } else if (cityType == 1) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            String json = preferenceHelper.getString("weather_city_list_pref");
            if (!TextUtils.isEmpty(json)) {
                cityItems = CityItems.parseJSON(json);

                if (cityItems != null && cityItems.getCityList() != null && cityItems.getCityList().size() > 0) {
                    refreshCityList();
                    return;
                }
            } else if (!isRetry) {
                finish();
                return;
            }
            // The recursive call reads the list back from the preference that loadCityItems just
            // wrote.
            cityItems = loadCityItems(this);
            loadCities(cityType, false);
        } else {
            finish();
        }
    }

    /**
     * 通过加载repaircities.txt
     */
    private void loadRepairCities() {
        // 加载assets目录下的repaircities.txt文件
        String cityConfig = AssetUtil.DrawableUtil.readAssetText(this, "repaircities.txt");
        // Only non-empty asset text is parsed and stored.
        if (!TextUtils.isEmpty(cityConfig)) {
            cityItems = CityItems.parseJSON(cityConfig);
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            preferenceHelper.putString("city_list_pref", cityConfig);
        }
    }

    /**
     * 计算数据中的分隔节点数量。 <br>
     * 假定数据中有两个分隔节点（对应SectionIndex中的两个节点）：A和B，则返回的数组中应该有两个元素，对应A和B两个节点。
     * <br>
     * 两个值分别是A和B下的城市的数量。
     */
    private void countSections() {
        // After toMap, getData is looked up by each SideBar letter. If "B" maps to 3 cities, the
        // entry at B's index becomes 3.
        cityItems.toMap();
        sectionCounts = new int[SideBar.LETTERS.length];

        if (cityItems != null) {
            Map<String, ArrayList<CityItem>> categoryItems = cityItems.getData();
            for (int i = 0; i < SideBar.LETTERS.length; i++) {
                ArrayList<CityItem> items = categoryItems.get(SideBar.LETTERS[i]);
                if (items != null) {
                    sectionCounts[i] = items.size();
                }
            }
        }
    }

    /**
     * Returns an empty list for blank input or an empty adapter. Chinese input matches anywhere in
     * the name. Other input is uppercased and matches either a full-pinyin prefix or the first
     * letters of successive syllables. Input "bj" against syllables ["BEI","JING"] compares B with
     * B and J with J, so it matches. Input longer than the syllable count fails, and null or empty
     * syllables are skipped.
     */
    ArrayList<CityItem> filterCities(String citySearch) {
        ArrayList<CityItem> result = new ArrayList<CityItem>();

        if (TextUtils.isEmpty(citySearch.trim()) || cityAdapter == null || cityAdapter.getCount() < 1) {
            return result;
        }

        String citySearchTxt = citySearch.trim();

        List<CityItem> cityItems = cityAdapter.getCityItems();
        for (CityItem item : cityItems) {
            // 如果输入的是拼音，则默认采用照取得条目的拼音进行模糊搜索。如果输入是中文，则采用contains的方式。
            if (AppUtils.containsChinese(citySearchTxt)) {
                if (item != null && item.getName().indexOf(citySearchTxt) >= 0) {
                    result.add(item);
                }
            } else {
                if (item != null) {
                    if (item.getPinyin().startsWith(citySearchTxt.toUpperCase(Locale.getDefault()))) {
                        result.add(item);
                    } else if ((item.getPinyinArray() != null)) {
                        char[] inputArray = citySearchTxt.toUpperCase(Locale.getDefault()).toCharArray();
                        String[] cityPinyinArray = item.getPinyinArray();
                        boolean isSuited = true;
                        for (int i = 0; i < inputArray.length; i++) {
                            if ((i < cityPinyinArray.length)) {
                                if ((cityPinyinArray[i] != null) && (cityPinyinArray[i].length() > 0)) {
                                    if (!(cityPinyinArray[i].charAt(0) == inputArray[i])) {
                                        isSuited = false;
                                        break;
                                    }
                                }
                            } else {
                                isSuited = false;
                                break;
                            }
                        }
                        if (isSuited) {
                            result.add(item);
                        }
                    }
                }
            }

        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.citychoose_imgbtn_delete:
                // Clearing also returns focus to the box and reopens the keyboard for the next
                // search.
                searchEdit.setText("");
                searchEdit.requestFocus();
                AppUtils.showSoftInput(this, searchEdit);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Validate the position before acting.
        if ((position >= 0) && (position <= parent.getCount())) {

            // The city list and the search list share this handler. The name goes under
            // "intent_key_city" and the code under "intent_key_city_code".
            CityItem item = (CityItem) parent.getItemAtPosition(position);
            Intent data = new Intent();
            data.putExtra("intent_key_city", item.getName());
            data.putExtra("intent_key_city_code", item.getCode());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
