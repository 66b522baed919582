/*
 * renderFft turns each group of divisions FFT pairs into one line and fills points with x0, y0,
 * x1, y1 for each bar. It draws them all in one drawLines call. The array is kept between frames
 * and made anew only when the bar count changes.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Vertical bars over the FFT levels, one per `divisions` magnitudes, hanging from the top edge
 * when top, else rising from the bottom edge.
 */
public class BarRenderer extends Renderer {
    private final Paint paint;
    private final int divisions;
    private final boolean top;
    private float[] points;

    public BarRenderer(Paint paint, int divisions, boolean top) {
        this.paint = paint;
        // Kept at least 1 so the bar count division never divides by zero.
        this.divisions = Math.max(1, divisions);
        this.top = top;
    }

    @Override
    public void renderFft(Canvas canvas, byte[] fft, Rect rect) {
        // A 512-byte capture holds 256 pairs; with divisions 4 that makes 64 bars, each drawn from
        // the first pair of its group.
        int bars = fft.length / 2 / divisions;
        if (bars == 0) {
            return;
        }
        if (points == null || points.length != bars * 4) {
            points = new float[bars * 4];
        }
        for (int i = 0; i < bars; i++) {
            // Centres bar i in its slot: with 64 bars over 640 px, bar 0 sits at x 5 and bar 63 at
            // x 635.
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            float length = rect.height() * fftLevel(fft, i * divisions);
            points[i * 4] = x;
            points[i * 4 + 2] = x;
            if (top) {
                points[i * 4 + 1] = rect.top;
                points[i * 4 + 3] = rect.top + length;
            } else {
                points[i * 4 + 1] = rect.bottom;
                points[i * 4 + 3] = rect.bottom - length;
            }
        }
        canvas.drawLines(points, paint);
    }
}
