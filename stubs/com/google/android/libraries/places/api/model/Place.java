// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {
    /**
     * Only these eight fields exist, a small part of the SDK's Place.Field, so code naming any
     * other field will not compile against this stub.
     */
    public enum Field { ID, NAME, TYPES, LAT_LNG, WEBSITE_URI, RATING, ADDRESS, PHOTO_METADATAS }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final Double rating;
    private final Uri websiteUri;
    private final List<String> types;
    private final List<PhotoMetadata> photoMetadatas;

    public Place(String id, String name, String address, LatLng latLng, Double rating, Uri websiteUri,
                 List<String> types, List<PhotoMetadata> photoMetadatas) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.rating = rating;
        this.websiteUri = websiteUri;
        this.types = types;
        this.photoMetadatas = photoMetadatas;
    }

    /** A copy holding only the given fields; the others read as null. */
    public Place only(List<Field> fields) {
        return new Place(fields.contains(Field.ID) ? id : null, fields.contains(Field.NAME) ? name : null,
                fields.contains(Field.ADDRESS) ? address : null, fields.contains(Field.LAT_LNG) ? latLng : null,
                fields.contains(Field.RATING) ? rating : null, fields.contains(Field.WEBSITE_URI) ? websiteUri : null,
                fields.contains(Field.TYPES) ? types : null, fields.contains(Field.PHOTO_METADATAS) ? photoMetadatas : null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Double getRating() {
        return rating;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }
}
