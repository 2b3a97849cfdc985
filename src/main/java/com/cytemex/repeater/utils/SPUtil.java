/*
 * Wraps one private SharedPreferences file holding the history and data lists, the play mode,
 * record settings, the install date and two on/off flags. Lists go through getList and setList,
 * which map each DataHolder to a JSON object with fixed keys and store the whole array as one
 * string. A getter returns a fresh list, so changing it stores nothing until the matching setter
 * runs. Writes use apply(), which saves in the background.
 */
package com.cytemex.repeater.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytemex.repeater.models.DataHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and lists, kept in the SharedPreferences file of the given name. The lists
 * are stored as JSON arrays.
 */
public class SPUtil {
    private static final String KEY_HISTORY_LIST = "history_list";
    private static final String KEY_DATA_LIST = "data_list";
    private static final String KEY_PLAY_MODE = "play_mode"; // 0 单曲循环, 1 列表循环, 2 随机播放
    private static final String KEY_RECORD_TYPE = "record_type";
    private static final String KEY_RECORD_QUALITY = "record_quality";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_BTN1 = "btn1";
    private static final String KEY_BTN2 = "btn2";

    private final SharedPreferences sp;

    /**
     * fileName picks the preferences file, so SPUtil objects made with different names see
     * separate settings.
     */
    public SPUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public List<DataHolder> getHistoryListData() {
        return getList(KEY_HISTORY_LIST);
    }

    public void setHistoryListData(List<DataHolder> list) {
        setList(KEY_HISTORY_LIST, list);
    }

    public List<DataHolder> getData() {
        return getList(KEY_DATA_LIST);
    }

    public void setData(List<DataHolder> list) {
        setList(KEY_DATA_LIST, list);
    }

    public int getPlayModeCount() {
        // Defaults to 1 when nothing has been stored.
        return sp.getInt(KEY_PLAY_MODE, 1);
    }

    public void setPlayModeCount(int mode) {
        // The value is stored as given; its range is not checked here.
        sp.edit().putInt(KEY_PLAY_MODE, mode).apply();
    }

    public int getRecordTypeCount() {
        return sp.getInt(KEY_RECORD_TYPE, 0);
    }

    public int getRecordQualityCount() {
        return sp.getInt(KEY_RECORD_QUALITY, 0);
    }

    /**
     * True until setInstallDate first runs; the stored value itself is not checked.
     */
    public boolean isNeedSaveInstallDate() {
        return !sp.contains(KEY_INSTALL_DATE);
    }

    public long getInstallDate() {
        // 0 when never saved, which puts the install date at the epoch.
        return sp.getLong(KEY_INSTALL_DATE, 0);
    }

    public void setInstallDate(long millis) {
        sp.edit().putLong(KEY_INSTALL_DATE, millis).apply();
    }

    public boolean getBtn1() {
        return sp.getBoolean(KEY_BTN1, false);
    }

    public void setBtn1(boolean on) {
        sp.edit().putBoolean(KEY_BTN1, on).apply();
    }

    public boolean getBtn2() {
        return sp.getBoolean(KEY_BTN2, false);
    }

    public void setBtn2(boolean on) {
        sp.edit().putBoolean(KEY_BTN2, on).apply();
    }

    private List<DataHolder> getList(String key) {
        List<DataHolder> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", giving an empty list.
            JSONArray array = new JSONArray(sp.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Every key is read: a stored object lacking one of them ends in the
                // IllegalStateException below, with no partial list returned.
                list.add(new DataHolder(o.getString("name"), o.getString("create_time_str"), o.getString("file_size"),
                        o.getInt("time_duration"), o.getString("time_span"), o.getString("abs_path"),
                        o.getString("file_type"), o.getBoolean("checked"), o.getBoolean("curPlaying")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stored list " + key + " is not readable", e);
        }
        return list;
    }

    private void setList(String key, List<DataHolder> list) {
        JSONArray array = new JSONArray();
        try {
            // checkShow is not written, so it comes back false after a round trip.
            for (DataHolder d : list) {
                array.put(new JSONObject()
                        .put("name", d.getName())
                        .put("create_time_str", d.getCreate_time_str())
                        .put("file_size", d.getFile_size())
                        .put("time_duration", d.getTime_duration())
                        .put("time_span", d.getTime_span())
                        .put("abs_path", d.getAbs_path())
                        .put("file_type", d.getFile_type())
                        .put("checked", d.isChecked())
                        .put("curPlaying", d.isCurPlaying()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The whole list replaces the previous value under the key; an empty list stores "[]".
        sp.edit().putString(key, array.toString()).apply();
    }
}
