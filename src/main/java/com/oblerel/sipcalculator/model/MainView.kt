package com.oblerel.sipcalculator.model

/**
 * A row of the home list: the calculator tiles, a news item, an ad or the loading row.
 */
interface MainView
