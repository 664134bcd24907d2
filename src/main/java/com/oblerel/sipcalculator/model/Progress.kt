package com.oblerel.sipcalculator.model

/**
 * The loading row shown while the next page of news is fetched.
 */
class Progress : MainView
