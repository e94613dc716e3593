/*
 * Declares, through Room, the queries on the cached file rows. getAll reads every row, in no set
 * order. insertAll inserts a list and replaces any row it conflicts with. update and delete each
 * change one row, matched on its id.
 */
package com.dradara.excel_lib_rary.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

import java.util.List;

/**
 * The local cache of the user's cloud files.
 */
@Dao
public interface WpsFileModelDao {

    @Query("SELECT * FROM WpsFileModel")
    List<WpsFileModel> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<WpsFileModel> models);

    @Update
    void update(WpsFileModel model);

    @Delete
    void delete(WpsFileModel model);
}
