// Stand-in for the OCR engine, which no served package gives: it recognises nothing.
package com.software.malataedu.homeworkdog.engine;

import android.util.Log;

public class EngineOCR {

    /**
     * Always the empty result: no text is recognised in the image.
     */
    public static String getResultByImagePath(String path) {
        Log.i("EngineOCR", "no OCR engine here, nothing recognised in " + path);
        return "";
    }
}
