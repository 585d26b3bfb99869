/*
 * Serves one 8x6 blue JPEG from an HttpServer on a free local port and drives the thumbnail
 * downloaders against it. Any path ending in ".jpg" gets the picture with status 200; every other
 * path gets 404 with no body, which gives the tests a failing download without any network.
 * GetThumbnails and ImageDownloader work in the background, so the tests either block on the task
 * or poll the view or saved file while draining the main looper. Pictures are saved in the app's
 * private files under the name the caller supplies.
 */
package com.dorrivo.yourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** GetThumbnails and ImageDownloader against a picture served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {
    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] body = jpeg.toByteArray();
        // Port 0 lets the system pick a free port; base then reads back the port actually bound,
        // so no test depends on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".jpg");
            // A length of -1 tells HttpServer there is no body, so a 404 answer carries nothing to
            // decode.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // stop(0) closes at once without waiting for open exchanges; the next test binds a new
        // server and port.
        server.stop(0);
    }

    /**
     * Polls at most 200 times at 20 ms, about four seconds, draining the main looper each time so
     * a finished download can post its image; on timeout it returns quietly and leaves the
     * following assertion to fail.
     */
    private void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getThumbnailsSavesAndShowsThePicture() throws Exception {
        ImageView view = new ImageView(context);
        // The third argument is the file name the picture is saved under; the URL only has to end
        // in ".jpg" for the server to answer.
        new GetThumbnails(context, view, "TM_42.jpg").execute(base + "event.jpg");
        waitFor(view);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A width of 8 matches the served picture, showing the decoded download reached the view
        // and not a placeholder.
        assertEquals(8, shown.getWidth());
        File saved = context.getFileStreamPath("TM_42.jpg");
        assertTrue(saved.exists());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void noPictureMeansNoFileAndNoImage() throws Exception {
        ImageView view = new ImageView(context);
        GetThumbnails task = new GetThumbnails(context, view, "VTT_X.jpg");
        task.execute(base + "missing");
        // get() blocks until the background work ends and idle() runs what it posted, so the null
        // drawable below reflects a finished task, not one still running.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertFalse(context.getFileStreamPath("VTT_X.jpg").exists());
    }

    @Test
    public void imageDownloaderShowsOnlyInTheRowStillWaitingForIt() throws Exception {
        ImageView row = new ImageView(context);
        // The tag names the file this row is waiting for; the image is expected to be set only
        // while the tag still matches.
        row.setTag("abc.jpg");
        new ImageDownloader().download(base + "abc/default.jpg", row, "abc.jpg", context);
        waitFor(row);
        assertNotNull(row.getDrawable());
        assertTrue(context.getFileStreamPath("abc.jpg").exists());

        ImageView recycled = new ImageView(context);
        // The view now waits for "new.jpg" while the task carries "old.jpg", as when a row is
        // reused for another item before its download ends; the download succeeds but must not
        // reach the view.
        recycled.setTag("new.jpg");
        GetThumbnails late = new GetThumbnails(context, recycled, "old.jpg");
        late.execute(base + "old/default.jpg");
        late.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recycled.getDrawable());
    }

    /** Waits for the download that saves this file, then for its answer on the main thread. */
    private static void downloaded(File file) throws InterruptedException {
        // Up to 200 checks of 20 ms for the saved file; the extra 200 ms sleep leaves time for the
        // task to post its result before the looper is drained.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownResource(View row, int image) {
        // Returns the drawable resource id the row's image was made from, which tells the no-image
        // placeholder apart from a downloaded bitmap.
        return shadowOf(((ImageView) row.findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridRowsFollowNewDataAndShowOnlyTheirOwnPicture() throws Exception {
        TourGridItem withPicture = new TourGridItem();
        withPicture.setTourCode("A");
        withPicture.setThumbnailURL(base + "a.jpg");
        TourGridItem without = new TourGridItem();
        without.setTourCode("B");
        // Item B has an empty thumbnail URL, so its row is expected to keep the no-image drawable.
        without.setThumbnailURL("");
        TourGridAdapter tours = new TourGridAdapter(context, R.layout.tour_grid_item, new ArrayList<>(List.of(withPicture)));
        // setGridData replaces the one-item list given to the constructor; a count of 2 shows the
        // adapter now reads the new list.
        tours.setGridData(new ArrayList<>(List.of(withPicture, without)));
        assertEquals(2, tours.getCount());
        View row = tours.getView(0, null, null);
        // Passing row back as convertView reuses it for item B while A's download may still run;
        // once A's file is saved and its result delivered, the row must still show B's
        // placeholder, not A's picture.
        tours.getView(1, row, null);
        // The tour adapter is expected to save under "VTT_" plus the tour code, as the event
        // adapter below saves under "TM_" plus the event id.
        downloaded(context.getFileStreamPath("VTT_A.jpg"));
        assertEquals(R.drawable.event_no_image, shownResource(row, R.id.tour_Image));

        EventGridItem event = new EventGridItem();
        event.setEventID("1");
        event.setImageURL(base + "e.jpg");
        EventGridItem noImage = new EventGridItem();
        noImage.setEventID("2");
        noImage.setImageURL("");
        EventGridAdapter events = new EventGridAdapter(context, R.layout.event_grid_item1, new ArrayList<>(List.of(event)));
        events.setGridData(new ArrayList<>(List.of(event, noImage)));
        assertEquals(2, events.getCount());
        View eventRow = events.getView(0, null, null);
        events.getView(1, eventRow, null);
        downloaded(context.getFileStreamPath("TM_1.jpg"));
        assertEquals(R.drawable.event_no_image, shownResource(eventRow, R.id.event_Image));
    }
}
