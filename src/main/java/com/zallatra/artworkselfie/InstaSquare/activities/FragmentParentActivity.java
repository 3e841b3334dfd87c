/*
 * Hosts the InstaSquare editor by replacing the container's fragment with a new SquareMainFragment
 * on each create, and routes back presses through that fragment's static Counter and closePanel.
 */
package com.zallatra.artworkselfie.InstaSquare.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.InstaSquare.fragments.SquareMainFragment;
import com.zallatra.artworkselfie.R;

/**
 * The InstaSquare editor's host: SquareMainFragment in R.id.Container. Back closes its open
 * panel, then asks before going home.
 */
public class FragmentParentActivity extends AppCompatActivity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        activity = this;
        // replace discards any fragment the container already holds, so a recreated activity
        // always gets a fresh editor.
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new SquareMainFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // Counter is static in SquareMainFragment and is nonzero while its list is shown. In that
        // case back only closes the list.
        if (SquareMainFragment.Counter != 0) {
            SquareMainFragment.closePanel();
        } else {
            DefaultActivity.confirmReset(this);
        }
    }
}
