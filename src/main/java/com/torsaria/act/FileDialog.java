/*
 * Lets the user browse folders from START_PATH and pick one file whose extension is in
 * FORMAT_FILTER, then returns its absolute path as RESULT_PATH with RESULT_OK. showFolder rebuilds
 * the list each time a folder is opened; onListItemClick either opens a folder through it or
 * selects a file and enables the select button. mFiles and the adapter's rows are filled in step
 * by addItem, so a tapped position indexes mFiles directly.
 */
package com.torsaria.act;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file picker that ActActivity.showSelectionDialog opens: lists a folder's sub-folders and the
 * files that FORMAT_FILTER lets through, and returns the picked file's path as RESULT_PATH.
 */
public class FileDialog extends ListActivity {

    private TextView mPath;
    private Button mSelectButton;
    /**
     * Extensions without the dot; isAccepted loops over it, so it has to be read before the first
     * showFolder call.
     */
    private String[] mFormatFilter;
    // The list's entries, in the order shown.
    private List<File> mFiles = new ArrayList<File>();
    /**
     * Set only by onListItemClick, just before the select button is enabled; showFolder clears it
     * and disables the button together.
     */
    private File mSelectedFile = null;

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_dialog_main);

        mPath = findViewById(R.id.path);
        mSelectButton = findViewById(R.id.fdButtonSelect);
        mSelectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extra goes onto the intent that started this activity, so the caller gets
                // its own extras back along with RESULT_PATH.
                getIntent().putExtra("RESULT_PATH", mSelectedFile.getAbsolutePath());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        mFormatFilter = getIntent().getStringArrayExtra("FORMAT_FILTER");
        // getAbsoluteFile lets ".." reach the root even from a relative START_PATH: new
        // File("docs").getParentFile() is null, but its absolute form has a parent.
        showFolder(new File(getIntent().getStringExtra("START_PATH")).getAbsoluteFile());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Position matches mFiles because addItem appends to both lists in the same order; ".."
        // maps to the parent folder and opens it.
        File file = mFiles.get(position);
        if (file.isFile()) {
            mSelectedFile = file;
            mPath.setText(getString(R.string.location, file.getPath()));
            mSelectButton.setEnabled(true);
        } else {
            showFolder(file);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    // Lists the folder: ".." unless at the root, then its sub-folders and its files, each by name.
    // A folder that can't be read leaves the list as it was; an empty one says so.
    private void showFolder(File folder) {
        // listFiles gives null for a non-folder or an I/O error; returning here keeps mFiles, the
        // adapter and any selection as they were.
        File[] entries = folder.listFiles();
        if (entries == null) {
            Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_LONG).show();
            return;
        }
        if (entries.length == 0) {
            // An empty folder is still listed, so its ".." row lets the user go back.
            Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
        }
        // Sorts by path name; each pass below keeps this order. For a.txt, b.js, c.png and sub/
        // with filter txt,js the list becomes "..", "sub", "a.txt", "b.js".
        Arrays.sort(entries);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // Cleared only after listFiles succeeded, so a failed listing never empties the list.
        mFiles.clear();
        // At the root getParentFile is null, so no ".." row is added.
        if (folder.getParentFile() != null) {
            addItem(items, folder.getParentFile(), "..");
        }
        for (File entry : entries) {
            if (entry.isDirectory()) {
                addItem(items, entry, entry.getName());
            }
        }
        for (File entry : entries) {
            if (entry.isFile() && isAccepted(entry.getName())) {
                addItem(items, entry, entry.getName());
            }
        }
        // A selection never carries over into another folder.
        mSelectedFile = null;
        mSelectButton.setEnabled(false);
        mPath.setText(getString(R.string.location, folder.getPath()));
        // "key" fills the row's text and "image" its icon, by the two arrays' matching positions.
        setListAdapter(new SimpleAdapter(this, items, R.layout.file_dialog_row,
                new String[] { "key", "image" }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
    }

    private void addItem(List<Map<String, Object>> items, File file, String name) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("key", name);
        item.put("image", file.isDirectory() ? R.drawable.folder : R.drawable.file);
        items.add(item);
        // Keeps mFiles parallel to the adapter rows.
        mFiles.add(file);
    }

    private boolean isAccepted(String name) {
        for (String extension : mFormatFilter) {
            // Both sides are lower-cased and the dot is added, so "NOTES.TXT" matches "txt" while
            // "atxt" does not.
            if (name.toLowerCase().endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
