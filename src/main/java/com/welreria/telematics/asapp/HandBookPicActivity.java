/*
 * Shows a grid of contents for one handbook, built from the JSON array in the book folder's
 * "lights.config"; each entry gives an icon, a title and a page. initContent reads the book entity
 * from the intent, sets the layout, wires the grid and toolbar listeners, then fills the grid. A
 * missing, empty or malformed config sends the user back to MainActivityNew with the book folder.
 * Static helpers turn the config into BookItem objects and copy their pages and titles into lists
 * that stay index-aligned with the items.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.adapter.PicAdapter;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandBookPicActivity extends BaseActivity {
    HandBookInfoEntity info;

    private String title;
    private String rootFolderName;
    private GridView gridView;
    List<BookItem> bookItems;

    private ImageButton backButton;
    private ImageButton okButton;
    private ImageButton searchButton;

    private PicAdapter adapter;

    /**
     * Takes the root folder and title from the entity. If either is empty, an error is shown and
     * finish is called, but finish only schedules closing, and initContent still goes on.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            info = (HandBookInfoEntity) intent
                    .getSerializableExtra("intent_info_data");
            if (info != null) {
                rootFolderName = info.getRootFolderName();
                title = info.getTitle();
            }
            if (TextUtils.isEmpty(rootFolderName)
                    || TextUtils.isEmpty(title)) {
                LogUtil.showShortToast(this,
                        getString(R.string.carguide_list_data_error));
                finish();
            }
        }
    }

    private void initViews() {
        findGridView();
        setGridListener();
        initToolbar();
    }

    private void findGridView() {
        gridView = (GridView) findViewById(R.id.handbookpic_gv);
    }

    private void setGridListener() {
        gridView.setOnItemClickListener(new HandBookPicItemClickListener(this));
    }

    /**
     * The title is fixed text. The back, search and favorite buttons each get a listener that
     * receives this activity.
     */
    private void initToolbar() {
        // 显示标题
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("目录");
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setImageResource(R.drawable.bt_back_click);
        backButton.setOnClickListener(new HandBookPicCloseListener(this));
        // 搜索按钮
        searchButton = (ImageButton) findViewById(R.id.imgbtn_search);
        searchButton.setOnClickListener(new HandBookPicSearchListener(this));
        // 收藏按钮
        okButton = (ImageButton) findViewById(R.id.imgbtn_ok);
        okButton.setOnClickListener(new HandBookPicFavListener(this));
    }

    /**
     * The grid reads from <appDir>/<uid>/handbook/<root>. A null list, which parseConfig returns
     * for empty file text, is turned into an exception so it takes the same recovery as malformed
     * JSON. That recovery is a toast, MainActivityNew brought forward with the book folder as
     * partnum, and finish.
     */
    private void populateGrid() {
        try {
            String path = AppUtils.getAppDir() + File.separator + info.getUid()
                    + File.separator + "handbook" + File.separator + rootFolderName;
            bookItems = parseConfig(path);
            if (bookItems == null) {
                throw new Exception();
            }
            // The adapter gets the book folder path along with the items.
            adapter = new PicAdapter(this, bookItems, path);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.showShortToast(
                    this,
                    getString(R.string.carguide_list_data_error_upzip_again));
            Intent intent = new Intent(this, MainActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("partnum", rootFolderName);
            intent.putExtra("new_argument", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * config is the book folder holding lights.config, which is read as UTF-8.
     */
    public static List<BookItem> parseConfig(String config) throws JSONException {
        return BookItem.parseBookItems(AppUtils.readFileWithEncoding(config, "lights.config",
                "utf-8"));
    }

    public static class BookItem {
        private String icon;
        private String title;
        private String page;

        public BookItem() {
        }

        /**
         * Returns null for null or empty text, not an empty list. Each element must be an object
         * with icon, title and page keys, or getString throws JSONException. For example,
         * [{"icon":"a.png","title":"Oil","page":"p1"}] yields one item.
         */
        public static List<BookItem> parseBookItems(String json)
                throws JSONException {
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray != null) {
                    List<BookItem> itemList = new ArrayList<BookItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        BookItem item = new BookItem();
                        item.setIcon(obj.getString("icon"));
                        item.setTitle(obj.getString("title"));
                        item.setPage(obj.getString("page"));
                        itemList.add(item);
                    }
                    return itemList;
                }
            }
            return null;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }
    }

    /**
     * Keeps item order, so entry i matches item i and entry i of extractTitles. A null input gives
     * null.
     */
    public static ArrayList<String> extractPages(List<BookItem> bookItems) {
        if (bookItems != null) {
            ArrayList<String> pages = new ArrayList<String>();
            for (BookItem item : bookItems) {
                pages.add(item.getPage());
            }
            return pages;
        }
        return null;
    }

    /**
     * Same order and null rule as extractPages.
     */
    public static ArrayList<String> extractTitles(List<BookItem> bookItems) {
        if (bookItems != null) {
            ArrayList<String> titles = new ArrayList<String>();
            for (BookItem item : bookItems) {
                titles.add(item.getTitle());
            }
            return titles;
        }
        return null;
    }

    @Override
    public String getPageName() {
        String mPageId = "guide_menu";
        return mPageId;
    }

    /**
     * The search and favorites buttons add the module, element name and book id. Other views keep
     * the parent's parameters.
     */
    @Override
    public Map<String, Object> addClickParams(View view,
                                              Map<String, Object> params, Object... args) {
        Map<String, Object> p = super.addClickParams(view, params,
                args);
        switch (view.getId()) {
            case R.id.imgbtn_search:
                p.put("module", "guide");
                p.put("element", "search");
                p.put("ssabooksid", info.getRootFolderName());
                break;
            case R.id.imgbtn_ok:
                p.put("module", "guide");
                p.put("element", "favorites");
                p.put("ssabooksid", info.getRootFolderName());
                break;

            default:
                break;
        }
        return p;
    }

    /**
     * The intent is read before the layout is set. populateGrid runs last because it needs
     * gridView and rootFolderName.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        readIntentExtras();
        setContentView(R.layout.activity_handbook_pic);
        initViews();
        populateGrid();
    }

    /**
     * Both toolbar buttons are always reported as handled; other views defer to BaseActivity.
     */
    @Override
    public boolean isClickHandled(View targetView, Object... args) {
        boolean blnShould = true;
        switch (targetView.getId()) {
            case R.id.imgbtn_ok:
            case R.id.imgbtn_search:
                blnShould = true;
                break;

            default:
                blnShould = super.isClickHandled(targetView,
                        args);
                break;
        }
        return blnShould;
    }

    /**
     * When the user is not logged in, every page event is refused. When logged in, pageOpen is
     * allowed and other events defer to BaseActivity.
     */
    @Override
    public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
        boolean blnAllowed = false;
        if (!UserSession.isLogin(this)) {
            blnAllowed = false;
        } else {
            switch (event) {
                case pageOpen:
                    blnAllowed = true;
                    break;

                default:
                    blnAllowed = super.isPageEventHandled(event);
                    break;
            }
        }
        return blnAllowed;
    }
}
