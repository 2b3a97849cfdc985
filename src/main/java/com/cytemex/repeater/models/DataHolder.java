/*
 * Holds one audio entry's display fields and three UI flags; SPUtil turns lists of these into JSON
 * and back. The creation time, size and span are kept as ready-made strings. Only name, path and
 * the flags can change after construction.
 */
package com.cytemex.repeater.models;

/**
 * One audio file of a list: the history that Fragment1 and Fragment2 show, or MainActivity's
 * list. checkShow tells the row to show its check box.
 */
public class DataHolder {
    private String name;
    private String create_time_str;
    private String file_size;
    private int time_duration; // 毫秒
    private String time_span; // "mm:ss"
    private String abs_path;
    private String file_type;
    private boolean checked;
    /**
     * Not a constructor argument and not stored by SPUtil, so it starts false and is false again
     * in every list read back from storage.
     */
    private boolean checkShow;
    private boolean curPlaying;

    /**
     * time_span is taken as given, not derived from time_duration, so callers pass both.
     */
    public DataHolder(String name, String create_time_str, String file_size, int time_duration, String time_span,
                      String abs_path, String file_type, boolean checked, boolean curPlaying) {
        this.name = name;
        this.create_time_str = create_time_str;
        this.file_size = file_size;
        this.time_duration = time_duration;
        this.time_span = time_span;
        this.abs_path = abs_path;
        this.file_type = file_type;
        // checked and curPlaying come from the caller, so a list read back keeps the selection and
        // the playing mark it was saved with.
        this.checked = checked;
        this.curPlaying = curPlaying;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getTime_duration() {
        return time_duration;
    }

    public String getTime_span() {
        return time_span;
    }

    public String getAbs_path() {
        return abs_path;
    }

    public void setAbs_path(String abs_path) {
        this.abs_path = abs_path;
    }

    public String getFile_type() {
        return file_type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public boolean isCurPlaying() {
        return curPlaying;
    }

    public void setCurPlaying(boolean curPlaying) {
        this.curPlaying = curPlaying;
    }
}
