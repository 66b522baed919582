package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Horizontal bars over the FFT levels, one per `divisions` magnitudes, laid out down the rect and
 * growing from the left edge when top, else from the right edge. The player turns the view 90
 * degrees clockwise for this style, so on screen they stand as columns hanging from the top
 * (left edge) or rising from the bottom (right edge).
 */
public class ColumnRenderer extends Renderer {
    private final int divisions;
    private final Paint paint;
    private final boolean top;
    private float[] points;

    public ColumnRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void renderFft(Canvas canvas, byte[] fft, Rect rect) {
        int columns = fft.length / 2 / divisions;
        if (columns == 0) {
            return;
        }
        if (points == null || points.length != columns * 4) {
            points = new float[columns * 4];
        }
        for (int i = 0; i < columns; i++) {
            float y = rect.top + rect.height() * (i + 0.5f) / columns;
            float length = rect.width() * fftLevel(fft, i * divisions);
            points[i * 4 + 1] = y;
            points[i * 4 + 3] = y;
            if (top) {
                points[i * 4] = rect.left;
                points[i * 4 + 2] = rect.left + length;
            } else {
                points[i * 4] = rect.right;
                points[i * 4 + 2] = rect.right - length;
            }
        }
        canvas.drawLines(points, paint);
    }
}
