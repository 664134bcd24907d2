/*
 * Shows the lumpsum calculator layout; onCreate only inflates it.
 */
package com.oblerel.sipcalculator.app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.oblerel.sipcalculator.R

import java.text.DecimalFormat

class LumpsumCalculator : AppCompatActivity() {

    /**
     * With several grouping separators, DecimalFormat uses the last interval throughout, so
     * 1234567 formats as 1,234,567.
     */
    val formatter = DecimalFormat("##,##,###")

    private val mAwesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lumpsum_calculator)
    }
}
