package com.renmeria.mynotes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps two lists: notes is the caller's list shown by the adapter, and allNotes is a snapshot of
 * all notes taken at construction that the filters rebuild it from.
 */
public class NotesAdapter extends ArrayAdapter<Note> {

    private ArrayList<Note> notes = new ArrayList<Note>();
    private ArrayList<Note> allNotes = new ArrayList<>();
    private ArrayList<Boolean> positionArray;

    public NotesAdapter(Context context, ArrayList<Note> notes) {
        super(context, 0, notes);
        positionArray = new ArrayList<>(notes.size());
        for (int i = 0; i < notes.size(); i++) {
            positionArray.add(false);
        }
        allNotes.addAll(notes);
        // notes is the same list the superclass displays, so clearing and refilling it here
        // changes what the adapter shows.
        this.notes = notes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        }

        Note currentNote = getItem(position);

        // Setup some variables
        TextView title = listItemView.findViewById(R.id.title_text);
        View border = listItemView.findViewById(R.id.list_border);
        View back = listItemView.findViewById(R.id.list_background);
        TextView dateView = listItemView.findViewById(R.id.date_view);
        final TextView preText = listItemView.findViewById(R.id.pre_text);
        ImageView image = listItemView.findViewById(R.id.pin_image);
        String borderColor = currentNote.getBorderColor();
        String backColor = currentNote.getBackgroundColor();
        String tText = currentNote.getTitle();
        String text = currentNote.getText();

        if (currentNote.getPinned()) {
            // positionArray entries are only set to true here, never reset, so a note that is
            // unpinned keeps its earlier true entry.
            positionArray.set(position, true);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        // An empty title clears the title view and bolds the preview text instead.
        title.setText(tText);
        if (!tText.equals("")) {
            preText.setTypeface(null, Typeface.NORMAL);
        } else {
            preText.setTypeface(null, Typeface.BOLD);
        }
        if (!text.equals("")) {
            preText.setText(text);
            preText.setEllipsize(TextUtils.TruncateAt.END);
            preText.setMaxLines(2);
            preText.setVisibility(View.VISIBLE);
            title.setText(tText);
        } else {
            preText.setVisibility(View.GONE);
        }

        if (currentNote.getDate() != null) {
            // If the note was modified today show the modified time,
            // otherwise just display the date.
            int currentDate = new Date().getDate();
            int currentMonth = new Date().getMonth();
            int currentYear = new Date().getYear();
            if (currentDate == currentNote.getDate().getDate() &&
                    currentMonth == currentNote.getDate().getMonth() &&
                    currentYear == currentNote.getDate().getYear()) {
                // Show only modified hours
                dateView.setText(currentNote.getTimeString());
            } else {
                // Show modificated full date
                dateView.setText(currentNote.getDateString());
            }

        }

        // Each colour is parsed only when it is non-empty.
        if (!borderColor.equals("")) border.setBackgroundColor(Color.parseColor(borderColor));
        if (!backColor.equals("")) back.setBackgroundColor(Color.parseColor(backColor));

        return listItemView;
    }

    // Filter by title or text
    public void filterSearch(String searchText) {
        // Rebuilding from allNotes means each search starts from every note, not from the last
        // filtered result; the match is case-sensitive.
        notes.clear();
        for (int i = 0; i < allNotes.size(); i++) {
            if (allNotes.get(i).getTitle().contains(searchText) || (allNotes.get(i).getText().contains(searchText))) {
                notes.add(allNotes.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void filter(String color) {
        notes.clear();
        // Only the three known background colours filter; any other value, including an empty
        // string, shows every note.
        switch (color) {
            case "#BBDEFB":
                // Show only blue
                for (Note obj : allNotes) {
                    if (obj.getBackgroundColor().equals(color)) {
                        notes.add(obj);
                    }
                }
                break;
            case "#FFCDD2":
                // Show only red
                for (Note obj : allNotes) {
                    if (obj.getBackgroundColor().equals(color)) {
                        notes.add(obj);
                    }
                }
                break;
            case "#FFF9C4":
                // Show only yellow
                for (Note obj : allNotes) {
                    if (obj.getBackgroundColor().equals(color)) {
                        notes.add(obj);
                    }
                }
                break;
            default:
                notes.addAll(allNotes);
                break;
        }
        notifyDataSetChanged();
    }




}
