/*
 * Lazily builds one Room database named template.db from the application context. On the first
 * build, when the template table is empty, it reads the raw JSON and inserts its "templates" and
 * "charts" arrays. Main-thread queries are allowed, so the seeding and every DAO call can run on
 * the UI thread.
 */
package com.fenvidor.excel.dao;

import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lxd.cybfdtgfrauyt.R;
import com.fenvidor.excel.entitys.ChartTemplateEntity;
import com.fenvidor.excel.entitys.TemplateEntity;

import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The app's own database: the local templates, filled from res/raw/templates.json when it is new.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final AppDatabase database;

    private DatabaseManager(Context context) {
        database = Room.databaseBuilder(context, AppDatabase.class, "template.db")
                .allowMainThreadQueries().build();
        // getRandom(1) serves as the emptiness test. Only the template table is checked, so the
        // chart table is seeded only together with it.
        if (database.getTemplateEntityDao().getRandom(1).isEmpty()) {
            Gson gson = new Gson();
            JsonObject data = gson.fromJson(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.templates)), JsonObject.class);
            // Room's @Insert aborts on a conflict by default, so duplicate ids in the JSON make
            // the insert throw.
            database.getTemplateEntityDao().insertAll(Arrays.asList(gson.fromJson(data.get("templates"), TemplateEntity[].class)));
            database.getChartTemplateEntityDao().insertAll(Arrays.asList(gson.fromJson(data.get("charts"), ChartTemplateEntity[].class)));
        }
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so no activity is held. Later calls ignore their
            // context argument.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public TemplateEntityDao getTemplateEntityDao() {
        return database.getTemplateEntityDao();
    }

    public ChartTemplateEntityDao getChartTemplateEntityDao() {
        return database.getChartTemplateEntityDao();
    }
}
