package com.oblerel.sipcalculator.model

/**
 * One year of a step-up SIP schedule.
 */
data class StepUp(val year: Int, val sipAmount: Float, val investAmount: Float, val profit: Float)
