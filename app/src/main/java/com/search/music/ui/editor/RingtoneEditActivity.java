/*
 * onCreate checks the path and measures the duration before any view is built, finishing early
 * when either fails, so views and listeners exist only for a usable file. Both seek bars count
 * milliseconds of the source. When the player could be prepared, it previews from the start bar
 * while previewWatcher polls every 100 ms to pause at the end bar. The player, handler and watcher
 * are shared by preview, save and onDestroy, and pausing is done only in stopPreview.
 */
package com.search.music.ui.editor;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Ringtone cutter. The intent data is the audio file's path; two bars choose the start and the
 * end, the selection can be previewed, and save writes the cut under the folder of the chosen
 * type (music, ringtone, notification, alarm), has it scanned and, for the last three, makes it
 * the default sound when the app may write settings. Returns RESULT_OK after a save.
 */
public class RingtoneEditActivity extends BaseActivity {

    /**
     * Filesystem path taken from the path part of the intent URI.
     */
    private String path;
    /**
     * Length of the source in ms, from the player or else the song database; above zero once
     * onCreate gets past its checks.
     */
    private long duration;
    /**
     * Null when the file could not be prepared; the preview button then does nothing, but save
     * still works.
     */
    private MediaPlayer player;
    /**
     * Built while the activity is constructed on the main thread, so the watcher runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private SeekBar sbStart;
    private SeekBar sbEnd;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView btnPlay;
    private EditText etName;
    private RadioGroup rgType;

    /**
     * Stops the preview once it reaches the end of the selection.
     */
    private final Runnable previewWatcher = new Runnable() {
        @Override
        public void run() {
            // A preview paused elsewhere ends the polling loop without rescheduling it.
            if (player == null || !player.isPlaying()) return;
            // Both sides are in ms, the unit of the player and of the seek bars.
            if (player.getCurrentPosition() >= sbEnd.getProgress()) {
                stopPreview();
            } else {
                // With a 100 ms poll, playback can run up to about 100 ms past the end mark before
                // it pauses.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_edit);
        // getPath of the intent data is used directly as a file path, so only URIs whose path part
        // names an existing file pass the check below.
        path = getIntent() != null && getIntent().getData() != null ? getIntent().getData().getPath() : null;
        if (path == null || !new File(path).exists() || !RingtoneUtils.isSupportedFile(path)) {
            UiUtils.showToast(this, R.string.msg_not_support_edit_audio_file);
            finish();
            return;
        }
        // Preparing synchronously gives the duration; any failure leaves player null, and duration
        // stays zero unless the database knows the song.
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            player = null;
        }
        // Fallback for a file the player cannot open or that reports no length.
        if (duration <= 0) {
            Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(path);
            if (song != null) duration = song.getDuration();
        }
        if (duration <= 0) {
            UiUtils.showToast(this, R.string.msg_not_support_edit_audio_file);
            finish();
            return;
        }
        setupViews();
        onSetup();
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_ringtone_edit);
        applyTheme(findViewById(com.utility.R.id.container));

        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        // A leading dot, as in ".mp3", is kept as part of the name, because only a dot at index 1
        // or later splits it.
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        ((TextView) findViewById(R.id.tv_ringtone_file)).setText(fileName);
        etName = findViewById(R.id.et_ringtone_name);
        etName.setText(baseName + " " + getString(R.string.lbl_ringtone_suffix));
        rgType = findViewById(R.id.rg_ringtone_type);
        tvStart = findViewById(R.id.tv_ringtone_start);
        tvEnd = findViewById(R.id.tv_ringtone_end);
        sbStart = findViewById(R.id.sb_ringtone_start);
        sbEnd = findViewById(R.id.sb_ringtone_end);
        // The bars count ms; the int cast holds for up to about 24 days of audio.
        sbStart.setMax((int) duration);
        sbEnd.setMax((int) duration);
        // The first 30 seconds are selected to begin with.
        sbEnd.setProgress((int) Math.min(duration, 30000));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The start never passes the end, nor the end the start.
                if (bar == sbStart && progress > sbEnd.getProgress()) bar.setProgress(sbEnd.getProgress());
                if (bar == sbEnd && progress < sbStart.getProgress()) bar.setProgress(sbStart.getProgress());
                showSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Dragging either bar pauses playback, so a preview never plays while the
                // selection is changing.
                stopPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        sbStart.setOnSeekBarChangeListener(listener);
        sbEnd.setOnSeekBarChangeListener(listener);
        showSelection();

        btnPlay = findViewById(R.id.btn_ringtone_play);
        btnPlay.setOnClickListener(v -> togglePreview());
        findViewById(R.id.btn_ringtone_save).setOnClickListener(v -> saveRingtone());
    }

    private void showSelection() {
        tvStart.setText(UiUtils.formatTime(sbStart.getProgress()));
        tvEnd.setText(UiUtils.formatTime(sbEnd.getProgress()));
    }

    private void togglePreview() {
        if (player == null) return;
        if (player.isPlaying()) {
            stopPreview();
        } else {
            // Each preview starts again from the start bar, not from where the last one paused.
            player.seekTo(sbStart.getProgress());
            player.start();
            btnPlay.setText(R.string.btn_ringtone_stop);
            // Posting at once lets the watcher stop a preview at once when the start already
            // equals the end.
            handler.post(previewWatcher);
        }
    }

    private void stopPreview() {
        // Removing the pending poll first stops it from running after the pause.
        handler.removeCallbacks(previewWatcher);
        if (player != null && player.isPlaying()) player.pause();
        if (btnPlay != null) btnPlay.setText(R.string.btn_ringtone_play);
    }

    private void saveRingtone() {
        stopPreview();
        // Characters not allowed in file names become underscores, so "a/b:c" becomes "a_b_c".
        String name = etName.getText().toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        if (name.isEmpty()) {
            UiUtils.showToast(this, R.string.msg_ringtone_name_empty);
            return;
        }
        // Equal bars select nothing, so there is nothing to cut.
        if (sbEnd.getProgress() <= sbStart.getProgress()) {
            UiUtils.showToast(this, R.string.msg_ringtone_selection_empty);
            return;
        }
        int checked = rgType.getCheckedRadioButtonId();
        // With the music button or none checked, the file goes to the music folder and the type is
        // 0, which means no default sound is set.
        String folderType = checked == R.id.rb_type_ringtone ? Environment.DIRECTORY_RINGTONES
                : checked == R.id.rb_type_notification ? Environment.DIRECTORY_NOTIFICATIONS
                : checked == R.id.rb_type_alarm ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_MUSIC;
        int ringtoneType = checked == R.id.rb_type_ringtone ? RingtoneManager.TYPE_RINGTONE
                : checked == R.id.rb_type_notification ? RingtoneManager.TYPE_NOTIFICATION
                : checked == R.id.rb_type_alarm ? RingtoneManager.TYPE_ALARM : 0;
        File folder = Environment.getExternalStoragePublicDirectory(folderType);
        // A file of the same name is overwritten, because cutFile opens the target for writing
        // without append.
        File target = new File(folder, name + "." + RingtoneUtils.getExtension(path));
        try {
            folder.mkdirs();
            // duration is passed so an MP3 cut can map milliseconds to byte offsets.
            RingtoneUtils.cutFile(new File(path), target, sbStart.getProgress(), sbEnd.getProgress(), duration);
        } catch (Exception e) {
            UiUtils.showToast(this, R.string.msg_ringtone_save_fail);
            return;
        }
        // The new file joins the media library; a sound type also becomes the default sound.
        final android.content.Context appContext = getApplicationContext();
        MediaScannerConnection.scanFile(appContext, new String[]{target.getPath()}, null, (scannedPath, uri) -> {
            // A null uri means the scan did not add the file.
            if (uri == null || ringtoneType == 0) return;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
            // The media row is flagged only as the chosen kind of sound.
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            try {
                appContext.getContentResolver().update(uri, values, null, null);
                // From Android 6, setting the system default needs the write-settings grant;
                // without it the file is still flagged, but the default stays as it was.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(appContext)) {
                    RingtoneManager.setActualDefaultRingtoneUri(appContext, ringtoneType, uri);
                }
            } catch (Exception ignored) {
            }
        });
        // Posted as soon as the cut is written, without waiting for the scan.
        EventBus.getDefault().post(new MessageEvent(MusicEvent.A_SONG_ADDED_AFTER_CUT));
        UiUtils.showToast(this, getString(R.string.msg_ringtone_saved, target.getPath()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onSetup() {
        loadBannerAd(findViewById(R.id.ll_banner_bottom), getString(R.string.banner_id));
    }

    @Override
    protected void onDestroy() {
        // Pending polls are dropped before release, so none touches a released player.
        handler.removeCallbacks(previewWatcher);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
