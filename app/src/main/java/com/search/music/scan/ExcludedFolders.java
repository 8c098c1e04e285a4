/*
 * Keeps the excluded folder paths as one JSON array string in shared preferences, read with "[]"
 * as the default. Each method reads and parses the whole string. Add and remove then write the
 * whole array back, so the list persists and every caller sees the same entries.
 */
package com.search.music.scan;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {
    /**
     * Appends without checking for an existing copy, so adding one path twice stores it twice. A
     * null argument returns before anything is read. If the stored text cannot be parsed, the
     * exception is logged and the stored value stays as it was.
     */
    public static void addExcludedFolder(Context context, String folderName) {
        if (context == null || folderName == null) {
            return;
        }
        String input = SharedPreference.getString(context, "com.sound.music.mp3.musicplayerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(input);
            jsonArray.put(folderName);
            SharedPreference.setString(context, "com.sound.music.mp3.musicplayerEXCLUDE_FOLDERS", jsonArray.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }
    }

    public static void removeExcludedFolder(Context context, String folderName) {
        if (context == null || folderName == null) {
            return;
        }
        String input = SharedPreference.getString(context, "com.sound.music.mp3.musicplayerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(input);
            // Copies, in order, every entry not equal to folderName, so all copies of it are
            // removed at once. A name that is absent still rewrites the same array.
            JSONArray temp = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!jsonArray.get(i).equals(folderName)) {
                    temp.put(jsonArray.get(i));
                }
            }
            SharedPreference.setString(context, "com.sound.music.mp3.musicplayerEXCLUDE_FOLDERS", temp.toString());
        } catch (JSONException e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Never returns null. A null context gives an empty list, and a parse failure returns whatever
     * entries were read before it.
     */
    public static List<String> getExcludedFolders(Context context) {
        List<String> out = new ArrayList<>();
        if (context == null) {
            return out;
        }
        String input = SharedPreference.getString(context, "com.sound.music.mp3.musicplayerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(input);
            for (int i = 0; i < jsonArray.length(); i++) {
                DebugLog.loge("folder: " + jsonArray.getString(i));
                out.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }
}
