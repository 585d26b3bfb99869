// Stand-in for the Places SDK for Android (stubs/), which no registry here serves: a client answered from
// the small place list in PlaceList.java. See README.md.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {
    final PhotoMetadata photoMetadata;
    final int maxWidth;
    final int maxHeight;

    private FetchPhotoRequest(PhotoMetadata photoMetadata, int maxWidth, int maxHeight) {
        this.photoMetadata = photoMetadata;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public static final class Builder {
        private final PhotoMetadata photoMetadata;
        /**
         * Unset sizes default to 400 by 300, and fetchPhoto paints exactly that size; the SDK
         * instead returns the photo at its default size.
         */
        private int maxWidth = 400;
        private int maxHeight = 300;

        private Builder(PhotoMetadata photoMetadata) {
            this.photoMetadata = photoMetadata;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(photoMetadata, maxWidth, maxHeight);
        }
    }
}
