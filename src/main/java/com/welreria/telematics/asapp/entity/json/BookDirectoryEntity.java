/*
 * Builds a handbook table of contents, a list of Chapter objects each holding a list of Section
 * entries, from a JSON response string. getEntityFromJSONString reads two layouts. With type 2, a
 * flat array of items is grouped into chapters by runs of equal categoryName, and each section's
 * file path is assembled from the item's type, category and id. With any other type, a nested
 * object supplies partNum, bookName and chapters that already carry their sections. Missing keys
 * make the org.json getters throw JSONException, which propagates to the caller, and an empty
 * response yields null rather than an empty entity.
 */
package com.welreria.telematics.asapp.entity.json;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将bookDirectory解析成java对象
 */
public class BookDirectoryEntity {
    /**
     * 内容
     */
    private ArrayList<Chapter> bookList;

    /**
     * 手册名称
     */
    private String bookName;

    /**
     * 手册编号
     */
    private String partNum;


    /**
     * 章节
     */
    public static class Chapter {

        /**
         * 章节名称
         */
        private String chapter;

        /**
         * chapter列表
         */
        private ArrayList<Section> chapterList;

        /**
         * 取得章节名称
         *
         * @return the chapter
         */
        public String getChapter() {
            return chapter;
        }

        /**
         * 取得chapterList
         *
         * @return the chapterList
         */
        public ArrayList<Section> getChapterList() {
            return chapterList;
        }

        /**
         * 设定章节名称
         *
         * @param chapter the chapter to set
         */
        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        /**
         * 设定chapterList
         *
         * @param chapterList the chapterList to set
         */
        public void setChapterList(ArrayList<Section> chapterList) {
            this.chapterList = chapterList;
        }

    }

    /**
     * 章节
     */
    public static class Section {

        /**
         * 文件路径
         */
        private String fileName;

        /**
         * 片段
         */
        private String part;

        /**
         * 标题
         */
        private String title;

        /**
         * 取得文件路径
         *
         * @return the fileName
         */
        public String getFileName() {
            // In the flat layout this is a relative path such as type/category/id, built with the
            // platform separator; in the nested layout it is the fileName value as given.
            return fileName;
        }

        /**
         * 取得part
         *
         * @return the part
         */
        public String getPart() {
            // In the flat layout part repeats the item's name, so it equals title.
            return part;
        }

        /**
         * 取得title
         *
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * 设定文件路径
         *
         * @param fileName the fileName to set
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * 设定part
         *
         * @param part the part to set
         */
        public void setPart(String part) {
            this.part = part;
        }

        /**
         * 设定title
         *
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * 取得内容
     *
     * @return the bookList
     */
    public ArrayList<Chapter> getBookList() {
        return bookList;
    }

    /**
     * 取得手册名称
     *
     * @return the bookName
     */
    public String getBookName() {
        return bookName;
    }

    /**
     * 取得手册编号
     *
     * @return the partNum
     */
    public String getPartNum() {
        return partNum;
    }

    /**
     * 设定内容
     *
     * @param bookList the bookList to set
     */
    public void setBookList(ArrayList<Chapter> bookList) {
        this.bookList = bookList;
    }

    /**
     * 设定手册名称
     *
     * @param bookName the bookName to set
     */
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * 设定手册编号
     *
     * @param partNum the partNum to set
     */
    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    /**
     * @param response Json返回值
     * @param type     接口类型，2时按JSON数组解析，其他按JSON对象解析
     */
    public static BookDirectoryEntity getEntityFromJSONString(String response, int type) throws JSONException {
        // Stays null when the response is null or empty, because TextUtils.isEmpty treats both
        // alike.
        BookDirectoryEntity retEntity = null;
        if (!TextUtils.isEmpty(response)) {
            retEntity = new BookDirectoryEntity();
            // Only the value 2 selects the flat-array layout; every other value, including 0 and
            // negatives, selects the nested object layout, and only that branch sets partNum and
            // bookName.
            if (type == 2) {
                JSONArray responseDataArray = new JSONArray(response);
                if (responseDataArray != null) {
                    // chapter and list hold the chapter currently being filled, and temp remembers
                    // its categoryName; all three carry over between iterations.
                    Chapter chapter = null;
                    Section item = null;
                    ArrayList<Section> list = null;
                    String temp = "";
                    ArrayList<Chapter> listChapter = new ArrayList<>();
                    JSONObject subItem;
                    // An empty array leaves bookList empty.
                    for (int i = 0; i < responseDataArray.length(); i++) {
                        subItem = responseDataArray.getJSONObject(i);
                        if (subItem != null) {
                            String categoryName = subItem.getString("categoryName");
                            // Grouping works on consecutive runs only: categoryNames A, A, B, A
                            // yield three chapters, A with 2 sections, B with 1 and A with 1.
                            // Items of one category must therefore arrive next to each other to
                            // land in a single chapter.
                            if (chapter == null || !temp.equals(categoryName)) {
                                // 分类变化时保存上一个章节
                                if (chapter != null) {
                                    listChapter.add(chapter);
                                }

                                temp = categoryName;
                                // A fresh section list is attached before any item is added, so
                                // list is never null when list.add runs below.
                                chapter = new Chapter();
                                chapter.setChapter(categoryName);
                                list = new ArrayList<>();
                                chapter.setChapterList(list);
                            }

                            item = new Section();
                            String type2 = subItem.getString("type");
                            String category = subItem.getString("category");
                            String id = subItem.getString("id");
                            // On Android the separator is "/", so type "t", category "c" and id
                            // "7" give the path "t/c/7".
                            String fileName = type2 + File.separator + category + File.separator + id;
                            item.setTitle(subItem.getString("name"));
                            item.setFileName(fileName);
                            item.setPart(subItem.getString("name"));
                            list.add(item);
                        }
                    }
                    // 保存最后一个章节
                    if (chapter != null) {
                        // Chapters are saved only when the next category begins, so without this
                        // the last run of items would be dropped.
                        listChapter.add(chapter);
                    }

                    // 给bookList赋值
                    retEntity.setBookList(listChapter);
                }
            } else {
                // In the nested layout partNum and bookName are required keys, and getString
                // throws JSONException if either is absent.
                JSONObject responseObject = new JSONObject(response);
                retEntity.setPartNum(responseObject.getString("partNum"));
                retEntity.setBookName(responseObject.getString("bookName"));
                // bookList must be present and be an array; otherwise getJSONArray throws before
                // any chapter is built.
                JSONArray bookListArray = responseObject.getJSONArray("bookList");
                if (bookListArray != null) {
                    JSONObject subItem;
                    ArrayList<Chapter> tempBookList = new ArrayList<>();
                    for (int i = 0; i < bookListArray.length(); i++) {
                        subItem = bookListArray.getJSONObject(i);
                        Chapter chapter = new Chapter();
                        // Chapters and sections keep the order they have in the JSON arrays, and
                        // every chapter needs a chapterList array.
                        chapter.setChapter(subItem.getString("chapter"));
                        JSONArray chapterListArray = subItem.getJSONArray("chapterList");
                        if (chapterListArray != null) {
                            JSONObject chapterItem;
                            ArrayList<Section> tempChapterList = new ArrayList<>();
                            for (int j = 0; j < chapterListArray.length(); j++) {
                                chapterItem = chapterListArray.getJSONObject(j);
                                Section section = new Section();
                                section.setTitle(chapterItem.getString("title"));
                                section.setFileName(chapterItem.getString("fileName"));
                                section.setPart(chapterItem.getString("part"));
                                tempChapterList.add(section);
                            }
                            chapter.setChapterList(tempChapterList);
                        }
                        tempBookList.add(chapter);
                    }
                    retEntity.setBookList(tempBookList);
                }
            }
        }
        return retEntity;
    }

}
