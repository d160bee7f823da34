/*
 * Tests the note editor, opened by tapping a cell of the main grid. edit() launches the main
 * screen, taps the given position and opens the started screen, keeping main so a test can return
 * to it after back or delete. Changes are made by setting text on the fields and invoking menu
 * items, then checked in the fields, toasts, menu icons, the window's status bar colour and the
 * stored notes list.
 */
package com.renmeria.mynotes;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditorTest extends AppTest {
    /**
     * Main screen left stopped under the editor; tests come back to it with returnTo once the
     * editor closes.
     */
    private ActivityController<?> main;

    /** The editor as the main screen opens it from the grid. */
    private ActivityController<?> edit(int position) throws Exception {
        main = launch();
        tapCell(main.get(), position);
        return open(main);
    }

    /**
     * Used for both the title and the text field.
     */
    private static EditText field(ActivityController<?> editor, int id) {
        return editor.get().findViewById(id);
    }

    private static int statusBar(ActivityController<?> editor) {
        return editor.get().getWindow().getStatusBarColor();
    }

    @Test
    public void editingCountsCharactersShowsTheDateAndToastsAtTheTitleLimit() throws Exception {
        Note shown = note("Title", "abc", false);
        storeNotes(shown);
        ActivityController<?> editor = edit(0);
        TextView count = editor.get().findViewById(R.id.words_left);
        // The counter counts the note text's characters: 3 for "abc", then 11 for "hello world",
        // the space included.
        assertEquals("3 character(s)", count.getText().toString());
        assertEquals(shown.getDateString(), ((TextView) editor.get().findViewById(R.id.current_date)).getText().toString());

        field(editor, R.id.the_notes_text).setText("hello world");
        assertEquals("11 character(s)", count.getText().toString());
        // A 30-character title is cut to its first 25 characters, and the limit toast is shown.
        field(editor, R.id.title_text).setText("abcdefghijklmnopqrstuvwxyz0123");
        assertEquals("abcdefghijklmnopqrstuvwxy", field(editor, R.id.title_text).getText().toString());
        assertEquals("Title limit reached.", toast());
    }

    @Test
    public void saveStoresTheNoteAndAnEmptyTitleBecomesNewNote() throws Exception {
        storeNotes(note("A", "a", false), note("B", "b", false));
        ActivityController<?> editor = edit(1);

        // Position 1 opens B, as neither note is pinned and the grid keeps stored order.
        field(editor, R.id.title_text).setText("Bee");
        field(editor, R.id.the_notes_text).setText("buzz");
        menu(editor.get(), R.id.save);
        assertEquals("Note saved.", toast());
        assertEquals(Arrays.asList("A", "Bee"), stored());
        // The edited note keeps its index in the stored list, and its text is checked there.
        assertEquals("buzz", Utility.loadSharedPreferencesLogList(context).get(1).getText());

        // showedToast searches every toast shown so far, so the prompt need not be the latest one;
        // the empty title is then stored as "New note.".
        field(editor, R.id.title_text).setText("");
        menu(editor.get(), R.id.save);
        assertTrue(ShadowToast.showedToast("Please change the title."));
        assertEquals(Arrays.asList("A", "New note."), stored());
    }

    @Test
    public void colourCyclesBlueRedYellowAndTheThemeFollows() throws Exception {
        storeNotes(note("A", "", false));
        ActivityController<?> editor = edit(0);
        // The starting status bar colour is the one reached after three presses, so the cycle has
        // three steps; each press stores the next background right away and updates the status
        // bar.
        assertEquals(0xFFFBC02D, statusBar(editor));

        menu(editor.get(), R.id.color);
        assertEquals("#BBDEFB", Utility.loadSharedPreferencesLogList(context).get(0).getBackgroundColor());
        assertEquals(0xFF1976D2, statusBar(editor));
        menu(editor.get(), R.id.color);
        assertEquals("#FFCDD2", Utility.loadSharedPreferencesLogList(context).get(0).getBackgroundColor());
        assertEquals(0xFFD32F2F, statusBar(editor));
        menu(editor.get(), R.id.color);
        assertEquals("#FFF9C4", Utility.loadSharedPreferencesLogList(context).get(0).getBackgroundColor());
        assertEquals(0xFFFBC02D, statusBar(editor));
    }

    @Test
    public void colourOfAnUnknownColourBecomesBlue() throws Exception {
        // Serialising with Gson and swapping the two colour strings in the JSON gives a note whose
        // colours match no step of the cycle; the swap depends on those exact strings appearing in
        // the note's JSON.
        String json = new Gson().toJson(note("Odd", "", false)).replace("#FFF9C4", "#FFFFFF").replace("#FFEB3B", "#000000");
        storeNotes(new Gson().fromJson(json, Note.class));
        ActivityController<?> editor = edit(0);

        // From an unknown colour, one press lands on the same background and status bar as the
        // first press from the default.
        menu(editor.get(), R.id.color);

        assertEquals("#BBDEFB", Utility.loadSharedPreferencesLogList(context).get(0).getBackgroundColor());
        assertEquals(0xFF1976D2, statusBar(editor));
    }

    @Test
    public void pinTogglesItsIconAndPinnedNotesComeFirst() throws Exception {
        storeNotes(note("A", "", false), note("B", "", false));
        ActivityController<?> editor = edit(1);
        // The icon resource shows the pin state: pin_off before the press, pin after it.
        assertEquals(R.drawable.pin_off, icon(editor.get(), R.id.pin_note));

        menu(editor.get(), R.id.pin_note);
        assertEquals(R.drawable.pin, icon(editor.get(), R.id.pin_note));
        // The grid is only checked after back and returning, when the main screen has rebuilt its
        // list; pinned B now leads.
        back(editor);
        returnTo(main);
        assertEquals(Arrays.asList("B", "A"), grid(main.get()));

        tapCell(main.get(), 0);
        editor = open(main);
        // Position 0 now opens B, already pinned; after unpinning and going back, B's entry at
        // index 1 is stored unpinned.
        assertEquals(R.drawable.pin, icon(editor.get(), R.id.pin_note));
        menu(editor.get(), R.id.pin_note);
        assertEquals(R.drawable.pin_off, icon(editor.get(), R.id.pin_note));
        back(editor);
        assertFalse(Utility.loadSharedPreferencesLogList(context).get(1).getPinned());
    }

    @Test
    public void shareSendsTitleAndTextAsPlainText() throws Exception {
        storeNotes(note("Shopping", "milk", false));
        ActivityController<?> editor = edit(0);

        menu(editor.get(), R.id.share);

        Intent share = chosen(editor.get());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text starts with the title after "Note : ", then the body, each followed by a
        // newline; anything after that is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Note : Shopping\nmilk\n"));
    }

    @Test
    public void deleteMovesTheNoteToTheBinAndClosesTheEditor() throws Exception {
        storeNotes(note("A", "a", false), note("B", "b", false), note("C", "c", false));
        ActivityController<?> editor = edit(1);

        // Delete in the editor finishes it at once; close() runs the rest of its lifecycle before
        // storage is read.
        menu(editor.get(), R.id.delete);
        assertTrue(editor.get().isFinishing());
        close(editor);

        assertEquals(Arrays.asList("A", "C"), stored());
        // C moves up to index 1 with its own text, so the list closes the gap.
        assertEquals("c", Utility.loadSharedPreferencesLogList(context).get(1).getText());
        assertEquals(Collections.singletonList("B"), bin());
        returnTo(main);
        assertEquals(Arrays.asList("A", "C"), grid(main.get()));
        // Tapping cell 1 opens C, so grid positions still map to the right notes after the
        // removal.
        tapCell(main.get(), 1);
        assertEquals("C", field(open(main), R.id.title_text).getText().toString());
    }

    @Test
    public void upSavesAndReturns() throws Exception {
        storeNotes(note("A", "a", false));
        ActivityController<?> editor = edit(0);

        field(editor, R.id.title_text).setText("A2");
        ActionBar bar = ((AppCompatActivity) editor.get()).getSupportActionBar();
        // Only the home-as-up bit of the display options is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Up both finishes the editor and stores the edited title without a save press.
        up(editor.get());

        assertTrue(editor.get().isFinishing());
        assertEquals(Collections.singletonList("A2"), stored());
    }
}
