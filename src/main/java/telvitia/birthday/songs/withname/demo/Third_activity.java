/*
 * Menu for recorded songs. Each of its two image buttons raises the shared static Thirdfb flag and
 * then opens its own screen. The flag lives beyond this activity and stays true until something
 * else resets it, because nothing here sets it back to false.
 */
package telvitia.birthday.songs.withname.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import telvitia.birthday.songs.withname.ActivityMySong;
import telvitia.birthday.songs.withname.Activity_List_of_songs;
import telvitia.birthday.songs.withname.R;

/**
 * The voice section: create opens the bundled song list, my songs the saved songs.
 */
public class Third_activity extends AppCompatActivity {
    ImageView Btncreate, Btnmysong;
    /**
     * Set by both buttons; Activity_List_of_songs shows its Facebook interstitial only while it is
     * true.
     */
    public static boolean Thirdfb = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createonlinesong);
        Btncreate = findViewById(R.id.Btncreate);
        Btncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before startActivity so it is already true when the next
                // screen is created.
                Thirdfb = true;
                startActivity(new Intent(Third_activity.this, Activity_List_of_songs.class));
            }
        });
        Btnmysong = findViewById(R.id.Btnmysong);
        Btnmysong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thirdfb = true;
                startActivity(new Intent(Third_activity.this, ActivityMySong.class));
            }
        });
    }
}
