/*
 * Starts the launcher activity with the device set at App.LAT and App.LNG and checks what the
 * start leaves behind: the map fragment in place, 12 media rows in the database, the camera on the
 * device's coordinates, and one red marker per row.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The start: the launcher activity and its map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        // Runs before each test so the location is in place before App.start() creates the
        // activity and centres the map.
        App.deviceAt(App.LAT, App.LNG, true);
    }

    @Test
    public void startMakesTheDatabaseAndShowsTheMapAtTheDevice() throws Exception {
        MainActivity activity = App.start().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof GoogleMapFragment);
        assertEquals(Integer.valueOf(12), new DatabaseHelper(activity).getMediaCount());
        CameraPosition camera = GoogleMapFragment.googleMap.getCameraPosition();
        assertEquals(App.LAT, camera.target.latitude, 1e-6);
        assertEquals(App.LNG, camera.target.longitude, 1e-6);
        assertEquals(12, App.markers(activity, R.drawable.red_circle_15).size());
    }
}
