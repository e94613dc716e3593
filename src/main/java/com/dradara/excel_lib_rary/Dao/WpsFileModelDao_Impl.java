/*
 * Carries out WpsFileModelDao against a RoomDatabase. The constructor builds three statement
 * adapters, for insert, delete and update, each pairing an SQL text with a bind method. The write
 * methods run an adapter inside a transaction. getAll maps every row of a cursor onto a new
 * WpsFileModel. Writing and reading share one column order and one null rule: a null text field is
 * stored as SQL NULL and read back as null.
 */
package com.dradara.excel_lib_rary.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WpsFileModelDao_Impl implements WpsFileModelDao {
  // The database that all statements and transactions run on; it is passed in and shared.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row that clashes with an existing one replaces it instead
  // of failing.
  private final EntityInsertionAdapter<WpsFileModel> __insertionAdapterOfWpsFileModel;

  private final EntityDeletionOrUpdateAdapter<WpsFileModel> __deletionAdapterOfWpsFileModel;

  private final EntityDeletionOrUpdateAdapter<WpsFileModel> __updateAdapterOfWpsFileModel;

  public WpsFileModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWpsFileModel = new EntityInsertionAdapter<WpsFileModel>(__db) {
      @Override
      public String createQuery() {
        // These thirteen columns fix positions 1 to 13, which bindAll fills. Adding a field means
        // changing both, in the same order.
        return "INSERT OR REPLACE INTO `WpsFileModel` (`id`,`size`,`modify_time`,`status`,`create_time`,`modifier`,`download_url`,`local_file_path`,`name`,`version`,`creator`,`fileType`,`preview_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WpsFileModel value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfWpsFileModel = new EntityDeletionOrUpdateAdapter<WpsFileModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the model's id is bound.
        return "DELETE FROM `WpsFileModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WpsFileModel value) {
        // Position 1 is the delete's single placeholder.
        bindString(stmt, 1, value.id);
      }
    };
    this.__updateAdapterOfWpsFileModel = new EntityDeletionOrUpdateAdapter<WpsFileModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail this statement. The WHERE id = ? is the
        // fourteenth placeholder, after the thirteen SET values.
        return "UPDATE OR ABORT `WpsFileModel` SET `id` = ?,`size` = ?,`modify_time` = ?,`status` = ?,`create_time` = ?,`modifier` = ?,`download_url` = ?,`local_file_path` = ?,`name` = ?,`version` = ?,`creator` = ?,`fileType` = ?,`preview_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WpsFileModel value) {
        // Positions 1 to 13 take the new values, id among them, and position 14 takes the id that
        // picks the row. Both come from the same field, so the row keeps its id.
        bindAll(stmt, value);
        bindString(stmt, 14, value.id);
      }
    };
  }

  // A null string goes to bindNull instead of bindString, which keeps NULL in the column.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The three numeric fields are bound as longs with no null case. Every text field goes through
  // the null-aware bindString.
  private static void bindAll(SupportSQLiteStatement stmt, WpsFileModel value) {
    bindString(stmt, 1, value.id);
    stmt.bindLong(2, value.size);
    bindString(stmt, 3, value.modify_time);
    stmt.bindLong(4, value.status);
    bindString(stmt, 5, value.create_time);
    bindString(stmt, 6, value.modifier);
    bindString(stmt, 7, value.download_url);
    bindString(stmt, 8, value.local_file_path);
    bindString(stmt, 9, value.name);
    stmt.bindLong(10, value.version);
    bindString(stmt, 11, value.creator);
    bindString(stmt, 12, value.fileType);
    bindString(stmt, 13, value.preview_url);
  }

  @Override
  public void insertAll(final List<WpsFileModel> models) {
    // Room's guard against a blocking call inside a suspending transaction runs before any work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All models go in one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row of the list.
      __insertionAdapterOfWpsFileModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, and commits only if it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WpsFileModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose id equals model.id. If no row matches, nothing changes and no error
      // is raised here.
      __updateAdapterOfWpsFileModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WpsFileModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by model.id; a missing row leaves the table unchanged.
      __deletionAdapterOfWpsFileModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WpsFileModel> getAll() {
    final String _sql = "SELECT * FROM WpsFileModel";
    // The query has no arguments, hence 0. The statement is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs with no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop. A missing column throws at once
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfModifier = CursorUtil.getColumnIndexOrThrow(_cursor, "modifier");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
      // Sized by the row count, so the list does not grow while it fills.
      final List<WpsFileModel> _result = new ArrayList<WpsFileModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WpsFileModel _item = new WpsFileModel();
        _item.id = _cursor.getString(_cursorIndexOfId);
        // Numeric columns are read with getInt and have no null check, unlike the text columns.
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        // Each nullable text column is tested with isNull, so a NULL stays a Java null.
        _item.modify_time = _cursor.isNull(_cursorIndexOfModifyTime) ? null : _cursor.getString(_cursorIndexOfModifyTime);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.create_time = _cursor.isNull(_cursorIndexOfCreateTime) ? null : _cursor.getString(_cursorIndexOfCreateTime);
        _item.modifier = _cursor.isNull(_cursorIndexOfModifier) ? null : _cursor.getString(_cursorIndexOfModifier);
        _item.download_url = _cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.local_file_path = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
        _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.creator = _cursor.isNull(_cursorIndexOfCreator) ? null : _cursor.getString(_cursorIndexOfCreator);
        _item.fileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
        _item.preview_url = _cursor.isNull(_cursorIndexOfPreviewUrl) ? null : _cursor.getString(_cursorIndexOfPreviewUrl);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
