/*
 * Contact screen with three actions: a phone call, an email, and a feedback email with a subject
 * line. The call row checks the CALL_PHONE run-time permission. If it is missing, the row requests
 * it and returns. onRequestPermissionsResult then clicks the row again when the first result is a
 * grant, so the call is placed without a second tap. Both email actions build an ACTION_SENDTO
 * intent and only start it when some app can handle it.
 */
package com.oblerel.sipcalculator.app

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.oblerel.sipcalculator.R

class InfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        if (supportActionBar != null) {
            supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<LinearLayout>(R.id.ll_call).setOnClickListener({

            // CALL_PHONE is granted at run time: until it is, a tap asks for it, and the call goes once it is.
            if (ContextCompat.checkSelfPermission(this@InfoActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this@InfoActivity, arrayOf(Manifest.permission.CALL_PHONE), 0)
                return@setOnClickListener
            }
            // ACTION_CALL dials straight away rather than opening the dialer, which is why the
            // permission check comes first.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:+15550100000"))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this@InfoActivity,
                        "Could not find an activity to place the call.", Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<LinearLayout>(R.id.ll_email).setOnClickListener({
            // ACTION_SENDTO with a bare mailto: address limits the choice to email apps; the
            // recipient travels in EXTRA_EMAIL.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@example.com"))
            // If no app resolves the intent, the tap does nothing.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        })

        findViewById<Button>(R.id.btn_feedback).setOnClickListener({
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@example.com"))
            // Differs from the email row only by this subject.
            intent.putExtra(Intent.EXTRA_SUBJECT, "SIP Calculator feedback")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty result array, as from a dismissed prompt, like a denial; the
        // request code is not checked.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) findViewById<LinearLayout>(R.id.ll_call).performClick()
    }

    /**
     * Every menu item, including the up arrow, is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
