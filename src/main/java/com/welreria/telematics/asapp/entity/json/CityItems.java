/*
 * Holds a list of city entries and builds it in one of three ways: from a JSON array of city
 * objects, from an XML stream parsed with SAX, or by deriving pinyin for names already in the
 * list. toPinyin fills each entry's pinyin, pinyin array and initial letter, then sorts the list.
 * toMap groups the entries by that letter into data, so toMap should run after toPinyin.
 * toJSONString writes the same keys parseJSON reads, and getCityInfoByName searches the flat list.
 */
package com.welreria.telematics.asapp.entity.json;

import android.text.TextUtils;

import com.welreria.telematics.asapp.entity.view.CityItem;
import com.welreria.telematics.asapp.util.azlist.PinyinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityItems extends BaseInfo {
    private static final long serialVersionUID = 7820113850944810905L;

    /**
     * Index from initial letter to entries, rebuilt only by toMap; the parse methods leave it
     * empty.
     */
    private Map<String, ArrayList<CityItem>> data = new HashMap<String, ArrayList<CityItem>>();

    private String errorMessage;

    /**
     * Flat list, null until parseJSON, parseXml or setCityList sets it.
     */
    private ArrayList<CityItem> cityList;

    /**
     * Returns null for a null or empty string, or when the text is not a JSON array. Once the
     * array parses, the result exists. In that case a missing "name", "pinyin", "alpha" or
     * "pinyinArray" key in any element ends the loop, and only the entries before that element
     * stay in the list. Only "code" may be absent; it then becomes "".
     */
    public static CityItems parseJSON(String responseEntity) {
        CityItems ret = null;

        if (!TextUtils.isEmpty(responseEntity)) {
            JSONArray result;
            try {
                result = new JSONArray(responseEntity);
                if (result != null) {
                    ret = new CityItems();
                    ret.setCityList(new ArrayList<CityItem>());
                    CityItem item = null;
                    JSONObject entity = null;
                    JSONArray preArray = null;
                    for (int i = 0; i < result.length(); i++) {
                        entity = result.getJSONObject(i);
                        if (entity != null) {
                            item = new CityItem();
                            item.setName(entity.getString("name"));
                            item.setPinyin(entity.getString("pinyin"));
                            item.setAlpha(entity.getString("alpha"));
                            item.setCode(entity.optString("code", ""));

                            preArray = entity.getJSONArray("pinyinArray");
                            if (preArray != null && preArray.length() > 0) {
                                // Copies the JSON strings into a plain array and puts "" wherever
                                // an element is empty. An empty JSON array leaves the entry's
                                // pinyin array unset.
                                String[] strArray = new String[preArray.length()];
                                String str = null;
                                for (int g = 0; g < strArray.length; g++) {
                                    str = preArray.getString(g);
                                    if (!TextUtils.isEmpty(str)) {
                                        strArray[g] = str;
                                    }
                                    else {
                                        strArray[g] = "";
                                    }
                                }
                                item.setPinyinArray(strArray);
                            }

                            ret.getCityList().add(item);
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns null for a null stream, or when parser setup or parsing throws. Otherwise it returns
     * the handler's list, with one entry per city element in document order.
     */
    public static CityItems parseXml(InputStream in) {
        CityItems ret = null;
        SAXParserFactory factory;
        if (in != null) {
            try {
                WeatherCityHandler handler = new WeatherCityHandler();
                factory = SAXParserFactory.newInstance();
                // the handler reads localName, which a parser fills only when it is namespace aware
                factory.setNamespaceAware(true);
                // external entities are not resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                parser.parse(in, handler);
                ret = handler.getData();
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

        }

        return ret;
    }

    /**
     * SAX callbacks that build the list. startDocument makes a fresh CityItems. Each city start
     * tag creates an entry named from its name attribute. An adcode tag sets the current entry's
     * code from that tag's name attribute. The city end tag appends the entry. All other elements
     * are ignored.
     */
    private static class WeatherCityHandler extends DefaultHandler {

        private CityItem item;
        private CityItems items;

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equals("city")) {
                items.cityList.add(item);
            }
        }

        public CityItems getData() {
            return items;
        }

        @Override
        public void startDocument() {
            items = new CityItems();
            items.setCityList(new ArrayList<CityItem>());
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (localName.equals("city")) {
                item = new CityItem();
                item.setName(attributes.getValue("name"));
            }
            else
                if (localName.equals("adcode")) {
                    item.setCode(attributes.getValue("name"));
                }
        }
    }

    /**
     * Linear search that returns the first entry whose name contains the query or is contained in
     * it, or null if none matches. For example, the query "Suzhou City" matches an entry named
     * "Suzhou". An empty query matches the first entry, because every string contains "".
     */
    public CityItem getCityInfoByName(String name) {
        CityItem ret = null;
        for (CityItem item : cityList) {
            if (item.getName().contains(name) || name.contains(item.getName())) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    public ArrayList<CityItem> getCityList() {
        return cityList;
    }

    public Map<String, ArrayList<CityItem>> getData() {
        return data;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setCityList(ArrayList<CityItem> cityList) {
        this.cityList = cityList;
    }

    public void setData(Map<String, ArrayList<CityItem>> data) {
        this.data = data;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns "" when the list is null, and null if building any object throws. Null entries are
     * skipped, and a null code is written as "". The pinyinArray key appears only when the array
     * has elements.
     */
    public String toJSONString() {
        String ret = "";
        if (cityList != null) {
            JSONArray arrry = new JSONArray();
            for (CityItem item : cityList) {
                if (item != null) {
                    JSONObject jItem = new JSONObject();
                    try {
                        jItem.put("name", item.getName());
                        jItem.put("pinyin", item.getPinyin());
                        jItem.put("alpha", item.getAlpha());
                        jItem.put("code", item.getCode() == null ? "" : item.getCode());
                        if (item.getPinyinArray() != null && item.getPinyinArray().length > 0) {
                            jItem.put("pinyinArray", new JSONArray(Arrays.asList(item.getPinyinArray())));
                        }
                        arrry.put(jItem);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            ret = arrry.toString();
        }
        return ret;
    }

    /**
     * Clears data and regroups the whole list by each entry's alpha, keeping list order within
     * each group. For example, entries with alpha B, S, B give {B: [first, third], S: [second]}. A
     * null or empty list leaves data as it was, including any old groups.
     */
    public void toMap() {
        if (cityList != null && cityList.size() > 0) {
            data.clear();
            String key = "";
            ArrayList<CityItem> value = null;

            for (CityItem item : cityList) {

                key = item.getAlpha();
                value = data.get(key);

                if (value == null) {
                    value = new ArrayList<CityItem>();
                    data.put(key, value);
                }

                value.add(item);
            }
        }
    }

    /**
     * Overwrites each entry's pinyin, pinyin array and alpha using its name, then sorts the list
     * by pinyin, ignoring case. Alpha is the first character of the pinyin, upper-cased in the
     * default locale, so the pinyin "beijing" gives "B".
     */
    public void toPinyin() {
        if (cityList != null && cityList.size() > 0) {
            String pinyin = "";
            String[] pinyinList = null;
            for (CityItem item : cityList) {
                if (item != null) {
                    pinyin = PinyinUtil.toPinyin(item.getName());
                    pinyinList = PinyinUtil.toPinyinArray(item.getName());
                    item.setPinyin(pinyin);
                    item.setPinyinArray(pinyinList);
                    item.setAlpha(pinyin.substring(0, 1).toUpperCase(Locale.getDefault()));
                }
            }

            Collections.sort(cityList, new Comparator<CityItem>() {
                public int compare(CityItem one, CityItem two) {
                    return one.getPinyin().compareToIgnoreCase(two.getPinyin());
                }
            });
        }
    }
}
