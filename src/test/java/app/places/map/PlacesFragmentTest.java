/*
 * Tests the places screen, which reads workout photos that carry a location and shows each as a
 * map marker and a card. Photos are written as small JPEG files and stored through the workout
 * photo DAO before the activity starts. Opening the drawer item then fills markersByPlace and the
 * adapter. The thumbnails are loaded on the image loader's executor and shown on the main thread.
 * A second test answers the storage permission request with a denial and expects the empty view.
 */
package app.places.map;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.history.details.HistoryDetailsFragment;
import app.map.osm.OsmRouteMap;
import app.maps.MapType;
import app.db.TrackerDatabase;
import app.main.User;
import app.strings.IdRes;
import app.workout.data.ActivityType;

import com.drabedex.sportstracker.data.places.PlaceDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.places.PhotoActivity;
import com.drabedex.sportstracker.free.FreeMainActivity;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places: workout photos with a place, as markers on the OpenStreetMap map and as cards. */
@RunWith(RobolectricTestRunner.class)
public class PlacesFragmentTest {
    /**
     * The activity under test, kept in a field so both tests can reach it after User.start.
     */
    private FreeMainActivity a;

    @Before
    public void setUp() {
        // The map type is stored as its ordinal in string form, so the fragment builds the
        // OpenStreetMap map that the first test casts f.map to.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("MAP_TYPE", String.valueOf(MapType.OPEN_STREET_MAP.ordinal())).commit();
    }

    @After
    public void tearDown() {
        User.finish();
    }

    /**
     * Writes a 40×30 JPEG into the app's files directory, then stores a photo record at the given
     * coordinates, dated one second after the workout's date and linked to that workout.
     */
    private void addPhoto(WorkoutDb workout, String name, double lat, double lon) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.location.Location at = new android.location.Location("gps");
        at.setLatitude(lat);
        at.setLongitude(lon);
        WorkoutPhotoDb photo = new WorkoutPhotoDb(at, workout.getDate() + 1000L, file);
        photo.setWorkout(workout);
        TrackerDatabase.getInstance().getWorkoutPhotoDao().create(photo);
    }

    /** Lets the loader's threads finish the queued thumbnails and the main thread show them. */
    private void waitForThumbnail(PlacesFragment f, PlacesAdapter.PlaceViewHolder card) throws Exception {
        // get() blocks until the empty task has run on the loader's executor, and User.idle then
        // runs what was posted to the main thread. The bound of 50 rounds makes a thumbnail that
        // never arrives fail the assertion below instead of looping forever.
        for (int i = 0; i < 50 && card.iconImage.getDrawable() == null; i++) {
            f.adapter.imageLoader.executor.submit(() -> { }).get();
            User.idle();
        }
        assertTrue(card.iconImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void photosShowAsMarkersAndCards() throws Exception {
        long now = System.currentTimeMillis();
        WorkoutDb run = User.workout(ActivityType.RUNNING, now - 86400000L, 5000f, 1800000L, 300f);
        // The ride is one hour old and the run one day old, so the ride is the newest photo and
        // must come first.
        WorkoutDb ride = User.workout(ActivityType.CYCLING, now - 3600000L, 20000f, 3600000L, 600f);
        ride.setManualEntry(true);   // its details show the info tab alone
        TrackerDatabase.getInstance().getWorkoutsDao().update(ride);
        addPhoto(run, "a.jpg", 50.06, 19.94);
        addPhoto(ride, "b.jpg", 52.23, 21.01);
        // Storage permissions are granted before start, so the fragment loads the places; the
        // other test covers the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = User.start();
        User.openDrawerItem(a, IdRes.menu_places);
        PlacesFragment f = User.find(a, PlacesFragment.class);
        User.idle();
        // one marker and one card per photo, the newest first
        assertEquals(2, f.markersByPlace.size());
        assertEquals(2, f.adapter.getItemCount());
        PlaceDb first = f.adapter.places.getPlaces().get(0);
        assertEquals(ride.getId(), first.getWorkout().getId());
        assertEquals(52.23, first.getLatitude(), 1e-9);
        assertEquals(f.markersByPlace.get(first), ((OsmRouteMap) f.map).markerBuilder);   // the first place starts selected
        PlacesAdapter.PlaceViewHolder card = (PlacesAdapter.PlaceViewHolder) f.views.placesList.findViewHolderForAdapterPosition(0);
        waitForThumbnail(f, card);
        // Once the thumbnail is set, the card's progress bar must be hidden.
        assertEquals(View.GONE, card.progressBar.getVisibility());

        // a tap on a marker is taken by the list of cards; fit stays available
        assertTrue(f.markerClickListener.onMarkerClick(f.markersByPlace.get(f.adapter.places.getPlaces().get(1))));
        assertEquals(View.VISIBLE, f.views.fitButton.getVisibility());

        // the thumbnail comes back from the disk cache once memory is cleared, even without its photo
        assertTrue(first.getFile(RuntimeEnvironment.getApplication()).renameTo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "moved.jpg")));
        f.adapter.imageLoader.clearMemory();
        card.iconImage.setImageDrawable(null);
        // Rebinding position 0 makes the adapter request the thumbnail again.
        f.adapter.notifyItemChanged(0);
        User.idle();
        // The holder is looked up again, because the rebind can bind position 0 to a different
        // holder.
        card = (PlacesAdapter.PlaceViewHolder) f.views.placesList.findViewHolderForAdapterPosition(0);
        waitForThumbnail(f, card);

        // the photo opens full screen
        card.itemView.performClick();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), shown.getComponent().getClassName());
        // The full-screen activity gets the photo's File as the "file" extra, and this is the path
        // from before the rename.
        assertEquals(first.getFile(RuntimeEnvironment.getApplication()), shown.getSerializableExtra("file"));

        // the card opens the workout's details
        card.container.performClick();
        // The fragment change is posted, so the main looper is idled before the details fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        HistoryDetailsFragment details = User.find(a, HistoryDetailsFragment.class);
        // The details fragment's params are the opened workout's id.
        assertEquals((Integer) ride.getId(), details.getParams());
    }

    /**
     * Builds one PERMISSION_DENIED result for each requested permission, so the results array
     * matches the request's length.
     */
    private static int[] denied(int n) {
        int[] results = new int[n];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        return results;
    }

    @Test
    public void withoutStorageTheEmptyViewShows() throws Exception {
        addPhoto(User.workout(ActivityType.RUNNING, System.currentTimeMillis() - 3600000L, 5000f, 1800000L, 300f), "a.jpg", 50.06, 19.94);
        a = User.start();
        User.openDrawerItem(a, IdRes.menu_places);
        PlacesFragment f = User.find(a, PlacesFragment.class);
        // Takes the permission request the fragment made when it opened and feeds back a denial
        // through the activity's result callback.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            denied(asked.requestedPermissions.length));
        User.idle();
        assertEquals(View.VISIBLE, f.views.emptyView.getVisibility());
        assertEquals(View.GONE, f.views.coordinator.getVisibility());
        // With storage denied, no places are loaded, so the field stays null.
        assertNull(f.places);
    }
}
