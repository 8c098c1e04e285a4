/*
 * Keeps one process-wide manager that opens the local greenDAO database "local-music-db" and wraps
 * its session in a GreenDAOHelper. It also builds the cover-photo and lyrics folder paths under
 * external storage and copies ad settings and label strings into static fields of UCropActivity.
 * init must run before getGreenDAOHelper returns anything. release closes and nulls the helper,
 * session and database, and init calls it first, so a repeated init reopens everything. The stored
 * context doubles as the open flag that isOpen reports.
 */
package com.search.music.data;

import android.content.Context;
import android.os.Environment;

import com.search.music.BuildFlags;
import com.search.music.data.local.dao.DatabaseUpgradeHelper;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.DaoSession;
import com.search.music.utils.AdUtils;
import com.sound.music.mp3.musicplayer.R;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.greendao.database.Database;

import java.io.File;

public class DatabaseManager {

    /**
     * Created lazily by the first getInstance call and tied to no context until init runs.
     */
    private static DatabaseManager instance = null;
    private DatabaseUpgradeHelper upgradeHelper;
    private DaoSession daoSession;
    private GreenDAOHelper greenDAOHelper;
    private Database database;
    private Context context;

    /**
     * Built by init or lazily by its getter, and the same StringBuilder object is handed out on
     * every call, so a caller that appends to it changes the path for every later caller.
     */
    private StringBuilder coverPhotoPath = null;
    private StringBuilder lyricsPath = null;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }

    public void init(Context context) {
        // Closing any earlier session first means a second init, for example with a new context,
        // does not leave the old database handle open.
        release();

        this.context = context;

        // The application context goes to the helper and GreenDAOHelper, while the field above
        // keeps the context exactly as passed in.
        upgradeHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        database = upgradeHelper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
        greenDAOHelper = new GreenDAOHelper(context.getApplicationContext(), daoSession);

        coverPhotoPath = new StringBuilder();
        // With a storage root of /storage/emulated/0 and "/" as separator, this yields
        // /storage/emulated/0/<app folder>/coverphoto; the lyrics path below differs only in its
        // last part.
        coverPhotoPath.append(Environment.getExternalStorageDirectory()).append(File.separator).append("PinkMusicPlayer").append(File.separator).append("coverphoto");

        lyricsPath = new StringBuilder();
        lyricsPath.append(Environment.getExternalStorageDirectory()).append(File.separator).append("PinkMusicPlayer").append(File.separator).append("lyrics");

        // These are static fields, so they hold whatever the most recent init wrote.
        UCropActivity.banner_id = this.context.getString(R.string.banner_id);
        UCropActivity.canShowAds = AdUtils.canShowAds(this.context);

        UCropActivity.testAds = BuildFlags.testAds;
        UCropActivity.editTextTitle = this.context.getString(R.string.edit_intent);
        UCropActivity.rotatetxt = this.context.getString(R.string.rotate_txt);
        UCropActivity.zoomtxt = this.context.getString(R.string.zoom_txt);
    }

    public void release() {
        // Acts only when init has run since the last release, so calling release twice, or before
        // any init, does nothing. The context is cleared first, so isOpen already reports false
        // while the handles are being closed.
        if (this.context != null) {
            this.context = null;

            if (upgradeHelper != null) {
                upgradeHelper.close();
                upgradeHelper = null;
            }

            if (daoSession != null) {
                daoSession.clear();
                daoSession = null;
            }

            if (database != null) {
                database.close();
                database = null;
            }

            greenDAOHelper = null;
        }
    }

    public boolean isOpen() {
        return context != null;
    }

    public StringBuilder getCoverPhotoPath() {
        // Builds the path here the same way init does when init never ran; release does not clear
        // either path.
        if(coverPhotoPath == null){
            coverPhotoPath = new StringBuilder();
            coverPhotoPath.append(Environment.getExternalStorageDirectory()).append(File.separator).append("PinkMusicPlayer").append(File.separator).append("coverphoto");
        }

        return coverPhotoPath;
    }

    public StringBuilder getLyricsPath() {
        if(lyricsPath == null){
            lyricsPath = new StringBuilder();
            lyricsPath.append(Environment.getExternalStorageDirectory()).append(File.separator).append("PinkMusicPlayer").append(File.separator).append("lyrics");
        }

        return lyricsPath;
    }
}
