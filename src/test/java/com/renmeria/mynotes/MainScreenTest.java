package com.renmeria.mynotes;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsStoredNotesPinnedFirstAndHidesFailedBanner() throws Exception {
        storeNotes(note("Plain", "one", false), note("Pinned", "two", true));

        Activity main = launch();

        assertEquals(MainActivity.class, main.getClass());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hidden_list).getVisibility());
        assertEquals(Arrays.asList("Pinned", "Plain"), grid(main));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
