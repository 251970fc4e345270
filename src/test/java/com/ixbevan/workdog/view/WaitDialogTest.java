/*
 * Checks that a WaitDialog shows a message set before show; otherwise it shows the text from its
 * layout.
 */
package com.ixbevan.workdog.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {

    /**
     * Showing runs the dialog's creation, so the message view is read only afterwards.
     */
    private static String shown(WaitDialog dialog) {
        dialog.show();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheMessageSetBeforeElseItsLayoutsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog loading = new WaitDialog(activity);
        loading.setMessage(R.string.data_loading_text);
        assertEquals(activity.getString(R.string.data_loading_text), shown(loading));
        assertEquals("请稍候…", shown(new WaitDialog(activity)));
    }
}
