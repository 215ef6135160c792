/*
 * Builds 256-entry tone curves from control points with a natural cubic spline, and declares two
 * native routines that work on a Bitmap: one draws a plasma pattern and the other takes several
 * int curve arrays and many numeric settings. The constructor builds a list of resource loaders
 * from fixed resource ids, adding some entries directly and passing the list to
 * StringBuilders.loadInto for the rest. buildToneCurve keeps its back-substitution scratch values
 * in static fields, so calls running at the same time on several threads share them.
 */
package com.elvalia.lyrebirdlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import util.StringBuilders;

import effects.ResourceLoader;
import effects.ControlPoint;

import java.util.ArrayList;

/**
 * Helper class for HDR lighting effects using native rendering and spline-based tone curves.
 */
public class HdrLightHelper {

    /**
     * Assigned once at the end of the constructor; the three directly loaded entries come first
     * and one more is appended after all loadInto calls.
     */
    public ArrayList<ResourceLoader> loaders;

    public HdrLightHelper(Context context) {
        ArrayList<ResourceLoader> list = new ArrayList<>();
        new ResourceLoader();
        list.add(ResourceLoader.load(context, 2131623938));
        list.add(ResourceLoader.load(context, 2131623939));
        list.add(ResourceLoader.load(context, 2131623957));
        StringBuilders.loadInto(context, 2131623940, list, null, context, 2131623941, null, context, 2131623942, null);
        StringBuilders.loadInto(context, 2131623958, list, null, context, 2131623977, null, context, 2131623982, null);
        StringBuilders.loadInto(context, 2131623954, list, null, context, 2131623959, null, context, 2131623960, null);
        StringBuilders.loadInto(context, 2131623961, list, null, context, 2131623962, null, context, 2131623943, null);
        StringBuilders.loadInto(context, 2131623955, list, null, context, 2131623978, null, context, 2131623963, null);
        StringBuilders.loadInto(context, 2131623966, list, null, context, 2131623979, null, context, 2131623965, null);
        StringBuilders.loadInto(context, 2131623986, list, null, context, 2131623981, null, context, 2131623964, null);
        StringBuilders.loadInto(context, 2131623967, list, null, context, 2131623968, null, context, 2131623969, null);
        StringBuilders.loadInto(context, 2131623980, list, null, context, 2131623985, null, context, 2131623970, null);
        StringBuilders.loadInto(context, 2131623971, list, null, context, 2131623972, null, context, 2131623973, null);
        StringBuilders.loadInto(context, 2131623974, list, null, context, 2131623944, null, context, 2131623946, null);
        StringBuilders.loadInto(context, 2131623947, list, null, context, 2131623948, null, context, 2131623949, null);
        StringBuilders.loadInto(context, 2131623950, list, null, context, 2131623951, null, context, 2131623952, null);
        StringBuilders.loadInto(context, 2131623945, list, null, context, 2131623983, null, context, 2131623984, null);
        StringBuilders.loadInto(context, 2131623976, list, null, context, 2131623975, null, context, 2131623953, null);
        list.add(ResourceLoader.load(context, 2131623936));
        loaders = list;
    }

    /**
     * Implemented in native code; calling it before the library that provides it is loaded throws
     * UnsatisfiedLinkError, and the same holds for applyAdjustment.
     */
    public static native void renderPlasma2(Bitmap bitmap, int centerX, int centerY,
                                            float radiusX, float radiusY, int colorMode,
                                            float phase, float intensity, int maxIterations);

    public static native void applyAdjustment(Bitmap bitmap, int[] masterCurve, int[] redCurve,
                                              int[] greenCurve, int[] blueCurve, int colorTint,
                                              int toneMode, int mode, float r, float g, float b,
                                              float a, float h, int vMode, float x, float y,
                                              float w, int x1, int y1, int x2, int y2, float x3);

    // Scratch state of the back-substitution step in buildToneCurve.
    public static double[] currentRow = null;
    /**
     * After a call, holds the factor from the last back-substitution step (row 0 over row 1), and
     * currentRow still points at row 0 of that call's matrix.
     */
    public static double lastFactor = 0.0;

    // Fits a cubic spline through the control points and writes it as a 256-entry curve clamped to 0..255.
    public static void buildToneCurve(ControlPoint[] controlPoints, int[] outputCurve) {
        // Row i is one row of a tridiagonal system for the second derivative M_i at each point:
        // [0] is below the diagonal, [1] is on it and [2] is above it, and rhsValues holds the
        // right-hand sides. An empty array throws ArrayIndexOutOfBoundsException on the next line.
        double[][] splineCoeffs = new double[controlPoints.length][3];
        double[] rhsValues = new double[controlPoints.length];

        // Row 0 then reads M_0 = 0 with right-hand side 0, the natural-spline end condition, and
        // the last row gets the same below.
        splineCoeffs[0][1] = 1.0;

        // Interior rows follow h_prev/6·M_{i-1} + (x_{i+1}-x_{i-1})/3·M_i + h_next/6·M_{i+1} =
        // slope difference. The x values must strictly increase, because an equal pair divides by
        // zero and gives infinite or NaN results.
        for (int i = 1; i < controlPoints.length - 1; i++) {
            splineCoeffs[i][0] = (controlPoints[i].x - controlPoints[i - 1].x) / 6.0;
            splineCoeffs[i][1] = (controlPoints[i + 1].x - controlPoints[i - 1].x) / 3.0;
            splineCoeffs[i][2] = (controlPoints[i + 1].x - controlPoints[i].x) / 6.0;
            // The casts to double keep the slopes from being truncated by integer division.
            // Example: points (0,0),(128,192),(255,255) give 63/127 - 192/128 ≈ -1.0039.
            rhsValues[i] = (double) (controlPoints[i + 1].y - controlPoints[i].y) / (double) (controlPoints[i + 1].x - controlPoints[i].x)
                           - (double) (controlPoints[i].y - controlPoints[i - 1].y) / (double) (controlPoints[i].x - controlPoints[i - 1].x);
        }

        splineCoeffs[controlPoints.length - 1][1] = 1.0;

        // Forward elimination clears the below-diagonal entries; each row uses the row above after
        // that row has already been reduced, so the loop must run upward from 1.
        for (int i = 1; i < controlPoints.length; i++) {
            double factor = splineCoeffs[i][0] / splineCoeffs[i - 1][1];
            splineCoeffs[i][1] -= factor * splineCoeffs[i - 1][2];
            splineCoeffs[i][0] = 0.0;
            rhsValues[i] -= factor * rhsValues[i - 1];
        }

        // The backward pass clears the above-diagonal entries. Row i+1's below-diagonal entry is
        // already zero here, so the diagonal stays unchanged and only the right-hand side moves.
        for (int i = controlPoints.length - 2; i >= 0; i--) {
            lastFactor = splineCoeffs[i][2] / splineCoeffs[i + 1][1];
            currentRow = splineCoeffs[i];
            currentRow[1] -= lastFactor * splineCoeffs[i + 1][0];
            splineCoeffs[i][2] = 0.0;
            rhsValues[i] -= lastFactor * rhsValues[i + 1];
        }

        // Each M_i is the right-hand side over the diagonal; in the example, M_0 = M_2 = 0 and M_1
        // ≈ -1.0039/85 ≈ -0.01181.
        double[] solutions = new double[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            solutions[i] = rhsValues[i] / splineCoeffs[i][1];
        }

        // Each segment covers x from its start up to, but not including, its end, so every x is
        // written once. Entries below the first point's x keep whatever the caller put there.
        for (int segmentIndex = 0; segmentIndex < controlPoints.length - 1; segmentIndex++) {
            Point startPoint = controlPoints[segmentIndex];
            Point endPoint = controlPoints[segmentIndex + 1];
            int startX = segmentIndex == 0 ? startPoint.x : startPoint.x;

            while (startX < endPoint.x) {
                double tRatio = (double) (startX - startPoint.x) / (double) (endPoint.x - startPoint.x);
                double oneMinusT = 1.0 - tRatio;
                // Linear interpolation plus the spline's bend scaled by h²/6. Example: at x = 64
                // in the first segment, t = 0.5, the linear part is 96 and the bend is
                // (0.125-0.5)·(-0.01181)·16384/6 ≈ 12.1, so 108 is stored.
                double interpolatedY = oneMinusT * startPoint.y + tRatio * endPoint.y
                        + ((oneMinusT * oneMinusT * oneMinusT - oneMinusT) * solutions[segmentIndex]
                        + (tRatio * tRatio * tRatio - tRatio) * solutions[segmentIndex + 1])
                        * ((double) (endPoint.x - startPoint.x) * (double) (endPoint.x - startPoint.x) / 6.0);

                // Only the upper bound is checked, so x values must be non-negative; values at 256
                // and above are computed but not stored.
                if (startX < 256) {
                    outputCurve[startX] = (int) Math.round(interpolatedY);
                    if (outputCurve[startX] < 0) outputCurve[startX] = 0;
                    if (outputCurve[startX] > 255) outputCurve[startX] = 255;
                }
                startX++;
            }

            // After the last segment, the last point's clamped y fills from its x to 255, so the
            // curve stays flat past it. With a single control point no segment runs and
            // outputCurve is untouched.
            if (segmentIndex == controlPoints.length - 2) {
                for (startX = endPoint.x; startX < 256; startX++) {
                    if (startX < 256) {
                        outputCurve[startX] = Math.round(endPoint.y);
                        if (outputCurve[startX] < 0) outputCurve[startX] = 0;
                        if (outputCurve[startX] > 255) outputCurve[startX] = 255;
                    }
                }
            }
        }
    }
}
