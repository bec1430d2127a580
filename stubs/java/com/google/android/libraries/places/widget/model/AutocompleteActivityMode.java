// Stands in for the Places SDK's AutocompleteActivityMode (the served SDK dropped the Autocomplete
// widget the app calls).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY, FULLSCREEN
}
