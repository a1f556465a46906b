// Stand-in for the image picker library's camera screen (com.nguyenhoanglam:imagepicker, not served
// by any registry). The app never asks for the camera, so this screen takes no picture: it finishes
// at once and reports a cancel.
package com.nguyenhoanglam.imagepicker.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
