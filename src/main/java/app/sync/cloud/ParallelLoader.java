/*
 * Downloads and deserializes the changed entries of a TablePair on a three-thread pool while
 * handing results to one consumer in the order of the change list. nextResult keeps at most three
 * tasks pending or finished but unconsumed, submitting them in list order. Each finishing LoadTask
 * moves the leading finished tasks from pendingTasks into readyResults and wakes the consumer
 * waiting on lock. For more than ten entries the file lookup uses a name index built once from a
 * full listing; otherwise each file is searched by name.
 */
package app.sync.cloud;

import app.database.DatabaseTable2;
import app.drive.DriveBackupManager;
import app.sync.cloud.model.ObjectState;
import app.sync.cloud.model.TablePair;
import app.sync.serial.ObjectDeserializer;

import b.f.c.b.a.c.a_2;

import com.drabedex.database.DatabaseObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ParallelLoader {
    public final List<ObjectState> entries;
    public final Object lock = new Object();
    public int runningCount = 0;
    /**
     * Three core and three maximum threads with an unbounded queue; the constructor lets idle core
     * threads end after 10 seconds.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    public ConcurrentLinkedQueue<LoadResult> readyResults = new ConcurrentLinkedQueue<>();
    /**
     * Tasks in submission order; the head is the oldest task whose result has not yet moved to
     * readyResults.
     */
    public ConcurrentLinkedQueue<LoadTask> pendingTasks = new ConcurrentLinkedQueue<>();
    public DatabaseTable2<DatabaseObject> table;
    public DriveBackupManager store;
    /**
     * Position in entries of the next entry to submit.
     */
    public volatile int nextIndex = 0;
    public HashMap<String, a_2> entriesByName;

    public ParallelLoader(DriveBackupManager store, TablePair syncTable, DatabaseTable2<DatabaseObject> table) {
        this.store = store;
        this.table = table;
        this.entries = syncTable.changes;
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Synchronized so that concurrent tasks list the store only once; a later file with the same
     * name overwrites an earlier one, and the map is published only when complete.
     */
    public final synchronized void buildIndex() throws IOException {
        if (entriesByName == null) {
            HashMap<String, a_2> map = new HashMap();
            for (a_2 file : store.listAllFiles()) {
                map.put(file.e(), file);
            }
            entriesByName = map;
        }
    }

    public LoadResult nextResult() throws InterruptedException {
        // Example: with one ready result and one pending task, one more task is submitted to reach
        // three; submission stops early when entries run out.
        if (readyResults.size() < 3) {
            while (readyResults.size() + pendingTasks.size() < 3) {
                if (nextIndex >= entries.size()) {
                    break;
                }
                ObjectState toLoad = entries.get(nextIndex);
                nextIndex++;
                LoadTask task = new LoadTask(toLoad);
                pendingTasks.add(task);
                executor.submit(task);
            }
        }
        synchronized (lock) {
            // Waits only while something is still pending; with both queues empty poll returns
            // null, which ends the consumer's loop.
            while (readyResults.isEmpty() && !pendingTasks.isEmpty()) {
                lock.wait();
            }
        }
        return readyResults.poll();
    }

    public class LoadTask implements Runnable {
        public LoadResult result;
        public ObjectState entry;
        public boolean done = false;

        public LoadTask(ObjectState entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            runningCount++;

            long t1 = System.currentTimeMillis();
            result = new LoadResult(entry);
            // Entries that are already ready are not downloaded, so their result carries neither
            // object nor error.
            if (!entry.isReady()) {
                try {
                    a_2 driveFile;
                    if (entries.size() > 10) {
                        if (entriesByName == null) {
                            buildIndex();
                        }
                        driveFile = entriesByName.get(entry.fileName);
                    } else {
                        driveFile = store.findFileByName(entry.fileName);
                    }
                    if (driveFile == null) {
                        // A missing file is recorded as the result's error, and the result is
                        // still delivered in order.
                        throw new FileNotFoundException(entry.fileName);
                    }
                    String file = store.readFileContent(driveFile);
                    // Null content leaves result.object null without an error.
                    if (file != null) {
                        JSONObject json = new JSONObject(file);
                        DatabaseObject ob = new ObjectDeserializer<DatabaseObject>(null, table, file, 0).deserializeObject(table, json);
                        result.object = ob;
                    }
                } catch (Exception e) {
                    result.error = e;
                    e.printStackTrace();
                }
            }
            // Set before the ordering block so the finishing task can release itself.
            done = true;

            // results are handed out in the order the tasks were queued
            synchronized (pendingTasks) {
                boolean notify = false;
                LoadTask peek;
                // Example: with A, B and C queued, if B finishes first nothing moves because A is
                // not done; when A finishes it moves A and then B, leaving C at the head.
                while ((peek = pendingTasks.peek()) != null) {
                    if (peek.done) {
                        readyResults.add(peek.result);
                        pendingTasks.poll();
                        notify = true;
                    } else {
                        break;
                    }
                }
                if (notify) {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
            runningCount--;
        }
    }

    public class LoadResult {
        public DatabaseObject object;
        public Exception error;
        public ObjectState entry;

        public LoadResult(ObjectState entry) {
            this.entry = entry;
        }
    }
}
