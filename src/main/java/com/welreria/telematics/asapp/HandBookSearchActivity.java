/*
 * Lets the user search one handbook's full-text index by keyword and open a hit in
 * HandBookInfoActivity. The handbook comes from the intent extra "intent_info_data" and decides
 * both the index location and the history rows used. Two lists share one screen: saved keywords (6
 * is passed as the count) while idle, and up to 10 results after a search, with tipLayout shown
 * when neither has anything to list. Keywords that find results are written back to history. The
 * overridden page, click and item-click hooks tell the base activity which events to report and
 * with which parameters.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.adapter.SearchHistoryAdapter;
import com.welreria.telematics.asapp.adapter.SearchResultAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.DocumentPojo;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.SearchHistoryEntity;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.SearchIndexUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandBookSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearchHistoryAdapter.OnHistoryListener {
    EditText keywordInput;
    private Button cancelButton;
    private ImageButton deleteButton;
    private ListView historyList;
    private LinearLayout tipLayout;

    private ListView resultList;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;

    /**
     * Handbook folder built from the app directory, the book's uid and its root folder name; the
     * search index path is derived from it.
     */
    private String rootPath;
    private HandBookInfoEntity bookInfo;
    /**
     * One footer instance whose clicks clear all history; code that may add it again removes it
     * first, so it is never attached twice.
     */
    private View footerView;

    /**
     * Latest search hits, kept so the cancel-button click parameters can report the first hit's
     * keyword and the hit count.
     */
    private List<DocumentPojo> searchResults;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Must run before initViews, because initHistory and every later database call read
        // bookInfo; a missing extra makes getUid throw here.
        initIntentData();
        setContentView(R.layout.activity_handbook_search);
        initViews();
    }

    private void initIntentData() {
        bookInfo = (HandBookInfoEntity) getIntent().getSerializableExtra("intent_info_data");
        // For a uid "u1" and root folder "guide" on a "/" separator this gives
        // "<appDir>/u1/handbook/guide".
        rootPath = new StringBuilder(String.valueOf(AppUtils.getAppDir())).append(File.separator)
                .append(bookInfo.getUid()).append(File.separator)
                .append("handbook").append(File.separator).append(bookInfo.getRootFolderName())
                .toString();
    }

    private void initViews() {
        bindViews();
        bindListeners();
        initHistory();
    }

    private void bindViews() {
        keywordInput = (EditText) findViewById(R.id.handbook_search_edt_keyvalue);
        cancelButton = (Button) findViewById(R.id.handbook_search_btn_cancel);
        deleteButton = (ImageButton) findViewById(R.id.handbook_search_imgbtn_delete);
        historyList = (ListView) findViewById(R.id.handbookSearch_lv_history);
        resultList = (ListView) findViewById(R.id.handbookSearch_lv_result);
        tipLayout = (LinearLayout) findViewById(R.id.handbookSearch_ll_tip);

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        resultList.setOnItemClickListener(this);
        keywordInput.setOnEditorActionListener(new HandBookSearchEditorActionListener(this));
        keywordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//搜索最大输入字数为8
        keywordInput.addTextChangedListener(new HandBookSearchTextWatcher(this));

    }

    private void initHistory() {
         // Inflated without a parent and added before setAdapter, the order older ListView
         // versions require for footers.
         footerView = LayoutInflater.from(this).inflate(R.layout.item_lv_footer_clear_history, null);
        historyList.addFooterView(footerView);
        footerView.findViewById(R.id.item_lv_footer_clear_history).setOnClickListener(this);

        // Loads history for this uid and root folder, with the same 6 that refreshHistory passes,
        // so both loads show the same number of rows.
        historyAdapter = new SearchHistoryAdapter(this, HandBookDao.getSearchHistory(this, LocationApplication.getDatabaseHelper(this)
                .getReadableDatabase(), bookInfo.getUid(), bookInfo.getRootFolderName(), 6));
        historyAdapter.setOnHistoryListener(this);
        historyList.setAdapter(historyAdapter);
        // With no saved keywords the clear-history footer would be pointless, so it is removed and
        // the tip shown instead.
        if (historyAdapter.getCount() < 1) {
            historyList.removeFooterView(footerView);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs a search for the given activity; used by the listeners of the keyword input.
     */
    static boolean startSearch(HandBookSearchActivity activity, boolean isHistory) {
        return activity.performSearch(isHistory);
    }

    /**
     * Returns true on every path, including the empty-keyword path, so the caller always sees the
     * action as handled.
     */
    private boolean performSearch(boolean isHistory) {
        String keyword = keywordInput.getText().toString();
        int quantity = 0;
        // An empty keyword runs no search and records no click; the keyboard is reopened so the
        // user can type.
        if (TextUtils.isEmpty(keyword)) {
            LogUtil.showShortToast(this, getString(R.string.handbook_search_msg_no_keyword));
            AppUtils.showSoftInput(this, keywordInput);
        } else {
            showSearchResult(SearchIndexUtil.getIndexPath(rootPath), keyword);
            AppUtils.hideSoftInput(this);
            // showSearchResult has just created or refilled resultAdapter, so quantity is the
            // number of hits in this search.
            if (resultAdapter != null) {
                quantity = resultAdapter.getCount();
            }
            // The data order (Boolean, String, Integer) must match the three-value check in
            // addClickParams, or the type, keyword and quantity are not added.
            trackClick(keywordInput, isHistory, keyword, quantity);
        }
        return true;
    }

    private void showSearchResult(String indexPath, String keyword) {
        // Asks the index for at most 10 documents matching the keyword; the result may be null or
        // empty.
        searchResults = SearchIndexUtil.searchIndex(indexPath, keyword, 10);
        if (searchResults != null && searchResults.size() > 0 && (historyAdapter == null || historyAdapter.getCount() < 1)) {
            // Removing before adding keeps a single footer on the list even if it is already
            // attached.
            historyList.removeFooterView(footerView);
            historyList.addFooterView(footerView);
        }
        // The adapter is created on the first search only; later searches refill it and notify the
        // list.
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(this, searchResults, keyword);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.setData(searchResults, keyword);
            resultAdapter.notifyDataSetChanged();
        }
        resultList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        if (searchResults != null && searchResults.size() >= 1) {
            // Deleting the keyword before inserting it leaves one history row for it, so a
            // repeated search does not duplicate it.
            HandBookDao.deleteSearchHistoryByKeyword(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(), bookInfo.getUid(), bookInfo.getRootFolderName(), keyword);
            HandBookDao.insertSearchHistory(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(), bookInfo.getUid(), bookInfo.getRootFolderName(), keyword);
            tipLayout.setVisibility(View.GONE);
        } else {
            // No hits: the tip appears only when there is also no history to fall back on.
            LogUtil.showShortToast(this, "没有搜索到相关知识");
            if (historyAdapter == null || historyAdapter.getCount() < 1) {
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.handbook_search_btn_cancel:
                finish();
                break;
            // Clearing the keyword returns to the history view, reloaded so that keywords saved by
            // recent searches appear.
            case R.id.handbook_search_imgbtn_delete:
                keywordInput.setText("");
                AppUtils.showSoftInput(this, keywordInput);
                refreshHistory();
                historyList.setSelection(0);
                break;
            case R.id.item_lv_footer_clear_history:
                // Deletes every history row for this uid and root folder, then empties the
                // in-memory list to match.
                HandBookDao.deleteSearchHistory(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(),
                        bookInfo.getUid(), bookInfo.getRootFolderName());
                historyAdapter.clear();
                historyList.removeFooterView(footerView);
                tipLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Only result rows open a document here; history rows run their searches through
        // onHistoryClick.
        if (parent != resultList) {
            return;
        }
        DocumentPojo document = resultAdapter.getData().get(position);
        Intent intent = new Intent(this, HandBookInfoActivity.class);
        // setTitle and setLastFileName below change this activity's own bookInfo, not a copy.
        bookInfo.setTitle(document.getTitle());
        // File paths use backslashes; the default page name is the text between the last backslash
        // and the last dot, e.g. "a\b\page.html" gives "page". A path without a dot makes
        // substring throw.
        String subPath = document.getFilePath().substring(document.getFilePath().lastIndexOf("\\") + 1, document.getFilePath().lastIndexOf("."));

        // Type 2 books use a folder path instead: the text between the second and the last
        // backslash, with backslashes turned into slashes. For "root\book\ch1\sec2\page.html" that
        // is "ch1/sec2". Such paths need at least three backslashes, or substring throws.
        if (bookInfo.getType() == 2) {
            int first = document.getFilePath().indexOf("\\");
            int second = document.getFilePath().indexOf("\\", first + 1);
            subPath = document.getFilePath().substring(second + 1, document.getFilePath().lastIndexOf("\\"));
            subPath = subPath.replace("\\", "/");
        }
        bookInfo.setLastFileName(subPath);
        intent.putExtra("intent_info_data", bookInfo);
        intent.putExtra("intent_search_word", resultAdapter.getKeyword());
        intent.putExtra("intent_can_move", false);
        // With CLEAR_TOP and SINGLE_TOP, an existing HandBookInfoActivity in the task is brought
        // back and gets the intent through onNewIntent, and the activities above it, this one
        // included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    @Override
    public String getPageName() {
        return "search_list";
    }

    @Override
    public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
        // Logged-out users produce no page events at all; for logged-in users only pageOpen is
        // forced on, and other events go to the base class.
        if (!UserSession.isLogin(this)) {
            return false;
        }
        switch (event) {
            case pageOpen:
                return true;
        }
        return super.isPageEventHandled(event);
    }

    @Override
    public boolean isClickHandled(View clickView, Object... data) {
        // Only the keyword input (reported through performSearch) and the cancel button are
        // reported among this screen's own views.
        switch (clickView.getId()) {
            case R.id.handbook_search_edt_keyvalue:
            case R.id.handbook_search_btn_cancel:
                return true;
        }
        return super.isClickHandled(clickView, data);
    }

    @Override
    public boolean isItemClickHandled(AdapterView<?> parent, View view, int position, long id) {
        // Every item click is reported, whichever list it comes from.
        return true;
    }

    @Override
    public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id, Map<String, Object> params) {
        params = super.addItemClickParams(parent, view, position, id, params);
        // Parameters are only added when the row has data; index is the zero-based row as a string
        // and the count is the clicked list's row count.
        DocumentPojo data = (DocumentPojo) parent.getItemAtPosition(position);
        if (data != null) {
            params.put("module", "list_search");
            params.put("element", "item");
            params.put("ssabooksid", bookInfo.getRootFolderName());
            params.put("index", position + "");
            params.put("keyword", data.getKeyword());
            params.put("quantiy", parent.getCount());

        }
        return params;
    }

    @Override
    public Map<String, Object> addClickParams(View clickView, Map<String, Object> params, Object... data) {
        params = super.addClickParams(clickView, params, data);
        DocumentPojo firstResult;
        switch (clickView.getId()) {
            case R.id.handbook_search_edt_keyvalue:
                params.put("module", "search");
                params.put("ssabooksid", bookInfo.getRootFolderName());
                // These values come from performSearch: the flag says whether the search came from
                // a history entry ("his") or from typing ("input").
                if (data != null && data.length == 3 && data[0] instanceof Boolean && data[1] instanceof String && data[2] instanceof Integer) {
                    if ((Boolean) data[0]) {
                        params.put("type", "his");
                    } else {
                        params.put("type", "input");
                    }
                    params.put("keyword", (String) data[1]);
                    params.put("quantity", ((Integer) data[2]) + "");

                }
                break;
            case R.id.handbook_search_btn_cancel:
                params.put("module", "list_search");
                params.put("element", "cancel");
                params.put("ssabooksid", bookInfo.getRootFolderName());
                // Reports the last search: its first hit's keyword and the hit count as a string,
                // e.g. "4" for four hits; nothing is added if that search found nothing.
                List<DocumentPojo> list = searchResults;
                if (list != null && list.size() > 0) {
                    firstResult = list.get(0);
                    if (firstResult != null) {
                        params.put("keyword", firstResult.getKeyword());
                        params.put("quantity", list.size() + "");
                    }
                }
                break;
        }
        return params;
    }

    @Override
    public void onHistoryDeleted(View view, SearchHistoryEntity history) {
        // Removes the row by part number and id, then checks the adapter so the footer and tip
        // change only once no rows are left.
        HandBookDao.deleteSearchHistoryById(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(), bookInfo.getUid(), history.getPartNum(), history.getId());
        if (historyAdapter == null || historyAdapter.getCount() < 1) {
            historyList.removeFooterView(footerView);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHistoryClick(View view, SearchHistoryEntity history) {
        // Putting the caret at the end lets the user keep typing after the recalled keyword;
        // performSearch(true) marks the search as coming from history.
        keywordInput.setText(history.getContent());
        keywordInput.setSelection(keywordInput.getText().length());
        performSearch(true);
        // Scrolls back to the first hit, since the result list keeps its earlier scroll position
        // when refilled.
        resultList.setSelection(0);
    }

    final void refreshHistory() {
        // Reloads from the database rather than reusing the adapter's rows, so keywords saved by
        // searches since the last load are included.
        ArrayList<SearchHistoryEntity> historys = HandBookDao.getSearchHistory(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(), bookInfo.getUid(), bookInfo.getRootFolderName(), 6);
        historyAdapter.setData(historys);
        historyList.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        if (historyAdapter.getCount() < 1) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }
}
