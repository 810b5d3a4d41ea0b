/*
 * Hosts SuperControlFragment in a single container and, when started with closable false, ignores
 * the back button so the screen cannot be left that way.
 */
package com.briteto.p4bu.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.permissionguidance.activity.SuperControlFragment

/** The settings screen: the super control setup. Opened at boot it cannot be left with back. */
class SimpleSettingsActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, closable: Boolean) {
            val intent = Intent(context, SimpleSettingsActivity::class.java)
            intent.putExtra("closable", closable)
            // Always a new task, so callers may pass any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // On recreation the fragment manager restores the fragment itself; adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, SuperControlFragment()).commit()
        }
    }

    override fun onBackPressed() {
        // A missing extra counts as closable.
        if (intent.getBooleanExtra("closable", true)) super.onBackPressed()
    }
}
