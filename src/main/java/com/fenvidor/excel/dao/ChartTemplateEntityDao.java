/*
 * Gives access to the ChartTemplateEntity table: bulk insert, update by primary key, lookup by id
 * and a random sample.
 */
package com.fenvidor.excel.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvidor.excel.entitys.ChartTemplateEntity;

import java.util.List;

@Dao
public interface ChartTemplateEntityDao {
    @Insert
    void insertAll(List<ChartTemplateEntity> list);

    @Update
    void update(ChartTemplateEntity entity);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM ChartTemplateEntity WHERE id = :id")
    ChartTemplateEntity getById(int id);

    /**
     * Each call orders by RANDOM(), so a new sample comes back every time. A count larger than the
     * table returns every row.
     */
    @Query("SELECT * FROM ChartTemplateEntity ORDER BY RANDOM() LIMIT :count")
    List<ChartTemplateEntity> getRandom(int count);
}
