/*
 * Hosts the recent-radios screen: it inflates the layout, injects dependencies, sets the toolbar
 * as the action bar with an up arrow and places a RecentRadiosFragment into its container, and
 * pressing up finishes the activity.
 */
package com.cylavel.coreradio.ui.recentradios

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.google.android.material.appbar.MaterialToolbar

class RecentRadiosActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recent_radios)


        (application as App).appComponent?.inject(this)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The fragment is added only on a fresh start; after recreation the fragment manager has
        // already restored the previous one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_recent_radios, RecentRadiosFragment.newInstance())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home; finish() closes this screen and
        // returns to the one below it on the back stack instead of building a parent.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
