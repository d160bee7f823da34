/*
 * Shows the recycle bin: the deleted-notes list from shared preferences, displayed through
 * DeleteAdapter in a one-column grid. The ticked rows are read from shared preferences as a
 * Boolean list that matches the deleted list by index. The delete button confirms through dialog()
 * and then calls delete(), which removes the ticked notes permanently. The restore button calls
 * restore(), which moves them to the end of the main note list. Both renumber keys, clear the
 * stored selection and call setup() again to rebuild the grid. The menu can also empty the bin,
 * and startAds() loads the banner when the activity is created.
 */
package com.renmeria.mynotes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class RecycleActivity extends AppCompatActivity {

    /**
     * The deleted notes shown here; delete() and restore() replace it with a fresh copy from
     * preferences, and onPause writes it back.
     */
    private ArrayList<Note> notes = new ArrayList<>();
    private GridView listView;
    /**
     * The selection last loaded by a button press; dialog() counts its true entries to pick a
     * message.
     */
    private ArrayList<Boolean> listPositionsSaveArray = new ArrayList<>();
    /**
     * delete() reads this, so it must be set before that call; only the dialog's OK button sets it
     * to true and then calls delete().
     */
    private Boolean allowed;
    private CoordinatorLayout main;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_recycle);
        setTitle("Recycle Bin");

        // The ads SDK is initialized with an app id from resources before startAds() requests
        // anything.
        MobileAds.initialize(this, getResources().getString(R.string.appy));
        startAds();

        // For snackbar
        main = findViewById(R.id.activity_recycle);
        notes = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
        // Clearing the stored selection on entry, as DeleteActivity does, lets the adapter start
        // with every box unticked.
        Utility.saveSharedPreferencesSelected(this, null);
        setup();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deleted_notes_activity, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.all_delete:
                if (notes.size() > 0) {
                    dialogDeleteAll();
                } else {
                    Toast.makeText(this, "No notes to delete.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        return true;
    }

    protected void onPause() {
        // Serialize deleted notes
        super.onPause();
        // Writing on every pause keeps the stored bin in step with the in-memory list, including
        // after delete-all.
        Utility.saveSharedPreferencesDeleted(this, notes);
    }

    public void onBackPressed() {
        Utility.setRecreations(this);
        // Clearing the selection when leaving stops stale ticks from applying to a different list
        // next time.
        Utility.saveSharedPreferencesSelected(this, null);
        super.onBackPressed();
    }

    protected void onStop() {
        Utility.setRecreations(this);
        Utility.saveSharedPreferencesSelected(this, null);
        super.onStop();
    }

    /**
     * A new adapter is built on every call, so after delete() or restore() reassign notes the grid
     * shows the new list.
     */
    private void setup() {
        DeleteAdapter notesAdapter = new DeleteAdapter(this, notes);
        // On and off prompt if notes are empty
        listView = findViewById(R.id.hidden_list);
        listView.setNumColumns(1);
        TextView introView = findViewById(R.id.intro_view);
        introView.setText("Your recycling bin is empty.");
        ImageView picture = findViewById(R.id.picture);

        // Find buttons
        ImageButton delete = findViewById(R.id.DeleteButton);
        ImageButton restore = findViewById(R.id.RestoreButton);
        picture.setImageResource(R.drawable.delete_empty);
        Utility.setLocked(picture);
        listView.setAdapter(notesAdapter);

        // The empty-bin prompt and picture are visible and the list hidden unless the bin holds
        // notes.
        if (notes.size() != 0) {
            introView.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            introView.setVisibility(View.VISIBLE);
            picture.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Delete pressed
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selection and an empty one get the same message, so a cleared selection
                // never reaches dialog().
                listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(RecycleActivity.this);
                if (listPositionsSaveArray != null) {
                    if (listPositionsSaveArray.size() != 0) {
                        dialog();
                    } else {
                        Toast.makeText(RecycleActivity.this, (getResources().getText(R.string.clear_note_empty)), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RecycleActivity.this, (getResources().getText(R.string.clear_note_empty)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restore pressed
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same guard as delete but goes straight to restore() without a
                // confirmation dialog.
                listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(RecycleActivity.this);
                if (listPositionsSaveArray != null) {
                    if (listPositionsSaveArray.size() != 0) {
                        restore();
                    } else {
                        Toast.makeText(RecycleActivity.this, (getResources().getText(R.string.clear_note_empty)), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RecycleActivity.this, (getResources().getText(R.string.clear_note_empty)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Does an utility check for first run and displays a showcase
        boolean firstLaunch = Utility.getDeleteRecycle(this);
        // The flag is true until saveDeleteRecycle records the tour, so the restore and delete
        // walkthrough plays once.
        if (firstLaunch) {
            // Fire up showcase view, begin display
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500); // half second between each showcase view
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "create_recycle");
            sequence.setConfig(config);

            sequence.addSequenceItem(restore, "Click this button to restore selected notes.", "NEXT");
            sequence.addSequenceItem(delete, "Tap here to permanently delete selected notes.", "DONE");

            sequence.start();

            // Save the first launch opt
            Utility.saveDeleteRecycle(this);
        }

    }

    /**
     * Removes the ticked notes with an offset k that counts the removals already made. With ticks
     * [true,false,true] over A,B,C: at i=0, index 0 (A) is removed and k becomes 1; at i=2, index
     * 2-1=1 (C) is removed, leaving [B]. The selection must have at least as many entries as the
     * loaded bin.
     */
    public void delete() {
        ArrayList<Boolean> listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(this);
        notes = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
        if (listPositionsSaveArray.contains(true) && allowed) {
            // Do some math to have correct delete order
            int i = 0, k = 0;
            // len is fixed at the starting size, so i walks every selection slot while the list
            // shrinks.
            int len = notes.size();
            while (i < len) {
                if (listPositionsSaveArray.get(i).equals(true)) {
                    notes.remove(i - k);
                    k += 1;
                    // Save deleted notes
                    Utility.saveSharedPreferencesDeleted(this, notes);
                }
                i += 1;
            }

            // Setup new ordering and keys
            if (notes.size() != 0) {
                // After removals, keys are renumbered to match indexes, so the adapter's positions
                // line up with the stored list.
                for (int z = 0; z < notes.size(); z++) {
                    notes.get(z).setNewOrder();
                }
                for (int v = 0; v < notes.size(); v++) {
                    notes.get(v).setKey(v);
                }
                Utility.saveSharedPreferencesDeleted(this, notes);
            }

            // Display a toast and a snackbar
            Toast.makeText(this, "Selected notes were deleted.", Toast.LENGTH_SHORT).show();
            listView.invalidateViews();
            // The selection is cleared before setup() so the rebuilt adapter starts with nothing
            // ticked.
            Utility.saveSharedPreferencesSelected(this, null);
            setup();
            final Snackbar s = Snackbar.make(main, "Notes deleted", Snackbar.LENGTH_LONG);
            s.show();
        } else {
            Toast.makeText(this, "No notes selected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same offset walk as delete(), but each ticked note is first appended to the main
     * list. Restored notes land at the end; restoring one note into a main list of two gives it
     * key 2 after renumbering.
     */
    public void restore() {
        ArrayList<Boolean> listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(this);
        notes = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
        ArrayList<Note> originalNotes = (ArrayList<Note>) Utility.loadSharedPreferencesLogList(this);
        if (listPositionsSaveArray.contains(true)) {
            // Do some math to have correct delete order
            int i = 0, k = 0;
            int len = notes.size();
            while (i < len) {
                if (listPositionsSaveArray.get(i).equals(true)) {
                    originalNotes.add(notes.get(i - k));
                    notes.remove(i - k);
                    k += 1;
                    // Save deleted notes
                    Utility.saveSharedPreferencesDeleted(this, notes);
                    Utility.saveSharedPreferencesLogList(this, originalNotes);
                }
                i += 1;
            }

            // Setup new ordering and keys of the main list the notes were added to
            if (originalNotes.size() != 0) {
                // The whole main list is renumbered, not just the restored notes, so every key
                // equals its index.
                for (int z = 0; z < originalNotes.size(); z++) {
                    originalNotes.get(z).setNewOrder();
                }
                for (int v = 0; v < originalNotes.size(); v++) {
                    originalNotes.get(v).setKey(v);
                }
                Utility.saveSharedPreferencesLogList(this, originalNotes);
            }
            // Refresh the list completely
            listView.invalidateViews();
            // Clear the saved selection
            Utility.saveSharedPreferencesSelected(this, null);
            setup();
            // Snackbar notification
            final Snackbar s = Snackbar.make(main, "Notes restored", Snackbar.LENGTH_LONG);
            s.show();
        } else {
            Toast.makeText(this, "No notes selected.", Toast.LENGTH_SHORT).show();
        }
    }

    public void dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Confirm");
        // Picks the message by the number of ticked notes in the loaded selection, one or more.
        if (Collections.frequency(listPositionsSaveArray, true) > 1) {
            dialog.setMessage(getResources().getText(R.string.clear_note_prompt) + " They will be permanently deleted!");
        } else if (Collections.frequency(listPositionsSaveArray, true) == 1) {
            dialog.setMessage(getResources().getText(R.string.clear_prompt_single) + " It will be permanently deleted!");
        } else {
            dialog.setMessage(getResources().getText(R.string.clear_note_empty));
        }
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // allowed is set before delete() so its guard passes for this confirmation.
                allowed = true;
                delete();
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel clears allowed, so nothing is deleted.
                allowed = false;
            }
        });
        dialog.create();
        dialog.show();
    }

    public void dialogDeleteAll() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Confirm");
        dialog.setMessage(getResources().getText(R.string.clear_note_all_prompt) + "\nThey will be permanently deleted!");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear all deleted notes
                notes.clear();
                Utility.saveSharedPreferencesDeleted(RecycleActivity.this, notes);
                listView.invalidateViews();
                setup();
                recreate();
                Toast.makeText(RecycleActivity.this, "Recycle bin empty.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create();
        dialog.show();
    }

    public void startAds() {
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd, but ad callbacks arrive later on the main thread,
        // so neither outcome is missed.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load slides the banner up and removes it from layout, and a successful
                // load makes it visible and slides it down.
                Utility.slide_up(RecycleActivity.this, mAdView);
                mAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Utility.slide_down(RecycleActivity.this, mAdView);
                super.onAdLoaded();
            }
        });
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        // The interstitial request names a test device taken from resources.
        AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_name))
                .build();
        mInterstitialAd.loadAd(adRequest2);
    }
}
