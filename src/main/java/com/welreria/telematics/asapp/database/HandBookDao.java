/*
 * Reads and writes the app's handbook records in an SQLite database and removes the matching files
 * under each user's app folder. Every SQL statement, table name, column name and where clause
 * comes from string resources through the Context, so the placeholder order each method binds must
 * match the text of those resources. Each method is static and keeps no state. It checks its
 * inputs and the database, then either runs one query or statement or, as in saveHandBookList,
 * saveHandBookFav, getDownloadedHandBooks and deleteAllHandBookData, chains several of the other
 * methods. A handbook row starts with zero offset and size from insertHandBook, the update methods
 * fill those in during a download, and getDownloadedHandBooks compares the two to decide which
 * books are finished.
 */
package com.welreria.telematics.asapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.HandBookFav;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.SearchHistoryEntity;
import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Each method begins with a chain of guards and returns its default value (null, an empty string,
 * false, a sentinel array or nothing) at the first failed check, so a default result can mean bad
 * input as well as an absent row. Methods that open a cursor catch and print any exception and
 * close the cursor in finally, so a read error yields whatever had been filled in before it.
 */
public class HandBookDao {

    /**
     * 获取用户手册版本.
     */
    public static String getBookVersion( Context context, SQLiteDatabase database, String partNum, String uid ) {

        // Returns an empty string, not null, when a guard fails or no row matches, so a caller
        // cannot tell a missing book from an empty stored version.
        String version = "";

        if ( context == null ) {
            return version;
        }

        if ( database == null ) {
            return version;
        }

        if ( !database.isOpen() ) {
            return version;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return version;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return version;
        }

        // Bind arguments fill the resource query's placeholders in order, partNum first and uid
        // second.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_onebook_version ), new String[] { partNum, uid } );

        if ( null != cursor ) {
            try {
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this no-row path as well.
                if ( cursor.getCount() < 1 ) {
                    return version;
                }
                cursor.moveToFirst();

                // The version comes from the first row only; if several rows match partNum and
                // uid, the rest are ignored. getColumnIndex looks the column up by its resource
                // name, so the query resource must select that column.
                version = cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_version ) ) );

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return version;
    }

    /**
     * 获取搜索历史记录.
     */
    public static ArrayList<SearchHistoryEntity> getSearchHistory( Context context, SQLiteDatabase database, String uid, String partNum, int size ) {

        // Null means the query never ran, because a guard failed (a read-only database included);
        // once all guards pass, at least an empty list is returned.
        ArrayList<SearchHistoryEntity> searchHistoryEntities = null;

        if ( context == null ) {
            return searchHistoryEntities;
        }

        if ( database == null ) {
            return searchHistoryEntities;
        }

        if ( !database.isOpen() ) {
            return searchHistoryEntities;
        }

        if ( database.isReadOnly() ) {
            return searchHistoryEntities;
        }

        // size caps how many rows are read; zero or a negative value returns null rather than an
        // empty list.
        if ( size < 1 ) {
            return searchHistoryEntities;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return searchHistoryEntities;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return searchHistoryEntities;
        }

        searchHistoryEntities = new ArrayList<>();

        // Bind order is partNum then uid; the row order, and so which entries the size limit
        // keeps, is set by the resource query.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_search_history ), new String[] { partNum, uid } );

        int index = 0;
        if ( null != cursor ) {
            try {
                if ( cursor.getCount() < 1 ) {
                    return searchHistoryEntities;
                }

                // index counts rows already taken. Example with size 3 and five matching rows:
                // rows one to three are added while index goes 0, 1, 2; on the fourth pass 3 < 3
                // is false and the loop breaks, so exactly three entries come back.
                while ( cursor.moveToNext() ) {
                    if ( index++ < size ) {
                        SearchHistoryEntity searchHistoryEntity = new SearchHistoryEntity();
                        // The integer id becomes a String by appending an empty string, the form
                        // deleteSearchHistoryById takes as its id argument.
                        searchHistoryEntity.setId( cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_id ) ) ) + "" );
                        searchHistoryEntity.setPartNum( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) ) );
                        searchHistoryEntity.setContent( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_keyword ) ) ) );
                        searchHistoryEntity.setTime( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_search_time ) ) ) );
                        searchHistoryEntities.add( searchHistoryEntity );
                    } else {
                        break;
                    }
                }
            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return searchHistoryEntities;
    }

    /**
     * 从用戶手冊详情表中提取所有手册信息.
     */
    public static List<HandBook> getHandBookDetails( Context context, SQLiteDatabase database, String uid ) {

        // Returns null when a guard fails, a read-only database included, and an empty list when
        // the query finds no rows for uid.
        List<HandBook> handBooks = null;

        if ( context == null ) {
            return handBooks;
        }

        if ( database == null ) {
            return handBooks;
        }

        if ( !database.isOpen() ) {
            return handBooks;
        }

        if ( database.isReadOnly() ) {
            return handBooks;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return handBooks;
        }

        handBooks = new ArrayList<>();

        // Only uid is bound, so every detail row of that user comes back, whatever its model name.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_all_handbook_detail ), new String[] { uid } );

        if ( null != cursor ) {
            try {
                if ( cursor.getCount() < 1 ) {
                    return handBooks;
                }

                while ( cursor.moveToNext() ) {
                    HandBook handBook = new HandBook();

                    handBook.setPartNum( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) ) );
                    handBook.setModelName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_modelname ) ) ) );
                    handBook.setBookName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_bookName ) ) ) );
                    // The show-size column is read as a string into the HandBook's book size,
                    // separate from the numeric bookSize column of the handbook table that tracks
                    // download length.
                    handBook.setBookSize( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_show_size ) ) ) );
                    handBook.setContentType( cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_contentType ) ) ) );
                    handBook.setUrl( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_dataUrl ) ) ) );
                    handBook.setImgName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_image_name ) ) ) );
                    // uid is set from the argument rather than read from the row, since the query
                    // already filters on it.
                    handBook.setUid( uid );
                    
                    handBooks.add( handBook );
                }

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return handBooks;

    }

    /**
     * 获取本地已下载的手册.
     */
    public static List<HandBook> getDownloadedHandBooks( Context context, SQLiteDatabase database, String uid, boolean all ) {

        // The result is built from two sources: the detail list supplies the HandBook objects, and
        // the downloaded-book query says which of them to return.
        List<HandBook> allHandBooks = null;

        if ( context == null ) {
            return allHandBooks;
        }

        if ( database == null ) {
            return allHandBooks;
        }

        if ( !database.isOpen() ) {
            return allHandBooks;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return allHandBooks;
        }

        // The detail list is loaded first so each downloaded row can be matched to its HandBook by
        // part number. Those objects are then changed in place, so the returned entries are the
        // same instances as in this list.
        allHandBooks = getHandBookDetails( context, database, uid );

        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_allbook_downloaded ), new String[] { uid } );

        if ( null != cursor ) {
            try {
                // With no downloaded rows, the whole detail list is returned rather than an empty
                // list. The same list also comes back if an exception interrupts the loop below.
                if ( cursor.getCount() < 1 ) {
                    return allHandBooks;
                }

                List<HandBook> downloadedHandBooks = new ArrayList<>();
                while ( cursor.moveToNext() ) {

                    String partNum = cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) );

                    HandBook findHandBook = null;

                    // Linear search by part number, so the work grows with downloaded rows times
                    // detail entries, and the first detail with an equal part number wins. A
                    // downloaded row with no matching detail is skipped and never returned.
                    for ( HandBook handBook : allHandBooks ) {
                        if ( handBook.getPartNum().equals( partNum ) ) {
                            findHandBook = handBook;
                            break;
                        }
                    }

                    if ( null != findHandBook ) {

                        // Name, URL and content type from this query overwrite the values the
                        // detail table supplied.
                        findHandBook.setBookName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_bookName ) ) ) );
                        findHandBook.setUrl( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_dataUrl ) ) ) );
                        findHandBook.setContentType( cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_contentType ) ) ) );
                        findHandBook.setUid( uid );

                        int startOffset = cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_startOffset ) ) );
                        int bookSize    = cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_bookSize ) ) );
                        
                        // all = true keeps every matched row, partial downloads included.
                        // Otherwise a book counts as finished only when its stored offset is
                        // positive and equals its stored size. Example: offset 1024 with size 1024
                        // is kept, and 512 of 1024 is dropped. Offset 0 with size 0, the values
                        // insertHandBook writes, is also dropped, so a row whose download never
                        // started is not taken as complete.
                        if ( all ) {
                            downloadedHandBooks.add( findHandBook );
                        } else {
                            if ( startOffset > 0 && startOffset == bookSize ) {
                                downloadedHandBooks.add( findHandBook );
                            }
                        }
                    }
                }

                // Returned from inside try, so finally still closes the cursor before the filtered
                // list leaves the method.
                return downloadedHandBooks;

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return allHandBooks;
    }

    /**
     * 将手册信息插入到一览表.
     */
    public static boolean insertHandBook( Context context, SQLiteDatabase database, HandBook handBook, String uid ) {

        // Creates the handbook-table row for a download with an empty data URL, offset 0, size 0
        // and status 0. updateHandBookStartOffset, updateHandBookBookSize, updateHandBookStatus
        // and updateHandBookVersion later change these, each matching the row by partNum and uid.
        boolean inserted = false;

        if ( context == null ) {
            return inserted;
        }

        if ( database == null ) {
            return inserted;
        }

        if ( !database.isOpen() ) {
            return inserted;
        }

        if ( database.isReadOnly() ) {
            return inserted;
        }

        if ( handBook == null ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return inserted;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_partNum ), handBook.getPartNum() );
        contentValues.put( context.getString( R.string.sql_column_bookName ), handBook.getBookName() );
        contentValues.put( context.getString( R.string.sql_column_dataUrl ), "" );
        contentValues.put( context.getString( R.string.sql_column_startOffset ), 0 );
        contentValues.put( context.getString( R.string.sql_column_bookSize ), 0 );
        contentValues.put( context.getString( R.string.sql_column_contentType ), handBook.getContentType() );
        contentValues.put( context.getString( R.string.sql_column_status ), 0 );
        contentValues.put( context.getString( R.string.sql_column_modelname ), handBook.getModelName() );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );

        // SQLiteDatabase.insert returns the new row id, or -1 on error; here only a positive id
        // counts as success.
        long ret = database.insert( context.getString( R.string.sql_table_handbook ), null, contentValues );

        inserted = ret > 0 ? true : false;

        return inserted;
    }

    /**
     * 更新手册状态.
     */
    public static boolean updateHandBookStatus( Context context, SQLiteDatabase database, String partNum, int status, String uid ) {

        // Status 0 is accepted and only negative values are refused, so a row can be set back to
        // the value insertHandBook writes.
        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return updated;
        }

        if ( status < 0 ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_status ), status );

        // The part-number where clause binds partNum then uid; the other handbook-table updates
        // and deleteHandBook use the same clause and order. ret is the number of rows changed, so
        // false also means no row exists yet for this book and user.
        int ret = database.update( context.getString( R.string.sql_table_handbook ), contentValues, context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );

        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 更新手册断点续传的offset.
     */
    public static boolean updateHandBookStartOffset( Context context, SQLiteDatabase database, String partNum, long startOffset, String uid ) {

        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return updated;
        }

        // Offset 0 is accepted, which lets the stored offset go back to the start; only negative
        // values are refused.
        if ( startOffset < 0 ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();
        // Stored as a long; getHandBookOffsetAndSize reads it back with getLong as the first entry
        // of its pair.
        contentValues.put( context.getString( R.string.sql_column_startOffset ), startOffset );

        int ret = database.update( context.getString( R.string.sql_table_handbook ), contentValues, context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );

        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 将用户手册插入到收藏表.
     */
    public static boolean insertHandBookFav( Context context, SQLiteDatabase database, String uid, String modelName, HandBookInfoEntity entity ) {

        // Favorites a single page. It rebuilds the page's local HTML path, reads the body text as
        // a short preview, and stores that with the title and the current time. It does not look
        // for an existing favorite itself; saveHandBookFav does that before calling it.
        boolean inserted = false;

        if ( context == null ) {
            return inserted;
        }

        if ( database == null ) {
            return inserted;
        }

        if ( !database.isOpen() ) {
            return inserted;
        }

        if ( database.isReadOnly() ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return inserted;
        }

        if ( null == entity ) {
            return inserted;
        }

        // The base folder is <app dir>/<uid>/handbook/<root folder name>/, ending with a separator
        // so the suffixes below can be appended directly.
        String file = AppUtils.getAppDir() + File.separator + uid + File.separator + "handbook" + File.separator + entity.getRootFolderName() + File.separator;

        String childPath;
        String target;

        // The type picks the subfolder and file. Example with root folder book1 and last file name
        // p3: type 0 gives book1/topics/p3.html, type 1 gives book1/pages/p3.html, and type 2
        // gives book1/courses/p3/index.html. Any other type falls back to the topics layout.
        switch ( entity.getType() ) {

        case 0:
            childPath = file + "topics";
            target    = entity.getLastFileName() + ".html";
            break;

        case 1:
            childPath = file + "pages";
            target    = entity.getLastFileName() + ".html";
            break;

        case 2:

            childPath = file + "courses" + File.separator + entity.getLastFileName();
            target    = "index.html";
            break;

        default:

            childPath = file + "topics";
            target    = entity.getLastFileName() + ".html";
            break;
        }

        File htmlFile = new File( childPath, target );

        LogUtil.printToSystemOut( "手册的文件名：" + htmlFile.getAbsolutePath() );

        Document document = null;

        // Jsoup.parse throws IOException when the file cannot be read, for instance when the book
        // is not unpacked. That ends the method with false and stores nothing.
        try {
            document = Jsoup.parse( htmlFile, "utf-8" );
        } catch ( IOException e ) {
            e.printStackTrace();
            return inserted;
        }

        if ( null == document ) {
            return inserted;
        }

        if ( null == document.body() ) {
            return inserted;
        }

        // text() returns the body's visible text with markup removed and whitespace normalised.
        String content = document.body().text();

        // Keeps at most the first 50 characters as the stored preview: a 120-character body is cut
        // to its first 50, while a 30-character body is stored whole.
        if ( null != content && content.length() > 50 ) {
            content = content.substring(0, 50);
        } else if ( null == content ) {
            return inserted;
        }

        LogUtil.printToSystemOut( "收藏截取的body为：" + content );

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_file_name ), entity.getLastFileName() );
        contentValues.put( context.getString( R.string.sql_column_title ), entity.getTitle() );
        contentValues.put( context.getString( R.string.sql_column_content ), content );
        // The time is formatted in the device's default time zone as yyyy-MM-dd HH:mm:ss. With
        // that fixed-width layout, the text order matches the time order.
        contentValues.put( context.getString( R.string.sql_column_fav_time ), new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() ).format( new Date() ) );
        contentValues.put( context.getString( R.string.sql_column_modelname ), modelName );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );
        // The part-number column receives the root folder name, so favorites are keyed by the
        // folder the book was unpacked into; saveHandBookFav checks for duplicates by the same
        // value.
        contentValues.put( context.getString( R.string.sql_column_partNum ), entity.getRootFolderName() );

        long ret = database.insert( context.getString( R.string.sql_table_handbook_fav ), null, contentValues );

        // Any non-negative row id counts as success here, while insertHandBook requires a positive
        // one; -1 is what insert returns on failure.
        inserted = ret >= 0 ? true : false;

        return inserted;
    }

    /**
     * 将手册详情插入到用户手册详情表.
     */
    public static boolean insertHandBookDetail( Context context, SQLiteDatabase database, String uid, String modelName, HandBook handBook ) {

        // Writes one detail row for a book listing: display size, content type, URL, image name,
        // model, uid and part number. saveHandBookList calls it for books not yet stored for the
        // model.
        boolean inserted = false;

        if ( context == null ) {
            return inserted;
        }

        if ( database == null ) {
            return inserted;
        }

        if ( !database.isOpen() ) {
            return inserted;
        }

        if ( database.isReadOnly() ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return inserted;
        }

        if ( null == handBook ) {
            return inserted;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put( context.getString( R.string.sql_column_bookName ), handBook.getBookName() );
        contentValues.put( context.getString( R.string.sql_column_show_size ), handBook.getBookSize() );
        contentValues.put( context.getString( R.string.sql_column_contentType ), handBook.getContentType() );
        contentValues.put( context.getString( R.string.sql_column_dataUrl ), handBook.getUrl() );
        contentValues.put( context.getString( R.string.sql_column_image_name ), handBook.getImgName() );
        contentValues.put( context.getString( R.string.sql_column_modelname ), modelName );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );
        contentValues.put( context.getString( R.string.sql_column_partNum ), handBook.getPartNum() );
        long ret = database.insert( context.getString( R.string.sql_table_handbook_detail ), null, contentValues );

        inserted = ret >= 0 ? true : false;

        return inserted;
    }

    /**
     * 更新手册版本号.
     */
    public static boolean updateHandBookVersion( Context context, SQLiteDatabase database, String partNum, String version, String uid ) {

        // An empty version is refused, so this method cannot clear a stored version, and it only
        // changes a row that already exists, since ret counts matched rows.
        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return updated;
        }

        if ( TextUtils.isEmpty( version ) ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_version ), version );

        int ret = database.update( context.getString( R.string.sql_table_handbook ), contentValues, context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );

        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 将手册信息插入到最近阅读表.
     */
    public static boolean insertHandBookHistory( Context context, SQLiteDatabase database, String uid, String partNum, String bookName, String lastFileName ) {

        // All four strings are required. This creates the reading-history row, while
        // updateHandBookHistoryLastFileName only changes one that already exists.
        boolean inserted = false;

        if ( context == null ) {
            return inserted;
        }

        if ( database == null ) {
            return inserted;
        }

        if ( !database.isOpen() ) {
            return inserted;
        }

        if ( database.isReadOnly() ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( bookName ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( lastFileName ) ) {
            return inserted;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_partNum ), partNum );
        contentValues.put( context.getString( R.string.sql_column_bookName ), bookName );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );
        contentValues.put( context.getString( R.string.sql_column_last_file_name ), lastFileName );

        long ret = database.insert( context.getString( R.string.sql_table_handbookhistory ), null, contentValues );

        inserted = ret > 0 ? true : false;

        return inserted;
    }

    /**
     * 批量保存手册详情.
     */
    public static boolean saveHandBookList( Context context, SQLiteDatabase database, String uid, String modelName, List<HandBook> handBooks ) {

        // Makes the stored detail rows for one user and model match the given list: stored books
        // are updated, new ones inserted, and stored ones missing from the list deleted. An empty
        // list therefore deletes every stored detail row for that model.
        boolean saved = false;

        if ( context == null ) {
            return saved;
        }

        if ( database == null ) {
            return saved;
        }

        if ( !database.isOpen() ) {
            return saved;
        }

        if ( database.isReadOnly() ) {
            return saved;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return saved;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return saved;
        }

        if ( handBooks == null ) {
            return saved;
        }

        // These are the part numbers currently stored for this model. The loop below consumes the
        // list, so afterwards it holds only the part numbers to delete.
        List<String> partNumsInDb = getHandBookDetailPartNums( context, database, uid, modelName );

        List<HandBook> existed = new ArrayList<>();

        if ( partNumsInDb != null && partNumsInDb.size() > 0 ) {
            // The i-- after a removal keeps the index on the element that moved into the freed
            // slot. Example with stored [A, B, C] and incoming [B, D]: at i = 1, B matches, is
            // removed and i goes back to 1, so C is checked next. The list ends as [A, C], and
            // existed holds B.
            for ( int i = 0; i < partNumsInDb.size(); i++ ) {
                String partNum   = partNumsInDb.get( i );
                
                for ( HandBook handBook : handBooks ) {
                    if ( handBook.getPartNum().equals( partNum ) ) {
                        existed.add( handBook );
                        partNumsInDb.remove( i-- );
                        break;
                    }
                }
            }
        }

        // existed holds the very objects taken from handBooks, so contains finds them; in the
        // example, B is updated and D is inserted.
        for ( HandBook handBook : handBooks ) {
            if ( existed.contains( handBook ) ) {
                updateHandBookDetail( context, database, uid, modelName, handBook );
            } else {
                insertHandBookDetail( context, database, uid, modelName, handBook );
            }
        }

        // The leftovers, A and C in the example, are deleted from the detail table; downloaded
        // files and handbook-table rows are left alone.
        for ( String partNum : partNumsInDb ) {
            deleteHandBookDetail( context, database, uid, modelName, partNum );
        }

        // True is returned once the guards pass, whatever the individual inserts, updates and
        // deletes returned.
        saved = true;

        return saved;
    }

    /**
     * 更新手册总长度.
     */
    public static boolean updateHandBookBookSize( Context context, SQLiteDatabase database, String partNum, long bookSize, String uid ) {

        // Stores the total download length, which forms a pair with updateHandBookStartOffset's
        // value that getDownloadedHandBooks and getHandBookOffsetAndSize read. Zero is accepted.
        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return updated;
        }

        if ( bookSize < 0 ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_bookSize ), bookSize );

        int ret = database.update( context.getString( R.string.sql_table_handbook ), contentValues, context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );

        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 保存手冊到收藏.
     * 
     * @return 已存在收藏时返回false
     */
    public static boolean saveHandBookFav( Context context, SQLiteDatabase database, String uid, String modelName, HandBookInfoEntity entity ) {

        // There is no read-only check here, but insertHandBookFav refuses a read-only database, so
        // that case still ends in false.
        boolean saved = false;

        if ( context == null ) {
            return saved;
        }

        if ( database == null ) {
            return saved;
        }

        if ( !database.isOpen() ) {
            return saved;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return saved;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return saved;
        }

        if ( null == entity ) {
            return saved;
        }

        // The lookup passes the root folder name as partNum, matching what insertHandBookFav
        // writes. A page therefore counts as favorited per model, user, folder and file name.
        boolean exists = isHandBookFavExists( context, database, uid, modelName, entity.getRootFolderName(), entity.getLastFileName() );

        if ( exists ) {
            return saved;
        }

        // False comes back both for a duplicate and for a failed insert, so the return value alone
        // does not tell them apart.
        boolean inserted = insertHandBookFav( context, database, uid, modelName, entity );

        saved = inserted;

        return saved;
    }

    /**
     * 更新手册详情.
     */
    public static boolean updateHandBookDetail( Context context, SQLiteDatabase database, String uid, String modelName, HandBook handBook ) {

        // Updates the detail row matched by part number, model and uid; the part number appears
        // only in the where clause and is never rewritten.
        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return updated;
        }

        if ( null == handBook ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put( context.getString( R.string.sql_column_bookName ), handBook.getBookName() );
        contentValues.put( context.getString( R.string.sql_column_show_size ), handBook.getBookSize() );
        contentValues.put( context.getString( R.string.sql_column_contentType ), handBook.getContentType() );
        contentValues.put( context.getString( R.string.sql_column_dataUrl ), handBook.getUrl() );
        contentValues.put( context.getString( R.string.sql_column_image_name ), handBook.getImgName() );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );
        contentValues.put( context.getString( R.string.sql_column_modelname ), modelName );

        // Bind order is partNum, modelName, uid, the same clause and order that
        // deleteHandBookDetail and deleteHandBookFav use.
        int ret = database.update( context.getString( R.string.sql_table_handbook_detail ), contentValues, context.getString( R.string.sql_where_clause_partnum_modelname ), new String[] { handBook.getPartNum(), modelName, uid } );
        
        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 更新手册阅读的最后一个文件.
     */
    public static boolean updateHandBookHistoryLastFileName( Context context, SQLiteDatabase database, String uid, String partNum, String lastFileName ) {

        // Changes the last file name of an existing history row. It returns false when no row
        // matches partNum and uid, since it never inserts one.
        boolean updated = false;

        if ( context == null ) {
            return updated;
        }

        if ( database == null ) {
            return updated;
        }

        if ( !database.isOpen() ) {
            return updated;
        }

        if ( database.isReadOnly() ) {
            return updated;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return updated;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return updated;
        }

        if ( TextUtils.isEmpty( lastFileName ) ) {
            return updated;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_last_file_name ), lastFileName );

        // Uses the history table's own where-clause resource, bound partNum then uid.
        int ret = database.update( context.getString( R.string.sql_table_handbookhistory ), contentValues, context.getString( R.string.sql_bookhistory_where_clause ), new String[] { partNum, uid } );

        updated = ret > 0 ? true : false;

        return updated;
    }

    /**
     * 根据文件名称删除收藏.
     */
    public static boolean deleteHandBookFavByFileName( Context context, SQLiteDatabase database, String uid, String modelName, String partNum, String fileName ) {

        // Removes favorites matching part number, model, uid and file name, binding them in the
        // same order isHandBookFavExists uses. Returns true only if at least one row was deleted.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( fileName ) ) {
            return deleted;
        }

        int ret = database.delete( context.getString( R.string.sql_table_handbook_fav ), context.getString( R.string.sql_where_clause_partnum_modelname_filename ), new String[] { partNum, modelName, uid, fileName } );

        if ( ret <= 0 ) {
            return deleted;
        }

        deleted = true;

        return deleted;
    }

    /**
     * 获取手册的下载进度信息.
     * 
     * @return startOffset和bookSize.
     */
    public static long[] getHandBookOffsetAndSize( Context context, SQLiteDatabase database, String partNum, String uid ) {

        // Both entries start at -1 so a caller can tell no data from a real zero; index 0 holds
        // the start offset and index 1 the book size. Example: a row with offset 2048 and size
        // 8192 returns {2048, 8192}, which is a quarter downloaded.
        long[] offsetAndSize = { -1, -1 };

        if ( context == null ) {
            return offsetAndSize;
        }

        if ( database == null ) {
            return offsetAndSize;
        }

        if ( !database.isOpen() ) {
            return offsetAndSize;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return offsetAndSize;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return offsetAndSize;
        }

        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_onebook_startoffset_totalsize ), new String[] { partNum, uid } );

        if ( null != cursor ) {
            try {

                // With no row, {-1, -1} comes back; if reading fails after moveToFirst, any entry
                // not yet read keeps its -1.
                if ( cursor.getCount() < 1 ) {
                    return offsetAndSize;
                }

                cursor.moveToFirst();

                // startOffset
                offsetAndSize[0] = cursor.getLong( cursor.getColumnIndex( context.getString( R.string.sql_column_startOffset ) ) );

                // bookSize
                offsetAndSize[1] = cursor.getLong( cursor.getColumnIndex( context.getString( R.string.sql_column_bookSize ) ) );

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return offsetAndSize;
    }

    /**
     * 获取某个用户手册的总长度.
     */
    public static long getHandBookBookSize( Context context, SQLiteDatabase database, String partNum, String uid ) {

        // Runs the same query as getHandBookOffsetAndSize but reads only the size. The default
        // here is 0, not -1, so a missing row and a zero size look the same.
        long bookSize = 0;

        if ( context == null ) {
            return bookSize;
        }

        if ( database == null ) {
            return bookSize;
        }

        if ( !database.isOpen() ) {
            return bookSize;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return bookSize;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return bookSize;
        }

        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_onebook_startoffset_totalsize ), new String[] { partNum, uid } );

        if ( null != cursor ) {
            try {

                if ( cursor.getCount() < 1 ) {
                    return bookSize;
                }

                cursor.moveToFirst();

                // bookSize
                bookSize = cursor.getLong( cursor.getColumnIndex( context.getString( R.string.sql_column_bookSize ) ) );

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return bookSize;
    }

    /**
     * 插入搜索历史.
     */
    public static boolean insertSearchHistory( Context context, SQLiteDatabase database, String uid, String partNum, String keyword ) {

        // Each successful call adds a row, and no check for an existing keyword is made here.
        // deleteSearchHistoryByKeyword and deleteSearchHistoryById remove entries later.
        boolean inserted = false;

        if ( context == null ) {
            return inserted;
        }

        if ( database == null ) {
            return inserted;
        }

        if ( !database.isOpen() ) {
            return inserted;
        }

        if ( database.isReadOnly() ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return inserted;
        }

        if ( TextUtils.isEmpty( keyword ) ) {
            return inserted;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put( context.getString( R.string.sql_column_partNum ), partNum );
        contentValues.put( context.getString( R.string.sql_column_keyword ), keyword );
        contentValues.put( context.getString( R.string.sql_column_uid ), uid );
        // Same timestamp format as favorites; getSearchHistory hands the stored string back
        // unchanged.
        contentValues.put( context.getString( R.string.sql_column_search_time ), new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() ).format( new Date() ) );

        long ret = database.insert( context.getString( R.string.sql_table_handbook_search_history ), null, contentValues );

        inserted = ret >= 0 ? true : false;

        return inserted;
    }

    /**
     * 查询是否存在手册收藏.
     */
    public static boolean isHandBookFavExists( Context context, SQLiteDatabase database, String uid, String modelName, String partNum, String fileName ) {

        // Existence is decided only by whether the query returns any row; no column is read.
        boolean exists = false;

        if ( context == null ) {
            return exists;
        }

        if ( database == null ) {
            return exists;
        }

        if ( !database.isOpen() ) {
            return exists;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return exists;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return exists;
        }

        if ( TextUtils.isEmpty( fileName ) ) {
            return exists;
        }

        // Bind order is partNum, modelName, uid, fileName, the same order
        // deleteHandBookFavByFileName binds for its where clause.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_handbook_fav_by_filename ), new String[] { partNum, modelName, uid, fileName } );

        if ( null != cursor ) {
            try {
                if ( cursor.getCount() < 1 ) {
                    return exists;
                }

                exists = true;
            } catch ( Exception exception ) {
                exception.printStackTrace();
                // A query error gives false, the same answer as not found, so saveHandBookFav then
                // goes on to insert.
                return exists;
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return exists;
    }

    /**
     * 获取手冊的id列表.
     */
    public static List<String> getHandBookPartNums( Context context, SQLiteDatabase database, String modelName, String uid ) {

        // Returns null on a failed guard and an empty list when nothing matches;
        // deleteAllHandBookData uses this list to decide which files and rows to remove.
        List<String> partNums = null;

        if ( context == null ) {
            return partNums;
        }

        if ( database == null ) {
            return partNums;
        }

        if ( !database.isOpen() ) {
            return partNums;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return partNums;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return partNums;
        }

        partNums = new ArrayList<>();

        // Binds model then uid, the order the resource query expects, as getHandBookDetailPartNums
        // does.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_allbook_partnum_by_modelname ), new String[] { modelName, uid } );

        if ( null != cursor ) {
            try {

                if ( cursor.getCount() < 1 ) {
                    return partNums;
                }

                while ( cursor.moveToNext() ) {
                    partNums.add( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) ) );
                }

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return partNums;
    }

    /**
     * 从搜索历史表中删除一条记录.
     */
    public static void deleteSearchHistoryById( Context context, SQLiteDatabase database, String uid, String partNum, String id ) {

        // Nothing is reported back, so deleting an id that is not stored passes silently.
        if ( context == null ) {
            return;
        }

        if ( database == null ) {
            return;
        }

        if ( !database.isOpen() ) {
            return;
        }

        if ( database.isReadOnly() ) {
            return;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return;
        }

        if ( TextUtils.isEmpty( id ) ) {
            return;
        }

        // Binds partNum, uid, then the id as text, in the string form getSearchHistory produces.
        database.delete( context.getString( R.string.sql_table_handbook_search_history ), context.getString( R.string.sql_where_clause_partnum_id ), new String[] { partNum, uid, id } );
    }

    /**
     * 根据keyword搜索并删除搜索历史.
     */
    public static void deleteSearchHistoryByKeyword( Context context, SQLiteDatabase database, String uid, String partNum, String keyword ) {

        if ( context == null ) {
            return;
        }

        if ( database == null ) {
            return;
        }

        if ( !database.isOpen() ) {
            return;
        }

        if ( database.isReadOnly() ) {
            return;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return;
        }

        if ( TextUtils.isEmpty( keyword ) ) {
            return;
        }

        // Binds partNum, uid, then the keyword, against the keyword where-clause resource.
        database.delete( context.getString( R.string.sql_table_handbook_search_history ), context.getString( R.string.sql_where_clause_partnum_keyword ), new String[] { partNum, uid, keyword } );
    }

    /**
     * 从一览表删除一条手册.
     */
    public static boolean deleteHandBook( Context context, SQLiteDatabase database, String partNum, String uid ) {

        // Removes only the handbook-table row; deleteHandBookFiles and deleteHandBookFolder remove
        // local files separately. Returns true when at least one row was deleted.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        int ret = database.delete( context.getString( R.string.sql_table_handbook ), context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );

        if ( ret <= 0 ) {
            return deleted;
        }

        deleted = true;

        return deleted;
    }

    /**
     * 删除手冊在本地的文件.
     */
    public static boolean deleteHandBookFiles( Context context, SQLiteDatabase database, String partNum, String uid ) {

        // The database is only checked, never used. The result is true once the guards pass, even
        // if neither the zip nor the folder existed.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        // Removes <folder of uid>/download/<partNum>.zip and the extracted folder <folder of
        // uid>/handbook/<partNum>. Here partNum names both the zip file and the folder.
        String downloadFileFolder = AppUtils.getAppDirPath( uid ) + File.separator + "download";
        // File.delete returns false without throwing when the zip is absent, so a book that was
        // never downloaded passes through this step.
        File   downloadFile       = new File( downloadFileFolder, partNum + ".zip" );
        downloadFile.delete();

        String unZipFileFolder = AppUtils.getAppDirPath( uid ) + File.separator + "handbook";
        File   zipFileFolder = new File( unZipFileFolder, partNum );
        AppUtils.deleteRecursive( zipFileFolder.getAbsolutePath() );

        deleted = true;

        return deleted;
    }

    /**
     * 从详情表删除手册.
     */
    public static boolean deleteHandBookDetail( Context context, SQLiteDatabase database, String uid, String modelName, String partNum ) {

        // Removes detail rows by part number, model and uid; saveHandBookList calls it for stored
        // books missing from a new list.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return deleted;
        }

        int ret = database.delete( context.getString( R.string.sql_table_handbook_detail ), context.getString( R.string.sql_where_clause_partnum_modelname ), new String[] { partNum, modelName, uid } );

        if ( ret <= 0 ) {
            return deleted;
        }

        deleted = true;

        return deleted;
    }

    /**
     * 删除本地的整个手册文件夹.
     */
    public static boolean deleteHandBookFolder( Context context, SQLiteDatabase database, String partNum, String uid ) {
        
        // Unlike deleteHandBookFiles, this removes only the unpacked folder and leaves the
        // downloaded zip in the download folder.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        String unZipFileFolder = AppUtils.getAppDirPath( uid ) + File.separator + "handbook";
        File   zipFileFolder = new File( unZipFileFolder, partNum );
        AppUtils.deleteRecursive( zipFileFolder.getAbsolutePath() );

        deleted = true;

        return deleted;
    }

    /**
     * 删除收藏表中关于这个modelname的手册收藏.
     */
    public static boolean deleteHandBookFav( Context context, SQLiteDatabase database, String uid, String modelName, String partNum ) {
        
        // Removes every favorite of this book for the model and uid, whatever its file name, using
        // the three-key clause also applied to the detail table.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return deleted;
        }

        int ret = database.delete( context.getString( R.string.sql_table_handbook_fav ), context.getString( R.string.sql_where_clause_partnum_modelname ), new String[] { partNum, modelName, uid } );

        if ( ret <= 0 ) {
            return deleted;
        }

        deleted = true;

        return deleted;
    }

    /**
     * 从标记表中提取所有用户手册标记信息.
     * 
     * @return 标记信息列表
     */
    public static List<HandBookFav> getHandBookFavs( Context context, SQLiteDatabase database, String uid, String modelName, String partNum ) {

        // Returns null on a failed guard, a read-only database included, and an empty list when
        // nothing matches.
        List<HandBookFav> handBookFavs = null;

        if ( context == null ) {
            return handBookFavs;
        }

        if ( database == null ) {
            return handBookFavs;
        }

        if ( !database.isOpen() ) {
            return handBookFavs;
        }

        if ( database.isReadOnly() ) {
            return handBookFavs;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return handBookFavs;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return handBookFavs;
        }

        handBookFavs = new ArrayList<>();

        // Bind order is partNum, modelName, uid; since insertHandBookFav stores the root folder
        // name as the part number, partNum here matches that folder name.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_handbook_fav ), new String[] { partNum, modelName, uid } );

        if ( null != cursor ) {
            try {
                if ( cursor.getCount() < 1 ) {
                    return handBookFavs;
                }

                while ( cursor.moveToNext() ) {
                    HandBookFav handBookFav = new HandBookFav();
                    handBookFav.setId( cursor.getInt( cursor.getColumnIndex( context.getString( R.string.sql_column_id ) ) ) + "" );
                    handBookFav.setFileName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_file_name ) ) ) );
                    handBookFav.setPartNum( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) ) );
                    handBookFav.setTitle( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_title ) ) ) );
                    handBookFav.setContent( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_content ) ) ) );
                    handBookFav.setFavTime( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_fav_time ) ) ) );
                    handBookFav.setModelName( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_modelname ) ) ) );
                    handBookFavs.add( handBookFav );
                }

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return handBookFavs;
    }

    /**
     * 删除该modelname下所有手册的数据，包括收藏、记录、搜索、下载、解压文件、一览表.
     */
    public static boolean deleteAllHandBookData( Context context, SQLiteDatabase database, String modelName, String uid ) {

        // Returns true once the guards pass, even when no part numbers are found or a delete
        // removes nothing.
        boolean deleted = false;

        if ( context == null ) {
            return deleted;
        }

        if ( database == null ) {
            return deleted;
        }

        if ( !database.isOpen() ) {
            return deleted;
        }

        if ( database.isReadOnly() ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return deleted;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return deleted;
        }

        // uid is also the folder key for every file path below.
        List<String> handBookPartNums = getHandBookPartNums( context, database, modelName, uid );

        if ( handBookPartNums != null ) {
            for ( String everyPartNum : handBookPartNums ) {
                // Empty part numbers are skipped: with an empty name, the folder path below would
                // be the user's whole handbook folder.
                if ( TextUtils.isEmpty( everyPartNum ) ) {
                    continue;
                }

                // 删除这本手册的下载文件
                String downloadFileFolder = AppUtils.getAppDirPath( uid ) + File.separator + "download";
                File   downloadFile       = new File( downloadFileFolder, everyPartNum + ".zip" );
                downloadFile.delete();

                // 删除这本手册的解压文件夹
                String unZipFileFolder = AppUtils.getAppDirPath( uid ) + File.separator + "handbook" + File.separator + everyPartNum;
                AppUtils.deleteRecursive( unZipFileFolder );

                // 删除这本手册在记录表中的信息
                database.delete( context.getString( R.string.sql_table_handbookhistory ), 
                        context.getString( R.string.sql_where_clause_partnum ), new String[] { everyPartNum, uid } );

                // 删除这本手册在搜索表中的信息
                database.delete( context.getString( R.string.sql_table_handbook_search_history ), 
                        context.getString( R.string.sql_where_clause_partnum ), new String[] { everyPartNum, uid } );

                // 删除这本手册在收藏表中的信息
                database.delete( context.getString( R.string.sql_table_handbook_fav ),
                        context.getString( R.string.sql_where_clause_partnum_modelname ), new String[] { everyPartNum, modelName, uid } );
            }

            // 删除这些手册在一览表中的信息
            database.delete( context.getString( R.string.sql_table_handbook ),
                    context.getString( R.string.sql_where_clause_modelname ), new String[] { modelName, uid } );
        }

        deleted = true;

        return deleted;
    }

    /**
     * 获取指定手册的记录.
     */
    public static String getHandBookLastFileName( Context context, SQLiteDatabase database, String uid, String partNum ) {

        // Empty string on a failed guard or no row, as in getBookVersion.
        String lastFileName = "";

        if ( context == null ) {
            return lastFileName;
        }

        if ( database == null ) {
            return lastFileName;
        }

        if ( !database.isOpen() ) {
            return lastFileName;
        }

        if ( database.isReadOnly() ) {
            return lastFileName;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return lastFileName;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return lastFileName;
        }

        // Only the first matching row is read, bound partNum then uid.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_onebookhistory_last_file_name ), new String[] { partNum, uid } );

        if ( null != cursor ) {
            try {
                if ( cursor.getCount() < 1 ) {
                    return lastFileName;
                }

                cursor.moveToFirst();

                lastFileName = cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_last_file_name ) ) );

            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                if ( null != cursor ) {
                    cursor.close();
                }
            }
        }

        return lastFileName;
    }

    /**
     * 删除记录表中的这条手册.
     */
    public static void deleteHandBookHistory( Context context, SQLiteDatabase database, String uid, String partNum ) {

        // Clears the reading history of one book for this user. It applies the handbook table's
        // part-number clause to the history table, as deleteAllHandBookData does.
        if ( context == null ) {
            return;
        }

        if ( database == null ) {
            return;
        }

        if ( !database.isOpen() ) {
            return;
        }

        if ( database.isReadOnly() ) {
            return;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return;
        }

        database.delete( context.getString( R.string.sql_table_handbookhistory ), context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );
    }

    /**
     * 删除搜索表中的这条手册.
     */
    public static void deleteSearchHistory( Context context, SQLiteDatabase database, String uid, String partNum ) {

        // Removes every search entry of the book for this user, where deleteSearchHistoryById and
        // deleteSearchHistoryByKeyword narrow the match by id or keyword.
        if ( context == null ) {
            return;
        }

        if ( database == null ) {
            return;
        }

        if ( !database.isOpen() ) {
            return;
        }

        if ( database.isReadOnly() ) {
            return;
        }

        if ( TextUtils.isEmpty( partNum ) ) {
            return;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return;
        }

        database.delete( context.getString( R.string.sql_table_handbook_search_history ), context.getString( R.string.sql_where_clause_partnum ), new String[] { partNum, uid } );
    }

    /**
     * 从详情表中提取该modelname下所有的partnum.
     */
    public static List<String> getHandBookDetailPartNums( Context context, SQLiteDatabase database, String uid, String modelName ) {

        // Refuses a read-only database, unlike getHandBookPartNums, and returns a fresh list that
        // saveHandBookList changes as it matches books.
        List<String> partNums = null;

        if ( context == null ) {
            return partNums;
        }

        if ( database == null ) {
            return partNums;
        }

        if ( !database.isOpen() ) {
            return partNums;
        }

        if ( database.isReadOnly() ) {
            return partNums;
        }

        if ( TextUtils.isEmpty( uid ) ) {
            return partNums;
        }

        if ( TextUtils.isEmpty( modelName ) ) {
            return partNums;
        }

        partNums = new ArrayList<>();

        // Binds modelName then uid, the reverse of the uid-first order of its own parameters.
        Cursor cursor = database.rawQuery( context.getString( R.string.sql_select_handbook_detail_partnum ), new String[] { modelName, uid } );

        if ( null != cursor ) {
            try {

                if ( cursor.getCount() < 1 ) {
                    return partNums;
                }

                while ( cursor.moveToNext() ) {
                    partNums.add( cursor.getString( cursor.getColumnIndex( context.getString( R.string.sql_column_partNum ) ) ) );
                }
            } catch ( Exception exception ) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return partNums;
    }
}
