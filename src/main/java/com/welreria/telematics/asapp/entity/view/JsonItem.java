/*
 * One article entry of carClass.json, which AssetUtil.getJsonData parses into a list of these;
 * every field has a getter only.
 */
package com.welreria.telematics.asapp.entity.view;

import java.io.Serializable;

/**
 * 爱车课堂的一篇文章（carClass.json的一项），页面为type/category/id
 */
public class JsonItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/** common, skill, emergency, maintain */
	private String type;

	private String category;

	private String categoryName;

	public String getCategory() {
		return category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
