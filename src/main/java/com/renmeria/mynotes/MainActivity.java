/*
 * Home screen that loads the saved notes, shows them in a grid and handles the menu and the
 * buttons. notes keeps the order they were stored in. seenOrder is built from it with pinned notes
 * first and is what NotesAdapter shows. A tap maps a grid position back to a storage index and
 * opens NotesActivity with it. Notes are saved on every pause and reloaded on every resume. setup
 * must run in onCreate before onCreateOptionsMenu, because the menu code uses listView and
 * notesAdapter.
 */
package com.renmeria.mynotes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.Calendar;
import java.util.Date;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends AppCompatActivity {

    /**
     * Notes in stored order; every index passed to openNote refers to this list.
     */
    private ArrayList<Note> notes = new ArrayList<>();
    /**
     * Display order with pinned notes first; NotesAdapter is built on this list, so grid positions
     * index into it and not into notes.
     */
    private ArrayList<Note> seenOrder = new ArrayList<>();
    private NotesAdapter notesAdapter;
    private GridView listView;
    /**
     * Either 1 or 2; toggled by the column menu item and persisted under "Columns".
     */
    private int mColumns = 1;
    /**
     * Marks where the filter button is in its cycle; it is not always the color currently applied
     * (see the filter case).
     */
    private String color = "#BBDEFB";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main); //Home screen.
        setTitle("Notes");
        MobileAds.initialize(this, getResources().getString(R.string.appy)); //ID for ads.
        startAds(); //Start preliminary ads.
        notes = (ArrayList) Utility.loadSharedPreferencesLogList(this); //Load notes.
        // Must follow setContentView, since setup looks up the grid, buttons and intro views.
        setup();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { //Set up filters, merge filters into menu.

        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The persisted column count overrides the default of 1, and createList pushes it onto the
        // grid.
        mColumns = Utility.getIntPreference(this, "Columns");
        listView.invalidateViews();
        createList();
        final MenuItem mi_col = menu.findItem(R.id.column);
        final MenuItem filter = menu.findItem(R.id.filter);
        final MenuItem search = menu.findItem(R.id.search_action_view);
        // The column and filter items are made visible only when at least one note exists;
        // otherwise they keep the visibility set in the menu resource.
        if(notes.size() != 0) {
            mi_col.setVisible(true);
            filter.setVisible(true);
            // A stored count other than 1 or 2 leaves the icon from the menu resource.
            if (mColumns == 1) {//Pick the appropriate icon for the current use.
                mi_col.setIcon(R.drawable.ic_view_stream_black_24dp);

            }
            else if (mColumns == 2) {
                mi_col.setIcon(R.drawable.ic_view_module_black_24dp);

            }
        }

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() { //Filter the notes as the search text changes.
                                              @Override
                                              public boolean onQueryTextSubmit(String query) {
                                                  return false;
                                              }

                                              @Override
                                              public boolean onQueryTextChange(String newText) {
                                                  // Filtering is left to the adapter on every
                                                  // keystroke. Returning false lets SearchView keep
                                                  // its default handling.
                                                  notesAdapter.filterSearch(newText);
                                                  return false;
                                              }
                                          }
        );

        // Handling Search Close Event.
        MenuItemCompat.OnActionExpandListener onSearchExpand = new MenuItemCompat.OnActionExpandListener() {

            // On Search Close.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Reassigning the adapter in createList redraws the grid once the search view
                // closes.
                listView.invalidateViews();
                createList();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };

        MenuItemCompat.setOnActionExpandListener(search, onSearchExpand);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Invoke menu option when selected.
        int id = item.getItemId();
        Intent intent;
        int filterInt;
        switch (id) {
            case R.id.filter:
                listView.invalidateViews();
                // Four presses starting from "#BBDEFB" trace the cycle. Blue gives 0, which
                // applies the red filter and stores red. Red gives 1, which applies yellow. Yellow
                // gives 2, which applies blue and stores "". "" gives -1, which clears the filter
                // and stores blue again.
                switch (color){
                    case "#FFF9C4": //Yellow
                        filterInt = 2;
                        break;
                    case "#FFCDD2": //Red
                        filterInt = 1;
                        break;
                    case "#BBDEFB": //Blue
                        filterInt = 0;
                        break;
                    default:
                        filterInt = -1;
                        break;
                }
                switch(filterInt){
                    case 0:
                        color = "#FFCDD2";
                        item.setIcon(R.drawable.filter_red);
                        notesAdapter.filter(color);
                        break;
                    case 1:
                        color = "#FFF9C4";
                        item.setIcon(R.drawable.filter_yellow);
                        notesAdapter.filter(color);
                        break;
                    case 2:
                        color = "#BBDEFB";
                        item.setIcon(R.drawable.filter_blue);
                        notesAdapter.filter(color);
                        // Blanked after applying blue, so the next press falls to the default
                        // branch and removes the filter.
                        color = "";
                        break;
                    default:
                        color = "";
                        item.setIcon(R.drawable.filter_remove);
                        notesAdapter.filter(color);
                        // Reset to blue so the following press starts the cycle again with red.
                        color = "#BBDEFB";
                        break;
                }
                createList();

                break;

            case R.id.column:

                //Change number of columns displayed.
                if(mColumns == 1){
                    mColumns = 2;
                    Utility.setIntPreference(this, "Columns",2);
                    listView.invalidateViews();
                    createList();
                    item.setIcon(R.drawable.ic_view_module_black_24dp);

                }
                else if(mColumns == 2) {
                    mColumns = 1;
                    Utility.setIntPreference(this, "Columns", 1);
                    listView.invalidateViews();
                    createList();
                    item.setIcon(R.drawable.ic_view_stream_black_24dp);
                }
                break;


            case R.id.about: //About screen.
                intent = new Intent(this, AboutActivity.class);

                startActivity(intent); //Go to screen

                    break;

            case R.id.delete:
                // The delete screen opens only when there is something to delete; otherwise a
                // toast is shown.
                if(notes.size() > 0) {
                    intent = new Intent(this, DeleteActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(this, "No notes to delete.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.report:
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. Uri.encode
                // percent-escapes each part, so spaces in the subject and body survive parsing.
                intent = new Intent(Intent.ACTION_SENDTO);
                String uriText = "mailto:" + Uri.encode("support@mynotes.example") +
                            "?subject=" + Uri.encode("Issue reported in " + Utility.appVersion) +
                            "&body=" + Uri.encode("Type your problem here.");
                Uri uri = Uri.parse(uriText);

                intent.setData(uri);
                    startActivity(Intent.createChooser(intent, "Send Email"));
                    break;

            case R.id.share:
                Intent intent_share = new Intent(Intent.ACTION_SEND);
                intent_share.setType("text/plain");
                intent_share.putExtra(Intent.EXTRA_TEXT, "Check out this amazing new app that you can use to create notes! https://play.google.com/store/apps/details?id=com.renmeria.mynotes");
                startActivity(Intent.createChooser(intent_share, "Select an app to send the message."));
                break;


            case R.id.delete_all:

                if(notes.size() > 0) {
                    // Asks for confirmation before moving every note to the deleted list.
                    dialog();
                }
                else
                    Toast.makeText(this, "No notes to delete.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.new_new:
                dialogWhatsNew();
                break;
        }

        return true;
    }

    @Override
    protected void onPause(){ //Save notes upon exit. Always.
        super.onPause();
        // Writes the in-memory list on every pause, so changes made here are stored before another
        // screen reads them.
        Utility.saveSharedPreferencesLogList(this,notes);
    }
    @Override
    protected void onPostResume(){
        super.onPostResume();
        // Reloads on every resume, so notes matches whatever was saved while another screen was in
        // front.
        notes = (ArrayList) Utility.loadSharedPreferencesLogList(this);
        // recreate() runs onCreate again, so setup rebuilds seenOrder and the adapter from
        // storage. The recreation counter is reset first so the next resume does not recreate
        // again.
        if(Utility.getRecreations(this) == 1) {
            Utility.setRecreationsN(this);
            Utility.setIntPreference(this,"Worked",0);
            Utility.saveSharedPreferencesBackUp(this,null);
            recreate();
        }
    }
    private void setup(){ //Sets up the note list, the buttons and the first-launch tutorial.
        // Must come before the adapter is built, since the adapter is handed seenOrder.
        order();
        notesAdapter = new NotesAdapter(this,seenOrder);
        listView = findViewById(R.id.hidden_list);
        TextView introView = findViewById(R.id.intro_view);
        ImageButton newNote = findViewById(R.id.NewNoteButton);
        ImageButton recycle = findViewById(R.id.RecycleButton);
        final ImageView picture = findViewById(R.id.picture);
        View topBar = findViewById(R.id.top_bar);
        Utility.setLocked(picture);
        createList();
        listView.invalidateViews();
        // With notes present, the intro text and picture are hidden and the grid is shown; with
        // none, the layout's own visibility stays.
        if(notes.size() != 0) {
            introView.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }


        newNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date currentDate = Calendar.getInstance().getTime();
                // Reloads from storage first, so the new note is appended to the saved list. Its
                // index, size minus one, is then handed to openNote.
                notes = (ArrayList) Utility.loadSharedPreferencesLogList(MainActivity.this);
                notes.add(new Note("", "", currentDate));
                Utility.saveSharedPreferencesLogList(MainActivity.this,notes);
                openNote(notes.size()-1);
            }
        });

        recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,RecycleActivity.class);
                startActivity(intent);
            }
        });


        // The tutorial runs only while Utility.getLaunch reports a first launch, and saveLaunch is
        // recorded right after it starts.
        boolean firstLaunch = Utility.getLaunch(this);
        if(firstLaunch) { //**For those who haven't ever used the app, instructional.
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "create_main");
            sequence.setConfig(config);
            sequence.addSequenceItem(newNote,
                    "New to Nota?\nClick this button to get started.", "NEXT");

            sequence.addSequenceItem(recycle,
                    "This button is used to go to your recycling bin.", "NEXT");
            sequence.addSequenceItem(topBar,
                    "Features, such as filters, appear here.", "DONE");
            sequence.start();
            Utility.saveLaunch(this);
        }
    }

    /**
     * Splits notes into seenOrder with pinned notes first, each group keeping its stored order.
     * For example, A, B(pinned), C becomes B, A, C. It appends without clearing, so seenOrder must
     * be empty; in this class it is called once per activity instance, from setup.
     */
    public void order(){
        notes = (ArrayList) Utility.loadSharedPreferencesLogList(this);
        ArrayList<Note> unPinned = new ArrayList<>();
        if(notes.size() != 0) {
            int i;
            for(i = 0; i < notes.size(); i++){
                if(notes.get(i).getPinned())
                    seenOrder.add(notes.get(i));
                else
                    unPinned.add(notes.get(i));
            }
            for(i = 0; i < unPinned.size(); i++){
                seenOrder.add(unPinned.get(i));
            }
        }
    }
    private void createList(){
        // Reapplies the column count and adapter and installs the tap handler; it is called after
        // every column, filter or search change.
        listView.setNumColumns(mColumns);
        listView.setAdapter(notesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getNewKey turns the display position into the index NotesActivity opens.
                int real = seenOrder.get(position).getNewKey(notes);
                openNote(real);
            }
        });
    }

    public void dialog(){ //Confirms deletion of all notes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle("Confirm");
        builder.setMessage(getResources().getText(R.string.clear_note_all_prompt));

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Appends every current note to the stored deleted list, starting a new list if
                // none is saved. It then empties and saves notes and recreates the screen, which
                // brings back the intro view.
                ArrayList<Note> listArray = (ArrayList) Utility.loadSharedPreferencesDeleted(MainActivity.this);
                if (listArray == null) {
                    listArray = new ArrayList<>(notes.size());
                }
                for (int i = 0; i < notes.size(); i++)
                    listArray.add(notes.get(i));

                Utility.saveSharedPreferencesDeleted(MainActivity.this, listArray);
                notes.clear();
                Utility.saveSharedPreferencesLogList(MainActivity.this,notes);
                recreate();
                Toast.makeText(MainActivity.this, "No notes remaining", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no notes change.
                dialog.cancel();
            }
        });


        builder.create();


        builder.show();
    }


    public void dialogWhatsNew(){ //"What's new?" popup.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle("What's new?");
        LayoutInflater inflater = getLayoutInflater();
        // The body comes entirely from the whats_changed layout; the only button closes the
        // dialog.
        View view = inflater.inflate(R.layout.whats_changed, null);

        builder.setView(view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.create();


        builder.show();
    }

    public void openNote(int real){ //Does intents.
        // The index is stored with Utility.setPosition instead of being put on the intent, which
        // carries no extras.
        Utility.setPosition(real,this);
        Intent intent = new Intent(MainActivity.this, NotesActivity.class);
        startActivity(intent);
    }

    /**
     * Loads the banner ad. It is hidden with an animation if loading fails and shown with one when
     * it loads, so no empty space stays at the bottom. It also loads an interstitial using a
     * request that names a test device.
     */
    public void startAds(){

       //Set up ad functionality.
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Utility.slide_up(MainActivity.this, mAdView);
                mAdView.setVisibility(View.GONE); //Basically, ensure ad failures do not cause blank space at the bottom of the screen.

                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE); //Same as previous.
                Utility.slide_down(MainActivity.this, mAdView);
                super.onAdLoaded();
            }
        });



        InterstitialAd mInterstitialAd;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        // The test device ID comes from a string resource.
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_name)).build(); //Load the interstitial ad at start of menu.

        mInterstitialAd.loadAd(adRequest2);
    }


}
