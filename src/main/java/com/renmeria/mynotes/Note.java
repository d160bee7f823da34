/*
 * A single note: title, text, last date, pin flag, a border and background color pair, and an
 * index (key) into the notes list. The key is set lazily. getNewKey fixes it once, setKey applies
 * only after setNewOrder, and delete removes the element at that index.
 */
package com.renmeria.mynotes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Note {
    private String mTitle;
    private String mText;
    private Date mLatestDate;
    /**
     * Index into the notes list; 0 until it is assigned.
     */
    private int key = 0;
    private boolean pinned = false;
    /**
     * True until the first getNewKey call.
     */
    private boolean newNote = true;
    /**
     * Set by setNewOrder to let exactly one setKey call through.
     */
    private boolean newOrder = false;

    private String mBorderColor = "#FFEB3B";
    private String mBackgroundColor= "#FFF9C4";
    public Note(String title, String text, Date date){
        mTitle = title;
        mText = text;
        mLatestDate = date;
    }

    public String getTitle(){ return mTitle;}

    /**
     * The first call stores size minus one, so a list of 5 gives key 4. Later calls return that
     * stored key whatever list is passed.
     */
    public int getNewKey(ArrayList<Note> s){
        if(newNote) {
            key = s.size() - 1;
            newNote = false;
        }
        return key;
    }
    /**
     * Ignored unless setNewOrder was called since the last accepted key.
     */
    public void setKey(int k){
        if(newOrder) {
            key = k;
            newOrder = false;
        }
    }
    public void setNewOrder(){
        this.newOrder = true;
    }

    public void setPinned(boolean t){
        this.pinned = t;
    }

    public boolean getPinned(){
        return this.pinned;
    }
    public void setTitle(String title){
        mTitle = title;
    }

    public String getText(){
        return mText;
    }

    public String getTimeString(){
        // 12-hour clock in the default locale, upper-cased, for example "09:05 PM".
        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");
        return formatTime.format(mLatestDate).toUpperCase();
    }

    public String getDateString(){
        // The pattern ends with a space, which is part of the returned string.
        SimpleDateFormat formatDate = new SimpleDateFormat("EEE, dd MMM yyyy ");
        return formatDate.format(mLatestDate);
    }

    public void setText(String text) {
        mText = text;
    }

    public Date getDate(){
        return mLatestDate;
    }


    public void setDate(Date date){
        mLatestDate = date;
    }

    /**
     * Any name other than "Yellow", "Red" or "Blue" leaves both colors unchanged.
     */
    public void setColor(String s){
        switch(s){
            case "Yellow":
                mBorderColor = "#FFEB3B";
                mBackgroundColor= "#FFF9C4";
                break;
            case "Red":
                mBorderColor = "#F44336";
                mBackgroundColor= "#FFCDD2";
                break;
            case "Blue":
                mBorderColor = "#2196F3";
                mBackgroundColor= "#BBDEFB";
                break;
        }
    }

    public String getBackgroundColor(){
        return mBackgroundColor;
    }

    public String getBorderColor(){
        return mBorderColor;
    }

    /**
     * Removes by index, so key must be below s.size().
     */
    public void delete(ArrayList<Note> s){
        s.remove(key);
    }
}
