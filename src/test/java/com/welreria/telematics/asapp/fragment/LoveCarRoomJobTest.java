/*
 * Walks the 爱车课堂 entry at side-menu position 5 down three levels: the category list, the articles
 * of its single category, and the second article's web page. Each level is reached by an item
 * click on the list of the screen before, followed by StartApp.follow. No backend answers are set
 * up.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The love-car room from the side menu's 爱车课堂: its articles come from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class LoveCarRoomJobTest {

    @Test
    public void menuEntryOpensTheRoomACategoryItsArticlesAndAnArticleItsPage() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        ShadowLooper.idleMainLooper();
        assertEquals("爱车课堂", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        ListView categories = (ListView) main.findViewById(R.id.lv_loveCarClass);
        assertEquals(Arrays.asList("驾驶基础"), StartApp.texts(categories));

        // A null view is enough for this item click, and position 0 is the only category listed.
        categories.performItemClick(null, 0, 0);
        Activity articles = StartApp.follow(main);
        assertEquals("驾驶基础", ((TextView) articles.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) articles.findViewById(R.id.lv);
        assertEquals(Arrays.asList("仪表盘指示灯", "安全带的正确使用"), StartApp.texts(list));

        // Position 1 is the second article, 安全带的正确使用, whose page is expected at the c1/2 asset
        // path.
        list.performItemClick(null, 1, 1);
        Activity article = StartApp.follow(articles);
        assertEquals("安全带的正确使用", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/www/pages/courses/common/c1/2/index.html",
                shadowOf((WebView) article.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
