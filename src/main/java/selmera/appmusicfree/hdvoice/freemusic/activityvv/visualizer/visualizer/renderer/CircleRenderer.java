/*
 * renderAudio maps sample i to angle 2πi/n and joins each point to the next, giving n segments
 * packed four floats each into a reused points array. With cycleColor set, phase advances 0.03 per
 * frame and recolours paint while keeping its alpha.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform drawn as a closed line around a circle centred in the rect, its radius moved by
 * each sample.
 */
public class CircleRenderer extends Renderer {
    private final Paint paint;
    private final boolean cycleColor;
    private float[] points;
    private float phase;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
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
        if (points == null || points.length != n * 4) {
            points = new float[n * 4];
        }
        float cx = rect.exactCenterX();
        float cy = rect.exactCenterY();
        // Samples run from -1 to just under 1, so the radius spans 0.5 to 1.5 times base. In a 400
        // by 600 rect, base is 120 and the radius stays within 60 to 180, inside the 200 px half
        // width.
        float base = Math.min(rect.width(), rect.height()) * 0.3f;
        float prevX = 0;
        float prevY = 0;
        // Point n is point 0 again, which closes the circle.
        for (int i = 0; i <= n; i++) {
            double angle = 2 * Math.PI * i / n;
            float radius = base * (1 + 0.5f * sample(waveform, i % n));
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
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
        canvas.drawLines(points, paint);
    }
}
