// Stands in for com.basgeekball.awesomevalidation.ValidationStyle (AwesomeValidation, not served by any registry).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /** Rules name TextInputLayout ids; errors are shown on the layout. */
    TEXT_INPUT_LAYOUT
}
