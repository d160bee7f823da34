/*
 * Shows a static about screen of three text blocks whose HTML markup is rendered as styled text,
 * and returns to the main screen when the action bar's up arrow is pressed.
 */
package com.renmeria.mynotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("About");
        TextView support = findViewById(R.id.support);
        TextView thanks = findViewById(R.id.thanks);
        TextView sources = findViewById(R.id.sources);
        // Html.fromHtml turns the bold and line-break tags into spans, so each block shows bold
        // labels on separate lines inside a single TextView.
        Spanned supportText = Html.fromHtml("Please send questions, bug reports, or comments.<br><b>Email</b> - support@mynotes.example<br><b>Twitter</b> - @NotesMaker");
        Spanned thanksText = Html.fromHtml("<b>Moonrunner</b> - User support<br><b>Jordan Lee</b> - Creator<br><b>Casey Lee</b> - Endorsement<br>And all who support this product.");
        Spanned sourcesText = Html.fromHtml("Photos/Images courtesy of:<br>https://materialdesignicons.com<br>https://material.io");
        support.setText(supportText);
        thanks.setText(thanksText);
        sources.setText(sourcesText);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it, this one included, are finished instead of
                // a new copy being stacked.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        // True is returned for every item, so any menu selection counts as handled here.
        return true;
    }
}
