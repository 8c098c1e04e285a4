package com.search.music.data.local.dao;

import android.content.Context;

import com.search.music.data.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of the local database. An upgrade keeps the stored rows and only creates the tables
 * a newer schema adds.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
