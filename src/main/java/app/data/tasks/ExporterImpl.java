/*
 * Exports stored workouts as GPX, TCX or STX files, reads such files back into workout objects,
 * and packs log files into zip archives. Each piece is a SyncTask whose execute takes an untyped
 * input and casts it. WorkoutExportTask loads each requested workout from the sync manager's DAO
 * and writes one file per workout through exportWorkoutFile. ImportTask picks a reader from the
 * URI's extension and wraps the result in an ImportResult. LogZipTask, PermissionCheckTask and
 * WorkoutBackupTask share findLatestLogFile and addFileToZip, and WorkoutBackupTask reuses
 * serializeWorkout, so its zip holds the same STX text an export writes.
 */
package app.data.tasks;

import app.util.AppUtils;

import app.backup.BackupSet;
import app.calories.CalorieCalculator;
import app.common.task.EmptyTask;
import app.db.TrackerDatabase;
import app.database.DatabaseTable2;
import app.sync.NoopScanListener;
import app.sync.SyncTask;
import app.sync.drive.SyncServiceContext;
import app.sync.format.ActivityTypeMapper;
import app.sync.format.FileFormat;
import app.sync.format.gpx.GpxFile;
import app.sync.format.gpx.GpxPoint;
import app.sync.format.gpx.GpxSegment;
import app.sync.format.gpx.GpxTrack;
import app.sync.serial.ObjectDeserializer;
import app.sync.serial.ObjectSerializer;
import app.sync.serial.SyncException;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.tracking.log.LogFiles;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;
import app.workout.export.Exporter;
import app.xmlmapping.XmlMapper;

import android.Manifest;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import tcx.model.Activity2;
import tcx.model.TrainingCenterDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An instance only hands its TaskContext to TaskProvider. The nested static task classes do the
 * work and reach the service and sync manager through SyncTask, not through this object.
 */
public class ExporterImpl extends TaskProvider implements Exporter
{
    public ExporterImpl(TaskContext context)
    {
        super(context);
    }

    /**
     * Returns the .txt or .log file in the log directory with the greatest lastModified, or null
     * when no file matches. The strict comparison keeps the first file met on a tie. Other
     * extensions, such as the .zip and .info files LogZipTask uses, are never chosen. Example:
     * a.log modified at 100 and b.txt at 200 gives b.txt.
     */
    public static File findLatestLogFile()
    {
        long modificationTimeForLog = 0;
        File latestLogFile = null;
        File[] files = LogFiles.getLogDirectory().listFiles();
        for (File file : files)
        {
            String fileName = file.getName();
            if (fileName.endsWith(".txt") || fileName.endsWith(".log"))
            {
                long modifyTime = file.lastModified();
                if (latestLogFile == null || modifyTime > modificationTimeForLog)
                {
                    latestLogFile = file;
                    modificationTimeForLog = modifyTime;
                }
            }
        }
        return latestLogFile;
    }

    /**
     * Writes the file as one entry named by its bare file name and closes that entry, leaving the
     * stream open for more entries, so the caller must close it. A missing file adds nothing and
     * raises no error. A second file whose name is already used makes ZipOutputStream throw
     * ZipException.
     */
    public static void addFileToZip(ZipOutputStream zos, File file) throws IOException
    {
        if (file.exists())
        {
            zos.putNextEntry(new ZipEntry(file.getName()));
            AppUtils.copyStream(new FileInputStream(file), zos);
            zos.closeEntry();
        }
    }

    /**
     * Takes an Exporter.ExportRequest and returns a BackupSet with one BackupInfo per exported or
     * failed workout.
     */
    public static class WorkoutExportTask extends SyncTask
    {
        @Override
        public Object execute(Object request0)
        {
            // The cast sits outside the try, so an input of another type throws ClassCastException
            // instead of returning an empty BackupSet.
            Exporter.ExportRequest request = (Exporter.ExportRequest) request0;
            BackupSet backup;
            try
            {
                List<Integer> workoutsIds = request.workoutIds;
                backup = new BackupSet(request.getFile());
                RuntimeExceptionDao<WorkoutDb, Integer> dao = getSyncManager().getWorkoutsDao();
                // Cleared so that queryForId reads rows afresh instead of returning cached objects
                // that an earlier serializeWorkout call changed in place.
                dao.getObjectCache().clearAll();
                for (Integer id : workoutsIds)
                {
                    WorkoutDb workout = dao.queryForId(id);
                    // Manual entries are skipped with no BackupInfo at all, so backup.backups can
                    // hold fewer items than workoutIds. An id with no row yields null, which
                    // exportWorkoutFile turns into a null file and so into a failure entry.
                    if (workout != null && workout.isManualEntry())
                        continue;
                    File file;
                    try
                    {
                        file = exportWorkoutFile(workout, request.format, request.getFile());
                    } catch (Exception e)
                    {
                        // An error on one workout only marks that workout's entry as failed; the
                        // loop goes on with the next id.
                        e.printStackTrace();
                        file = null;
                    }
                    if (file != null && file.exists())
                    {
                        backup.backups.add(backup.new BackupInfo(true, file, workout));
                    } else
                    {
                        backup.backups.add(backup.new BackupInfo(false));
                    }
                }
                // Cleared again because the STX path zeroes ids and dates on the cached objects,
                // and later queries would otherwise return those altered copies.
                dao.getObjectCache().clearAll();
            } catch (Exception e)
            {
                e.printStackTrace();
                // An error outside the per-workout handling discards every entry gathered so far
                // and returns an empty BackupSet.
                backup = new BackupSet();
            }
            return backup;
        }

        /**
         * Zeroes the id and the creation and modification dates of the workout and of each stage,
         * location, photo and goal result. It then returns the ObjectSerializer JSON indented by
         * two spaces. The objects passed in are changed in place, so both callers pass a workout
         * loaded from the DAO and clear its object cache afterwards.
         */
        public static String serializeWorkout(SyncServiceContext context,
                                              WorkoutDb workout) throws SyncException, JSONException
        {
            workout.setId(0);
            workout.setCreationDate(0);
            workout.setModificationDate(0);
            for (WorkoutStageDb stage : workout.getStages())
            {
                stage.setId(0);
                stage.setCreationDate(0);
                stage.setModificationDate(0);

                for (WorkoutLocationDb location : stage.getLocationsList())
                {
                    location.setCreationDate(0);
                    location.setModificationDate(0);
                    location.setId(0);
                }
            }

            for (WorkoutPhotoDb photo : workout.getPhotos())
            {
                photo.setCreationDate(0);
                photo.setModificationDate(0);
                photo.setId(0);
            }

            for (WorkoutGoalResultDb photo : workout.getGoalResults())
            {
                photo.setCreationDate(0);
                photo.setModificationDate(0);
                photo.setId(0);
            }
            return new ObjectSerializer(context).serialize(workout).json.toString(2);
        }

        /**
         * Returns null for a null workout, otherwise the file written in targetDir. The name is
         * the workout date in pattern yyyy-MM-dd HH-mm-ss (default time zone), followed by " - "
         * and the lowercased activity type name when one is set, with every space turned into an
         * underscore. For type OTHER this gives yyyy-MM-dd_HH-mm-ss_-_other plus the format's
         * extension. Two workouts of the same type starting in the same second map to the same
         * file, which is reused rather than renamed.
         */
        public final File exportWorkoutFile(WorkoutDb workout, FileFormat format, File targetDir)
                throws SyncException, IOException, IllegalAccessException, ParserConfigurationException, TransformerException, JSONException
        {
            if (workout == null)
                return null;

            StringBuilder name = new StringBuilder();
            name.append(new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date(workout.getDate())));
            if (workout.getActivityType() != null)
            {
                name.append(" - ").append(workout.getActivityType().name().toLowerCase());
            }
            String nameStr = name.toString().replace(" ", "_");
            File file = null;
            // GPX is built as a DOM: a gpx root in the GPX 1.1 namespace with version and creator
            // attributes holds the track element that GpxTrack produces. A Transformer then
            // serializes it as indented UTF-8 text.
            if (format == FileFormat.GPX)
            {
                ((SyncService) service).getStorage();
                GpxTrack gpxStore = new GpxTrack(workout);
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.newDocument();
                Element gpx = doc.createElementNS("http://www.topografix.com/GPX/1/1", "gpx");
                gpx.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation",
                        "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd ");
                gpx.setAttribute("version", "1.1");
                gpx.setAttribute("creator", "Drabedex Sports Tracker");
                doc.appendChild(gpx);
                Element trkElement = gpxStore.toXml(doc);
                gpx.appendChild(trkElement);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
                final StringWriter sw = new StringWriter();
                StreamResult result = new StreamResult(sw);
                DOMSource source = new DOMSource(doc);
                transformer.transform(source, result);
                final String xmlString = sw.getBuffer().toString();
                // The file is created only after the transform succeeds, so a DOM or transformer
                // error leaves no new file behind.
                file = new File(targetDir, nameStr + ".gpx");
                if (!file.exists())
                    file.createNewFile();
                if (!AppUtils.writeText(xmlString, file))
                    throw new RuntimeException("Can't write gpx file");
            } else if (format == FileFormat.TCX)
            {
                // TCX goes through XmlMapper on a TrainingCenterDatabase to which this workout is
                // added as an activity.
                TrainingCenterDatabase tcx = new TrainingCenterDatabase();
                tcx.addActivity(workout);
                String xml = XmlMapper.toXml(tcx);
                file = new File(targetDir, nameStr + ".tcx");
                if (!file.exists())
                    file.createNewFile();
                if (!AppUtils.writeText(xml, file))
                    throw new RuntimeException("Can't write gpx file");
            } else if (format == FileFormat.STX)
            {
                // STX is the serializeWorkout JSON, so this path zeroes ids and dates on the
                // workout object passed in.
                file = new File(targetDir, nameStr + ".stx");
                if (!file.exists())
                    file.createNewFile();
                if (!AppUtils.writeText(serializeWorkout(((SyncService) service).getStorage(), workout), file))
                    throw new RuntimeException("Can't write gpx file");
            }
            String exportMessage = "Export: " + file.getName();
            Context context = ((SyncService) service).getStorage().context;
            try
            {
                // The scan indexes the file in the media store. A scan failure is only printed,
                // and the written file is still returned.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null,
                        new NoopScanListener());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return file;
        }
    }

    /**
     * Takes a content Uri. execute returns an ImportResult that holds the parsed workout or
     * carries ImportResult.defaultStatus.
     */
    public static class ImportTask extends SyncTask
    {
        /**
         * Returns null when the resolver gives no stream. Otherwise it parses the whole document
         * into a GpxFile and builds a workout only if the file has a track.
         */
        public final WorkoutDb importGpx(Uri uri) throws IOException, ParseException, ParserConfigurationException, SAXException
        {
            InputStream inputStream = ((SyncService) service).getContentResolver().openInputStream(uri);
            SyncServiceContext context = ((SyncService) service).getStorage();
            GpxFile gpx = null;
            if (inputStream != null)
            {
                try
                {
                    DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
                    // Do not load external entities or DTDs where the parser allows switching that
                    // off, as XmlMapper.parseStream does for TCX files
                    try
                    {
                        dbFactoty.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbFactoty.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        dbFactoty.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    } catch (ParserConfigurationException e)
                    {
                        // the parser does not support these features
                    }
                    DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
                    Document doc = dBuilder.parse(inputStream);
                    gpx = new GpxFile(context, doc.getDocumentElement());
                } finally
                {
                    // The stream is closed even when parsing throws, and the exception then leaves
                    // this method.
                    inputStream.close();
                }
            }
            if (gpx == null)
                return null;
            WorkoutDb workout = null;
            if (gpx.track != null)
            {
                workout = new WorkoutDb(new WorkoutParams(null, WorkoutType.BASIC));
                workout.setImported(true);
                float distance = 0;
                long duration = 0;

                long startTime = 0;
                long endTime = 0;
                // Each segment becomes one stage. Distance and duration add only the steps between
                // consecutive points of the same segment, so the gap from one segment's last point
                // to the next segment's first point is not counted.
                for (GpxSegment segment : gpx.track)
                {
                    WorkoutStageDb stage = new WorkoutStageDb();
                    WorkoutLocationDb prev = null;
                    // Reset for each segment, so after the loop endTime is the last point of the
                    // last segment. An empty last segment leaves 0, and the workout end then falls
                    // back to the current time.
                    endTime = 0;
                    long time = 0;
                    for (GpxPoint gpxPoint : segment)
                    {
                        WorkoutLocationDb locationDb = new WorkoutLocationDb();
                        if (gpxPoint.time != null)
                        {
                            locationDb.setTime(gpxPoint.time.getTime());
                        }
                        locationDb.setLatitude(gpxPoint.lat);
                        locationDb.setLongitude(gpxPoint.lon);
                        locationDb.setAltitude(gpxPoint.ele);
                        if (prev != null)
                        {
                            float _distance = prev.distanceTo(locationDb);
                            long _duration = locationDb.getTime() -
                                    prev.getTime();

                            // Speed is set only for a step with positive distance and time. For
                            // example, 50 distance units over 10000 ms gives 50 / 10.0 = 5 per
                            // second. A repeated point, or a missing or backwards time, leaves the
                            // speed at its default.
                            if (_distance > 0 && _duration > 0)
                            {
                                locationDb.setSpeed(_distance / (_duration / 1000.0f));
                            }
                        }

                        if (prev != null)
                        {
                            distance += prev.distanceTo(locationDb);
                            duration += locationDb.getTime() - prev.getTime();
                        }

                        // The stage start is the first non-zero point time, and the stage end is
                        // the last point's time.
                        if (time == 0)
                        {
                            time = locationDb.getTime();
                        }
                        endTime = locationDb.getTime();

                        if (workout.getAltitudeMax() < locationDb.getAltitude())
                        {
                            workout.setMaxAltitude(locationDb.getAltitude());
                        }

                        if (workout.getMaxSpeed() < locationDb.getSpeed())
                        {
                            workout.setMaxSpeed(locationDb.getSpeed());
                        }
                        stage.addLocation(locationDb);
                        prev = locationDb;
                    }
                    stage.setTime(time);
                    stage.setEndTime(endTime);
                    // The workout start is the first stage start that is not 0.
                    if (startTime == 0)
                    {
                        startTime = time;
                    }
                    workout.addWorkoutStage(stage);
                }

                // With no timestamps at all, both ends fall back to the current time.
                workout.setStartTime(startTime == 0 ? System.currentTimeMillis() : startTime);
                workout.setEndTime(endTime == 0 ? System.currentTimeMillis() : endTime);
                workout.setDistance(distance);
                workout.setDuration(duration);
                // Moving time is copied from the duration, so pauses are not detected on import.
                workout.setMovingTime(workout.getDurationMillis());

                ActivityType activityType = ActivityTypeMapper.fromString(gpx.track.type);
                workout.setActivityType(activityType);
                // Calories are estimated only for a mapped type other than OTHER; a null mapping
                // leaves them unset.
                if (workout.getActivityType() != null && workout.getActivityType() != ActivityType.OTHER)
                {
                    workout.setCalories(new CalorieCalculator(gpx.context).estimateCalories(workout));
                }
            }

            // The analytics event is logged whenever the file names a track type, even when there
            // was no track and null is returned.
            if (!TextUtils.isEmpty(gpx.getTrackType()))
            {
                Bundle bundle = new Bundle();
                bundle.putString("activity", gpx.getTrackType());
                ((SyncService) service).getStorage().getAdsHelper().analytics.logEvent("import_gpx", bundle);
            }
            return workout;
        }

        /**
         * Returns the first workout the TCX file yields and drops any further ones, or null when
         * it yields none. The analytics event uses the sport of the first activity.
         */
        public final WorkoutDb importTcx(Uri uri) throws IOException, ParserConfigurationException, SAXException
        {
            InputStream inputStream = ((SyncService) service)
                    .getContentResolver()
                    .openInputStream(uri);
            TrainingCenterDatabase tcx;
            try
            {
                tcx = XmlMapper.parseStream(inputStream, TrainingCenterDatabase.class);
            } finally
            {
                // The stream is closed whether or not parsing succeeds; a parse error propagates
                // to execute.
                if (inputStream != null)
                    inputStream.close();
            }

            List<WorkoutDb> workouts = tcx.toWorkoutDbs();
            if (!workouts.isEmpty())
            {
                Activity2 activity = tcx.getActivities().get(0);
                if (activity != null && !TextUtils.isEmpty(activity.getSport()))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", activity.getSport());
                    ((SyncService) service).getStorage().getAdsHelper().analytics.logEvent("import_tcx", bundle);
                }
                return workouts.get(0);
            }
            return null;
        }

        /**
         * Reads the whole STX text and deserializes it into a WorkoutDb. A read error, empty text
         * or a deserialization error gives null rather than an exception.
         */
        public WorkoutDb importStx(TrackerDatabase database, Uri uri)
                throws FileNotFoundException
        {
            InputStream in = ((SyncService) service).
                    getContentResolver().openInputStream(uri);

            String stx = null;


            BufferedReader reader = null;

            try
            {
                StringBuilder buf = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(in));
                String str;

                // readLine drops the line breaks, so the lines are appended with nothing between
                // them.
                while ((str = reader.readLine()) != null)
                {
                    buf.append(str);
                }
                stx = buf.toString();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                AppUtils.closeQuietly(reader);
            }

            if (!TextUtils.isEmpty(stx))
            {
                DatabaseTable2 table = database.getTable(WorkoutDb.class);
                ObjectDeserializer deserializer = new ObjectDeserializer<>(database, table, stx, database.getDatabaseVersion());
                DatabaseObject parsed;
                try
                {
                    // The deserializer keeps its parsed object once built
                    if (deserializer.lastObject == null)
                    {
                        JSONObject json = new JSONObject(deserializer.json);
                        // An imported file makes new rows: the export clears every id, but the
                        // location ids it writes survive (their collection is read afresh).
                        dropIds(json);
                        deserializer.lastObject = deserializer.deserializeObject(deserializer.table, json);
                        parsed = deserializer.lastObject;
                    } else
                    {
                        parsed = deserializer.lastObject;
                    }
                } catch (Exception e)
                {
                    // Any deserialization error is logged with the target class name and turns
                    // into a null result.
                    StLog.error("Google drive - error deserialize class = "
                            + deserializer.table.clazz.getSimpleName(), e);
                    e.printStackTrace();
                    parsed = null;
                }
                WorkoutDb workoutDb = (WorkoutDb) parsed;
                if (workoutDb != null)
                {
                    return workoutDb;
                }
            }
            return null;
        }

        /** Drops the id of the object and of every object nested in its arrays. */
        public static void dropIds(JSONObject json) throws JSONException
        {
            json.remove("id");
            // Recursion follows only arrays of objects. In
            // {"id":1,"stages":[{"id":2,"locations":[{"id":3}]}]} all three ids are removed, but
            // an id inside a nested object that is not in an array stays. An array element that is
            // not an object makes getJSONObject throw.
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); )
            {
                org.json.JSONArray children = json.optJSONArray(keys.next());
                for (int i = 0; children != null && i < children.length(); i++)
                    dropIds(children.getJSONObject(i));
            }
        }

        /**
         * Chooses the reader by extension, trying in turn MimeTypeMap's guess from the path, the
         * text after the last dot, and the extension for the resolver's MIME type. A path ending
         * in Track.GPX matches gpx because the comparisons ignore case. A null URI, an unknown
         * extension, a null workout or any exception all give ImportResult.defaultStatus.
         */
        @Override
        public Object execute(Object path0)
        {
            Uri path = (Uri) path0;
            try
            {
                Uri uri = path;
                if (uri == null)
                {
                    return new Exporter.ImportResult(Exporter.ImportResult.defaultStatus);
                }
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                if (TextUtils.isEmpty(fileExtension))
                {
                    String uriPath = uri.getPath();
                    int i = uriPath.lastIndexOf('.');
                    fileExtension = i > 0 ? uriPath.substring(i + 1).toLowerCase() : null;
                    if (fileExtension == null)
                        fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(((SyncService) service).getContentResolver().getType(uri));
                }
                WorkoutDb workoutDb = null;
                if ("gpx".equalsIgnoreCase(fileExtension))
                {
                    workoutDb = importGpx(uri);
                } else if ("tcx".equalsIgnoreCase(fileExtension))
                {
                    workoutDb = importTcx(uri);
                } else if ("stx".equalsIgnoreCase(fileExtension))
                {
                    workoutDb = importStx(getSyncManager(), uri);
                }
                if (workoutDb != null)
                {
                    return new Exporter.ImportResult(workoutDb);
                } else
                {
                    return new Exporter.ImportResult(Exporter.ImportResult.defaultStatus);
                }
            } catch (Exception ex)
            {
                StLog.error(ex);
                ex.printStackTrace();
                return new Exporter.ImportResult(Exporter.ImportResult.defaultStatus);
            }
        }
    }

    /**
     * Needs both storage permissions, else returns null. Otherwise it zips the newest log file and
     * its .info companion into a .zip of the same base name in the log directory, deleting any
     * earlier zip first. Example: app.log gives app.info and app.zip. Every ".txt" and ".log" in
     * the name is removed, so a.txt.log becomes a. Returns null when no log file exists.
     */
    public static class LogZipTask extends SyncTask
    {
        @Override
        public Object execute(Object emptyTask0) throws IOException
        {
            EmptyTask emptyTask = (EmptyTask) emptyTask0;
            File targetLog = null;
            boolean hasReadPermission = AppUtils.hasPermission((Context) service, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission && AppUtils.hasPermission((Context) service, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                File logDir = LogFiles.getLogDirectory();
                File log = findLatestLogFile();
                if (log != null && log.exists())
                {
                    String logName = log.getName().replace(".txt", "").replace(".log", "");
                    File infoFile = new File(logDir, logName + ".info");
                    targetLog = new File(logDir, logName + ".zip");
                    targetLog.delete();
                    FileOutputStream fos = new FileOutputStream(targetLog);
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    addFileToZip(zos, log);
                    if (infoFile.exists())
                        addFileToZip(zos, infoFile);
                    // The zip is closed before scanning so that the media store indexes the
                    // finished archive.
                    zos.close();
                    AppUtils.scanFile((Context) service, targetLog);
                }
            }
            return targetLog;
        }
    }

    /**
     * Returns true only when both storage permissions are granted and findLatestLogFile finds a
     * file, the same conditions LogZipTask needs to produce a zip.
     */
    public static class PermissionCheckTask extends SyncTask
    {

        @Override
        public Object execute(Object emptyTask0)
        {
            EmptyTask emptyTask = (EmptyTask) emptyTask0;
            boolean hasReadPermission = AppUtils.hasPermission((Context) service, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean isValid = false;
            if (hasReadPermission && AppUtils.hasPermission((Context) service, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                File log = findLatestLogFile();
                if (log != null && log.exists())
                {
                    isValid = true;
                }
            }
            return isValid;
        }
    }

    /**
     * Zips one workout's text log (or its log file when no text log exists), its info file and an
     * STX copy of the workout. Missing log or info files are simply left out.
     */
    public static class WorkoutBackupTask extends SyncTask
    {
        @Override
        public Object execute(Object input0) throws IOException
        {
            WorkoutDb workoutDb = (WorkoutDb) input0;
            File infoFile = LogFiles.getInfoFile(workoutDb);
            File log = LogFiles.getTextFile(workoutDb);
            if (!log.exists())
            {
                log = LogFiles.getLogFile(workoutDb);
            }
            File logDir = LogFiles.getLogDirectory();
            // The zip is named by LogFiles.formatDate, so a second backup of the same workout
            // replaces the first.
            File targetLog = new File(logDir, LogFiles.formatDate(workoutDb) + ".zip");
            targetLog.delete();
            FileOutputStream fos = new FileOutputStream(targetLog);
            ZipOutputStream zos = new ZipOutputStream(fos);
            addFileToZip(zos, log);
            addFileToZip(zos, infoFile);

            int workoutId = workoutDb.getId();
            String targetStxName = LogFiles.formatDate(workoutDb) + ".stx";
            try
            {
                // The workout is reloaded by id after clearing the cache because serializeWorkout
                // zeroes ids and dates in place. The caller's object stays untouched, and the
                // finally block clears the altered copy from the cache.
                getSyncManager().getWorkoutsDao().getObjectCache().clearAll();
                WorkoutDb target = getSyncManager().getWorkoutsDao().queryForId(workoutId);
                if (target != null)
                {
                    String stxContent = WorkoutExportTask.serializeWorkout(((SyncService) service).getStorage(), target);
                    if (!TextUtils.isEmpty(stxContent))
                    {
                        zos.putNextEntry(new ZipEntry(targetStxName));
                        zos.write(stxContent.getBytes());
                        zos.closeEntry();
                    }
                }
            } catch (Exception e)
            {
                // On any error the zip is closed and the error is rethrown as an IOException; the
                // partly written archive stays on disk.
                e.printStackTrace();
                zos.close();
                throw new IOException(e);
            } finally
            {
                getSyncManager().getWorkoutsDao().getObjectCache().clearAll();
            }
            zos.close();
            AppUtils.scanFile((Context) service, targetLog);
            return targetLog;
        }
    }
}
