/*
 * Hosts FontSelectorFragment inside a vertical LinearLayout built in code, whose id matches the
 * one used to look up a fragment left from an earlier instance, and makes the action bar's up
 * arrow behave as back.
 */
package com.velnenor.fontselector;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Main activity of Font Selector.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the framework may already hold the fragment under this id; reusing it
        // keeps its saved state instead of creating a duplicate.
        FontSelectorFragment fragment =
                (FontSelectorFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
        if (fragment == null) {
            fragment = new FontSelectorFragment();
        }
        LinearLayout ll = new LinearLayout(MainActivity.this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setId(R.id.main_fragment);
        setContentView(ll);
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment);
        fragmentTransaction.commit();
        // Runs the replace transaction immediately rather than on a later pass of the main thread.
        getFragmentManager().executePendingTransactions();

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply triggers the same handling as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
