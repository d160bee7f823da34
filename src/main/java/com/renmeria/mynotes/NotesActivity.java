/*
 * Opens one note for editing. onCreate loads the whole note list and the chosen position from
 * shared preferences, themes the screen from that note's border colour, and calls setup() to fill
 * the title, text, date and a live character count. The fields notes, position and mCurrentNote
 * are shared by every method, and mCurrentNote is the list element itself, so edits to it are
 * saved with the list. save() copies the widgets back into that element and persists the list; it
 * runs on back, on stop, and before share and colour changes. The menu can also delete, share,
 * recolour and pin the note.
 */
package com.renmeria.mynotes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;

public class NotesActivity extends AppCompatActivity {

    private EditText titleText;
    private EditText editText;
    private Note mCurrentNote;
    private int letters = 0;
    ArrayList<Note> notes;
    int position = 0;
    private int mCurrentKey;
    private boolean doNotWait = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // position must be a valid index into the loaded list, because notes.get(position) is read
        // immediately.
        notes = (ArrayList<Note>) Utility.loadSharedPreferencesLogList(this);
        position = Utility.getPosition(this);
        mCurrentNote = notes.get(position);

        // Check Color theme on note level
        switch (mCurrentNote.getBorderColor()) {
            // setTheme has to come before super.onCreate and setContentView so the views are
            // inflated with it; an unmatched colour keeps the activity's default theme.
            case "#2196F3":
                setTheme(R.style.BlueTheme);
                break;
            case "#F44336":
                setTheme(R.style.RedTheme);
                break;
            case "#FFEB3B":
                setTheme(R.style.YellowTheme);
                break;
            default:
                break;
        }
        // Basics
        super.onCreate(savedInstanceState);
        // The support action bar exists only after super.onCreate, so the up-button setup must
        // follow it.
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_notes);
        getTheme().applyStyle(R.style.YellowTheme, true);
        setTheme(R.style.YellowTheme);
        setTitle("");

        // Ad stuff
        final AdView mAdView = findViewById(R.id.adView);
        // A failed load slides the banner up and removes it from layout, and a successful load
        // makes it visible and slides it down.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Utility.slide_up(NotesActivity.this, mAdView);
                mAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Utility.slide_down(NotesActivity.this, mAdView);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Grab entered text, first key which is position in list starting from 0, setup()
        editText = findViewById(R.id.the_notes_text);
        // save() uses mCurrentKey as an index into notes, so it must be computed here, before any
        // save can run.
        mCurrentKey = mCurrentNote.getNewKey(notes);
        // setup() assigns titleText, which save() reads, so it must run before anything can
        // trigger a save.
        setup();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_menu, menu);
        MenuItem item = menu.findItem(R.id.pin_note);
        // The icon is chosen from the stored pinned flag each time the menu is built, so it
        // matches after a recreate.
        if (mCurrentNote.getPinned()) {
            item.setIcon(R.drawable.pin);
        } else {
            item.setIcon(R.drawable.pin_off);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete:
                // The note is appended to the deleted list before it is removed from notes, so the
                // same object moves across.
                ArrayList<Note> deleted = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
                deleted.add(notes.get(position));
                // Delete current note
                mCurrentNote.delete(notes);

                // Setup new ordering and keys
                for (int i = 0; i < notes.size(); i++) {
                    // Keys are renumbered 0 to n-1 to match list indexes again; deleting index 1
                    // of three notes leaves keys 0 and 1.
                    notes.get(i).setNewOrder();
                    notes.get(i).setKey(i);
                }

                // Save the notes
                Utility.saveSharedPreferencesLogList(this, notes);

                // Save current removed note to deleted section
                Utility.saveSharedPreferencesDeleted(this, deleted);
                // Close back to the main screen, which rebuilds itself from the saved lists.
                Utility.setRecreations(this);
                // Once finishing, onStop skips save(), so the removed note is not written back at
                // position.
                finish();
                break;
            case R.id.share:
                // Saves first so the stored note matches what is being shared.
                save();
                Intent intent_share = new Intent(Intent.ACTION_SEND);
                intent_share.setType("text/plain");
                intent_share.putExtra(Intent.EXTRA_TEXT,
                        "Note : " + titleText.getText().toString() +
                        "\n" + editText.getText().toString() +
                                "\n(Created with the Nota app!) at https://play.google.com/store/apps/details?id=com.renmeria.mynotes");
                startActivity(Intent.createChooser(intent_share, "Send this note via.."));
                break;
            case R.id.save:
                save();
                Toast.makeText(this, "Note saved.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.color:
                // Each press advances the colour by the current background string: "#BBDEFB" gives
                // Red, "#FFCDD2" gives Yellow, "#FFF9C4" gives Blue, and any other value gives
                // Blue.
                String backgroundColor = mCurrentNote.getBackgroundColor();
                switch (backgroundColor) {
                    case "#BBDEFB":
                        mCurrentNote.setColor("Red");
                        save();
                        // recreate() reruns onCreate, which reloads notes from preferences and
                        // themes from that copy, so save() must come first or the new colour is
                        // lost.
                        recreate();
                        return true;
                    case "#FFCDD2":
                        mCurrentNote.setColor("Yellow");
                        save();
                        recreate();
                        return true;
                    case "#FFF9C4":
                        mCurrentNote.setColor("Blue");
                        save();
                        recreate();
                        return true;
                    default:
                        mCurrentNote.setColor("Blue");
                        save();
                        recreate();
                        return true;
                }
            case R.id.pin_note:
                // Only the in-memory note and the icon change here; the flag is written when notes
                // is next saved on back or stop.
                if (mCurrentNote.getPinned()) {
                    // We want to unpin this note
                    mCurrentNote.setPinned(false);
                    item.setIcon(R.drawable.pin_off);
                } else {
                    mCurrentNote.setPinned(true);
                    item.setIcon(R.drawable.pin);
                }
                break;
            default:
                break;
        }

        return true;
    }

    public void onBackPressed() {
        // The note is saved and the list stored before the activity closes, so the main screen
        // rebuilds from current data.
        save();
        Utility.setRecreations(this);
        Utility.saveSharedPreferencesLogList(this, notes);
        if (doNotWait) {
            super.onBackPressed();
        }
    }

    protected void onStop() {
        // A finishing editor has saved already on back or up, or has just deleted its note.
        if (!isFinishing()) {
            // A note that is only being hidden still has its edits saved, for example when the
            // user switches apps.
            save();
        }
        Utility.setRecreations(this);
        Utility.saveSharedPreferencesLogList(this, notes);
        super.onStop();
    }

    /**
     * Binds the current note to the views and adds the text watchers. Each call adds new watchers
     * without removing earlier ones.
     */
    public void setup() {
        // Grab list position first
        if (notes.get(position) != null) {
            mCurrentNote = notes.get(position);
        }

        // If were are not empty..
        if (mCurrentNote != null) {
            // Variables setup
            String title = mCurrentNote.getTitle();
            String text = mCurrentNote.getText();
            String date = mCurrentNote.getDateString();
            titleText = findViewById(R.id.title_text);
            final TextView currentDate = findViewById(R.id.current_date);
            final EditText textView = findViewById(R.id.the_notes_text);
            final View back = findViewById(R.id.notes_back);
            final TextView wordLeft = findViewById(R.id.words_left);
            final String color = mCurrentNote.getBackgroundColor();

            // Color.parseColor throws on an empty string, so an empty colour leaves the default
            // background.
            if (!color.equals("")) {
                back.setBackgroundColor(Color.parseColor(color));
            }

            // If we have content in this note
            if ((title != null) && (text != null)) {
                titleText.setText(title);
                textView.setText(text);
                letters = text.length();
            }

            wordLeft.setText(letters + " character(s)");
            currentDate.setText(date);

            // Update length char count in real time
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The count is the full text length, not the size of the edit; typing one
                    // letter into "abc" shows 4.
                    letters = textView.getText().length();
                    wordLeft.setText(letters + " character(s)");
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    wordLeft.setText(letters + " character(s)");
                }
            });

            titleText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The toast fires only when the length equals exactly 25. It shows once as
                    // typing reaches 25 and again if the title is shortened and retyped.
                    if (titleText.getText().length() == 25) {
                        Toast.makeText(NotesActivity.this, "Title limit reached.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
    }

    /**
     * A non-empty title is written only when the note at mCurrentKey has the same title as
     * mCurrentNote, or different text. An empty title always writes: the typed text is kept and
     * the title becomes "New note."; for example, a blank title with text "milk" is stored as "New
     * note." / "milk". Both paths stamp the current date and persist the whole list.
     */
    public void save() {
        String text = editText.getText().toString();
        String title = titleText.getText().toString();
        if (!title.equals("")) {
            if (notes.get(mCurrentKey).getTitle().equals(mCurrentNote.getTitle()) ||
                    (!notes.get(mCurrentKey).getText().equals(mCurrentNote.getText()))) {
                // Really save new note
                mCurrentNote = notes.get(position);
                mCurrentNote.setText(text);
                mCurrentNote.setTitle(title);
                mCurrentNote.setDate(new Date());
                // The element at position is replaced with itself, so its slot and order in the
                // list do not change.
                notes.set(position, mCurrentNote);
                Utility.saveSharedPreferencesLogList(this, notes);
            }
        } else {
            // Else ask for title, overwrite current Note
            mCurrentNote = notes.get(position);
            Toast.makeText(this, "Please change the title.", Toast.LENGTH_SHORT).show();
            mCurrentNote.setText(text);
            mCurrentNote.setTitle("New note.");
            mCurrentNote.setDate(new Date());

            notes.set(position, mCurrentNote);
            Utility.saveSharedPreferencesLogList(this, notes);
        }
    }
}
