/*
 * Checks AsyncCacheBitmap's image loaders against an image served by TestServer. A loader writes
 * into an ImageView only when the view's tag, plain or keyed by tag_avatar or tag_subject, names
 * the requested URL. Head and sized loaders reshape the bitmap. The listener form receives bitmaps
 * directly and is answered from the cache on a repeat. A failed load swaps the default image for
 * the error image, and the static wait dialog is shown once and reused until dismissed.
 */
package com.ixbevan.workdog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixbevan.workdog.TestServer;
import com.ixbevan.workdogvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncCacheBitmapTest {

    private Activity activity;
    private AsyncCacheBitmap loader;
    private String url;

    @Before
    public void setUp() {
        // TestServer.start() supplies the address part of the URL; video2.png exists on the
        // server, and the tests below use video999 for a missing image.
        url = "http://" + TestServer.start() + "/com/ixbevan/video2.png";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new AsyncCacheBitmap(activity);
    }

    /**
     * A tag key of 0 stores the URL as the plain tag, as the normal and sized loaders use it; any
     * other key stores it under that resource id.
     */
    private ImageView view(int tagKey, String tag) {
        ImageView view = new ImageView(activity);
        if (0 == tagKey) {
            view.setTag(tag);
        } else {
            view.setTag(tagKey, tag);
        }
        return view;
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static int height(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
    }

    private static void loaded(ImageView... views) {
        TestServer.idleUntil(() -> {
            for (ImageView view : views) {
                // Waits until every view shows a bitmap of one of the widths these tests end with:
                // 40 for plain loads, 30 for heads or 252 for sized images.
                if (width(view) != 40 && width(view) != 30 && width(view) != 252) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void loadersShowTheImageOnlyWhileTheirTagStillNamesIt() {
        ImageView avatar = view(R.id.tag_avatar, url);
        ImageView subject = view(R.id.tag_subject, url);
        ImageView normal = view(0, url);
        ImageView video = view(R.id.tag_avatar, url);
        ImageView moved = view(R.id.tag_avatar, "http://elsewhere/");
        ImageView movedSubject = view(R.id.tag_subject, "http://elsewhere/");
        int def = R.drawable.img_com_default_subject;
        loader.setAsyncCacheBitmap(avatar, url, def, 0);
        loader.setSubjectAsyncCacheBitmap(subject, url, def, 0);
        loader.setNormalAsyncCacheBitmap(normal, url, def, 0);
        loader.setVideoAsyncCacheBitmap(activity, video, url, def, 0);
        loaded(avatar, subject, normal, video);
        // All four plain loaders show the bitmap 40 pixels wide.
        assertEquals(40, width(avatar));
        assertEquals(40, width(subject));
        assertEquals(40, width(normal));
        assertEquals(40, width(video));
        // These views' tags name another URL, so right after the call, even though this URL was
        // just loaded, neither the bitmap nor the default image has been set.
        loader.setAsyncCacheBitmap(moved, url, def, 0);
        loader.setSubjectAsyncCacheBitmap(movedSubject, url, def, 0);
        assertNull(moved.getDrawable());
        assertNull(movedSubject.getDrawable());
    }

    @Test
    public void headImagesAreRoundedAndSizedImagesScaled() {
        ImageView head = view(R.id.tag_avatar, url);
        ImageView sized = view(0, null);
        loader.setHeadAsyncCacheBitmap(head, url, 0, 0);
        loader.setAsyncCacheBitmapSize(sized, url, 0, 0);
        TestServer.idleUntil(() -> head.getDrawable() != null && sized.getDrawable() != null);
        // The head image comes back as 30 by 30 and the sized image as 252 by 189.
        assertEquals(30, width(head));
        assertEquals(30, height(head));
        assertEquals(252, width(sized));
        assertEquals(189, height(sized));
    }

    @Test
    public void listenerGetsTheBitmapOrNullAndTheCacheAnswersAgain() {
        List<Bitmap> first = new ArrayList<Bitmap>();
        // The listener is called twice: once at the start and then, after idling, with the fetched
        // bitmap at index 1.
        loader.setNormalAsyncCacheBitmap(url, first::add);
        TestServer.idleUntil(() -> first.size() == 2);
        assertEquals(40, first.get(1).getWidth());

        List<Bitmap> again = new ArrayList<Bitmap>();
        // A repeat request for the same URL is answered once and synchronously with the very
        // Bitmap object delivered before, so it comes from the cache.
        loader.setNormalAsyncCacheBitmap(url, again::add);
        assertEquals(1, again.size());
        assertSame(first.get(1), again.get(0));

        List<Bitmap> missing = new ArrayList<Bitmap>();
        // A URL the server cannot serve also gives two calls, the second carrying null instead of
        // a bitmap.
        loader.setNormalAsyncCacheBitmap(url.replace("video2", "video999"), missing::add);
        TestServer.idleUntil(() -> missing.size() == 2);
        assertNull(missing.get(1));
    }

    @Test
    public void errorImageShowsWhenLoadingFails() {
        String bad = url.replace("video2", "video999");
        ImageView view = view(R.id.tag_avatar, bad);
        // The default image is set before the call returns; once the fetch fails, the error image
        // replaces it.
        loader.setAsyncCacheBitmap(view, bad, R.drawable.img_com_default_subject, R.drawable.video_black_screen);
        assertEquals(R.drawable.img_com_default_subject, shadowOf(view.getDrawable()).getCreatedFromResId());
        TestServer.idleUntil(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.video_black_screen);
        assertEquals(R.drawable.video_black_screen, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneWaitDialogShowsUntilDismissed() {
        // The dialog is held statically: a second show while it is open leaves the same dialog as
        // the latest, and dismiss closes it.
        AsyncCacheBitmap.showWaitDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        AsyncCacheBitmap.showWaitDialog(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        AsyncCacheBitmap.dismissWaitDialog();
        assertFalse(dialog.isShowing());
    }
}
