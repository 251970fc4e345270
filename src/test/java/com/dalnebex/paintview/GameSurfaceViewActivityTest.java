/*
 * Robolectric tests drive GameSurfaceViewActivity through its views and read the drawing back
 * pixel by pixel from PaintView.saveBitmap. Each test starts from open(), which builds the
 * activity, takes the PaintView as the first child of the layout found by R.color.app_back_color,
 * and makes the R.color.guanzhu_text_color spinner choice after which strokes come out in COLOR_3.
 * stroke() plays a whole gesture, so every check sees finished strokes. Native graphics mode makes
 * drawn paths really change bitmap pixels.
 */
package com.dalnebex.paintview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.dalnebex.paintview.activity.GameSurfaceViewActivity;
import com.dalnebex.paintview.utils.PaintConstants;
import com.dalnebex.paintview.view.PaintView;
import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSurfaceViewActivityTest {

    private GameSurfaceViewActivity activity;
    private PaintView paintView;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(GameSurfaceViewActivity.class).setup().get();
        paintView = (PaintView) ((LinearLayout) activity.findViewById(R.color.app_back_color)).getChildAt(0);
        choose(R.color.guanzhu_text_color, 2);
    }

    private void choose(int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Calls the listener directly with a null view, so the handler may use only the position
        // it is given.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private void stroke(float... points) {
        long time = SystemClock.uptimeMillis();
        paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        // Six numbers such as (10,50,60,50,110,50) give DOWN at (10,50), one MOVE at (60,50) and
        // UP at (110,50), all sharing one timestamp.
        for (int i = 2; i < points.length - 2; i += 2) {
            paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
    }

    private int pixel(int x, int y) {
        // Each check renders a fresh bitmap of the current picture.
        return paintView.saveBitmap().getPixel(x, y);
    }

    private boolean enabled(int buttonId) {
        return activity.findViewById(buttonId).isEnabled();
    }

    @Test
    public void strokesDrawInTheChosenPen() {
        // R.color.invalid_text_color acts as undo here: off before any stroke, on after one, while
        // R.color.ranking_text_color, the redo, stays off.
        assertFalse(enabled(R.color.invalid_text_color));
        stroke(10, 50, 60, 50, 110, 50);
        assertEquals(PaintConstants.COLOR_3, pixel(60, 50));
        // The starting pen leaves no colour 8 px below its line.
        assertEquals(0, Color.alpha(pixel(60, 58)));
        assertTrue(enabled(R.color.invalid_text_color));
        assertFalse(enabled(R.color.ranking_text_color));

        choose(R.color.caina_text_color, 1);
        choose(R.color.guanzhu_text_color, 4);
        stroke(10, 100, 60, 100, 110, 100);
        assertEquals(PaintConstants.COLOR_2, pixel(60, 100));
        // After these two choices the stroke is COLOR_2 and covers the point 8 px below its line,
        // so this pen is wider than the first.
        assertEquals(PaintConstants.COLOR_2, pixel(60, 108));

        // Position 1 of R.color.valid_text_color erases: the same gesture over the red line leaves
        // it transparent.
        choose(R.color.valid_text_color, 1);
        stroke(10, 100, 60, 100, 110, 100);
        assertEquals(0, Color.alpha(pixel(60, 100)));

        choose(R.color.valid_text_color, 2);
        choose(R.color.guanzhu_text_color, 2);
        stroke(10, 150, 60, 150, 110, 150);
        // Position 2 with the starting spinner choice leaves some alpha 8 px off the line where
        // the plain first stroke left none, the blur spreading its colour.
        assertNotEquals(0, Color.alpha(pixel(60, 158)));
    }

    @Test
    public void smoothToggleSwitchesCurvesOffAndOn() {
        // Smoothing starts on: the path runs from (0,0) to the midpoint (50,50) and then straight
        // to (200,0), crossing x = 100 near y = 33, so (100,99) stays empty.
        stroke(0, 0, 100, 100, 200, 0);
        assertEquals(0, Color.alpha(pixel(100, 99)));
        // After this click segments are straight, so the stroke passes through the corner
        // (100,250) and covers (100,249).
        activity.findViewById(R.color.zan_text_color).performClick();
        stroke(0, 150, 100, 250, 200, 150);
        assertEquals(PaintConstants.COLOR_3, pixel(100, 249));
    }

    @Test
    public void undoRedoAndClearFollowTheStrokes() {
        stroke(10, 50, 60, 50, 110, 50);
        // Undoing the only stroke clears the line and swaps which of undo and redo is enabled;
        // redo restores both.
        activity.findViewById(R.color.invalid_text_color).performClick();
        assertEquals(0, Color.alpha(pixel(60, 50)));
        assertFalse(enabled(R.color.invalid_text_color));
        assertTrue(enabled(R.color.ranking_text_color));
        activity.findViewById(R.color.ranking_text_color).performClick();
        assertEquals(PaintConstants.COLOR_3, pixel(60, 50));
        assertTrue(enabled(R.color.invalid_text_color));
        assertFalse(enabled(R.color.ranking_text_color));
        // R.color.line wipes everything and leaves both undo and redo disabled.
        activity.findViewById(R.color.line).performClick();
        assertEquals(0, Color.alpha(pixel(60, 50)));
        assertFalse(enabled(R.color.invalid_text_color));
        assertFalse(enabled(R.color.ranking_text_color));
    }

    @Test
    public void saveAsksThenWritesThePicture() {
        stroke(10, 50, 60, 50, 110, 50);
        activity.findViewById(R.color.button_text_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving waits for the dialog's positive button; idling the main looper runs the work the
        // click posted before the file is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStorageDirectory(), "gamesurfaceview/savebitmap.png");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(PaintConstants.COLOR_3, bitmap.getPixel(60, 50));
        // The first broadcast after saving asks the media scanner to scan the file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void loadAsksForAnImageThatBecomesThePicture() throws Exception {
        stroke(10, 50, 60, 50, 110, 50);
        activity.findViewById(R.color.title_text_color).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());

        // A cancelled pick leaves the stroke visible and still undoable.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(PaintConstants.COLOR_3, pixel(60, 50));
        assertTrue(enabled(R.color.invalid_text_color));

        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 40 by 40 red image is scaled to the view's size, so even the bottom-right pixel is
        // red and the blue stroke is gone.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Color.RED, pixel(60, 50));
        assertEquals(Color.RED, pixel(paintView.getWidth() - 1, paintView.getHeight() - 1));
        // Loading drops the finished strokes, so undo is off; redo was never enabled.
        assertFalse(enabled(R.color.invalid_text_color));
        assertFalse(enabled(R.color.ranking_text_color));
    }

    @Test
    public void optionsMenuInflates() {
        // PopupMenu serves only to supply a Menu; the activity accepts the menu but adds no items.
        Menu menu = new PopupMenu(activity, paintView).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
