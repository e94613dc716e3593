/*
 * Declares the version 1 Room database over the WpsFileModel table and hands out one shared
 * instance, built lazily on the first getInstance call.
 */
package com.dradara.excel_lib_rary.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

@Database(entities = {WpsFileModel.class}, version = 1, exportSchema = false)
public abstract class WpsFileModelDatabase extends RoomDatabase {
    private static volatile WpsFileModelDatabase instance;

    public static final String DB_NAME = "wpsFileModelDatabase.db";

    public abstract WpsFileModelDao wpsFileModelDao();

    private static WpsFileModelDatabase create(Context context) {
        // Lets DAO calls run on the main thread instead of failing there.
        return Room.databaseBuilder(context,
                WpsFileModelDatabase.class, DB_NAME).allowMainThreadQueries()
                .build();
    }

    // Synchronized, so concurrent first calls still build only one database, and the context
    // passed on any later call is ignored.
    public synchronized static WpsFileModelDatabase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }
}
