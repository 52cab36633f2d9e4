/*
 * Helpers that act as a player and the phone. device() prepares storage, an accelerometer, a
 * gallery provider, media durations and fresh coin balances. launch keeps each controller so that
 * close() can tear them all down after a test. Touch helpers aim MotionEvents at cell centres
 * computed from the view's private cell size and offsets, idle the main looper after each event,
 * and draw frames as a screen would. Board readers take the private pieces array by reflection,
 * and solveBySwaps uses them with taps to put the tiles in order.
 */
package com.valvalio.nemopuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** A player's hands on the game: the device it runs on, touches on its views, what the board holds. */
final class Play {

    private Play() {
    }

    /** The device: free storage, an accelerometer, two pictures in the gallery; no update on the server. */
    static void device() throws IOException {
        // GameLaunch.device sets storage and the update version first; the lines below add what
        // play needs.
        GameLaunch.device();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Every media source reports a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Resetting the coin routes keeps balances from earlier tests from carrying over.
        standin.VcsRoutes.reset();
    }

    /** Starts the game as the launcher does and waits until the board is ready (state 0). */
    static NemoPuzzleActivity launchOnly() throws Exception {
        // The controller is kept in LAUNCHED, so close() tears it down.
        org.robolectric.android.controller.ActivityController<NemoPuzzleActivity> c = GameLaunch.start(null);
        LAUNCHED.add(c);
        return c.windowFocusChanged(true).get();
    }

    static NemoPuzzleActivity launch(Uri image) throws Exception {
        org.robolectric.android.controller.ActivityController<NemoPuzzleActivity> c = GameLaunch.start(image);
        LAUNCHED.add(c);
        NemoPuzzleActivity a = c.windowFocusChanged(true).get();
        // Polls at most 40 runs of 250 ms, 10 s of game time, until the state is 0 and the default
        // photo task is not running; after that it returns anyway, so callers check the state
        // themselves.
        for (int i = 0; i < 40 && (a.getGameState() != 0 || a.getDefaultPhotoStatus() == android.os.AsyncTask.Status.RUNNING); i++) {
            GameLaunch.run(250);
        }
        // One more 250 ms run lets work posted at the moment of readiness finish.
        GameLaunch.run(250);
        return a;
    }

    /**
     * Every controller launched here, in launch order; close() destroys each one and empties the
     * list.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<NemoPuzzleActivity>> LAUNCHED =
            new java.util.ArrayList<>();

    /** Leaves the game: every activity started here is closed as the system closes it. */
    static void close() {
        for (org.robolectric.android.controller.ActivityController<NemoPuzzleActivity> c : LAUNCHED) {
            // Pause, stop and destroy run in that order, the order the system uses.
            c.pause().stop().destroy();
        }
        LAUNCHED.clear();
        // Idling after teardown runs callbacks posted during destroy before the next test starts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Each event takes the current uptime as both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool after dispatch; idle then runs anything the touch
        // posted.
        e.recycle();
        idle();
    }

    /** Presses and releases a view (a button held and let go) where it shows, the touch going through the window. */
    static void press(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        // The touch goes to the root view at the view's centre in window coordinates: a view at
        // (100, 200) sized 80x40 is touched at (140, 220).
        touch(window, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    static void click(NemoPuzzleActivity a, int id) {
        // Unlike press, this calls performClick directly and bypasses touch dispatch.
        a.findViewById(id).performClick();
        idle();
    }

    /** Draws one frame of the board, as the screen does after each change. */
    static Bitmap frame(NemoPuzzleView v) {
        // Sized to the view, so a view not yet laid out, with zero width or height, makes
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Returns x, y and the cell's width and height. With 3 columns, index 5 is column 2, row 1,
     * giving x = offsetX + 2.5w and y = offsetY + 1.5h.
     */
    static float[] centre(NemoPuzzleView v, int index) {
        int columns = v.getColumns();
        float w = ReflectionHelpers.getField(v, "cellWidth");
        float h = ReflectionHelpers.getField(v, "cellHeight");
        int ox = ReflectionHelpers.getField(v, "offsetX");
        int oy = ReflectionHelpers.getField(v, "offsetY");
        return new float[] {ox + (index % columns + 0.5f) * w, oy + (index / columns + 0.5f) * h, w, h};
    }

    /** Drags the tile at index by (fx, fy) cells and lets go, a frame drawn after each step. */
    static void drag(NemoPuzzleView v, int index, float fx, float fy) {
        drag(v, index, fx, fy, MotionEvent.ACTION_UP);
    }

    /** The same drag, ended by the given action: ACTION_CANCEL when the system takes the gesture away. */
    static void drag(NemoPuzzleView v, int index, float fx, float fy, int end) {
        float[] c = centre(v, index);
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The finger moves half a cell first, then the full cell: with fx = 1, first by w/2, then
        // by w.
        touch(v, MotionEvent.ACTION_MOVE, c[0] + fx * c[2] / 2, c[1] + fy * c[3] / 2);
        frame(v);
        touch(v, MotionEvent.ACTION_MOVE, c[0] + fx * c[2], c[1] + fy * c[3]);
        frame(v);
        touch(v, end, c[0] + fx * c[2], c[1] + fy * c[3]);
        frame(v);
    }

    static void tap(NemoPuzzleView v, int index) {
        float[] c = centre(v, index);
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(v, MotionEvent.ACTION_UP, c[0], c[1]);
        frame(v);
    }

    /** The image cell each slot shows; the blank as -1. */
    static int[] board(NemoPuzzleView v) {
        FlaggedValue[] pieces = ReflectionHelpers.getField(v, "pieces");
        int[] b = new int[pieces.length];
        for (int i = 0; i < b.length; i++) {
            // A flagged piece marks the blank, so it shows as -1 whatever value it holds.
            b[i] = pieces[i].isFlag() ? -1 : pieces[i].getValue();
        }
        return b;
    }

    static int blank(NemoPuzzleView v) {
        int[] b = board(v);
        for (int i = 0; i < b.length; i++) {
            if (b[i] < 0) {
                return i;
            }
        }
        // Returns -1 when no slot is flagged.
        return -1;
    }

    static int home(NemoPuzzleView v) {
        FlaggedValue[] pieces = ReflectionHelpers.getField(v, "pieces");
        int n = 0;
        for (int i = 0; i < pieces.length; i++) {
            // Counts every slot, flagged or not, whose value equals its index.
            n += pieces[i].getValue() == i ? 1 : 0;
        }
        return n;
    }

    /** Swap mode: puts every tile home by taps on neighbours, row by row. */
    static void solveBySwaps(NemoPuzzleView v) {
        int columns = v.getColumns();
        FlaggedValue[] pieces = ReflectionHelpers.getField(v, "pieces");
        for (int p = 0; p < pieces.length; p++) {
            int q = p;
            // The field is read again on each check, so the search sees the board as the taps left
            // it; it starts at p because the slots before p already hold their tiles.
            while (((FlaggedValue[]) ReflectionHelpers.getField(v, "pieces"))[q].getValue() != p) {
                q++;
            }
            while (q % columns != p % columns) {
                // Each tap pair swaps q with its neighbour in the same row, slot by slot toward
                // p's column. All slots touched are at p or after it, so finished slots stay put.
                int next = q % columns > p % columns ? q - 1 : q + 1;
                tap(v, q);
                tap(v, next);
                q = next;
            }
            while (q != p) {
                tap(v, q);
                // Moves the tile up one row at a time in p's column. With 4 columns, p = 1 and the
                // tile at 6: tapping 6 and 5 moves it to 5, then tapping 5 and 1 moves it to 1.
                tap(v, q - columns);
                q -= columns;
            }
        }
    }

    /**
     * Two pictures in the media store, content://media/external/images/media/1 and 2; 3 is a photo turned 90
     * degrees that the store still knows but whose file is gone.
     */
    public static final class Gallery extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows fill the caller's projection whatever its columns: the listing URI, whose last
            // segment is "media", gets ids "1" and "2", and any other URI gets one row of 90 for
            // id 3 and 0 otherwise.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("media")) {
                c.addRow(new Object[] {"1"});
                c.addRow(new Object[] {"2"});
            } else {
                c.addRow(new Object[] {uri.getLastPathSegment().equals("3") ? 90 : 0});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (uri.getLastPathSegment().equals("3")) {
                // Id 3 has no file, so opening it fails while queries still return its row.
                throw new FileNotFoundException(uri.toString());
            }
            try {
                // One file per id in the cache directory, made once: 300x300, blue for 1 and green
                // otherwise, with a circle in the default black paint at (100, 100), radius 60.
                File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + uri.getLastPathSegment() + ".png");
                if (!f.exists()) {
                    Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                    b.eraseColor(uri.getLastPathSegment().equals("1") ? Color.BLUE : Color.GREEN);
                    new Canvas(b).drawCircle(100, 100, 60, new android.graphics.Paint());
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // Wrapped as unchecked, because openFile may throw only FileNotFoundException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; the game only reads from this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
