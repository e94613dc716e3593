/*
 * Gives access to the TemplateEntity table: bulk insert, update by primary key, lookup by id, a
 * per-type slice and a random sample.
 */
package com.fenvidor.excel.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvidor.excel.entitys.TemplateEntity;

import java.util.List;

@Dao
public interface TemplateEntityDao {
    @Insert
    void insertAll(List<TemplateEntity> list);

    @Update
    void update(TemplateEntity entity);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM TemplateEntity WHERE id = :id")
    TemplateEntity getById(int id);

    /**
     * There is no ORDER BY, so SQLite decides which rows of the type fill the count.
     */
    @Query("SELECT * FROM TemplateEntity WHERE type = :type LIMIT :count")
    List<TemplateEntity> getByType(String type, int count);

    /**
     * DatabaseManager also calls this with a count of 1 as its test for an empty table.
     */
    @Query("SELECT * FROM TemplateEntity ORDER BY RANDOM() LIMIT :count")
    List<TemplateEntity> getRandom(int count);
}
