/*
 * Tests the screen where notes are ticked and moved to the bin, reached from the main screen's
 * delete menu item. Each test stores notes first, then opens the screen through deleteScreen(),
 * which keeps the main screen in main so later checks can compare both grids. Outcomes are read
 * from the stored lists, the grid, toasts, the snackbar and the first-visit spotlight, and two
 * tests bind cells of both grids directly to check reused cells and colour handling.
 */
package com.renmeria.mynotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeleteScreenTest extends AppTest {
    /**
     * Set by deleteScreen() and left stopped under the delete screen; tests read its grid beside
     * the delete grid.
     */
    private ActivityController<?> main;

    /** The delete screen as the main screen's menu opens it. */
    private Activity deleteScreen() throws Exception {
        main = launch();
        menu(main.get(), R.id.delete);
        return open(main).get();
    }

    /**
     * Only direct children of the decor view are scanned, so the spotlight counts only when it is
     * attached at that level.
     */
    private static boolean spotlightShown(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tickedNotesMoveToTheBinAfterConfirming() throws Exception {
        storeNotes(note("A", "", false), note("B", "", false), note("C", "", false));
        Activity delete = deleteScreen();
        // The first visit shows the spotlight; the last line checks that a second visit does not.
        assertTrue(spotlightShown(delete));

        // Position 1 is B, as none of the notes is pinned and the grid keeps stored order.
        tick(delete, 1);
        click(delete, R.id.delete_items);
        assertTrue(shows(dialog(), "Delete the selected note?"));
        confirm();

        // A and C keep their order in storage and in the grid, and B alone goes to the bin.
        assertEquals(Arrays.asList("A", "C"), stored());
        assertEquals(Collections.singletonList("B"), bin());
        assertEquals(Arrays.asList("A", "C"), grid(delete));
        assertEquals("Selected notes were moved to recycling bin.", toast());
        assertEquals("UNDO", ((TextView) delete.findViewById(android.support.design.R.id.snackbar_action)).getText().toString());
        // deleteScreen() launches and opens again, replacing main, and this second visit has no
        // spotlight.
        assertFalse(spotlightShown(deleteScreen()));
    }

    @Test
    public void undoPutsTheLastDeletionBack() throws Exception {
        // Old is in the bin beforehand, so the test shows undo takes back only what this deletion
        // added.
        storeBin(note("Old", "", false));
        storeNotes(note("A", "", false), note("B", "", false));
        Activity delete = deleteScreen();
        // Select-all ticks both notes, so confirming empties the stored list.
        click(delete, R.id.list_checkbox_all);
        click(delete, R.id.delete_items);
        confirm();
        assertEquals(Collections.emptyList(), stored());

        // Undo from the action-bar menu brings A and B back in their order, in storage and in the
        // grid, and leaves Old alone in the bin.
        menu(delete, R.id.undo);

        assertEquals(Arrays.asList("A", "B"), stored());
        assertEquals(Collections.singletonList("Old"), bin());
        assertEquals(Arrays.asList("A", "B"), grid(delete));
    }

    @Test
    public void undoBeforeAnyDeleteKeepsBothLists() throws Exception {
        storeBin(note("Old", "", false));
        storeNotes(note("A", "", false));
        // A backup that an earlier visit left behind is not this screen's to restore.
        Utility.saveSharedPreferencesBackUp(context, Collections.singletonList(note("Gone", "", false)));
        Activity delete = deleteScreen();

        menu(delete, R.id.undo);
        assertEquals(Collections.singletonList("A"), stored());
        assertEquals(Collections.singletonList("Old"), bin());

        // A real deletion afterwards still appends after Old, so the earlier undo did not change
        // the bin.
        tick(delete, 0);
        click(delete, R.id.delete_items);
        confirm();
        assertEquals(Arrays.asList("Old", "A"), bin());
    }

    @Test
    public void cellShowsTheTimeForTodayAndTheDateOtherwise() throws Exception {
        Calendar otherWeek = Calendar.getInstance();
        // A day past the 7th moves a week back, otherwise a week forward, so the date stays in
        // this month but is never today; the 3rd becomes the 10th, the 15th becomes the 8th.
        otherWeek.add(Calendar.DAY_OF_MONTH, otherWeek.get(Calendar.DAY_OF_MONTH) > 7 ? -7 : 7);
        Note old = note("Old", "", false);
        old.setDate(otherWeek.getTime());
        Note today = note("Today", "", false);
        storeNotes(old, today);

        Activity delete = deleteScreen();

        // Expected strings come from the note's own formatters, so the test checks which form each
        // cell picks, not the format itself.
        assertEquals(old.getDateString(), cellText(delete, 0, R.id.date_view));
        assertEquals(today.getTimeString(), cellText(delete, 1, R.id.date_view));
    }

    @Test
    public void shareAppOpensATextChooser() throws Exception {
        storeNotes(note("A", "", false));
        Activity delete = deleteScreen();

        // The delete screen's share item sends the same promotional text prefix as the main
        // screen's.
        menu(delete, R.id.share_delete);

        Intent share = chosen(delete);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out this amazing new app"));
    }

    @Test
    public void upAndBackReturnToTheMainScreen() throws Exception {
        storeNotes(note("A", "", false));
        Activity delete = deleteScreen();

        // Up starts the main screen with CLEAR_TOP; only that flag bit is compared, so other flags
        // may be set as well.
        up(delete);
        Intent intent = started(delete);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Back finishes the screen and leaves the recreation counter in Utility at 1.
        delete.onBackPressed();
        assertTrue(delete.isFinishing());
        assertEquals(1, Utility.getRecreations(context));
    }

    @Test
    public void reusedCellsOfBothGridsShowOnlyTheirOwnNote() throws Exception {
        // The second note is blank in title and text, so a cell reused from note A must clear
        // both.
        storeNotes(note("A", "alpha", false), note("", "", false));
        Activity delete = deleteScreen();

        for (Activity screen : Arrays.asList(main.get(), delete)) {
            GridView grid = gridView(screen);
            ListAdapter cells = grid.getAdapter();
            // Binding position 1 into the view made for position 0 hands the adapter a recycled
            // convertView, as scrolling would.
            View cell = cells.getView(1, cells.getView(0, null, grid), grid);
            TextView preview = cell.findViewById(R.id.pre_text);
            assertEquals("", ((TextView) cell.findViewById(R.id.title_text)).getText().toString());
            // Either a hidden or an empty preview passes; in both cases none of A's text remains.
            assertTrue(preview.getVisibility() != View.VISIBLE || preview.getText().length() == 0);

            // After A is bound back into the same cell, the preview's typeface must still be null,
            // so nothing set while the blank note was shown carries over.
            cells.getView(0, cell, grid);
            assertNull(preview.getTypeface());
        }
    }

    @Test
    public void aNoteWithOneEmptyColourShowsTheOtherInBothGrids() throws Exception {
        Note note = note("A", "", false);
        // setColor sets the note's colours, then reflection empties only mBackgroundColor, leaving
        // the other colour in place.
        note.setColor("Red");
        Field background = Note.class.getDeclaredField("mBackgroundColor");
        background.setAccessible(true);
        background.set(note, "");
        storeNotes(note);
        Activity delete = deleteScreen();

        for (Activity screen : Arrays.asList(main.get(), delete)) {
            GridView grid = gridView(screen);
            View cell = grid.getAdapter().getView(0, null, grid);
            // A new cell in each grid must have the border colour that came from setColor even
            // though the background field is empty.
            assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) cell.findViewById(R.id.list_border).getBackground()).getColor());
        }
    }
}
