/*
 * Only inflates the policy layout; it keeps no state and reads nothing from its intent.
 */
package world.media.dslr.blur.camera.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import world.media.dslr.blur.camera.R;

/**
 * Shows the app's privacy policy text.
 */
public class PolicyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
