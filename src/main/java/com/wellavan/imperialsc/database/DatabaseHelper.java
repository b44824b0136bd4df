package com.wellavan.imperialsc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The same local cache under the package some screens import; the tables are the db helper's.
 */
public class DatabaseHelper extends com.wellavan.imperialsc.db.DatabaseHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
