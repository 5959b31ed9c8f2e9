package yogesh.firzen.filelister;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the file lister library, which is not served: a list of the current folder.
 * The first row ("..") goes up a folder, a folder row opens it, and a file row selects it.
 * getSelected gives the selected file, or the current folder when no file is selected.
 */
public class FilesListerView extends ListView {
    public File defaultDir = Environment.getExternalStorageDirectory();
    public File currentDir;
    public File selected;
    public FileFilter fileFilter;
    public final List<File> entries = new ArrayList<>();
    public final ArrayAdapter<String> adapter;

    public FilesListerView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (position == 0 && currentDir != null && file.equals(currentDir.getParentFile())) {
                    open(file);
                } else if (file.isDirectory()) {
                    open(file);
                } else {
                    selected = file;
                }
            }
        });
    }

    public void setInitialDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            defaultDir = dir;
        }
    }

    public void setFileFilter(FileFilter filter) {
        fileFilter = filter;
    }

    /** Lists the default folder. */
    public void start() {
        open(defaultDir);
    }

    public void goToDefaultDir() {
        open(defaultDir);
    }

    public File getSelected() {
        return selected != null ? selected : currentDir;
    }

    public void open(File dir) {
        currentDir = dir;
        selected = null;
        entries.clear();
        adapter.clear();
        clearChoices();
        if (dir == null) {
            return;
        }
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = fileFilter != null ? dir.listFiles(fileFilter) : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }
}
