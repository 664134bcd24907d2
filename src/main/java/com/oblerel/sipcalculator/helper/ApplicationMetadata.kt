/*
 * Shared constants live in the interface's companion object, so callers read them as
 * ApplicationMetadata.AMOUNT. They cover mode codes, key strings for calculator inputs, server
 * settings and preference keys.
 */
package com.oblerel.sipcalculator.helper

interface ApplicationMetadata {

    companion object {
        val ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000"

        /**
         * The two numeric mode codes let a single int tell a calculator apart from a planner.
         */
        val CALCULATOR = 0

        val PLANNER = 1
        val YEARLY = "yearly"

        val INFLATION_RATE = "inflationRate"
        val AMOUNT = "amount"
        val TIME = "time"
        val RATE = "rate"
        val RET_AGE = "retirementAge"
        val CURR_AGE = "currentAge"
        val RET_GOAL = "ret_goal"
        val CURR_SAVING = "currentSaving"

        val SUCCESS_RESPONSE_STATUS = "1"
        val BASE_URL = "http://10.0.3.2/"

        val TYPE = "cal_type"

        val STEP_UP = "step_up"

        val NEWS_URL = "news_url"
        val DISABLE_RATE_DIALOG = "disable_rate_dialog"
        val RATE_COUNT = "rate_count"
    }
}
