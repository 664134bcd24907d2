package com.oblerel.sipcalculator.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

import com.oblerel.sipcalculator.R
import com.oblerel.sipcalculator.data.local.PrefsHelper
import com.oblerel.sipcalculator.helper.ApplicationMetadata

class DialogFactory {

    companion object {

        /**
         * Asks the user to rate the app. Rating opens the app's store page; rating and "no,
         * thanks" both stop the prompt for good, "later" only closes it.
         */
        fun createRateReviewDialog(context: Context): Dialog {
            return AlertDialog.Builder(context)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now) { _, _ ->
                        disableRateDialog(context)
                        openUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
                    }
                    .setNeutralButton(R.string.rate_later, null)
                    .setNegativeButton(R.string.rate_never) { _, _ -> disableRateDialog(context) }
                    .create()
        }

        /**
         * Invites the user to the maker's other apps and opens their store page on yes.
         */
        fun createMyAppDownload(context: Context): Dialog {
            return AlertDialog.Builder(context)
                    .setTitle(R.string.our_apps_title)
                    .setMessage(R.string.our_apps_message)
                    .setPositiveButton(R.string.yes) { _, _ -> openUrl(context, context.getString(R.string.our_apps_url)) }
                    .setNegativeButton(R.string.no, null)
                    .create()
        }

        private fun disableRateDialog(context: Context) {
            PrefsHelper(context).savePref(ApplicationMetadata.DISABLE_RATE_DIALOG, 1)
        }

        private fun openUrl(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
