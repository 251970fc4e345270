/*
 * Checks that MyCustomHorizontalButton builds its text, arrow image and background from the XML
 * attributes in activity_main. It also checks how the text setters and startAnimation behave. The
 * second test builds the button with no attributes to show that the text colour stays at the
 * TextView default.
 */
package com.ixbevan.workdog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixbevan.workdogvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCustomHorizontalButtonTest {

    @Test
    public void xmlAttributesShowAndTextAndAnimationChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCustomHorizontalButton button = LayoutInflater.from(activity).inflate(R.layout.activity_main, null)
                .findViewById(R.id.mbtn_filter);
        TextView text = button.findViewById(R.id.textview);
        assertEquals("全部视频", text.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.title_text_color), text.getCurrentTextColor());
        // The pixel size must equal 18 times the scaled density, that is 18sp, within 0.01.
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(R.drawable.answer_filter_arrow,
                shadowOf(button.findViewById(R.id.imageview).getBackground()).getCreatedFromResId());
        assertTrue(button.findViewById(R.id.linearlayout).getBackground() != null);

        // setTextValue and refreshText both replace the shown text; setReset brings back the text
        // from the attributes.
        button.setTextValue("初中数学");
        assertEquals("初中数学", text.getText().toString());
        button.refreshText("高中视频");
        assertEquals("高中视频", text.getText().toString());
        button.setReset();
        assertEquals("全部视频", text.getText().toString());

        Animation turn = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        // The animation is applied to the arrow image only, not the text, and fillAfter is true
        // afterwards, so the arrow keeps its end rotation.
        button.startAnimation(turn);
        assertSame(turn, button.findViewById(R.id.imageview).getAnimation());
        assertTrue(turn.getFillAfter());
        assertNull(text.getAnimation());
    }

    @Test
    public void aButtonWithoutATextColorKeepsTheDefaultColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set carries no colour, so the label keeps the colour a new TextView
        // has.
        MyCustomHorizontalButton button = new MyCustomHorizontalButton(activity, Robolectric.buildAttributeSet().build());
        TextView text = button.findViewById(R.id.textview);
        assertEquals(new TextView(activity).getCurrentTextColor(), text.getCurrentTextColor());
    }
}
