/*
 * Subclasses the barcode library's capture screen unchanged; the main activity launches it for
 * scans.
 */
package com.nortator.app;

import com.journeyapps.barcodescanner.CaptureActivity;

public final class DynamicCaptureActivity extends CaptureActivity {}
