/*
 * Launcher screen whose single button arms Start_Activity's static ad flag and opens that screen.
 */
package callername.backgroundchanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen. Its one button opens Start_Activity, which shows its interstitial once.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the start, as Edit_photo does for Share_Activity.
                Start_Activity.showInterstitial = true;
                // Every tap sets the flag again and starts a new Start_Activity, so the
                // interstitial can show once per tap rather than once per launch.
                startActivity(new Intent(MainActivity.this, Start_Activity.class));
            }
        });
    }
}
