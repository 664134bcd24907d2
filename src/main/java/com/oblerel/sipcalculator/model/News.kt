package com.oblerel.sipcalculator.model

/**
 * A news item as the news server sends it; Gson fills the fields by name.
 */
class News : MainView {
    var news_provider: String? = null
    var heading: String? = null
    var image_url: String? = null
    var news_url: String? = null
}
