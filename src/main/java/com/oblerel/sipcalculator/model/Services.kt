package com.oblerel.sipcalculator.model

/**
 * The header row with the four calculator tiles.
 */
class Services : MainView
