package com.welreria.telematics.asapp.util.azlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class CityIndexTest {

    /** The steps of CityItems.toPinyin and CityChooseActivity.countSections, on plain names. */
    @Test
    public void citiesSortByPinyinAndEachLetterJumpsToItsFirstCity() {
        List<String> cities = new ArrayList<String>(Arrays.asList("上海", "北京", "重庆", "广州", "保定", "安庆"));
        Collections.sort(cities, new Comparator<String>() {
            public int compare(String one, String two) {
                return b.a(one).compareToIgnoreCase(b.a(two));
            }
        });
        assertEquals(Arrays.asList("安庆", "保定", "北京", "重庆", "广州", "上海"), cities);
        assertArrayEquals(new String[] { "BEI", "JING" }, b.b("北京"));
        assertArrayEquals("a polyphone in a known word takes the word's reading", new String[] { "CHONG", "QING", "SHI" }, b.b("重庆市"));

        int[] counts = new int[SideBar.LETTERS.length];
        for (String city : cities) {
            counts[SideBar.letters.indexOf(b.a(city).substring(0, 1))]++;
        }
        SectionIndex index = new SectionIndex(SideBar.LETTERS, counts);
        assertEquals(0, index.getPositionForSection(SideBar.letters.indexOf("A")));
        assertEquals(1, index.getPositionForSection(SideBar.letters.indexOf("B")));
        assertEquals(3, index.getPositionForSection(SideBar.letters.indexOf("C")));
        assertEquals(5, index.getPositionForSection(SideBar.letters.indexOf("S")));
        assertEquals("a letter without cities leaves the list where it is", -1,
                index.getPositionForSection(SideBar.letters.indexOf("D")));
        assertEquals(SideBar.letters.indexOf("B"), index.getSectionForPosition(2));
    }
}
