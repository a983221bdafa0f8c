/*
 * Searches a plain-text index file for a phrase and returns one DocumentPojo per matching record,
 * with a short snippet around the match. searchIndex finds "search.inx" under the index directory
 * and reads it whole through readFileText. It then splits the text into records and fields and
 * trims each hit's text field to a window around the first occurrence.
 */
package com.welreria.telematics.asapp.util;

import android.text.TextUtils;

import com.welreria.telematics.asapp.entity.DocumentPojo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索索引文件工具类
 */
public class SearchIndexUtil {
    private static String readFileText(File file) {
        StringBuffer buffer;
        String result = null;
        BufferedReader bufReader = null;
        try {
            // Lines are appended without their line breaks, so a record spread over several lines
            // is joined into one string; any IOException yields null.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            bufReader = new BufferedReader(reader);
            String line;
            buffer = new StringBuffer();
            line = bufReader.readLine();
            while (line != null) {
                buffer.append(line);
                line = bufReader.readLine();
            }
            result = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getIndexPath(String basicDir) {
        String buffer = "";
        // A null or empty base directory gives "" instead of a path.
        if (TextUtils.isEmpty(basicDir)) {
            return buffer;
        }
        buffer = basicDir + File.separator + "index";
        return buffer;
    }

    public static List<DocumentPojo> searchIndex(String indexPath, String textToFind, int context) {
        List<DocumentPojo> list = new ArrayList<>();
        File searchFile = new File(indexPath, "search.inx");
        if (!searchFile.exists() || searchFile.isDirectory()) {
            return list;
        }
        String content = SearchIndexUtil.readFileText(searchFile);
        if (content != null) {
            // Records end with "[FE]," and must hold exactly three fields separated by "[SPLIT]";
            // records with another field count are skipped. Only the second field is searched, and
            // the match is case-sensitive.
            String[] array = content.split("\\[FE\\],");
            for (String text : array) {
                String[] array2 = text.split("\\[SPLIT\\]");
                if (array2 == null || array2.length != 3 || array2[0] == null || array2[1] == null) {
                    continue;
                }
                if (array2[1].indexOf(textToFind)>-1) {
                    String contextText = array2[1];
                    // Trimming happens only when the text is longer than the window. With context
                    // 3, textToFind "ab" and text "0123456ab789xyz" (15 > 8), the prefix "0123456"
                    // shrinks to "456" and the postfix "789xyz" to "789", giving "456ab789".
                    if (contextText.length() > context*2 + textToFind.length()) {
                        String prefix = contextText.substring(0, contextText.indexOf(textToFind));
                        if (prefix.length() > context) {
                            prefix = prefix.substring(prefix.length() - context, prefix.length());
                        }
                        prefix += textToFind;

                        String postfix = contextText.substring(contextText.indexOf(textToFind) + textToFind.length());
                        if (postfix.length() > context) {
                            postfix = postfix.substring(0, context);
                        }

                        contextText = prefix + postfix;
                    }
                    list.add(new DocumentPojo(array2[0], contextText, array2[2], textToFind));
                }
            }
            return list;
        } else {
            return list;
        }
    }


}
