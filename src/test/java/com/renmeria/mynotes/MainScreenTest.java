/*
 * Tests the main screen, the launcher activity, from what it shows on start to each menu item and
 * button. Notes are stored before launch(), then the grid, menu icons, dialogs, toasts and started
 * Intents are read back, and screens it opens are driven with open(). Stored state persists within
 * a test, so calling launch() twice checks what a first visit leaves behind, such as the tutorial
 * and the column choice.
 */
package com.renmeria.mynotes;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsStoredNotesPinnedFirstAndHidesFailedBanner() throws Exception {
        storeNotes(note("Plain", "one", false), note("Pinned", "two", true));

        Activity main = launch().get();

        // With notes stored the grid is shown, pinned first, and the ad view must end up GONE.
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(View.VISIBLE, gridView(main).getVisibility());
        assertEquals(Arrays.asList("Pinned", "Plain"), grid(main));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void cellsShowTimeAndDateInAZoneWithALocalShortName() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped and restored in finally, because it is shared with every
        // later test in the same JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Note old = note("Old", "", false);
            // A fixed past date, 5 March 2020 at 21:05, built in the swapped zone.
            old.setDate(new GregorianCalendar(2020, Calendar.MARCH, 5, 21, 5).getTime());
            Calendar evening = Calendar.getInstance();
            evening.set(Calendar.HOUR_OF_DAY, 21);
            evening.set(Calendar.MINUTE, 5);
            Note today = note("Today", "", false);
            today.setDate(evening.getTime());
            storeNotes(old, today);

            Activity main = launch().get();

            // A past date shows weekday, day, month and year with a trailing space; today's note
            // shows 12-hour time with AM or PM.
            assertEquals("Thu, 05 Mar 2020 ", cellText(main, 0, R.id.date_view));
            assertEquals("09:05 PM", cellText(main, 1, R.id.date_view));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pinnedNotesComeFirstEachGroupInStoredOrder() throws Exception {
        // Interleaved pins show the sort keeps stored order within each group: B before D, then A
        // before C.
        storeNotes(note("A", "", false), note("B", "", true), note("C", "", false), note("D", "", true));

        assertEquals(Arrays.asList("B", "D", "A", "C"), grid(launch().get()));
    }

    @Test
    public void firstStartShowsIntroAndTutorialOnce() throws Exception {
        // With nothing stored, the first start shows the intro and picture instead of the grid.
        Activity main = launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.intro_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, gridView(main).getVisibility());

        // The tutorial shows only after its delay, and by then the launch flag in Utility is
        // false.
        waitForTutorial();
        assertTrue(shows(main, "New to Nota?\nClick this button to get started."));
        assertFalse(Utility.getLaunch(context));

        // A second launch in the same test finds the cleared flag and shows no tutorial, even
        // after the delay.
        Activity again = launch().get();
        waitForTutorial();
        assertFalse(shows(again, "New to Nota?\nClick this button to get started."));
    }

    @Test
    public void newNoteButtonOpensEditorOnAnEmptyNote() throws Exception {
        storeNotes(note("Old", "text", false));
        ActivityController<?> main = launch();

        click(main.get(), R.id.NewNoteButton);
        Activity editor = open(main).get();

        assertEquals(NotesActivity.class, editor.getClass());
        // The button stores an empty note after the existing one by the time the editor is open.
        assertEquals(Arrays.asList("Old", ""), stored());
        assertEquals("", ((EditText) editor.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void tappingACellOpensThatNote() throws Exception {
        storeNotes(note("Plain", "one", false), note("Pinned", "two", true));
        ActivityController<?> main = launch();

        // Pinned is stored second but shown first, so taps follow grid positions, not stored
        // indices.
        tapCell(main.get(), 0);
        Activity editor = open(main).get();

        assertEquals("Pinned", ((EditText) editor.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void searchNarrowsTheGridAndClosingItShowsAll() throws Exception {
        storeNotes(note("Shopping", "milk", false), note("Work", "report", false), note("Ideas", "more milk", false));
        Activity main = launch().get();
        MenuItem search = item(main, R.id.search_action_view);

        // The query is set without submitting; "milk" matches the text of two notes, so search
        // covers text as well as titles, and "Work" matches a title.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("milk", false);
        assertEquals(Arrays.asList("Shopping", "Ideas"), grid(main));
        ((SearchView) search.getActionView()).setQuery("Work", false);
        assertEquals(Collections.singletonList("Work"), grid(main));

        // Collapsing the search brings all three back in stored order.
        search.collapseActionView();
        assertEquals(Arrays.asList("Shopping", "Work", "Ideas"), grid(main));
    }

    @Test
    public void filterCyclesRedYellowBlueNone() throws Exception {
        Note red = note("Red", "", false);
        red.setColor("Red");
        Note blue = note("Blue", "", false);
        blue.setColor("Blue");
        storeNotes(note("Yellow", "", false), red, blue);
        Activity main = launch().get();

        // Each press moves the filter to the next colour and swaps the icon, and after blue it
        // clears, showing all notes in stored order; the note with no setColor call is the one the
        // yellow filter shows.
        menu(main, R.id.filter);
        assertEquals(Collections.singletonList("Red"), grid(main));
        assertEquals(R.drawable.filter_red, icon(main, R.id.filter));
        menu(main, R.id.filter);
        assertEquals(Collections.singletonList("Yellow"), grid(main));
        assertEquals(R.drawable.filter_yellow, icon(main, R.id.filter));
        menu(main, R.id.filter);
        assertEquals(Collections.singletonList("Blue"), grid(main));
        assertEquals(R.drawable.filter_blue, icon(main, R.id.filter));
        menu(main, R.id.filter);
        assertEquals(Arrays.asList("Yellow", "Red", "Blue"), grid(main));
        assertEquals(R.drawable.filter_remove, icon(main, R.id.filter));
    }

    @Test
    public void columnItemTogglesOneAndTwoColumnsAndIsRemembered() throws Exception {
        storeNotes(note("A", "", false));
        Activity main = launch().get();
        // The grid starts with one column.
        assertEquals(1, gridView(main).getNumColumns());

        menu(main, R.id.column);
        assertEquals(2, gridView(main).getNumColumns());
        assertEquals(R.drawable.ic_view_module_black_24dp, icon(main, R.id.column));

        // A new launch keeps two columns, so the choice is stored; toggling again returns to one
        // column and the other icon.
        Activity again = launch().get();
        assertEquals(2, gridView(again).getNumColumns());
        assertEquals(R.drawable.ic_view_module_black_24dp, icon(again, R.id.column));
        menu(again, R.id.column);
        assertEquals(1, gridView(again).getNumColumns());
        assertEquals(R.drawable.ic_view_stream_black_24dp, icon(again, R.id.column));
    }

    @Test
    public void aboutShowsItsTextsAndUpReturns() throws Exception {
        ActivityController<?> main = launch();

        menu(main.get(), R.id.about);
        Activity about = open(main).get();

        assertEquals(AboutActivity.class, about.getClass());
        // The about text is matched whole, line breaks included; Up then starts the main screen
        // with CLEAR_TOP set.
        assertTrue(shows(about, "Please send questions, bug reports, or comments.\nEmail - support@mynotes.example\nTwitter - @NotesMaker"));
        up(about);
        Intent intent = started(about);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void deleteItemOpensTheDeleteScreen() throws Exception {
        storeNotes(note("A", "", false));
        ActivityController<?> main = launch();

        menu(main.get(), R.id.delete);

        assertEquals(DeleteActivity.class, open(main).get().getClass());
    }

    @Test
    public void withNoNotesDeleteItemsToast() throws Exception {
        Activity main = launch().get();

        // With no notes, delete only toasts and starts nothing; the toast is reset so the
        // delete-all check needs a new one, and no dialog is shown.
        menu(main, R.id.delete);
        assertEquals("No notes to delete.", toast());
        assertEquals(null, started(main));
        ShadowToast.reset();
        menu(main, R.id.delete_all);
        assertEquals("No notes to delete.", toast());
        assertEquals(null, dialog());
    }

    @Test
    public void reportOpensAMailChooser() throws Exception {
        Activity main = launch().get();

        menu(main, R.id.report);

        // Report sends a mailto SENDTO inside a chooser; the data string is checked in encoded
        // form, with the at sign and spaces escaped.
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString().contains("support%40mynotes.example?subject=Issue%20reported%20in%201.0.0&body="));
    }

    @Test
    public void shareAppOpensATextChooser() throws Exception {
        Activity main = launch().get();

        menu(main, R.id.share);

        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out this amazing new app"));
    }

    @Test
    public void deleteAllMovesEveryNoteToTheBinAfterConfirming() throws Exception {
        // Old is in the bin first, so the test shows delete all appends after it, pinned B
        // included, in stored order rather than grid order.
        storeBin(note("Old", "", false));
        storeNotes(note("A", "", false), note("B", "", true));
        ActivityController<?> main = launch();

        menu(main.get(), R.id.delete_all);
        assertTrue(shows(dialog(), "Delete all notes?"));
        confirm();

        assertEquals(Collections.emptyList(), stored());
        assertEquals(Arrays.asList("Old", "A", "B"), bin());
        assertEquals("No notes remaining", toast());
        // With nothing left, the intro view comes back.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.intro_view).getVisibility());
    }

    @Test
    public void whatsNewShowsItsDialog() throws Exception {
        Activity main = launch().get();

        menu(main, R.id.new_new);

        assertTrue(dialog().isShowing());
        assertTrue(shows(dialog(), "What's new?"));
        // The version line follows Utility.appVersion, so the test moves with that constant.
        assertTrue(shows(dialog(), "Version " + Utility.appVersion));
    }

    @Test
    public void comingBackRebuildsTheScreenOnceFromTheStoredNotes() throws Exception {
        // No notes are stored; a new one is made from the button and given a title in the editor.
        ActivityController<?> main = launch();
        click(main.get(), R.id.NewNoteButton);
        ActivityController<?> editor = open(main);
        ((EditText) editor.get().findViewById(R.id.title_text)).setText("Milk");

        back(editor);
        Activity before = main.get();
        // Returning replaces the main activity with a new instance that shows the saved note, and
        // the recreation counter in Utility ends at 0.
        returnTo(main);

        assertTrue(before != main.get());
        assertEquals(Collections.singletonList("Milk"), grid(main.get()));
        assertEquals(0, Utility.getRecreations(context));
    }
}
