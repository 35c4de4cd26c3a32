/*
 * Keeps search terms per username in one SQLite table, and every query and delete is filtered by
 * the username given to the constructor. addRecords deletes any row with the same term before
 * inserting it with the current time, so a term appears once per user and rises to the top.
 * getRecordsByNumber reads the terms back newest first. Each write then calls the optional
 * listener synchronously on the caller's thread; reads do not.
 */
package com.example.jiayouzhan.FlowLayout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's search history in SQLite, newest first, each term once. Every change is reported to
 * the NotifyDataChanged listener.
 */
public class RecordsDao {
    private static final String TABLE = "records";
    private final SQLiteOpenHelper helper;
    private final String username;
    private NotifyDataChanged mNotifyDataChanged;

    public interface NotifyDataChanged {
        void notifyDataChanged();
    }

    public RecordsDao(Context context, String username) {
        this.username = username;
        // The database opens on the first getWritableDatabase or getReadableDatabase call, and
        // onCreate runs only when the database file is first created.
        helper = new SQLiteOpenHelper(context, "search_records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, keyword TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void setNotifyDataChanged(NotifyDataChanged notifyDataChanged) {
        mNotifyDataChanged = notifyDataChanged;
    }

    public void removeNotifyDataChanged() {
        mNotifyDataChanged = null;
    }

    /**
     * Every write path ends here; a null listener, as after removeNotifyDataChanged, makes changes
     * silent.
     */
    private void changed() {
        if (mNotifyDataChanged != null) {
            mNotifyDataChanged.notifyDataChanged();
        }
    }

    /** Adds the term, or moves it to the top when it is already there. */
    public void addRecords(String keyword) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "username = ? AND keyword = ?", new String[]{username, keyword});
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("keyword", keyword);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
        changed();
    }

    /** The newest terms, at most number of them. */
    public List<String> getRecordsByNumber(int number) {
        List<String> records = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"keyword"}, "username = ?",
                new String[]{username}, null, null, "time DESC, id DESC", String.valueOf(number))) {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(0));
            }
        }
        return records;
    }

    public void deleteRecord(String keyword) {
        helper.getWritableDatabase().delete(TABLE, "username = ? AND keyword = ?", new String[]{username, keyword});
        changed();
    }

    /**
     * Clears only this username's rows.
     */
    public void deleteUsernameAllRecords() {
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
        changed();
    }

    /**
     * Closes the helper's open database; the listener is left in place.
     */
    public void closeDatabase() {
        helper.close();
    }
}
