// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.PlaceList;
import com.google.android.libraries.places.api.model.Place;

/** Answers from PlaceList; the listeners of the returned tasks run on the main thread. */
public class PlacesClient {

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = PlaceList.find(request.placeId);
        if (place == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Unknown place: " + request.placeId)));
        }
        return Tasks.forResult(new FetchPlaceResponse(place.only(request.fields)));
    }

    /** The photo is painted in its main colour at the largest size the request allows. */
    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        Bitmap bitmap = Bitmap.createBitmap(request.maxWidth, request.maxHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(request.photoMetadata.getColour());
        return Tasks.forResult(new FetchPhotoResponse(bitmap));
    }
}
