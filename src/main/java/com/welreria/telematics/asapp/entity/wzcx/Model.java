/*
 * Describes one input parameter as a BaseInfo record: its id, name, title, hint, type, default,
 * values and line text, plus a list of RegularInfo rules and the value entered for it. ParentInfo
 * carries lists of these in basicParam, and WZCXUserCache stores and serializes them. Every field
 * is public and also has a matching getter and setter.
 */
package com.welreria.telematics.asapp.entity.wzcx;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

import java.util.ArrayList;

public class Model extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String defaults;
    public String getvalue;
    public String hint;
    public String id;
    public String line;
    public String name;
    /**
     * Stays null until a setter or parser fills it. The getter hands back this same list, so
     * changes made through it show up in this object.
     */
    public ArrayList<RegularInfo> regulars;
    public String title;
    public String type;
    public String values;

    /**
     * Starts as an empty string rather than null, so getInputValue returns "" until a value is
     * set.
     */
    public String inputValue = "";

    public String getDefaults() {
        return defaults;
    }

    public String getGetvalue() {
        return getvalue;
    }

    public String getHint() {
        return hint;
    }

    public String getId() {
        return id;
    }

    public String getInputValue() {
        return inputValue;
    }

    public String getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public ArrayList<RegularInfo> getRegulars() {
        return regulars;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValues() {
        return values;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public void setGetvalue(String getvalue) {
        this.getvalue = getvalue;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegulars(ArrayList<RegularInfo> regulars) {
        this.regulars = regulars;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(String values) {
        this.values = values;
    }

}
