package com.oblerel.sipcalculator.data.local

import com.oblerel.sipcalculator.model.News

/**
 * The news server's answer: a status ("1" on success) and the page's news items.
 */
class ServiceResponse {
    var status: String? = null
    @JvmField
    var newsList: List<News>? = null
}
