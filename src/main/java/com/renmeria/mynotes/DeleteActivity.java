/*
 * Lets the user tick notes in a grid and move the ticked ones from the saved note list into a
 * saved deleted list, all through Utility's shared-preferences storage. The selection lives in
 * preferences as a list of booleans indexed like the notes: DeleteAdapter writes it as boxes are
 * ticked, the select-all box overwrites it, and the delete button reads it back. Deleting goes
 * through a confirm dialog that sets allowed before delete() runs. delete() first stores a backup
 * of the note list so undoSave() can write it back, and leaving the screen clears both the backup
 * and the selection.
 */
package com.renmeria.mynotes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wooplr.spotlight.SpotlightView;

import java.util.ArrayList;
import java.util.Collections;

public class DeleteActivity extends AppCompatActivity{
    private GridView listView;
    private ArrayList<Note> notes;
    /**
     * One flag per note position, true meaning selected. It is reloaded from preferences before
     * deleting, so this field is only a working copy.
     */
    private ArrayList<Boolean> listPositionsSaveArray= new ArrayList<>();
    /**
     * Set to true only by the dialog's OK button; delete() removes nothing while it is false.
     */
    private Boolean allowed = false;
    private CoordinatorLayout main;
    /**
     * Copies of the note list and the deleted list, taken just before a deletion and used by
     * undoSave().
     */
    private ArrayList<Note> back_up;
    private ArrayList<Note> back_up_deleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_delete);
        setTitle("Delete");
        MobileAds.initialize(this,getResources().getString(R.string.appy));
        final AdView mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When the ad fails to load, the banner slides away and is set to GONE so it takes
                // no space; onAdLoaded below reverses this.
                Utility.slide_up(DeleteActivity.this,mAdView);
                mAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Utility.slide_down(DeleteActivity.this,mAdView);
                super.onAdLoaded();
            }
        });
        main = findViewById(R.id.delete_activity);
        // Clearing the stored selection on entry stops flags from an earlier visit being applied
        // to the fresh note list, because the adapter reads them back in its constructor.
        Utility.saveSharedPreferencesSelected(this,null);
        setup();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Undo restores the lists saved by the last delete().
            case R.id.undo:
                undoSave();
                break;
            case R.id.share_delete:
                Intent intent_share = new Intent(Intent.ACTION_SEND);
                intent_share.setType("text/plain");
                intent_share.putExtra(Intent.EXTRA_TEXT, "Check out this amazing new app that you can use to create notes! https://play.google.com/store/apps/details?id=com.renmeria.mynotes");
                startActivity(Intent.createChooser(intent_share, "Select an app to send the message."));
                break;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back and stop both drop the backup and the selection, so an undo or a stale tick is not
        // carried into a later visit.
        Utility.setRecreations(this);
        Utility.saveSharedPreferencesBackUp(this,null);
        Utility.saveSharedPreferencesSelected(this,null);
        super.onBackPressed();
    }
    @Override
    protected void onStop() {
        Utility.setRecreations(this);
        Utility.saveSharedPreferencesBackUp(this,null);
        Utility.saveSharedPreferencesSelected(this,null);
        super.onStop();
    }

    /**
     * Reloads the notes from preferences and builds a new adapter. It is called again after every
     * change to the stored lists so the grid is redrawn from storage, and each call replaces the
     * listeners on the same views.
     */
    private void setup() {
        notes = (ArrayList<Note>) Utility.loadSharedPreferencesLogList(this);
        listView = findViewById(R.id.hidden_list);
        CheckBox ckbox = findViewById(R.id.list_checkbox_all);
        View ckboxAll = findViewById(R.id.list_check_all);
        ImageButton fab = findViewById(R.id.delete_items);
        // With no notes, the select-all row is hidden; otherwise it is shown.
        if(notes.size()==0){
            ckboxAll.setVisibility(View.GONE);
        }else{
            ckboxAll.setVisibility(View.VISIBLE);
        }
        DeleteAdapter notesAdapter = new DeleteAdapter(this, notes);
        listView.setAdapter(notesAdapter);
        ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking writes a fresh list of flags sized to the notes; for
                // example, three notes ticked gives [true, true, true]. setup() then builds a new
                // adapter, which reads these flags for every box.
                if (isChecked) {
                    listPositionsSaveArray = new ArrayList<>(notes.size());
                    for (int i = 0; i < notes.size(); i++) {
                        listPositionsSaveArray.add(true);
                    }
                }else{
                    listPositionsSaveArray = new ArrayList<>(notes.size());
                    for (int i = 0; i < notes.size(); i++) {
                        listPositionsSaveArray.add(false);
                    }
                }
                Utility.saveSharedPreferencesSelected(DeleteActivity.this, listPositionsSaveArray);
                listView.invalidateViews();
                setup();
            }});
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from preferences rather than the field because the adapter
                // saves each tick there. A null or empty list means nothing has been recorded, so
                // only a toast is shown.
                listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(DeleteActivity.this);
                if (listPositionsSaveArray != null) {
                if(listPositionsSaveArray.size()!=0){
                    dialog();}else{
                    Toast.makeText(DeleteActivity.this,getResources().getText(R.string.clear_note_empty),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(DeleteActivity.this,getResources().getText(R.string.clear_note_empty),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Utility's launch flag decides whether the spotlight tutorial pointing at the delete
        // button appears, and saveDeleteLaunch is called right after it is shown.
        boolean firstLaunch = Utility.getDeleteLaunch(this);
        if (firstLaunch){
            SpotlightView.Builder spotlightView = new SpotlightView.Builder(this);
            spotlightView.headingTvText("Delete!")
                    .subHeadingTvColor(Color.parseColor("#ffffff"))
                    .subHeadingTvSize(16)
                    .subHeadingTvText("Click this button to delete selected notes.")
                    .maskColor(Color.parseColor("#dc000000"))
                    .target(fab)
                    .lineAnimDuration(400)
                    .lineAndArcColor(Color.parseColor("#eb273f"))
                    .dismissOnTouch(true)
                    .dismissOnBackPress(true)
                    .enableDismissAfterShown(true)
                    .usageId("create_delete");
            spotlightView.introAnimationDuration(400)
                    .enableRevealAnimation(true)
                    .performClick(true)
                    .fadeinTextDuration(400)
                    .headingTvColor(Color.parseColor("#eb273f"))
                    .headingTvSize(32);
            spotlightView.show();
            Utility.saveDeleteLaunch(this);
        }
    }

    /**
     * Builds the confirm dialog. OK sets allowed and runs delete(); Cancel clears allowed.
     */
    public void dialog(){
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("Confirm");
        // The message depends on the number of ticked notes: more than one gives the plural
        // prompt, exactly one gives the single prompt, and zero gives the empty message.
        if (Collections.frequency(listPositionsSaveArray, true) > 1) {
            builder.setMessage(getResources().getText(R.string.clear_note_prompt));
        }
        else if (Collections.frequency(listPositionsSaveArray, true) == 1){
            builder.setMessage(getResources().getText(R.string.clear_prompt_single));
        }
        else {
            builder.setMessage(getResources().getText(R.string.clear_note_empty));
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // allowed has to be set before delete() runs, since delete() skips every note
                // while it is false.
                allowed = true;
                delete();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                allowed = false;
            }
        });

        // 3. Get the AlertDialog from create()
        builder.create();
        builder.show();
    }

    public void delete() {
        listPositionsSaveArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(this);
        ArrayList<Note> deleted = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
        if(listPositionsSaveArray.contains(true)) {
            back_up = (ArrayList<Note>) Utility.loadSharedPreferencesLogList(this);
            back_up_deleted = (ArrayList<Note>) Utility.loadSharedPreferencesDeleted(this);
            // The current note list is stored as the backup before any removal, so undoSave() can
            // restore it.
            Utility.saveSharedPreferencesBackUp(this, back_up);
            // n counts removals so far. Each removal shifts the later notes down one slot, so flag
            // index i maps to note index i-n. For flags [true, false, true] on notes A, B, C: i=0
            // removes A (n=1), i=1 skips B, and i=2 removes notes[1], which is C.
            int n = 0;
            int l = notes.size();
            for (int i = 0; i < l; i++) {
                if (listPositionsSaveArray.get(i).equals(true) && allowed) {
                    deleted.add(notes.get(i-n));
                    notes.remove(i-n);
                    n++;
                    Utility.saveSharedPreferencesDeleted(this, deleted);
                    Utility.saveSharedPreferencesLogList(this, notes);
                }
            }
            // The remaining notes get a new order, and their keys are renumbered 0 to size-1 to
            // match their new positions before the list is saved once more.
            if (notes.size()!=0){
                for (int m = 0; m < notes.size(); m++) {
                    notes.get(m).setNewOrder();
                }
                for (int k = 0; k < notes.size(); k++) {
                    notes.get(k).setKey(k);
                }
                Utility.saveSharedPreferencesLogList(this, notes);
            }
            Toast.makeText(this, "Selected notes were moved to recycling bin.", Toast.LENGTH_SHORT).show();
            listView.invalidateViews();
            // The selection is cleared because its indices refer to the old positions. setup()
            // then rebuilds the grid from the saved list, and the snackbar offers an undo.
            Utility.saveSharedPreferencesSelected(this,null);
            setup();
            createSnackBar(1);
        }
        else {
            Toast.makeText(this, "No notes selected.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * When a delete in this instance has stored a backup, writes it back as the current list,
     * restores the deleted list from the copy held in this instance, then rebuilds the grid. With
     * none stored (null, or empty when nothing was ever saved), or no delete in this instance, it
     * does nothing.
     */
    public void undoSave(){
        back_up=(ArrayList<Note>) Utility.loadSharedPreferencesBackUp(this);
        if(back_up!=null && back_up.size()!=0 && back_up_deleted!=null) {
            Utility.saveSharedPreferencesLogList(this, back_up);
            Utility.saveSharedPreferencesDeleted(this, back_up_deleted);
            createSnackBar(2);
            listView.invalidateViews();
            setup();
        }
    }

    /**
     * Mode 1 follows a deletion and carries an UNDO action that calls undoSave(). Mode 2 follows
     * an undo and only shows a message.
     */
    public void createSnackBar(int mode){
        if (mode == 1) {
            final Snackbar snackbar = Snackbar.make(main, "Notes restored.", Snackbar.LENGTH_SHORT);
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoSave();
                }
            });
            snackbar.show();
        }
        else if (mode == 2){
            Snackbar s = Snackbar.make(main, "Notes restored.", Snackbar.LENGTH_SHORT);
            s.show();
            // After showing its message, mode 2 clears the stored backup.
            Utility.saveSharedPreferencesBackUp(this,null);
        }
    }
}
