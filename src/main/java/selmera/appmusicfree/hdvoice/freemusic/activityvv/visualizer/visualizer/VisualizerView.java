package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer.Renderer;

/**
 * Captures the waveform and FFT of a MediaPlayer's audio session and hands the latest data to
 * each added Renderer on every draw.
 */
public class VisualizerView extends View {
    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] bytes;
    private byte[] fftBytes;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts capturing the player's session. The callbacks arrive on the thread that created the
     * Visualizer (the main thread here), so invalidate() is called directly.
     */
    public void link(MediaPlayer player) {
        release();
        visualizer = new Visualizer(player.getAudioSessionId());
        // Within the 128–1024 range that every Visualizer accepts.
        visualizer.setCaptureSize(512);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                fftBytes = fft;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    /**
     * Stops and frees the Visualizer. Safe to call when not linked.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        bytes = null;
        fftBytes = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            if (bytes != null) {
                renderer.renderAudio(canvas, bytes, rect);
            }
            if (fftBytes != null) {
                renderer.renderFft(canvas, fftBytes, rect);
            }
        }
    }
}
