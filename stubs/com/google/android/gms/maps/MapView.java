// Stand-in for the Google Maps Android SDK (stubs/): a plain renderer that lets the app run without
// Google Play services. See README.md.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the map: a plain background in the map type's colour, a view per marker at its projected
 * place (hidden when outside the visible region), the open info window above its marker, and the
 * my-location button when that layer is on.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Map<Marker, ImageView> markerViews = new HashMap<>();
    private final Button myLocationButton;
    private View infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        // No touch gestures are handled, unlike the SDK's MapView, so the camera moves only
        // through moveCamera, animateCamera or a marker tap.
        super(context, attrs);
        showMapType(GoogleMap.MAP_TYPE_NORMAL);
        myLocationButton = new Button(context);
        myLocationButton.setText("My location");
        myLocationButton.setVisibility(GONE);
        myLocationButton.setOnClickListener(v -> map.clickMyLocationButton());
        addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * This and the other lifecycle methods do nothing here, while the SDK's MapView needs them
     * forwarded from the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Hands the map to the callback on the main thread, as the SDK does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void showMapType(int type) {
        // No tiles, roads or labels are drawn; the whole view is one background colour.
        setBackgroundColor(type == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(0x2F, 0x4F, 0x2F) : Color.rgb(0xED, 0xE6, 0xD6));
    }

    void showMyLocationButton(boolean shown) {
        myLocationButton.setVisibility(shown ? VISIBLE : GONE);
    }

    void addMarkerView(Marker marker) {
        ImageView image = new ImageView(getContext());
        image.setOnClickListener(v -> map.clickMarker(marker));
        markerViews.put(marker, image);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateMarkerView(marker);
    }

    void updateMarkerView(Marker marker) {
        ImageView image = markerViews.get(marker);
        if (image != null) {
            // A marker without an icon shows the platform's star drawable, not the SDK's default
            // pin.
            image.setImageResource(marker.getIconResource() != 0 ? marker.getIconResource() : android.R.drawable.star_on);
            image.setContentDescription(marker.getTitle());
            place(marker, image);
        }
    }

    void removeMarkerView(Marker marker) {
        removeView(markerViews.remove(marker));
        if (marker == infoWindowMarker) {
            removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    void removeAllMarkerViews() {
        for (ImageView image : markerViews.values()) {
            removeView(image);
        }
        markerViews.clear();
        removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    void showInfoWindow(Marker marker) {
        removeView(infoWindow);
        View contents = map.infoWindowFor(marker);
        if (contents == null) {
            TextView text = new TextView(getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            contents = text;
        }
        FrameLayout window = new FrameLayout(getContext());
        window.setBackgroundColor(Color.WHITE);
        window.addView(contents);
        window.setOnClickListener(v -> map.clickInfoWindow(marker));
        infoWindow = window;
        infoWindowMarker = marker;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        place(marker, window);
    }

    /** The open info window, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    void placeAll() {
        for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
            place(entry.getKey(), entry.getValue());
        }
        if (infoWindow != null) {
            place(infoWindowMarker, infoWindow);
        }
    }

    private void place(Marker marker, View view) {
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        boolean inside = marker.isVisible() && point.x >= 0 && point.y >= 0 && point.x <= mapWidth() && point.y <= mapHeight();
        view.setVisibility(inside || view == infoWindow ? VISIBLE : INVISIBLE);
        view.setX(point.x);
        // The info window sits a fixed 150 px above the marker point, clamped at the top edge,
        // rather than anchored to the marker's icon as in the SDK.
        view.setY(view == infoWindow ? Math.max(0, point.y - 150) : point.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAll();
    }
}
