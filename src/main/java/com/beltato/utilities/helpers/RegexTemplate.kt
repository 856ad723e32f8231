package com.beltato.utilities.helpers

/**
 * Patterns for the form validators.
 */
object RegexTemplate {
    /** Anything holding at least one character that is not white space. */
    const val NOT_EMPTY_PATTERN = "(?s).*\\S.*"
}
