/*
 * Base class for the app's Robolectric tests. It seeds and reads the stored notes list and bin
 * through Utility, launches the manifest's launcher activity, and reaches each later screen by
 * starting the Intent the previous screen handed to its shadow. Every helper that performs an
 * action then drains the main looper with idle(), so posted work, dialogs and toasts are in place
 * before the next assertion. Screens are held as ActivityController objects, so open(), back() and
 * returnTo() can move them through pause, stop, restart and destroy in the order the system would.
 * Views are read back by id, through the action bar's menu, the grid's adapter and a recursive
 * walk of shown text.
 */
package com.renmeria.mynotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do: the manifest's launcher activity first, then taps, menu items,
 * dialogs and back, each screen opened from the Intent the one before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    /**
     * Note dated at the moment of the call; tests that need another day call setDate on it
     * afterwards.
     */
    protected static Note note(String title, String text, boolean pinned) {
        Note n = new Note(title, text, new Date());
        n.setPinned(pinned);
        return n;
    }

    /** Stores the notes as the app leaves them: each one keyed when it is added to the list. */
    protected void storeNotes(Note... notes) {
        // getNewKey is handed the list as it stands after each add, including that note, and only
        // then is the whole list saved in one write.
        ArrayList<Note> list = new ArrayList<>();
        for (Note n : notes) {
            list.add(n);
            n.getNewKey(list);
        }
        Utility.saveSharedPreferencesLogList(context, list);
    }

    /**
     * Replaces the stored bin with exactly these notes; with no arguments it stores an empty bin.
     */
    protected void storeBin(Note... notes) {
        Utility.saveSharedPreferencesDeleted(context, new ArrayList<>(Arrays.asList(notes)));
    }

    /**
     * Reduces notes to their titles in list order, so assertions compare plain string lists.
     */
    protected static List<String> titles(List<Note> notes) {
        List<String> titles = new ArrayList<>();
        for (Note n : notes) {
            titles.add(n.getTitle());
        }
        return titles;
    }

    protected List<String> stored() {
        return titles(Utility.loadSharedPreferencesLogList(context));
    }

    protected List<String> bin() {
        return titles(Utility.loadSharedPreferencesDeleted(context));
    }

    /**
     * Starts the activity the manifest marks as launcher; each call builds a new instance, so
     * calling it twice in one test acts as a second launch over the same stored state.
     */
    protected ActivityController<? extends Activity> launch() throws Exception {
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Resolves the component class by name and runs it through create, start and resume with
     * setup(); a null Intent, meaning nothing was started, fails the assertion instead of throwing
     * a NullPointerException further on.
     */
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Drains tasks posted during creation and resume, so the screen has settled before the
        // test reads it.
        idle();
        return screen;
    }

    /** Opens the screen that the given one started, leaving the given one stopped behind it. */
    protected static ActivityController<? extends Activity> open(ActivityController<?> from) throws Exception {
        // Pausing first and stopping only after the next screen has resumed follows the order the
        // system uses when one activity starts another on top of it.
        from.pause();
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // opened once; a second open() with no new start fails in start().
        ActivityController<? extends Activity> next = start(started(from.get()));
        from.stop();
        return next;
    }

    /**
     * Null when the screen has started nothing since the last call.
     */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The Intent a chooser that the screen started offers to share. */
    protected static Intent chosen(Activity from) {
        // The chooser wraps the real Intent in EXTRA_INTENT; the action check fails the test if
        // the screen started something other than a chooser.
        Intent chooser = started(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Back pressed; a screen that finishes goes through the rest of its life. */
    protected static void back(ActivityController<?> screen) {
        // Calls the activity's own handler, so whatever the screen does on back runs as it does in
        // the app.
        screen.get().onBackPressed();
        close(screen);
    }

    protected static void close(ActivityController<?> screen) {
        // Idle first so work the screen posted runs before isFinishing is checked; a screen that
        // is not finishing is left as it was.
        idle();
        if (screen.get().isFinishing()) {
            // A finishing screen is taken through the rest of its lifecycle, so its pause, stop
            // and destroy callbacks run before the test goes on.
            screen.pause().stop().destroy();
        }
    }

    /** Comes back to a stopped screen. */
    protected static void returnTo(ActivityController<?> screen) {
        // MainScreenTest shows the main screen may be replaced by a new instance here, so tests
        // call get() again afterwards instead of keeping the old activity.
        screen.restart().resume();
        idle();
    }

    protected static void idle() {
        // Runs the tasks already due on the paused main looper, but none posted with a delay;
        // those need waitForTutorial.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the tutorials' delay pass. */
    protected static void waitForTutorial() {
        // Advances the looper clock by one second, running delayed tasks due within it; a delay
        // longer than that would not run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu of the screen's action bar. */
    private static Menu bar(Activity screen) {
        return ((Toolbar) screen.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    protected static MenuItem item(Activity screen, int id) {
        return bar(screen).findItem(id);
    }

    protected static void menu(Activity screen, int id) {
        // performIdentifierAction returns false when no item has the id, so a missing item fails
        // the test instead of silently doing nothing.
        assertTrue(bar(screen).performIdentifierAction(id, 0));
        idle();
    }

    protected static void up(Activity screen) {
        // Home/Up is not an item of the toolbar's menu, so it is sent through the activity's
        // options-item handling by the shadow.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        idle();
    }

    protected static int icon(Activity screen, int id) {
        // Gives the drawable resource the item's current icon was created from, so tests compare
        // resource ids rather than pixels.
        return shadowOf(item(screen, id).getIcon()).getCreatedFromResId();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static GridView gridView(Activity screen) {
        // The delete and bin screens reuse the same grid id as the main screen, so these helpers
        // work on all three.
        return screen.findViewById(R.id.hidden_list);
    }

    /** Titles shown in the grid's cells, in grid order. */
    protected static List<String> grid(Activity screen) {
        GridView grid = gridView(screen);
        List<String> titles = new ArrayList<>();
        // Counts the adapter rather than laid-out children, so notes off screen are listed too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(cellText(screen, i, R.id.title_text));
        }
        return titles;
    }

    protected static String cellText(Activity screen, int position, int id) {
        GridView grid = gridView(screen);
        // A new cell with no convertView shows exactly what the adapter writes for that position,
        // whatever views the grid has laid out.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    protected static void tapCell(Activity screen, int position) {
        GridView grid = gridView(screen);
        // Uses the laid-out child at that index, so the position must be on screen; the position
        // also stands in for the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /**
     * Clicks the checkbox of the laid-out cell, so the adapter's own listener records the
     * selection, unlike tapCell, which goes through the grid's item click.
     */
    protected static void tick(Activity screen, int position) {
        ((CheckBox) gridView(screen).getChildAt(position).findViewById(R.id.list_checkbox)).performClick();
        idle();
    }

    protected static AlertDialog dialog() {
        // The last dialog shown in this test, or null when none was; the cast expects an appcompat
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void confirm() {
        // Presses the positive button, so the handler the screen attached to it runs.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String toast() {
        // Only the latest toast is read; tests call ShadowToast.reset() before expecting the same
        // text again, so a stale toast cannot pass.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a shown view of the screen, or of the dialog, reads the text. */
    protected static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    protected static boolean shows(Dialog dialog, String text) {
        return shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown is false under any hidden ancestor, so a hidden subtree counts as not showing
        // and the walk stops there.
        if (!view.isShown()) {
            return false;
        }
        // The whole text must match exactly; a view that only contains the text does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
