/*
 * Implements the abstract database: it defines how the WpsFileModel table is created, dropped and
 * checked against the expected schema, builds the SQLite helper and hands out one lazily built
 * DAO. On open it records the database, starts change tracking for the one table and then runs any
 * registered callbacks in list order. clearAllTables empties the table in a transaction and then
 * compacts the file.
 */
package com.dradara.excel_lib_rary.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WpsFileModelDatabase_Impl extends WpsFileModelDatabase {
  // Volatile so a DAO published by one thread is fully visible to threads reading it outside the
  // lock.
  private volatile WpsFileModelDao _wpsFileModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 has to equal the @Database version, and the two hash strings passed after
    // the delegate are compared with the stored identity to tell whether the on-disk schema still
    // matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Constraints follow the field types: id and the four int columns are NOT NULL, and the
        // primary key is id alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WpsFileModel` (`id` TEXT NOT NULL, `size` INTEGER NOT NULL, `modify_time` TEXT, `status` INTEGER NOT NULL, `create_time` TEXT, `modifier` TEXT, `download_url` TEXT, `local_file_path` TEXT, `name` TEXT, `version` INTEGER NOT NULL, `creator` TEXT, `fileType` TEXT, `preview_url` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into a fixed row with id 42, replacing any earlier value, so
        // later opens can read it back.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"94e32c02a7aa8afc6650b37223da6049\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WpsFileModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added, hence the check before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored and tracked before user callbacks run, so queries from an onOpen callback see an
        // initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: thirteen columns, NOT NULL exactly where createAllTables puts it, and
        // primary key position 1 only on id.
        final HashMap<String, TableInfo.Column> _columnsWpsFileModel = new HashMap<String, TableInfo.Column>(13);
        _columnsWpsFileModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsWpsFileModel.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsWpsFileModel.put("modify_time", new TableInfo.Column("modify_time", "TEXT", false, 0));
        _columnsWpsFileModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsWpsFileModel.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
        _columnsWpsFileModel.put("modifier", new TableInfo.Column("modifier", "TEXT", false, 0));
        _columnsWpsFileModel.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsWpsFileModel.put("local_file_path", new TableInfo.Column("local_file_path", "TEXT", false, 0));
        _columnsWpsFileModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsWpsFileModel.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsWpsFileModel.put("creator", new TableInfo.Column("creator", "TEXT", false, 0));
        _columnsWpsFileModel.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
        _columnsWpsFileModel.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWpsFileModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWpsFileModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWpsFileModel = new TableInfo("WpsFileModel", _columnsWpsFileModel, _foreignKeysWpsFileModel, _indicesWpsFileModel);
        final TableInfo _existingWpsFileModel = TableInfo.read(_db, "WpsFileModel");
        // Any difference in a column's name, type, nullability or key position, or in foreign keys
        // or indices, throws and stops the open.
        if (! _infoWpsFileModel.equals(_existingWpsFileModel)) {
          throw new IllegalStateException("Migration didn't properly handle WpsFileModel(com.dradara.excel_lib_rary.data.entity.WpsFileModel).\n"
                  + " Expected:\n" + _infoWpsFileModel + "\n"
                  + " Found:\n" + _existingWpsFileModel);
        }
      }
    }, "94e32c02a7aa8afc6650b37223da6049", "c2c0d0aa2aa9fe2347839a88140d81f8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only WpsFileModel is watched, so observers hear about writes to that single table.
    return new InvalidationTracker(this, "WpsFileModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Runs inside the transaction, so either every row is deleted or, on failure, none is.
      _db.execSQL("DELETE FROM `WpsFileModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the write-ahead log is checkpointed into the main file;
      // VACUUM follows only outside a transaction, where SQLite allows it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WpsFileModelDao wpsFileModelDao() {
    // Double-checked: the unlocked read serves the common case, and the second check inside the
    // lock stops two threads from each building a DAO.
    if (_wpsFileModelDao != null) {
      return _wpsFileModelDao;
    } else {
      synchronized(this) {
        if(_wpsFileModelDao == null) {
          _wpsFileModelDao = new WpsFileModelDao_Impl(this);
        }
        return _wpsFileModelDao;
      }
    }
  }
}
