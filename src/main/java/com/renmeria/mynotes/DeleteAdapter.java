/*
 * Fills each grid cell with a note's title, a two-line preview, its colours and its date, plus a
 * check box whose state is kept in a boolean list indexed by position. The list is read from
 * preferences when the adapter is built, or filled with false for every note when none is stored.
 * Every tick is written straight back, so DeleteActivity can read the selection when its delete
 * button is pressed. Recycled cells keep a reference to their check box in a Holder set as the
 * view's tag.
 */
package com.renmeria.mynotes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class DeleteAdapter extends ArrayAdapter<Note>{
    /**
     * One flag per note position. It must be at least as long as the note list, because getView
     * indexes it by position.
     */
    ArrayList<Boolean> positionArray;
    ArrayList<Note> notes;
    static class Holder {
        CheckBox ckbox;
    }

    public DeleteAdapter(Context context, ArrayList<Note> notes) {
        super(context, 0, notes);
        this.notes = notes;
        positionArray = (ArrayList<Boolean>) Utility.loadSharedPreferencesSelected(getContext());
        // With no stored selection, every note starts unticked; for example, four notes give
        // [false, false, false, false].
        if (positionArray == null) {
            positionArray = new ArrayList<>(notes.size());
            for (int i = 0; i < notes.size(); i++) {
                positionArray.add(false);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        Holder holder;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item, parent, false);

            holder = new Holder();
            holder.ckbox = listItemView.findViewById(R.id.list_checkbox);
            listItemView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The old listener is removed before setChecked below. Otherwise, restoring the box
            // state of a reused cell would fire the listener of the position it showed before and
            // overwrite that stored flag.
            holder.ckbox.setOnCheckedChangeListener(null);
        }
        Note currentNote = getItem(position);
        TextView preview = listItemView.findViewById(R.id.pre_text);
        View border = listItemView.findViewById(R.id.list_border);
        View back = listItemView.findViewById(R.id.list_background);
        TextView title = listItemView.findViewById(R.id.title_text);
        TextView dateView = listItemView.findViewById(R.id.date_view);
        String tText = currentNote.getTitle();
        String text = currentNote.getText();
        String borderColor = currentNote.getBorderColor();
        String backColor = currentNote.getBackgroundColor();
        // When the title is empty, the title view is cleared and the preview is bolded in its
        // place.
        title.setText(tText);
        if (!tText.equals("")) {
            title.setVisibility(View.VISIBLE);
            preview.setTypeface(null, Typeface.NORMAL);
        }else {
            preview.setTypeface(null, Typeface.BOLD);
        }
        if (!text.equals("")) {
            preview.setText(text);
            preview.setEllipsize(TextUtils.TruncateAt.END);
            preview.setMaxLines(2);
            preview.setVisibility(View.VISIBLE);
        }
        // Each colour is parsed only when it is non-empty.
        if (!borderColor.equals("")) border.setBackgroundColor(Color.parseColor(borderColor));
        if (!backColor.equals("")) back.setBackgroundColor(Color.parseColor(backColor));
        // A note whose date matches the current one on getDate, getMonth and getYear shows only its
        // time; any other dated note shows its date string.
        if (currentNote.getDate() != null) {
            int currentDate = new Date().getDate();
            int currentMonth = new Date().getMonth();
            int currentYear = new Date().getYear();
            if (currentDate == currentNote.getDate().getDate() && currentMonth == currentNote.getDate().getMonth() && currentYear == currentNote.getDate().getYear()){
                dateView.setText(currentNote.getTimeString());
            }
            else {dateView.setText(currentNote.getDateString());}
        }
        // The box is made unfocusable so it does not take focus from the grid item.
        holder.ckbox.setFocusable(false);
        holder.ckbox.setVisibility(View.VISIBLE);
        holder.ckbox.setChecked(positionArray.get(position));
        holder.ckbox.setClickable(true);
        holder.ckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Each change updates this position's flag and saves the whole list, so
                        // storage follows every tick.
                        if (isChecked) {
                            positionArray.set(position, true);
                            Utility.saveSharedPreferencesSelected(getContext(), positionArray);
                        } else {
                            positionArray.set(position, false);
                            Utility.saveSharedPreferencesSelected(getContext(), positionArray);
                        }

                    }
                });
        // The preview text is set again here whatever the empty check above found, so an empty
        // text clears any text left in a recycled cell.
        preview.setEllipsize(TextUtils.TruncateAt.END);
        preview.setText(text);
        return listItemView;
    }
}
