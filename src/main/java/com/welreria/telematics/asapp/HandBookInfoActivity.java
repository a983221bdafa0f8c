/*
 * Shows one page of a handbook stored under the app directory, organised by user uid and book
 * folder. The page sits in a WebView in the middle of three slots of a ViewFlipper. initContent
 * binds views and reads the entity, page list and optional search word from the intent. showPage
 * then builds the page path, loads it, records reading history and rebuilds the toolbar. With a
 * search word, the HTML is rewritten to highlight that word and to add a script that moves to it.
 * lastFileName, title, pageList and titleList are shared state, copied back into info for
 * favorites and for the result returned on back.
 */
package com.welreria.telematics.asapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.WebViewUtil;
import com.welreria.telematics.asapp.util.jsutil.AndroidBridgeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

public class HandBookInfoActivity extends BaseActivity implements
        AndroidBridgeUtil.AndroidBridgeListener {
    /**
     * Book entity from the intent. Its lastFileName and title are overwritten with the current
     * page before the favorite lookup and before it is returned from onBackPressed.
     */
    HandBookInfoEntity info;

    /**
     * Name of the page on screen. showPage finishes the activity when this name is not an entry of
     * pageList.
     */
    String lastFileName;
    private String rootFolderName;
    String title;
    /**
     * Selects the book folder in buildPagePath: 0 is topics, 1 is pages and 2 is courses. Types 0
     * and 2 also get a reading record.
     */
    private int type;
    /**
     * Page names in reading order. An index into this list is also the index of that page's title
     * in titleList.
     */
    ArrayList<String> pageList;
    private ArrayList<String> titleList;// 书籍目录
    String searchWord = "";
    PhotoView photoView;

    private Intent intent;
    ViewFlipper viewFlipper;
    private RelativeLayout tipLayout;
    private Animation slideLeftOut, slideLeftIn, slideRightOut, slideRightIn;
    /**
     * False while any of the four slide animations is running; set by the shared
     * AnimationStateListener.
     */
    boolean animationIdle = true;

    private TextView titleView;
    private ImageButton backButton;
    private CheckBox favoriteCheckBox;
    private ImageButton searchButton;
    /**
     * Comes from the intent_can_move extra and defaults to true. The first-time tip is shown only
     * when it is true.
     */
    boolean canMove = true;
    /**
     * Created together with the activity, so it posts to the thread that builds the activity. It
     * is used for the delayed runnable after a highlighted load.
     */
    Handler handler = new Handler();

    String buildPagePath(String pageName, boolean highlight) {
        String format = "";
        if (type == 1) {
            format = (highlight ? "" : "file://") + AppUtils.getAppDir()
                    + File.separator
                    + info.getUid()
                    + File.separator
                    + "handbook"
                    + File.separator
                    + rootFolderName
                    + File.separator
                    + "pages"
                    + File.separator
                    + "%s" + ".html";
        } else if (type == 0) {
            format = (highlight ? "" : "file://") + AppUtils.getAppDir()
                    + File.separator
                    + info.getUid()
                    + File.separator
                    + "handbook"
                    + File.separator
                    + rootFolderName
                    + File.separator
                    + "topics"
                    + File.separator
                    + "%s"
                    + ".html";
        } else if (type == 2) {
            format = (highlight ? "" : "file://") + AppUtils.getAppDir()
                    + File.separator
                    + info.getUid()
                    + File.separator
                    + "handbook"
                    + File.separator
                    + rootFolderName
                    + File.separator
                    + "courses"
                    + File.separator
                    + "%s"
                    + File.separator
                    + "index"
                    + ".html";
        }
        // pageName fills the single %s placeholder.
        return TextUtils.isEmpty(format) ? "" : String.format(format,
                pageName);
    }

    /**
     * Plain load without a search word. Passing a null word makes loadPageContent use loadUrl.
     */
    void loadPage(WebView wv, String fileName, Handler handler, int type) {
        loadPageContent(wv, fileName, null, handler, type);
    }

    /**
     * Reads the page file first to check that it has content, then either loads it by URL or, when
     * word is set, loads a rewritten copy as data. The type argument decides how relative links
     * are rewritten. Any exception, such as one from a path without a separator, is only printed.
     */
    private void loadPageContent(WebView wv, String fileName, String word,
                                 Handler handler, int type) {
        try {
            String path = fileName;
            if (fileName.startsWith("file")) {
                path = fileName.substring("file://".length());
            }
            String folder = path.substring(0, path.lastIndexOf(File.separator));
            String temp = path.substring(path.lastIndexOf(File.separator) + 1);
            String content = AppUtils.readUnicodeFile(folder, temp);
            // An empty or unreadable page is treated as a broken unpacked book. The user is sent
            // to MainActivityNew with the book folder as partnum, clearing the activities above an
            // existing instance, and this activity closes.
            if (TextUtils.isEmpty(content)) {
                LogUtil.showShortToast(this,
                        getString(R.string.carguide_list_data_error_upzip_again));
                Intent intent = new Intent(this, MainActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("partnum", info.getRootFolderName());
                intent.putExtra("new_argument", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            }
            boolean blnResult = AppUtils.isEmptyOrNullString(word);
            if (blnResult) {
                // History and cache are cleared before either load, so going back in the WebView
                // cannot return to an earlier page and cached files are dropped.
                wv.clearHistory();
                wv.clearCache(true);
                AppUtils.fileExists(fileName);
                wv.loadUrl(fileName);
            } else {
                wv.clearHistory();
                wv.clearCache(true);
                // 高亮搜索词（不替换标签内部的文字）
                String toSearch = Pattern.quote(word) + "(?![^<>]*>)";
                String toReplace = "<font color='red'><span id='aqql_span'>"
                        + Matcher.quoteReplacement(word) + "</span></font>";
                // Every match gets the same span id. The script placed before </body> only defines
                // loadPageFun, which sets the hash to that id; if the last img element has not
                // finished loading, it waits for its load event first.
                String finalContent = content.replaceAll(toSearch, toReplace)
                        .replaceAll(
                                "</[bB][oO][Dd][yY]>",
                                "<script type='text/javascript'>"
                                        + "function loadPageFun(){"
                                        + "var imgTags=document.getElementsByTagName('img');"
                                        + "if(imgTags!=undefined&&imgTags.length>0){"
                                        + "var imgTag=imgTags[imgTags.length-1];"
                                        + "if (!imgTag.complete){"
                                        + "imgTag.addEventListener('load',function(){"
                                        + "window.location.hash = '#aqql_span';"
                                        + "})}else{"
                                        + "window.location.hash = '#aqql_span';"
                                        + "}" + "}else{"
                                        + "window.location.hash = '#aqql_span';"
                                        + "}" + "}"
                                        + "</script></body>");
                fileName = fileName.replace(AppUtils.getExternalStoragePath(),
                        "file://" + AppUtils.getExternalStoragePath());
                String rootFileName = fileName.substring(0,
                        fileName.lastIndexOf("/"));
                // For courses, attributes starting with ="css are prefixed with the page folder.
                // Other types have "../" replaced by the parent folder with a trailing slash. For
                // example, "../img/a.png" in a page under ".../r/topics" becomes
                // ".../r/img/a.png".
                if (type == 2) {
                    finalContent = finalContent.replaceAll("=\"css", "=\""
                            + rootFileName + "/css");
                } else {
                    finalContent = finalContent.replace("../", rootFileName
                            .substring(0, rootFileName.lastIndexOf("/") + 1));
                }
                wv.clearView();
                wv.loadDataWithBaseURL("", finalContent, "", "", "");
                // One second after the data load, the runnable is posted with this WebView.
                Runnable runnable = new HandBookInfoLoadPageRunnable(this, wv);
                handler.postDelayed(runnable, 1000);
                LogUtil.saveToHtmlFile(finalContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all four slide animations, so animationIdle follows whichever one is running.
     */
    public class AnimationStateListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            animationIdle = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationIdle = false;
        }
    }

    /**
     * When blnNext is true, the current page slides out to the left and the new one comes in from
     * the right; false does the reverse. The reused Animation objects are reset so each flip
     * starts them from the beginning.
     */
    void setPageAnimation(boolean blnNext) {
        viewFlipper.clearAnimation();
        if (blnNext) {
            slideLeftOut.reset();
            slideRightIn.reset();
            viewFlipper.setOutAnimation(slideLeftOut);
            viewFlipper.setInAnimation(slideRightIn);
        } else {
            slideRightOut.reset();
            slideLeftIn.reset();
            viewFlipper.setOutAnimation(slideRightOut);
            viewFlipper.setInAnimation(slideLeftIn);
        }
    }

    /**
     * Replaces the flipper's children with three fresh page views, loads the current page into the
     * middle one (index 1) and displays it. A null or empty word loads the page by URL.
     * saveReadRecord runs before initToolbar, so the record uses title as it stood before
     * updateTitle sets the page title.
     */
    private void showPage(String word) {
        viewFlipper.removeAllViews();
        for (int i = 0; i < 3; i++) {
            viewFlipper.addView(createPageView());
        }
        int lastPagePosition = pageList.indexOf(lastFileName);
        // A lastFileName missing from pageList closes the activity instead of loading a page.
        if (lastPagePosition < 0) {
            finish();
        } else {
            String fileName = buildPagePath(lastFileName,
                    !AppUtils.isEmptyOrNullString(word) ? true : false);
            WebView wv = (WebView) viewFlipper.getChildAt(1).findViewById(
                    R.id.wv);
            loadPageContent(wv, fileName, word, handler, info.getType());
            viewFlipper.setDisplayedChild(1);
            saveReadRecord();
            initToolbar();
        }
    }

    /**
     * readIntentExtras returns true when the intent data is usable, and only then is the page
     * shown.
     */
    private void createRootLayout() {
        boolean isError = readIntentExtras();
        if (!isError) {
            return;
        }
        showPage(searchWord);
    }

    /**
     * Returns true only when the intent carries an entity with a non-null, non-empty page list, a
     * type of at least 0, and a non-empty root folder and title. Otherwise it shows an error,
     * finishes and returns false. A missing search word leaves searchWord null, and an empty
     * lastFileName falls back to the first page. titleList is replaced only when the entity has
     * one.
     */
    private boolean readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            info = (HandBookInfoEntity) intent
                    .getSerializableExtra("intent_info_data");
            LogUtil.printToSystemOut("详情获取到的entity为：" + info.getLastFileName());
            canMove = intent.getBooleanExtra("intent_can_move", true);
            title = info.getTitle();
            rootFolderName = info.getRootFolderName();
            type = info.getType();
            searchWord = intent.getStringExtra("intent_search_word");
            ArrayList<String> tempList = info.getPageList();
            ArrayList<String> tempTitles = info.getTitleList();
            lastFileName = info.getLastFileName();
            if (tempList == null || type < 0
                    || TextUtils.isEmpty(rootFolderName)
                    || TextUtils.isEmpty(title)) {
                LogUtil.showShortToast(this,
                        getString(R.string.carguide_list_data_error));
                finish();
                return false;
            }
            pageList = tempList;
            if (pageList.size() < 1) {
                LogUtil.showShortToast(this,
                        getString(R.string.carguide_list_data_error));
                finish();
                return false;
            }
            if (TextUtils.isEmpty(lastFileName)) {
                lastFileName = pageList.get(0);
            }
            if (tempTitles != null) {
                titleList = tempTitles;
            }
            return true;
        } else {
            LogUtil.showShortToast(this,getString(R.string.carguide_list_data_error));
            finish();
            return false;
        }
    }

    /**
     * bindViews comes first because setupPhotoTap uses the photoView it finds.
     */
    private void initViews() {
        bindViews();
        initAnimations();
        setupPhotoTap();
    }

    private void initAnimations() {
        slideLeftOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);
        slideLeftIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_left_in);
        AnimationStateListener listener = new AnimationStateListener();
        slideLeftIn.setAnimationListener(listener);
        slideLeftOut.setAnimationListener(listener);
        slideRightIn.setAnimationListener(listener);
        slideRightOut.setAnimationListener(listener);
    }

    private void bindViews() {
        viewFlipper = (ViewFlipper) findViewById(R.id.handbookinfo_vf_SwitchWebPages);
        tipLayout = (RelativeLayout) findViewById(R.id.handbookinfo_rl_tip);
        photoView = (PhotoView) findViewById(R.id.handbookinfo_img);
    }

    /**
     * The flag defaults to true, so the tip appears on each visit until hideTip stores false. It
     * is skipped when canMove is false.
     */
    private void showTipIfFirstTime() {
        SharedPreferences sp = getSharedPreferences(
                "sp_handbook_info_tip", MODE_PRIVATE);
        boolean isFirstShow = true;
        isFirstShow = sp.getBoolean("sp_key_is_first_into_handbook", true);
        if (isFirstShow && canMove) {
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setOnClickListener(new HandBookInfoPageClickListener(this));
        }
    }

    /**
     * commit writes the flag synchronously, so it is stored before this method returns.
     */
    final void hideTip() {
        tipLayout.setVisibility(View.GONE);
        SharedPreferences sp = getSharedPreferences(
                "sp_handbook_info_tip", MODE_PRIVATE);
        sp.edit().putBoolean("sp_key_is_first_into_handbook", false)
                .commit();
    }

    /**
     * Without titleList, the book title is shown. With it, the entry at lastFileName's index in
     * pageList is shown and also stored in title, which updateFavoriteState then copies into info.
     * The lookup needs lastFileName to be in pageList; showPage checks this before calling
     * initToolbar. Types outside 0 to 2 show an empty title.
     */
    final void updateTitle() {
        if (titleList == null || titleList.size() < 1) {
            String titleText = "";
            if (type == 0 || type == 2) {
                titleText = title;
            } else if (type == 1) {
                titleText = title;
            }
            titleView.setText(titleText);
        } else {
            int position = 0;
            if (!TextUtils.isEmpty(lastFileName)) {
                position = pageList.indexOf(lastFileName);
            }
            String titleText = "";
            if (type == 0 || type == 2) {
                title = titleList.get(position);
                titleText = title;
            } else if (type == 1) {
                title = titleList.get(position);
                titleText = title;
            }
            titleView.setText(titleText);
        }

    }

    private void initToolbar() {
        titleView = (TextView) findViewById(R.id.tv_title);
        updateTitle();
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setImageResource(R.drawable.bt_back_click);
        backButton.setOnClickListener(new HandBookInfoBackListener(this));
        // 搜索按钮
        searchButton = (ImageButton) findViewById(R.id.imgbtn_search);
        searchButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(new HandBookInfoSearchClickListener(this));
        ImageButton okButton = (ImageButton) findViewById(R.id.imgbtn_ok);
        okButton.setVisibility(View.GONE);
        // 收藏按钮
        favoriteCheckBox = (CheckBox) findViewById(R.id.ckbox_ok);
        favoriteCheckBox.setVisibility(View.VISIBLE);
        updateFavoriteState();
    }

    /**
     * info is synced with the current page first, so the lookup by uid, vehicle type, book and
     * page matches what is on screen. The listener is removed while the box is set to the stored
     * state, so this change in code does not reach HandBookInfoFavCheckListener, and is attached
     * again afterwards.
     */
    final void updateFavoriteState() {
        favoriteCheckBox.setOnCheckedChangeListener(null);
        info.setLastFileName(lastFileName);
        info.setTitle(title);
        boolean exist = HandBookDao.isHandBookFavExists(this,
                LocationApplication.getDatabaseHelper(this)
                        .getReadableDatabase(), info.getUid(),
                info.getVehicleType(), info.getRootFolderName(),
                info.getLastFileName());
        if (exist) {
            favoriteCheckBox.setChecked(true);
        } else {
            favoriteCheckBox.setChecked(false);
        }
        favoriteCheckBox
                .setOnCheckedChangeListener(new HandBookInfoFavCheckListener(this));
    }

    private void setupPhotoTap() {
        photoView.setOnViewTapListener(new HandBookInfoViewTapListener(this));
    }

    /**
     * Only topics and courses keep a reading record. A record for uid and book folder is inserted
     * when no last file is stored yet; otherwise its last file is updated to lastFileName.
     */
    final void saveReadRecord() {
        if (type == 0 || type == 2) { // topics 与 courses 类型保存阅读记录
            String fileName = HandBookDao.getHandBookLastFileName(this,
                    LocationApplication.getDatabaseHelper(this)
                            .getReadableDatabase(), info.getUid(),
                    rootFolderName);
            if (TextUtils.isEmpty(fileName)) {
                HandBookDao.insertHandBookHistory(
                        this,
                        LocationApplication.getDatabaseHelper(this)
                                .getReadableDatabase(), info.getUid(),
                        rootFolderName, title, lastFileName);
            } else {
                HandBookDao.updateHandBookHistoryLastFileName(
                        this,
                        LocationApplication.getDatabaseHelper(this)
                                .getReadableDatabase(), info.getUid(),
                        rootFolderName, lastFileName);
            }
        }
    }

    /**
     * Builds one page slot. The layout's first child is swapped for a HandBookInfoWebView with id
     * wv, so showPage can find it. The WebView uses software rendering on API 11 and up and starts
     * hidden. It gets the same 720f value and topics-or-courses flag in both its client and
     * WebViewUtil.setupWebView.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private View createPageView() {
        FrameLayout layoutRoot = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.webview, null);
        layoutRoot.removeViewAt(0);
        WebView wv = new HandBookInfoWebView(this, this);
        wv.setId(R.id.wv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        wv.setLayoutParams(webViewParams);
        wv.setVisibility(View.GONE);
        wv.setVerticalScrollBarEnabled(false);
        WebViewUtil.setupWebView(this, wv,
                new HandBookInfoWebViewClient(this, this,
                        type == 0 || type == 2, 720f), 720f, type == 0 || type == 2, this);
        layoutRoot.addView(wv, 0);
        return layoutRoot;
    }

    /**
     * Fixed page id for this screen.
     */
    @Override
    public String getPageName() {
        String mPageId = "guide_detail";
        return mPageId;
    }

    /**
     * For the favorite checkbox, adds module, element, book id and para. para is "id" plus the
     * part of lastFileName after its last "/", so "ch1/p3" gives "idp3". Other views keep the
     * parent's parameters.
     */
    @Override
    public Map<String, Object> addClickParams(View view,
                                              Map<String, Object> params, Object... args) {
        Map<String, Object> p = super.addClickParams(view,
                params, args);
        switch (view.getId()) {
            case R.id.ckbox_ok:
                String str = lastFileName;
                if (str.contains("/")) {
                    str = str.substring(str.lastIndexOf("/") + 1);
                }
                p.put("module", "guide");
                p.put("element", "favor");
                p.put("ssabooksid", info.getRootFolderName());
                p.put("para", "id" + str);
                break;

            default:
                break;
        }
        return p;
    }

    /**
     * The layout must be set before views are bound. showTipIfFirstTime runs last because it reads
     * canMove, which is set while the intent is read.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_handbook_info);
        initViews();
        createRootLayout();
        showTipIfFirstTime();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void showImage(String src) {
        if (TextUtils.isEmpty(src)) {
            photoView.setVisibility(View.GONE);
        } else {
            if (src.contains("file:///")) {
                src = src.replaceAll("[\\s\\S]*" + File.separator
                        + "SaicAfterSale", AppUtils.getAppDir());
            }
            Bitmap bmp = null;
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            option.inSampleSize = 1;
            option.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(src, option);
            photoView.setImageBitmap(bmp);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The favorite checkbox is always reported as handled; other views defer to BaseActivity.
     */
    @Override
    public boolean isClickHandled(View targetView, Object... args) {
        boolean blnShould = true;
        switch (targetView.getId()) {
            case R.id.ckbox_ok:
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
     * Returns info with the current page as RESULT_OK before the default back handling, so the
     * caller receives the page where reading stopped.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        info.setLastFileName(lastFileName);
        intent.putExtra("intent_info_data", info);
        HandBookInfoActivity.this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Back while the tip is showing only dismisses the tip and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && tipLayout.getVisibility() == View.VISIBLE) {
            hideTip();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads only for a different Intent object. setIntent comes first because readIntentExtras
     * reads getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != this.intent) {
            setIntent(intent);
            createRootLayout();
        }
    }
}
