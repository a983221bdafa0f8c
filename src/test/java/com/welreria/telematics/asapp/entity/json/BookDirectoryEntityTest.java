/*
 * Checks BookDirectoryEntity.getEntityFromJSONString on two input shapes: a flat JSON array of
 * items, grouped into chapters by category, and a JSON object that already holds the book and its
 * nested chapters. The tests pair the second argument 2 with the array and 1 with the object. They
 * also check that an empty string gives null and that an item missing a field fails with
 * JSONException.
 */
package com.welreria.telematics.asapp.entity.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookDirectoryEntityTest {

    /**
     * One flat item with type "t" and category "c" fixed, so that only the category name, the item
     * name and the id vary.
     */
    private static String item(String category, String name, int id) {
        return "{\"categoryName\":\"" + category + "\",\"type\":\"t\",\"category\":\"c\",\"id\":" + id
                + ",\"name\":\"" + name + "\"}";
    }

    @Test
    public void arrayFormGroupsRunsOfEqualCategoriesIntoChapters() throws JSONException {
        // The categories run A, A, B, A, and only neighbouring equal categories merge, giving
        // three chapters with the last A on its own.
        String json = "[" + item("A", "a1", 1) + "," + item("A", "a2", 2) + "," + item("B", "b1", 3) + ","
                + item("A", "a3", 4) + "]";
        BookDirectoryEntity entity = BookDirectoryEntity.getEntityFromJSONString(json, 2);

        assertEquals(3, entity.getBookList().size());
        assertEquals("A", entity.getBookList().get(0).getChapter());
        assertEquals(2, entity.getBookList().get(0).getChapterList().size());
        assertEquals("B", entity.getBookList().get(1).getChapter());
        assertEquals("A", entity.getBookList().get(2).getChapter());
        BookDirectoryEntity.Section first = entity.getBookList().get(0).getChapterList().get(0);
        // The file name is built as type, category and id joined by the platform separator, here
        // "t", "c" and "1".
        assertEquals("t" + File.separator + "c" + File.separator + "1", first.getFileName());
        assertEquals("a1", first.getTitle());
        // The item's name fills both the title and the part.
        assertEquals("a1", first.getPart());
        // The array shape carries no book fields, so partNum stays null.
        assertNull(entity.getPartNum());
    }

    @Test
    public void objectFormReadsBookAndNestedChapters() throws JSONException {
        String json = "{\"partNum\":\"P1\",\"bookName\":\"Manual\",\"bookList\":[{\"chapter\":\"C1\","
                + "\"chapterList\":[{\"title\":\"T\",\"fileName\":\"f.html\",\"part\":\"p\"}]}]}";
        BookDirectoryEntity entity = BookDirectoryEntity.getEntityFromJSONString(json, 1);

        assertEquals("P1", entity.getPartNum());
        assertEquals("Manual", entity.getBookName());
        assertEquals("f.html", entity.getBookList().get(0).getChapterList().get(0).getFileName());
    }

    @Test
    public void emptyResponseGivesNoEntityAndIncompleteItemFails() throws JSONException {
        // An empty response gives null and does not throw.
        assertNull(BookDirectoryEntity.getEntityFromJSONString("", 2));
        try {
            // An item with no type throws, and the line below is reached only when no exception
            // comes.
            BookDirectoryEntity.getEntityFromJSONString("[{\"categoryName\":\"A\"}]", 2);
            throw new AssertionError("an item without type must fail the parse");
        } catch (JSONException expected) {
        }
    }
}
