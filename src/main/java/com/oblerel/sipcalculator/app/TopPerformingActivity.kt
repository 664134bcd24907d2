/*
 * Shows the top-performing screen: onCreate lets BaseActivity run first, then sets the
 * activity_top_performing layout.
 */
package com.oblerel.sipcalculator.app

import android.os.Bundle

import com.oblerel.sipcalculator.R

class TopPerformingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_performing)
    }
}
