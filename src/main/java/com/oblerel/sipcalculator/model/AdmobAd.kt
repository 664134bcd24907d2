package com.oblerel.sipcalculator.model

/**
 * An ad row between the news items.
 */
class AdmobAd : MainView
