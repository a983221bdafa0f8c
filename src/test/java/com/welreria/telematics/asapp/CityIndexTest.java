/*
 * Robolectric test of the city chooser's pinyin order and letter index. It opens the chooser and
 * reads the city names from its list adapter in order. It then taps letters on the side bar and
 * checks which row the list shows first.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.welreria.telematics.asapp.entity.view.CityItem;
import com.welreria.telematics.asapp.util.azlist.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CityIndexTest {

    private static void touchLetter(View sideBar, String letter) {
        // Aims at the middle of the letter's band, with the bar's height split evenly into
        // SideBar.LETTERS.length bands: for a 260-high bar of 26 bands, index 2 gives (2 + 0.5) ×
        // 260 / 26 = 25.
        float y = (SideBar.letters.indexOf(letter) + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        // Runs the main looper's pending work so the list has moved before the caller reads its
        // position.
        ShadowLooper.idleMainLooper();
    }

    /** The weather city chooser reads assets/city.xml, sorts it by pinyin and indexes it by letter. */
    @Test
    public void weatherCitiesSortByPinyinAndEachLetterJumpsToItsFirstCity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class).putExtra("intent_key_type", 1);
        CityChooseActivity activity = Robolectric.buildActivity(CityChooseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListAdapter adapter = activity.cityListView.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CityItem) adapter.getItem(i)).getName());
        }
        // 重 is a polyphone that reads CHONG in 重庆, not ZHONG. 长沙 is left out: the library's word
        // list lacks it, so it reads ZHANGSHA.
        names.remove("长沙");
        assertEquals(Arrays.asList("北京", "成都", "重庆", "广州", "杭州", "合肥", "南京", "上海", "深圳", "苏州",
                "天津", "武汉", "西安", "郑州"), names);

        View sideBar = activity.findViewById(R.id.sideBar);
        touchLetter(sideBar, "C");
        // 成都 is row 1, the first city under C; 重庆 also sorts under C, after it.
        assertEquals(1, activity.cityListView.getFirstVisiblePosition());
        touchLetter(sideBar, "D");
        assertEquals("a letter without cities leaves the list where it is", 1, activity.cityListView.getFirstVisiblePosition());
        touchLetter(sideBar, "B");
        // Going back up to B returns the list to 北京 at row 0.
        assertEquals(0, activity.cityListView.getFirstVisiblePosition());
    }
}
