/*
 * Carries a search query string as a mutable, non-null property.
 */
package com.cyvivo.vts.model

class SearchQueryEvent(var query: String)
