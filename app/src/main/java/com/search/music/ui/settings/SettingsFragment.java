/*
 * Runs the settings screen: it binds switches and rows to stored preferences, handles their clicks
 * and touches, and tells the rest of the app about changes through EventBus. Views are bound and
 * the fragment registers on EventBus in onCreateView, and both are released in onDestroyView, so
 * bound fields and event handlers are only usable between those two points. A rescan saves the
 * stored song list, runs LoadMusicTask with this fragment as its callback, and reports found and
 * new counts once at least SCAN_DURATION has passed. Choosing a language gets a country code from
 * the SIM or a web lookup on an io thread, builds an ordered list of supported languages, and
 * recreates the activity after a change. The hide-short-songs switch is driven by touch handling
 * and a duration dialog, and is kept in step by HIDE_SHORT_SONG_CHANGED events.
 */
package com.search.music.ui.settings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.LoadMusicTask;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.lockscreen.LockScreenHelper;
import com.search.music.ui.main.RemoveAdsActivity;
import com.search.music.ui.player.StopTimerDialog;
import com.search.music.ui.theme.ChangeThemeActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.ShareUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsFragment extends BaseFragment implements LoadMusicTask.ScanCallback {
    /**
     * Minimum time in milliseconds the scanning message stays up; onSongsLoaded holds back the
     * result until this long after onScanStarted recorded lastScanStartMillis.
     */
    private static final int SCAN_DURATION = 5000;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;

    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;

    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;

    @BindView(R.id.tv_label_item_remove_ads)
    TextView tvItemRemoveAds;

    @BindView(R.id.line_item_remove_ads)
    View lineItemRemoveAds;

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;

    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    /**
     * Taken from getContext() in onCreate and used by most handlers, so they expect the fragment
     * to be attached when they run.
     */
    private Context context;
    private Unbinder unbinder;
    private int pendingCountA =0;
    private int pendingCountB =0;
    /**
     * Only written by onScanStarted when no message is already showing. Otherwise it keeps the
     * value from an earlier scan, or 0, and with 0 the elapsed time is far above SCAN_DURATION, so
     * onSongsLoaded applies the result at once.
     */
    private long lastScanStartMillis = 0;
    /**
     * The stored songs as they were just before a rescan; countNewSongs matches the scan result
     * against it by the data field.
     */
    private List<Song> scannedSongs = new ArrayList<>();
    /**
     * Created in onCreateView and only used by emitGspCountry.
     */
    private CountryHttpClient countryClient;

    /**
     * onOpenGift only shows this when it is non-null, ads are allowed and it has finished loading.
     */
    private InterstitialAd giftAd;

    /**
     * Attaches an empty arguments bundle; nothing in this class reads arguments.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before onViewCreated, because refreshSwitches reads every bound
        // view.
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView, so this pairing follows the view lifecycle.
        EventBus.getDefault().register(this);
        countryClient = new CountryHttpClient();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setChecked calls here can fire the bound OnCheckedChanged handlers when a switch's state
        // differs from its layout default, which writes the same stored values back and, for the
        // album switch, posts GRID_VIEWS.
        refreshSwitches();

        // The device locale's name is shown in its own language, for example Locale.FRANCE gives
        // "français (France)".
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    private void refreshSwitches() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 20.0");
        swAlbumType.setChecked(AppPreferences.isGridAlbum(context));
        swFadeVolume.setChecked(AppPreferences.isOnOffFadeVolume(context));
        swShakeHand.setChecked(AppPreferences.isOnOffShakeHand(context));
        // The lock screen switch is only shown as on when the preference is on and overlay
        // permission is granted. Passing that result to setLockScreenEnabled means a missing
        // permission also writes false to the preference and disables LockScreenHelper.
        boolean playLockScreen = AppPreferences.isOnOffPlayLockscreen(context);
        if (!RuntimePermissions.checkOverlayPermission(context)) {
            playLockScreen = false;
        }
        swLockScreen.setChecked(playLockScreen);
        setLockScreenEnabled(swLockScreen.isChecked());
        sw_hide_song.setChecked(AppPreferences.isOnOffHideSong(context));
        // The stored duration is in milliseconds; updateHideShortTimeLabel converts it to whole
        // seconds.
        updateHideShortTimeLabel(AppPreferences.getDurationHideSong(context));
        swRememberPlayedPosition.setChecked(AppPreferences.isSavePlayedSong(context));
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton button, boolean isCheckded) {
        AppPreferences.setGridAlbum(context, isCheckded);
        // Every change of the switch, from the user or from refreshSwitches, stores the value and
        // posts GRID_VIEWS.
        EventBus.getDefault().post(new MessageEvent(MusicEvent.GRID_VIEWS));
    }


    @OnClick(R.id.ll_settings_album_type)
    public void onClickAlbumType(View view) {
        // Clicking the row only flips the switch; the preference write happens in
        // onCheckedChanged, which the flip triggers.
        swAlbumType.setChecked(!swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton button, boolean isCheckded) {
        AppPreferences.setOnOffFadeVolume(context, isCheckded);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton button, boolean isCheckded) {
        AppPreferences.setSavePlayedSong(context, isCheckded);
        // The value just written is read back; turning the option off also removes every stored
        // played position from the database.
        if (!AppPreferences.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton button, boolean isCheckded) {
        AppPreferences.setOnOffShakeHand(context, isCheckded);
        // The shake setting is stored and also passed straight to MusicPlayer.setAutoPlay.
        MusicPlayer.setAutoPlay(isCheckded);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_play_on_screen)
    public void onClickPlayOnScreen() {
        // The switch is flipped first and its new state decides the action. When turning on
        // without overlay permission, the switch stays checked while permission is requested, and
        // the preference is not written.
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreenEnabled(swLockScreen.isChecked());
    }

    /**
     * Consumes touches on the lock screen switch so that it only changes through setLockScreenEnabled.
     */
    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat button, MotionEvent event) {
        // Only ACTION_DOWN acts, so one tap toggles once; returning true for every event stops
        // SwitchCompat from toggling by itself.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            setLockScreenEnabled(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Turning on requires overlay permission: without it only a permission request is made, and
     * the switch, preference and helper are left as they are. With it, the switch, the preference
     * and LockScreenHelper are all set to on. Turning off needs no check and sets all three to
     * off. The helper gets the application context.
     */
    public void setLockScreenEnabled(boolean isChecked) {
        if (isChecked) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppPreferences.setOnOffPlayLockscreen(context, true);
                LockScreenHelper.enable(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPreferences.setOnOffPlayLockscreen(context, false);
            LockScreenHelper.disable(getContext().getApplicationContext());
        }
    }

    /**
     * No checked-change handler is bound to this switch, so this and enableLockScreenSwitch change
     * only its display, never the preference. The null check covers calls made before binding or
     * after unbind.
     */
    public void disableLockScreenSwitch() {
        if (swLockScreen != null)
            swLockScreen.setChecked(false);
    }

    public void enableLockScreenSwitch() {
        if (swLockScreen != null)
            swLockScreen.setChecked(true);
    }

    /**
     * Cold Observable: the network request runs on subscription, on the subscriber's scheduler,
     * which onChangeLanague sets to io.
     */
    public Observable<String> observeGspCountry() {
        return Observable.create(this::emitGspCountry);
    }

    /**
     * The response is lower-cased with the default locale. An exception from the request is
     * swallowed, and an empty string is then emitted, which isNotEmpty removes downstream.
     */
    private void emitGspCountry(ObservableEmitter<String> emitter) {
        try {
            emitter.onNext(countryClient.get("http://gsp1.apple.com/pep/gcc").toLowerCase());
            emitter.onComplete();
        } catch (Exception exc) {

        }
        emitter.onNext("");
        emitter.onComplete();
    }

    private Observable<String> observeSimCountry() {
        return Observable.create(this::emitSimCountry);
    }

    /**
     * Uses the SIM country when it is exactly two characters. Otherwise, on phones whose type is
     * not CDMA, it uses the network country under the same length rule. If neither qualifies it
     * completes with no value, and after an exception it emits an empty string.
     */
    private void emitSimCountry(ObservableEmitter<String> emitter) {
        try {
            TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simIso = telMan.getSimCountryIso();
            if (simIso != null && simIso.length() == 2) { // SIM country code is available
                emitter.onNext(simIso.toLowerCase(Locale.US));
            } else if (telMan.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String cdmaNetworkIso = telMan.getNetworkCountryIso();
                if (cdmaNetworkIso != null && cdmaNetworkIso.length() == 2) {
                    emitter.onNext(cdmaNetworkIso.toLowerCase(Locale.US));
                }
            }
        } catch (Exception exc) {
            emitter.onNext("");
        }

        emitter.onComplete();
    }

    @Override
    public void onScanStarted() {
        // While another message is showing, neither the scanning label nor the start time is
        // updated.
        if (getHostActivity().isMessageShowing())
            return;
        showMessage(context.getString(R.string.lbl_scanning));
        lastScanStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onFileFound(String message) {
        // Each progress message is appended to the scanning label and replaces the previous one.
        showMessage(context.getString(R.string.lbl_scanning) + message);
    }

    @Override
    public void onSongsLoaded(List<Song> musics) {
        // Example: scan started at t=1000 and songs loaded at t=3000, so 2000 < 5000; the delay is
        // 5000 - 3000 + 1000 = 3000 ms, and the result appears at t=6000, exactly SCAN_DURATION
        // after the start.
        if (System.currentTimeMillis() - lastScanStartMillis < SCAN_DURATION){
            new Handler().postDelayed(()->{
                applyScanResultDelayed(musics);
            }, SCAN_DURATION - System.currentTimeMillis() + lastScanStartMillis);
        }else {
            applyScanResult(musics);
        }
    }

    /**
     * Takes a raw List and passes it on unchanged to applyScanResult.
     */
    private void applyScanResultDelayed(List musics) {
        applyScanResult(musics);
    }

    /**
     * Dismisses the scanning message, then shows a summary with the total found and the number not
     * in scannedSongs. The singular label is used when that number is 0 or 1, and
     * SONG_LIST_CHANGED is only posted when it is above 0.
     */
    private  void applyScanResult(List<Song> musics){
        dismissMessage();
        UiUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.lbl_found)).append(" ").append(musics.size())
                .append(" ").append(context.getString(R.string.s_song_total_including))
                .append(" ").append(countNewSongs(musics,scannedSongs)).append(" ").append(countNewSongs(musics,scannedSongs) <= 1 ? context.getString(R.string.lbl_new_song) : context.getString(R.string.lbl_new_songs));

        if (countNewSongs(musics,scannedSongs) > 0) {
            DebugLog.logd("doneScan: MessageEvent(Event.SONG_LIST_CHANGED\n");
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
        UiUtils.showToast(context, sb.toString());
    }

    /**
     * Counts entries of musics whose data string equals no entry's data in scannedSongs, comparing
     * every pair. Example: stored {a, b} and scanned {a, b, c} give 1. An empty stored list counts
     * every scanned song, and duplicates in musics are each counted.
     */
    private int countNewSongs(List<Song> musics, List<Song> scannedSongs) {
        int count = 0;
        for (Song song : musics){
            boolean isContains = false;
            for (Song s: scannedSongs) {
                if (s.data.equals(song.data)){
                    isContains = true;
                    break;
                }
            }
            if (!isContains){
                ++count;
            }
        }
        return count;
    }


    @OnClick(R.id.ll_settings_scan_music)
    void onScanMusic() {
        // The snapshot is taken before the rescan starts, so applyScanResult compares against the
        // list as it stood beforehand.
        scannedSongs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListDontHideShort();
        LoadMusicTask loadMusicTask = new LoadMusicTask(context, this);
        // This fragment receives onScanStarted, onFileFound and onSongsLoaded from the task.
        loadMusicTask.startRescan();
    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    @OnClick(2131296613)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        ShareUtils.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        ShareUtils.rateApp(context);
    }


    @OnClick(2131296617)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        // Empty country results are dropped by isNotEmpty. The first remaining one (the SIM before
        // the web lookup) opens the dialog through applyLanguage; none, or an error, gives "US".
        Observable.concat(observeSimCountry(), observeGspCountry()).filter(SettingsFragment::isNotEmpty).first("US").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::applyLanguage, this::onLanguageError);
    }

    /**
     * Returns false for both null and "", so either result removes a country from the stream.
     */
    private static boolean isNotEmpty(String str) {
        return TextUtils.isEmpty(str) == false;
    }

    private void applyLanguage(String country) {
        showLanguageDialog(country);
    }

    /**
     * Any error in the country stream still opens the dialog, with "US"; a failure while building
     * the dialog is only logged.
     */
    private void onLanguageError(Throwable throwable) {
        try {
            showLanguageDialog("US");
        } catch (Exception exc) {
            DebugLog.loge(exc);
        }
    }

    /**
     * The list order is Auto, English, the language for the given country if it is supported, and
     * then all other supported languages sorted by display name. The English and country entries
     * are left out of the loop so each appears only once.
     */
    private void showLanguageDialog(String country) {
        // Entries are language codes with an optional "-" region, for example "pt-BR" becomes new
        // Locale("pt", "BR").
        String[] lans = context.getResources().getStringArray(R.array.key_language_support);
        List<String> langues = new ArrayList<>();
        boolean selected = false;
        //Tìm vị trí đang được chọn???
        String selectedLanuge = context.getString(R.string.auto);
        String languageCurrent = UiUtils.getLanguageForCountry(context, country);
        for (String lan : lans) {
            Locale locale = lan.split("-").length > 1 ? new Locale(lan.split("-")[0], lan.split("-")[1]) : new Locale(lan);
            // A case-insensitive match with the stored language records that entry's own-language
            // display name, which is later used to find its index in the list.
            if (lan.equalsIgnoreCase(AlphabetSettings.getLanguage(context))) {
                selectedLanuge = locale.getDisplayName(locale);
            }
            // selected is only set when the country's language exists in the array, so an
            // unsupported country language is never added at the top.
            if (!lan.equalsIgnoreCase("en")) {
                if (lan.equalsIgnoreCase(languageCurrent)) {
                    selected = true;
                } else {
                    langues.add(UiUtils.capitalizeFirst(locale.getDisplayName(locale)));
                }
            }
        }
        // Natural String order compares UTF-16 character values, so names in non-Latin scripts
        // sort after Latin ones.
        Collections.sort(langues);
        //đưa ngôn ngữ mặc định lên đầu
        if (!languageCurrent.equalsIgnoreCase("en")) {
            if (selected) {
                langues.add(0, UiUtils.capitalizeFirst(Locale.forLanguageTag(languageCurrent).getDisplayName(Locale.forLanguageTag(languageCurrent))));
            }
        }
        //đưa ngôn ngữ tiếng anh lên đầu tiên
        langues.add(0, UiUtils.capitalizeFirst(new Locale("en").getDisplayName(new Locale("en"))));
        langues.add(0, UiUtils.capitalizeFirst(context.getString(R.string.auto)));

        // List entries were passed through capitalizeFirst but selectedLanuge was not, hence the
        // case-insensitive match; with no match the index stays 0, Auto.
        int selectFirst = 0;
        for (int i = 0; i < langues.size(); i++) {
            if (langues.get(i).equalsIgnoreCase(selectedLanuge)) {
                selectFirst = i;
                break;
            }
        }
        AlphabetSettings.getLanguage(context);
        // The lambda below needs an effectively final copy of the index.
        int finalSelectFirst = selectFirst;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(langues)
                .itemsCallbackSingleChoice(selectFirst, (dialog, view, which, text) -> true)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Confirming the already selected entry changes nothing and does not restart.
                    if (dialog.getSelectedIndex() != finalSelectFirst) {
                        // Index 0 is always Auto, because it is inserted last at the front, and it
                        // is stored as "auto".
                        if (dialog.getSelectedIndex() == 0) {
                            AlphabetSettings.setLanguage(context, "auto");
                            showRestartDialog();
                        } else {
                            // The chosen display name is mapped back to a code by rebuilding each
                            // entry's display name. This also matches English, which the list loop
                            // skipped, and the case-insensitive check allows for capitalizeFirst.
                            // The first match is stored.
                            String language = langues.get(dialog.getSelectedIndex());
                            for (String lan : lans) {
                                Locale locale = lan.split("-").length > 1 ? new Locale(lan.split("-")[0], lan.split("-")[1]) : new Locale(lan);
                                if (language.equalsIgnoreCase(locale.getDisplayName(locale))) {
                                    AlphabetSettings.setLanguage(context, lan);
                                    showRestartDialog();
                                    break;
                                }
                            }

                        }
                    }
                })
                .show();
    }

    // Shows a non-cancelable notice, then recreates the activity so the new language is applied.
    private void showRestartDialog() {
        // The cast below requires the host activity to be a BaseActivity; recreate runs 3000 ms
        // after the dialog appears.
        MaterialDialog restartDialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> {
            restartDialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000L);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        ShareUtils.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // Nothing happens unless the ad exists, ads are currently allowed for this context and
        // loading has finished.
        if (giftAd != null) {
            if (AdUtils.canShowAds(getContext())) {
                if (giftAd.isLoaded()) {
                    giftAd.show();
                }
            }
        }
    }

    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        // Stored tab indices are preselected, and index 5 cannot be changed by the user.
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(AppPreferences.getTabsShowed(context), (dialog, which, sequences) -> {
                    // A result of length 1 is refused with a toast, so the dialog cannot close
                    // with a single entry in dialog.getSelectedIndices().
                    if (dialog.getSelectedIndices().length == 1) {
                        UiUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }
                    return true;
                })
                .itemsDisabledIndices(new Integer[]{5})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Arrays.toString compares content and order, so [0, 1, 2] against a stored
                    // [0, 1, 2] counts as unchanged and nothing is saved or posted.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppPreferences.getTabsShowed(context)))) {
                        AppPreferences.setTabsShowed(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(MusicEvent.MAIN_TAB_CHANGE);
                    }
                }).show();
    }

    /**
     * Visibility follows the stored on/off flag, not the argument. Seconds use integer division,
     * so 30500 ms shows as 30.
     */
    private void updateHideShortTimeLabel(long millis) {
        if (AppPreferences.isOnOffHideSong(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        String label =
                getResources().getString(R.string.lbl_hide_song_small)
                        + " "  + millis / 1000 + " "  + getResources().getString(R.string.lbl_seconds);


        tv_hide_short_time.setText(label);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @OnClick(R.id.ll_settings_hide_song)
    public void onDurationHideSong() {
        // One listener handles every button of the dialog and receives the clicked view, whose id
        // picks the action.
        ChooseTimeToHideSongDialog chooseTimeToHideSongDialog = new ChooseTimeToHideSongDialog();
        chooseTimeToHideSongDialog.setOnButtonClickListener(view -> {
            boolean isReScan = true;
            switch (view.getId()) {
                case R.id.btn_ok:
                    new Handler().postDelayed(() -> enableHideSong(), 50);
                    // The tag must be a Long; the cast unboxes it, and any other type throws
                    // ClassCastException.
                    long duration = (long) view.getTag();
                    AppPreferences.setOnOffHideSong(getActivity(), true);
                    updateHideShortTimeLabel(duration);
                    break;
                case R.id.btn_close:
                    isReScan = false;
                    break;
                case R.id.btn_cancel:
                    new Handler().postDelayed(() -> disableHideSong(), 50);
                    // Cancel only counts as a change when the feature was on; otherwise no
                    // SONG_LIST_CHANGED is posted.
                    if (AppPreferences.isOnOffHideSong(getActivity())) {
                        AppPreferences.setOnOffHideSong(getActivity(), false);
                    } else {
                        //do nothing state has not changed
                        isReScan = false;
                    }
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                default:
                    isReScan = false;
                    break;
            }
            // SONG_LIST_CHANGED is posted after OK and after a cancel that turned the feature off;
            // close and unknown ids post nothing.
            if (isReScan) {
                EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
            }
        });
        chooseTimeToHideSongDialog.show(getChildFragmentManager(), "choose_duration");

    }

    private void enableHideSong() {
        if (!sw_hide_song.isChecked())
            sw_hide_song.setChecked(true);
    }

    private void disableHideSong() {
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);
    }

    /**
     * Same pattern as the lock screen switch: only ACTION_DOWN acts and true consumes every event.
     * Turning off happens at once, while turning on only opens the duration dialog, and the switch
     * is checked later through its OK button.
     */
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat button, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                //disable feature hide song
                sw_hide_song.setChecked(false);
                AppPreferences.setOnOffHideSong(getActivity(), false);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.ll_settings_sleep_timer)
    public void onSleepTimer() {
        StopTimerDialog stopTimerDialog = new StopTimerDialog();
        // The dialog reads and writes the sleep timer end time through AppPreferences, so the
        // value outlives this dialog.
        stopTimerDialog.setCallback(new StopTimerDialog.CountdownCallback() {

            @Override
            public long getEndTime() {
                return AppPreferences.getTimerSong(getActivity());
            }

            @Override
            public void setEndTime(long time) {
                AppPreferences.setTimerSong(getActivity(), time);
            }
        });
        stopTimerDialog.show(getChildFragmentManager(), "dialog");
    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare() {
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        startActivity(new Intent(context, RemoveAdsActivity.class));
    }

    /**
     * Unbinding and unregistering here undo the binding and registration in onCreateView, so
     * events stop reaching this fragment once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates views; it reloads the switch and the label from
     * stored preferences when another part of the app changes the hide-short-songs setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == MusicEvent.HIDE_SHORT_SONG_CHANGED) {
            sw_hide_song.setChecked(AppPreferences.isOnOffHideSong(context));
            updateHideShortTimeLabel(AppPreferences.getDurationHideSong(context));
        }
    }

}
