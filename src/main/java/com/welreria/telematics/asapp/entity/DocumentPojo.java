/*
 * Holds one search hit as four strings set once in the constructor; with no setters they stay as
 * given, and SearchResultAdapter shows its title and content.
 */
package com.welreria.telematics.asapp.entity;

/**
 * 手册搜索的一条结果：页面文件、命中处的上下文、页面标题和搜索词
 */
public class DocumentPojo {

	/** 页面文件路径，以反斜杠分隔 */
	private String filePath;

	/** 命中处前后的文字 */
	private String content;

	private String title;

	private String keyword;

	public DocumentPojo(String filePath, String content, String title, String keyword) {
		this.filePath = filePath;
		this.content = content;
		this.title = title;
		this.keyword = keyword;
	}

	public String getContent() {
		return content;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getTitle() {
		return title;
	}
}
