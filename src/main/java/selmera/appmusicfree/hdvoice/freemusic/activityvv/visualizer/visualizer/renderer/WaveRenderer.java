/*
 * renderAudio spreads n samples evenly from rect.left to rect.right and joins them into n - 1
 * segments in a reused points array. Along the way it sums the absolute samples to choose the
 * paint. Only paint is recoloured when cycleColor is set; flashPaint keeps its colour.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the rect. Loud captures, whose mean absolute sample passes
 * LOUD_LEVEL, are drawn with flashPaint instead of paint.
 */
public class WaveRenderer extends Renderer {
    private static final float LOUD_LEVEL = 0.35f;

    private final Paint paint;
    private final Paint flashPaint;
    private final boolean cycleColor;
    private float[] points;
    private float phase;

    public WaveRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void renderAudio(Canvas canvas, byte[] waveform, Rect rect) {
        int n = waveform.length;
        if (n < 2) {
            return;
        }
        if (cycleColor) {
            phase += 0.03f;
            paint.setColor(cycledColor(paint.getAlpha(), phase));
        }
        if (points == null || points.length != (n - 1) * 4) {
            points = new float[(n - 1) * 4];
        }
        float cy = rect.exactCenterY();
        float half = rect.height() / 2f;
        float sum = 0;
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < n; i++) {
            float s = sample(waveform, i);
            sum += Math.abs(s);
            // Dividing by n - 1 puts the last sample exactly on the right edge; the n of at least
            // 2 checked above keeps the divisor nonzero.
            float x = rect.left + rect.width() * i / (float) (n - 1);
            // Positive samples land below the centre line, since screen y grows downward; a
            // full-scale sample reaches about one half-height.
            float y = cy + s * half;
            if (i > 0) {
                int j = (i - 1) * 4;
                points[j] = prevX;
                points[j + 1] = prevY;
                points[j + 2] = x;
                points[j + 3] = y;
            }
            prevX = x;
            prevY = y;
        }
        // Mean over all n samples: 512 samples whose absolute values sum to 200 give about 0.39,
        // which counts as loud.
        boolean loud = sum / n > LOUD_LEVEL;
        canvas.drawLines(points, loud ? flashPaint : paint);
    }
}
