/*
 * Lists one folder at a time below external storage's root: subfolders first, then mp3 and wav
 * files, each group sorted by name without regard to case. Tapping a folder or the ".." row
 * reloads the list through showDir. Tapping a file returns its absolute path as the result and
 * closes. The entries list and the adapter's name list are built in the same order, so a clicked
 * position indexes both.
 */
package com.cytemex.repeater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picks an mp3 or wav file below external storage's root. The chosen path goes back in the
 * result's "selected_file_path" extra.
 */
public class FilePickerActivity extends Activity {
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Files behind the rows shown, in row order; showDir rebuilds it on each folder change.
     */
    private final List<File> entries = new ArrayList<>();
    private ListView listView;
    private TextView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        titleTv = findViewById(R.id.title);
        listView = findViewById(R.id.file_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("selected_file_path", file.getAbsolutePath()));
                    finish();
                }
            }
        });
        showDir(root);
    }

    /**
     * At the root no ".." row is added, so browsing cannot climb above external storage's root.
     */
    private void showDir(File dir) {
        entries.clear();
        List<String> names = new ArrayList<>();
        if (!dir.equals(root)) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder; the list then holds just the ".." row, or
        // nothing at the root.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                // Takes the text after the last dot, lowercased, so "Song.MP3" gives "mp3" and is
                // listed; a name with no dot is compared whole.
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
                if (file.isDirectory() || ext.equals("mp3") || ext.equals("wav")) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        titleTv.setText(dir.getAbsolutePath());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
