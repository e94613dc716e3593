/*
 * Declares the Room database over the two template tables at schema version 1, with no exported
 * schema file. DatabaseManager builds it, and the DAOs are reached through it.
 */
package com.fenvidor.excel.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.fenvidor.excel.entitys.ChartTemplateEntity;
import com.fenvidor.excel.entitys.TemplateEntity;

@Database(entities = {TemplateEntity.class, ChartTemplateEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract TemplateEntityDao getTemplateEntityDao();

    public abstract ChartTemplateEntityDao getChartTemplateEntityDao();
}
