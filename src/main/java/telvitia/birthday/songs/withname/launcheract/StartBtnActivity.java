/*
 * Launcher screen with one button, which raises the static firstfb flag and then opens
 * ActivityHome. The flag lives beyond this activity, and nothing here resets it.
 */
package telvitia.birthday.songs.withname.launcheract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import telvitia.birthday.songs.withname.ActivityHome;
import telvitia.birthday.songs.withname.R;

/**
 * The launcher: its start button opens ActivityHome.
 */
public class StartBtnActivity extends AppCompatActivity {
    /**
     * Set by the start button; ActivityHome shows its Facebook interstitial only while it is true.
     */
    public static boolean firstfb = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before startActivity so it is already true when ActivityHome is
                // created.
                firstfb = true;
                startActivity(new Intent(StartBtnActivity.this, ActivityHome.class));
            }
        });
    }
}
