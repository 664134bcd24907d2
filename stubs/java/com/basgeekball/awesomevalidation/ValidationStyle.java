// Stand-in for AwesomeValidation's styles (not served here): BASIC shows errors on the fields.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
