/*
 * Drives a bare BaseFragment subclass through a whole activity lifecycle and checks the messages
 * BaseFragment logs. Each callback writes one line under the WorkDog tag. Under StatService,
 * exactly the resume and pause are reported, each with the fragment's class name.
 */
package com.ixbevan.workdog.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Adds no code, so every logged line comes from BaseFragment. A nested fragment class must be
     * public and static for the fragment manager to re-create it.
     */
    public static class PageFragment extends BaseFragment {
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each log entry for the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void lifecycleIsLoggedAndResumeAndPauseReported() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(new PageFragment(), "page").commit();
        // Runs the commit at once so the fragment is attached and resumed before the activity
        // starts to pause.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Tears the activity down in framework order, which produces the second half of the
        // expected list, from pause through detach.
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        assertEquals(List.of("fragment onAttach!", "fragment onCreate!", "fragment onCreateView!",
                "fragment onActivityCreated!", "fragment onStart!", "fragment onResume!", "fragment onPause!",
                "fragment onSaveInstanceState!", "fragment onStop!", "fragment onDestroyView!", "fragment onDestroy!",
                "fragment onDetach!"), logs("WorkDog"));
        String name = PageFragment.class.getName();
        assertEquals(List.of("onResume " + name, "onPause " + name), logs("StatService"));
    }
}
