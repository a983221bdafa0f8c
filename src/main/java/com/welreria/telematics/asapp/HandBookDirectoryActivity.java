/*
 * Shows the table of contents of a downloaded handbook as an expandable chapter and section list.
 * A HandBookInfoEntity from the "intent_info_data" extra supplies the folder, title, type, uid and
 * last-read file. loadBookDirectory reads a JSON directory file under the app directory and feeds
 * it to HandBookDirectoryAdapter; on failure it returns to MainActivityNew with the folder name.
 * The favorites and search buttons copy the section file names and titles into the same entity and
 * pass it on. Whenever the window regains focus, the chapter holding the last-read file is
 * expanded.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.adapter.HandBookDirectoryAdapter;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.json.BookDirectoryEntity;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HandBookDirectoryActivity extends BaseActivity implements View.OnClickListener {

    String rootFolderName;
    String bookTitle;
    private String lastFileName;
    BookDirectoryEntity bookDirectory;
    HandBookInfoEntity infoEntity;
    private ExpandableListView directoryListView;
    private HandBookDirectoryAdapter directoryAdapter;
    private ImageButton searchButton;
    private ImageButton okButton;

    /**
     * Type 2 reads courses.json and any other type reads config.json, both as UTF-8 from the given
     * folder. The same type is passed to getEntityFromJSONString for parsing.
     */
    public static BookDirectoryEntity loadDirectory(String rootFolderName, int type) throws JSONException {
        String content = null;
        if(type == 2) {
            content = AppUtils.readFileWithEncoding(rootFolderName, "courses.json",
                    "utf-8");
        } else {
            content = AppUtils.readFileWithEncoding(rootFolderName, "config.json",
                "utf-8");
        }
        
        return BookDirectoryEntity.getEntityFromJSONString(content,type);
    }

    /**
     * Flattens all chapters into one list of section file names in reading order. It skips null
     * chapters, chapters without sections, null sections and empty names, and returns null for a
     * null entity. Because collectTitles skips on its own field, the two lists can fall out of
     * step when a section has a file name but no title, or the reverse.
     */
    public static ArrayList<String> collectFileNames(BookDirectoryEntity bookEntity) {
        if (bookEntity == null) {
            return null;
        }

        ArrayList<String> fileList = new ArrayList<String>();
        List<BookDirectoryEntity.Chapter> bookList = bookEntity.getBookList();
        for (BookDirectoryEntity.Chapter chapter : bookList) {
            if (chapter == null || chapter.getChapterList() == null) {
                continue;
            }

            for (BookDirectoryEntity.Section section : chapter.getChapterList()) {
                if (section == null || TextUtils.isEmpty(section.getFileName())) {
                    continue;
                }

                fileList.add(section.getFileName());
            }
        }

        return fileList;
    }

    /**
     * Same walk as collectFileNames, but keeps section titles and skips sections with empty
     * titles.
     */
    public static ArrayList<String> collectTitles(BookDirectoryEntity bookEntity) {
        if (bookEntity == null) {
            return null;
        }

        ArrayList<String> titleList = new ArrayList<String>();
        List<BookDirectoryEntity.Chapter> bookList = bookEntity.getBookList();
        for (BookDirectoryEntity.Chapter chapter : bookList) {
            if (chapter == null || chapter.getChapterList() == null) {
                continue;
            }

            for (BookDirectoryEntity.Section section : chapter.getChapterList()) {
                if (section == null || TextUtils.isEmpty(section.getTitle())) {
                    continue;
                }

                titleList.add(section.getTitle());
            }
        }

        return titleList;
    }

    @Override
    public String getPageName() {
        return "guide_menu";
    }

    @Override
    public boolean isClickHandled(View v, Object... args) {
        switch (v.getId()) {
        case R.id.imgbtn_search:
        case R.id.imgbtn_ok:
            return true;
        }

        return super.isClickHandled(v, args);
    }

    @Override
    public Map<String, Object> addClickParams(View v, Map<String, Object> map, Object... args) {
        map = super.addClickParams(v, map, args);

        switch (v.getId()) {
        case R.id.imgbtn_ok:
            map.put("module", "guide");
            map.put("element", "favorites");
            map.put("ssabooksid", infoEntity.getRootFolderName());
            break;
        case R.id.imgbtn_search:
            map.put("module", "guide");
            map.put("element", "search");
            map.put("ssabooksid", infoEntity.getRootFolderName());
            break;
        }

        return map;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // createRootLayout runs first so that rootFolderName, bookTitle and lastFileName are set
        // before the adapter is built.
        createRootLayout();
        setContentView(R.layout.activity_handbook_directory);
        initViews();
        loadBookDirectory();
    }

    private void createRootLayout() {
        Intent intent = getIntent();
        if (intent != null) {
            infoEntity = (HandBookInfoEntity) intent.getSerializableExtra("intent_info_data");
            if (infoEntity != null) {
                rootFolderName = infoEntity.getRootFolderName();
                bookTitle = infoEntity.getTitle();
                lastFileName = infoEntity.getLastFileName();
            }

            // A missing title or folder shows a toast and closes the screen; a null intent skips
            // this check entirely.
            if (TextUtils.isEmpty(bookTitle) || TextUtils.isEmpty(rootFolderName)) {
                LogUtil.showShortToast(this, getString(R.string.carguide_list_data_error));
                finish();
            }
        }
    }

    private void initViews() {
        findViews();
        bindListeners();
        setupToolbar();
    }

    private void findViews() {
        directoryListView = (ExpandableListView) findViewById(R.id.handbookdirectory_elv_content);
        searchButton = (ImageButton) findViewById(R.id.imgbtn_search);
        okButton = (ImageButton) findViewById(R.id.imgbtn_ok);
    }

    private void bindListeners() {
        directoryListView.setOnChildClickListener(new HandBookDirectoryChildClickListener(this));
        okButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("目录");

        ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setImageResource(R.drawable.bt_back_click);
        backButton.setOnClickListener(this);

        ImageButton okButton = (ImageButton) findViewById(R.id.imgbtn_ok);// 收藏
        okButton.setOnClickListener(this);

        ImageButton searchButton = (ImageButton) findViewById(R.id.imgbtn_search);// 查找
        searchButton.setOnClickListener(this);
    }

    /**
     * Example path: appDir/42/handbook/BOOK1 for uid 42 and folder BOOK1.
     */
    private void loadBookDirectory() {
        try {
            String configFolderPath = AppUtils.getAppDir() + File.separator + infoEntity.getUid()
                    + File.separator + "handbook" + File.separator + rootFolderName;
            bookDirectory = loadDirectory(configFolderPath, infoEntity.getType());
            // A null result is turned into an exception, so parse errors and empty results share
            // one recovery path.
            if (bookDirectory == null) {
                throw new Exception();
            }

            directoryAdapter = new HandBookDirectoryAdapter(this, bookDirectory, lastFileName);
            directoryListView.setAdapter(directoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.showShortToast(this, getString(R.string.carguide_list_data_error_upzip_again));

            // Recovery: MainActivityNew is brought to the front with CLEAR_TOP and SINGLE_TOP, and
            // receives the folder as "partnum" inside the "new_argument" bundle.
            Intent intent = new Intent(this, MainActivityNew.class);
            Bundle b = new Bundle();
            b.putString("partnum", rootFolderName);
            intent.putExtra("new_argument", b);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Finds the first section whose file name equals lastFileName, expands its chapter and
     * refreshes the adapter; it does not move the list position.
     */
    private void scrollToLastRead() {
        if (directoryAdapter == null || bookDirectory == null || TextUtils.isEmpty(lastFileName)) {
            return;
        }

        List<BookDirectoryEntity.Chapter> chapterList = bookDirectory.getBookList();
        for (int i = 0; i < chapterList.size(); i++) {
            List<BookDirectoryEntity.Section> sectionList = chapterList.get(i).getChapterList();
            for (int j = 0; j < sectionList.size(); j++) {
                BookDirectoryEntity.Section section = sectionList.get(j);
                if (section == null || !lastFileName.equals(section.getFileName())) {
                    continue;
                }

                directoryListView.expandGroup(i);
                directoryAdapter.notifyDataSetChanged();

                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Ignores the very same intent object; otherwise it replaces the intent and reloads the
        // entity and directory from it.
        if (intent == getIntent()) {
            return;
        }

        setIntent(intent);
        createRootLayout();
        loadBookDirectory();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any tracking or navigation.
        if (AppUtils.isFastClick(v)) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
        case R.id.imgbtn_back:
            finish();
            break;
        case R.id.imgbtn_ok:
            Intent favIntent = new Intent(this, HandBookFavActivity.class);
            // The lists are rebuilt on each tap, so the next screen sees the currently loaded
            // directory through the shared entity.
            infoEntity.setPageList(collectFileNames(bookDirectory));
            infoEntity.setTitleList(collectTitles(bookDirectory));
            favIntent.putExtra("intent_info_data", infoEntity);
            startActivity(favIntent);
            break;
        case R.id.imgbtn_search:
            Intent searchIntent = new Intent(this, HandBookSearchActivity.class);
            infoEntity.setPageList(collectFileNames(bookDirectory));
            infoEntity.setTitleList(collectTitles(bookDirectory));
            searchIntent.putExtra("intent_info_data", infoEntity);
            startActivity(searchIntent);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK reloads, treating the returned intent as a new one.
        if (resultCode == RESULT_OK && requestCode == 0) {
            onNewIntent(data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time focus returns, so coming back from another screen re-expands the
        // last-read chapter.
        if (hasFocus) {
            scrollToLastRead();
        }
    }
}
