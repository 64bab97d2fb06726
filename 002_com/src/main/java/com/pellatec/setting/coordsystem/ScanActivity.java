/*
 * Barcode capture screen that adds nothing of its own; onCreate only calls the library
 * CaptureActivity's setup.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
