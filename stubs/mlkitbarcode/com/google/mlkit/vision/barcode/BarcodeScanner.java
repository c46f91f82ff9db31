// Stand-in for ML Kit's BarcodeScanner (play-services-mlkit-barcode-scanning is served, but it runs its model in
// Google Play services, which the host does not have; its AAR is out of the pom): the members the code calls.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    Task<List<Barcode>> process(InputImage image);

    void close();
}
