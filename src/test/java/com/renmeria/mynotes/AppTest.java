package com.renmeria.mynotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its users do and reads what they would see; shared by the screen tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    protected static Note note(String title, String text, boolean pinned) {
        Note n = new Note(title, text, new Date());
        n.setPinned(pinned);
        return n;
    }

    protected void storeNotes(Note... notes) {
        Utility.saveSharedPreferencesLogList(context, new ArrayList<>(Arrays.asList(notes)));
    }

    protected void storeBin(Note... notes) {
        Utility.saveSharedPreferencesDeleted(context, new ArrayList<>(Arrays.asList(notes)));
    }

    protected static List<String> titles(List<Note> notes) {
        List<String> titles = new ArrayList<>();
        for (Note n : notes) {
            titles.add(n.getTitle());
        }
        return titles;
    }

    protected List<String> storedTitles() {
        return titles(Utility.loadSharedPreferencesLogList(context));
    }

    protected List<String> binTitles() {
        return titles(Utility.loadSharedPreferencesDeleted(context));
    }

    /** The launcher activity named by the manifest, started as the launcher starts it. */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        return start(intent);
    }

    protected Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** Opens the screen the given one asked for last. */
    protected Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }

    protected static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Titles shown in the grid's cells, in grid order. */
    protected static List<String> grid(Activity activity) {
        GridView grid = activity.findViewById(R.id.hidden_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) cell.findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }
}
