package app.schedule.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.repeat.dialog.RepeatDialogFragment;
import app.repeat.dialog.ScheduleAddFragment;
import app.timepicker.ui.time.TimePickerDialog;

import com.drabedex.sportstracker.free.FreeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleProbeTest {
    static <T> T find(FreeMainActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }
    static void menu(FreeMainActivity a, String title, int id) {
        Menu m = a.toolbar.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem it = m.getItem(i);
            System.out.println("MENU " + it.getItemId() + " " + it.getTitle() + " vis " + it.isVisible());
            if ((title != null && title.contentEquals(it.getTitle() == null ? "" : it.getTitle())) || (id != 0 && it.getItemId() == id)) {
                ((MenuBuilder) m).performItemAction(it, 0);
                AppUser.idle();
                return;
            }
        }
        throw new AssertionError("no menu " + title + id);
    }
    @Test
    public void probe() {
        FreeMainActivity a = AppUser.start(null);
        AppUser.openDrawerItem(a, app.R.id.menu_schedule);
        System.out.println("FRAGMENTS2: " + a.getSupportFragmentManager().getFragments());
        menu(a, null, app.R.id.menu_schedule_add);
        System.out.println("FRAGMENTS3: " + a.getSupportFragmentManager().getFragments());
        ScheduleAddFragment add = find(a, ScheduleAddFragment.class);
        add.views.timePref.performClick();
        AppUser.idle();
        TimePickerDialog tp = find(a, TimePickerDialog.class);
        tp.timePicker.setHour(7); tp.timePicker.setMinute(30);
        ((android.app.AlertDialog) tp.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppUser.idle();
        System.out.println("TIME " + add.views.timePref.getHour() + ":" + add.views.timePref.getMinutes() + " changed " + add.dataChanged);
        add.views.repeatPref.performClick();
        AppUser.idle();
        RepeatDialogFragment rd = find(a, RepeatDialogFragment.class);
        rd.views.weekRadio.performClick();
        for (int i = 1; i < 8; i++) System.out.print(" " + rd.views.weekdayBoxes[i].isChecked());
        System.out.println();
        rd.views.weekdayBoxes[2].setChecked(true);
        rd.views.weekdayBoxes[5].setChecked(true);
        rd.builder.positiveButton.performClick();
        AppUser.idle();
        System.out.println("REPEAT " + add.repeatSettings.mode + " " + add.views.repeatPref.summaryView.getText());
        menu(a, a.getString(app.R.string.lx_vztfiw_ktvh), 0);
        for (int i = 0; i < 20; i++) { try { Thread.sleep(100);} catch (Exception e) {} AppUser.idle(); }
        System.out.println("FRAGMENTS4: " + a.getSupportFragmentManager().getFragments());
        for (Object o : app.db.TrackerDatabase.getInstance().getScheduleEntryDao().queryForAll()) { com.drabedex.sportstracker.data.schedule.ScheduleEntryDb e = (com.drabedex.sportstracker.data.schedule.ScheduleEntryDb) o; System.out.println("DB " + e.id + " " + e.name + " " + e.getDate() + " " + e.schedule); }
        System.out.println("SCHED " + app.db.TrackerDatabase.getInstance().getScheduleDao().queryForAll());
        com.drabedex.utils.system.android.fragment.dialog.MessageDialog md = find(a, com.drabedex.utils.system.android.fragment.dialog.MessageDialog.class);
        if (md != null) System.out.println("MSG " + md.getArguments());
        ScheduleFragment sf = find(a, ScheduleFragment.class);
        System.out.println("MODEL " + sf.scheduleModel.days.size());
    }
}
