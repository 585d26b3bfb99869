// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api.model;

public final class PhotoMetadata {
    private final String reference;
    private final int colour;
    private final String attributions;

    public PhotoMetadata(String reference, int colour, String attributions) {
        this.reference = reference;
        this.colour = colour;
        this.attributions = attributions;
    }

    public String getAttributions() {
        return attributions;
    }

    /** The main colour of the photo, which the stand-in client paints at the requested size. */
    public int getColour() {
        return colour;
    }
}
