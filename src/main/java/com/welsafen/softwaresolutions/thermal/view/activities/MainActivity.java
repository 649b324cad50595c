/*
 * Launch screen that, once its views exist, waits 700 milliseconds on the thread that built it,
 * opens the projects screen with a fade in and fade out, then finishes itself so it is taken off
 * the back stack.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    @AfterViews
    public void setupViews() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(MainActivity.this, ProjectsActivity_.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            MainActivity.this.finish();
        }, 700);
    }
}
