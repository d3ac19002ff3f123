/*
 * Reads the saved-page folder once in onCreate, sorts its entries by last-modified time with the
 * newest first, and shows the names of plain files in a one-line list. Row positions match
 * fileNames, so onItemClick looks up a name by its position, wraps it in a fixed prefix and end
 * marker, starts SuperBrowserActivity and closes this screen.
 */
package com.selvivo.browser.offlinereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvivo.browser.main.SuperBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AssetReader;

/**
 * Lists the pages saved for offline reading (files in the saved-page folder, newest first). A tap
 * opens the page in the browser through the extra_saved_page_file_name extra.
 */
public class OfflineReaderListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Filled only in onCreate. The adapter is built on this list, so its order is the order of the
     * rows.
     */
    private final List<String> fileNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = AssetReader.getSavedPageDir(this);
        // A null folder path, or a folder that listFiles cannot read, leaves the list empty
        // instead of failing.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            // Comparing b to a sorts in descending order: a file modified at 2000 ms comes before
            // one modified at 1000 ms. Folders are removed after sorting, which does not change
            // the order.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile()) {
                    fileNames.add(file.getName());
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SuperBrowserActivity.class);
        // For example, page.mht becomes saved_page_page.mht, followed directly by the end marker
        // with no separator.
        intent.putExtra("extra_saved_page_file_name", "saved_page_" + fileNames.get(position) + "apus_file_name_end");
        startActivity(intent);
        // Closing here removes the list from the back stack once the page is opened.
        finish();
    }
}
