/*
 * A serializable entry of the city list. It holds the name, the full pinyin, the initial letter,
 * the pinyin of each character and an optional code, each read and set through plain accessors.
 */
package com.welreria.telematics.asapp.entity.view;

import java.io.Serializable;

/**
 * 城市列表中的一个城市
 */
public class CityItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private String pinyin;

	/** 首字母 */
	private String alpha;

	/** 城市编码，可能为空 */
	private String code;

	/** 每个字的拼音 */
	private String[] pinyinArray;

	public String getAlpha() {
		return alpha;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * This returns the stored array itself, so a caller that changes its elements changes this
	 * item.
	 */
	public String[] getPinyinArray() {
		return pinyinArray;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyinArray(String[] pinyinArray) {
		this.pinyinArray = pinyinArray;
	}
}
