/*
 * Exercises CropUnit's static helpers under Robolectric: building camera and gallery intents,
 * taking a gallery result, scaling a crop result and saving it. CropUnit keeps its current source
 * path in the private static field mCropSrcName, which the tests read by reflection after each
 * step. A small content provider registered under the authority gallery answers the result query
 * with whatever path the test puts in its static field. The test can thus decide whether the
 * picked file exists.
 */
package com.ixbevan.workdog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixbevan.workdog.TestServer;
import com.software.malataedu.homeworkdog.config.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CropUnitTest {

    /** A gallery whose one picked item names the file in its data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each result is delivered; the provider returns it as its only
         * row.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection and selection and always returns a one-column cursor
            // with exactly one row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private Activity activity;
    private String appPath;

    @Before
    public void setUp() {
        TestServer.startEngine();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Used as a plain prefix, as in appPath + "test.jpg", so the root path already ends with
        // its separator.
        appPath = Common.getRootPath(activity);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    private static String sourceName() throws Exception {
        // The field is static, so get(null) reads it without an instance.
        Field field = CropUnit.class.getDeclaredField("mCropSrcName");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    public void cameraAndGalleryRequests() throws Exception {
        Intent camera = CropUnit.getPhotoByCamera(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to appPath + "test.jpg", and that same path is recorded as
        // the crop source before any result comes back.
        assertEquals(appPath + "test.jpg", output.getPath());
        assertEquals(appPath + "test.jpg", sourceName());

        Intent gallery = CropUnit.getPhotoByGallery(activity);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
    }

    @Test
    public void galleryResultSetsTheSourceFromTheDataColumn() throws Exception {
        File picked = new File(appPath, "picked.jpg");
        // createNewFile returns false if the file already exists, so this assert needs the file to
        // be absent beforehand.
        assertTrue(picked.createNewFile());
        Gallery.path = picked.getPath();
        Intent data = new Intent().setData(Uri.parse("content://gallery/images/1"));
        // An existing file named by the data column becomes the source.
        CropUnit.onActivityResult(activity, CropUnit.REQUEST_TYPE_GALLERY, Activity.RESULT_OK, data);
        assertEquals(picked.getPath(), sourceName());

        Gallery.path = appPath + "gone.jpg";
        // The search request type reads the same column, but a path to a missing file leaves the
        // source as an empty string.
        CropUnit.onActivityResult(activity, CropUnit.REQUEST_TYPE_GALLERY_SEARCH, Activity.RESULT_OK, data);
        assertEquals("", sourceName());
    }

    private static Bitmap crop(int width, int height, int type) {
        CropUnit.setCropResultBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), type);
        return CropUnit.getCropResultBitmap();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void cropResultsScaleByTheHeadAndSubjectRules() {
        // Head crops clamp each side to 159 on its own, without keeping the ratio: 300x200 becomes
        // 159x159 and 120x300 becomes 120x159.
        assertSize(159, 159, crop(300, 200, CropUnit.CROP_TYPE_HEAD));
        assertSize(120, 159, crop(120, 300, CropUnit.CROP_TYPE_HEAD));
        // Subject crops shrink with the ratio kept so that the width is at most 960 and the height
        // at most 1280, using the smaller factor. For example, 1920x1280 uses 0.5 to give 960x640,
        // 2400x2560 uses 0.4 to give 960x1024, and 600x1600 uses 0.8 to give 480x1280. An image of
        // 100x80 fits and is kept, as is the recognize crop at 50x40.
        assertSize(960, 640, crop(1920, 1280, CropUnit.CROP_TYPE_SUBJECT));
        assertSize(960, 1024, crop(2400, 2560, CropUnit.CROP_TYPE_SUBJECT));
        assertSize(480, 1280, crop(600, 1600, CropUnit.CROP_TYPE_SUBJECT));
        assertSize(100, 80, crop(100, 80, CropUnit.CROP_TYPE_SUBJECT));
        assertSize(50, 40, crop(50, 40, CropUnit.CROP_TYPE_RECOGNIZE));
    }

    @Test
    public void savedResultIsWrittenAndRecognisedByTheOcrStandIn() {
        // Saving writes result.jpg under the app root, returns that path and makes it the crop
        // image path; getRecognize then gives an empty string.
        String path = CropUnit.saveCropResultBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertEquals(appPath + "result.jpg", path);
        assertTrue(new File(path).length() > 0);
        assertEquals(path, CropUnit.getCropImgPath());
        assertEquals("", CropUnit.getRecognize());
    }
}
