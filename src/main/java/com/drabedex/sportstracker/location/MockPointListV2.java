/*
 * Keeps one process-wide list of recorded location points. The list can be loaded from a
 * serialized file on external storage, from any file or from an app asset, is then appended to as
 * locations arrive, and can be written back out as a time-named file. The getInstanceFrom methods
 * all share the same static instance: only the first call loads anything, and a failed load gives
 * an empty list. The two file loaders read through PointListInputStream. saveToFile copies the
 * list, writes it on a background thread, and then has the media scanner index the new file.
 */
package com.drabedex.sportstracker.location;

import android.content.Context;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import app.core.common.resources.text.holder.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MockPointListV2
{
    /**
     * This stays null until a getInstanceFrom method runs; getInstance returns it as is, so
     * earlier callers get null.
     */
    public static MockPointListV2 instance;

    /**
     * The second constructor replaces this with the caller's list itself, so outside changes to
     * that list show here.
     */
    public ArrayList<MockPointV2> arrayList = new ArrayList<>();

    public MockPointListV2()
    {
    }

    public MockPointListV2(ArrayList<MockPointV2> arrayList)
    {
        this.arrayList = arrayList;
    }

    public static MockPointListV2 getInstance()
    {
        return instance;
    }

    /**
     * Once instance exists, the file argument is ignored and the existing list is returned,
     * whichever source filled it.
     */
    public static MockPointListV2 getInstanceFromFile(File file)
    {
        if (instance == null)
        {
            ArrayList<MockPointV2> list = null;

            list = loadFile(file);

            // A null from a failed load becomes an empty list, so a list is always present after
            // the first call.
            instance = new MockPointListV2(list != null ? list : new ArrayList<MockPointV2>());
        }

        return instance;
    }

    public static MockPointListV2 getInstanceFromSD(Context context, String filename)
    {
        if (instance == null)
        {
            ArrayList<MockPointV2> list = null;

            list = loadFromSD(context, filename);

            instance = new MockPointListV2(list != null ? list : new ArrayList<MockPointV2>());
        }

        return instance;
    }

    public static MockPointListV2 getInstanceFromAssets(Context context, String filename)
    {
        if (instance == null)
        {
            ArrayList<MockPointV2> list = null;

            list = load(context, filename);

            instance = new MockPointListV2(list != null ? list : new ArrayList<MockPointV2>());
        }

        return instance;
    }

    /**
     * Reads one serialized object from the app's assets. Any error, including an object that is
     * not an ArrayList, is printed and returns null.
     */
    public static ArrayList<MockPointV2> load(Context context, String filename)
    {
        try (InputStream is = context.getAssets().open(filename);
             ObjectInputStream ois = new ObjectInputStream(is))
        {
            return (ArrayList<MockPointV2>) (ois.readObject());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as load, but from any file and through the class filter, so a stream naming a
     * class outside CLASSES returns null.
     */
    public static ArrayList<MockPointV2> loadFile(File file)
    {
        try (FileInputStream is = new FileInputStream(file);
             ObjectInputStream ois = new PointListInputStream(is))
        {

            return (ArrayList<MockPointV2>) (ois.readObject());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<MockPointV2> loadFromSD(Context context, String filename)
    {
        try
        {

            // The filename is resolved relative to the external storage root and may contain
            // subfolders.
            File root = Environment.getExternalStorageDirectory();

            File mediaStorageDir = new File(root, filename);
            try (FileInputStream is = new FileInputStream(mediaStorageDir);
                 ObjectInputStream ois = new PointListInputStream(is))
            {
                return (ArrayList<MockPointV2>) (ois.readObject());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Location's fields are copied into a new MockPointV2 before it is appended; ArrayList.add
     * always returns true.
     */
    public boolean add(Location location)
    {
        return arrayList.add(new MockPointV2(location));

    }

    public MockPointV2 get(int index)
    {
        return this.arrayList.get(index);
    }

    public ArrayList<MockPointV2> getList()
    {
        return arrayList;
    }

    public boolean isEmpty()
    {
        return this.arrayList.isEmpty();
    }

    /**
     * Gives 0 when the list is null.
     */
    public int size()
    {
        if (arrayList != null)
        {
            return arrayList.size();
        }
        else return 0;
    }

    public boolean add(MockPointV2 pointV2)
    {
        return arrayList.add(pointV2);
    }

    /**
     * Writes the points under Drabedex/SportsTracker/Debug/Locations in external storage, in a
     * file named by the current time. It does nothing when the list is null.
     */
    public void saveToFile()
    {
        if (arrayList == null)
        {
            return;
        }

        // With a copy, points added while the background thread is writing are left out and cannot
        // disturb the write.
        final ArrayList<MockPointV2> points = new ArrayList<>(arrayList);

        // The context used for scanning and for the toast comes from the app-wide settings object.
        final Context context = AppSettings.getInstance().getContext();

        File rootDir = Environment.getExternalStorageDirectory();

        File appRootDir = new File(rootDir, "/Drabedex/SportsTracker/Debug");

        if (!appRootDir.exists())
        {
            // mkdirs also creates any missing parent folders.
            appRootDir.mkdirs();
        }

        final File locationDir;
        locationDir = new File(appRootDir, "Locations");
        if (!locationDir.exists())
        {
            locationDir.mkdirs();
        }

        // The short locale date and time become the file name. Each space, colon and slash is
        // replaced with '-', so a slash is not read as a folder separator. A text shaped like
        // day/month/year hour:minute becomes day-month-year-hour-minute, and then the suffix is
        // added.
        String title = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT).format(new Date());
        title = title.replace(' ', '-');
        title = title.replace(':', '-');
        title = title.replace('/', '-');
        title += "_SportsTrackerLocations.dat";

        final File outputFile = new File(locationDir, title);

        Runnable runnable = new Runnable()
        {
            @Override public void run()
            {
                ObjectOutputStream oos = null;
                try
                {
                    outputFile.setReadable(true);
                    outputFile.setExecutable(true);
                    // The copied list is written as one object, the same shape the loaders cast
                    // back to ArrayList.
                    oos = new ObjectOutputStream(new FileOutputStream(outputFile));
                    oos.writeObject(points);
                    oos.flush();

                    // Scanning makes the new file visible through the media store; the completion
                    // listener does nothing.
                    MediaScannerConnection.scanFile(context, new String[]{outputFile.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener()
                            {
                                @Override public void onScanCompleted(String path, Uri uri)
                                {

                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {

                    // close runs in finally so the file is released even when writing fails, and
                    // any error from close is ignored.
                    try
                    {
                        oos.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }

            }
        };

        // The write runs on a new thread so the caller does not block on file I/O.
        Thread thread = new Thread(runnable);

        thread.start();

        // The toast appears as soon as the thread starts, before the write has finished.
        Toast.makeText(context, "Locations saved to" + outputFile.getPath(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads only the classes that a saved list holds: the list, its points, their extras map and
     * the plain values in it. A file naming any other class fails to load.
     */
    public static class PointListInputStream extends ObjectInputStream
    {
        /**
         * Number is listed because reading Integer, Long, Float, Double, Short or Byte also
         * resolves their serializable superclass Number. A saved point whose extras hold any other
         * type, such as an array, makes the whole file fail to load.
         */
        public static final List<String> CLASSES = Arrays.asList(ArrayList.class.getName(),
                MockPointV2.class.getName(), HashMap.class.getName(), String.class.getName(),
                Number.class.getName(), Integer.class.getName(), Long.class.getName(),
                Float.class.getName(), Double.class.getName(), Short.class.getName(),
                Byte.class.getName(), Boolean.class.getName(), Character.class.getName());

        public PointListInputStream(InputStream in) throws IOException
        {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
            // This runs for each class descriptor in the stream, so an unlisted class is refused
            // before it is loaded.
            if (!CLASSES.contains(desc.getName()))
            {
                throw new InvalidClassException(desc.getName(), "not part of a point list");
            }
            return super.resolveClass(desc);
        }
    }
}
