/*
 * Tests the recycle bin screen, opened from the main screen's recycle button, where binned notes
 * are restored to the notes list or deleted for good. binScreen() launches the main screen, clicks
 * the button and opens the started screen, keeping main; some tests first delete through the main
 * or delete screens to check the whole round trip. Results are checked in both stored lists, the
 * bin grid, dialogs, toasts and the empty-state views.
 */
package com.renmeria.mynotes;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecycleBinTest extends AppTest {
    /**
     * Main screen left under the bin, replaced on each binScreen() call.
     */
    private ActivityController<?> main;

    /** The bin as the main screen's recycle button opens it. */
    private ActivityController<?> binScreen() throws Exception {
        main = launch();
        click(main.get(), R.id.RecycleButton);
        return open(main);
    }

    @Test
    public void recycleButtonOpensTheBinWithNotesDeletedFromTheMainScreen() throws Exception {
        storeNotes(note("A", "", false), note("B", "", false));
        main = launch();
        // Delete all with confirm fills the bin through the app itself before the bin is opened.
        menu(main.get(), R.id.delete_all);
        confirm();

        click(main.get(), R.id.RecycleButton);
        Activity bin = open(main).get();

        assertEquals(RecycleActivity.class, bin.getClass());
        assertEquals(Arrays.asList("A", "B"), grid(bin));
    }

    @Test
    public void binShowsItsNotesOrTheEmptyPromptAndFirstVisitTutorial() throws Exception {
        // An empty bin shows its prompt and picture in place of the grid, and the restore tutorial
        // follows the delay.
        Activity empty = binScreen().get();
        assertTrue(shows(empty, "Your recycling bin is empty."));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, gridView(empty).getVisibility());
        waitForTutorial();
        assertTrue(shows(empty, "Click this button to restore selected notes."));

        // After a note is stored and the bin reopened, the grid is shown, the empty-state views
        // are gone, and the tutorial does not come back on this second visit.
        storeBin(note("Gone", "", false));
        Activity bin = binScreen().get();
        waitForTutorial();
        assertEquals(Collections.singletonList("Gone"), grid(bin));
        assertEquals(View.GONE, bin.findViewById(R.id.intro_view).getVisibility());
        assertEquals(View.GONE, bin.findViewById(R.id.picture).getVisibility());
        assertFalse(shows(bin, "Click this button to restore selected notes."));
    }

    @Test
    public void restoredNoteOpensItselfFromTheMainGrid() throws Exception {
        storeNotes(note("A", "", false), note("B", "", false), note("C", "", false));
        main = launch();
        // A is deleted through the delete screen, then the test goes back to the main screen and
        // on to the bin.
        menu(main.get(), R.id.delete);
        ActivityController<?> delete = open(main);
        tick(delete.get(), 0);
        click(delete.get(), R.id.delete_items);
        confirm();
        back(delete);
        returnTo(main);
        click(main.get(), R.id.RecycleButton);
        ActivityController<?> bin = open(main);

        // Restoring A empties the bin.
        tick(bin.get(), 0);
        click(bin.get(), R.id.RestoreButton);
        assertEquals(Collections.emptyList(), bin());
        back(bin);
        returnTo(main);

        // The restored note is added after B and C, and tapping its cell at position 2 opens A.
        assertEquals(Arrays.asList("B", "C", "A"), grid(main.get()));
        tapCell(main.get(), 2);
        assertEquals("A", ((EditText) open(main).get().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void tickedNotesAreDeletedForGoodAfterConfirming() throws Exception {
        storeNotes(note("Kept", "", false));
        storeBin(note("X", "", false), note("Y", "", false));
        Activity bin = binScreen().get();

        // Deleting X for good leaves Y in the bin and its grid and leaves the notes list as it
        // was.
        tick(bin, 0);
        click(bin, R.id.DeleteButton);
        assertTrue(shows(dialog(), "Delete the selected note? It will be permanently deleted!"));
        confirm();

        assertEquals(Collections.singletonList("Y"), bin());
        assertEquals(Collections.singletonList("Y"), grid(bin));
        assertEquals(Collections.singletonList("Kept"), stored());
        assertEquals("Selected notes were deleted.", toast());
    }

    @Test
    public void emptyBinEmptiesItAfterConfirming() throws Exception {
        storeBin(note("X", "", false), note("Y", "", false));
        ActivityController<?> bin = binScreen();

        // Confirming empty bin clears storage, and the screen returns to its empty prompt.
        menu(bin.get(), R.id.all_delete);
        confirm();

        assertEquals(Collections.emptyList(), bin());
        assertEquals("Recycle bin empty.", toast());
        assertTrue(shows(bin.get(), "Your recycling bin is empty."));
    }

    @Test
    public void withNothingTickedTheButtonsToastAndAnEmptyBinHasNoNotesToDelete() throws Exception {
        storeNotes(note("A", "", false));
        storeBin(note("X", "", false));
        main = launch();
        menu(main.get(), R.id.delete);
        // With nothing ticked, the delete screen's button only toasts; toasts are reset before
        // each check so each one must be new.
        click(open(main).get(), R.id.delete_items);
        assertEquals("Tick the notes first.", toast());
        ShadowToast.reset();
        Activity bin = binScreen().get();
        // The bin's restore and delete buttons act the same way, and both stored lists stay
        // unchanged.
        click(bin, R.id.RestoreButton);
        assertEquals("Tick the notes first.", toast());
        ShadowToast.reset();
        click(bin, R.id.DeleteButton);
        assertEquals("Tick the notes first.", toast());
        assertEquals(Collections.singletonList("A"), stored());
        assertEquals(Collections.singletonList("X"), bin());

        // storeBin() with no notes stores an empty bin, and emptying it only toasts.
        storeBin();
        menu(binScreen().get(), R.id.all_delete);
        assertEquals("No notes to delete.", toast());
    }

    @Test
    public void backReturnsToTheMainScreen() throws Exception {
        ActivityController<?> bin = binScreen();

        // Back finishes the bin and leaves the recreation counter at 1, as back from the delete
        // screen does.
        back(bin);

        assertTrue(bin.get().isFinishing());
        assertEquals(1, Utility.getRecreations(context));
    }
}
