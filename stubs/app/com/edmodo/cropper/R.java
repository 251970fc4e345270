// Stand-in for the image-cropper library's R, which is not served here: the library's ids share
// the app's numbers, so id.on is the app's id.on.
package com.edmodo.cropper;

public final class R {
    public static final class id {
        public static final int on = com.ixbevan.workdogvideo.R.id.on;
    }
}
