// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api;

import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The places the stand-in client knows, by place id. */
public final class PlaceList {
    private PlaceList() {
    }

    /**
     * Only these three ids resolve here. Find gives null for any other id, and fetchPlace turns
     * that null into a failed task, where the SDK queries the Places service.
     */
    public static final List<Place> PLACES = Arrays.asList(
            new Place("poi-national-gallery", "National Gallery", "Trafalgar Square, London WC2N 5DN",
                    new LatLng(51.5089, -0.1283), 4.7, Uri.parse("https://www.nationalgallery.org.uk/"),
                    Arrays.asList("museum", "point_of_interest"),
                    Collections.singletonList(new PhotoMetadata("poi-national-gallery-1", Color.rgb(0x8D, 0x6E, 0x63), "Gallery photo"))),
            new Place("poi-covent-garden", "Covent Garden Market", "Covent Garden, London WC2E 8RF",
                    new LatLng(51.5117, -0.1240), 4.5, Uri.parse("https://www.coventgarden.london/"),
                    Arrays.asList("shopping_mall", "point_of_interest"),
                    Collections.singletonList(new PhotoMetadata("poi-covent-garden-1", Color.rgb(0x43, 0xA0, 0x47), "Market photo"))),
            new Place("poi-phone-box", "Red Telephone Box", "Broad Court, London WC2B",
                    new LatLng(51.5140, -0.1220), 0.0, null,
                    Collections.singletonList("point_of_interest"), null));

    public static Place find(String placeId) {
        for (Place place : PLACES) {
            if (place.getId().equals(placeId)) {
                return place;
            }
        }
        return null;
    }
}
