package selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Base of the visualizer renderers. A renderer overrides the data it draws from.
 */
public abstract class Renderer {
    /** 10 * log10(2 * 128^2 + 1): the highest level an FFT pair of bytes can reach. */
    private static final float MAX_DB = 45.2f;

    /** Waveform bytes are unsigned 8-bit samples centred on 128. */
    public void renderAudio(Canvas canvas, byte[] waveform, Rect rect) {
    }

    /** FFT bytes are signed real/imaginary pairs: fft[2k], fft[2k + 1]. */
    public void renderFft(Canvas canvas, byte[] fft, Rect rect) {
    }

    /** Sample i of the waveform, in -1..1. */
    protected static float sample(byte[] waveform, int i) {
        return ((waveform[i] & 0xFF) - 128) / 128f;
    }

    /** Level of FFT pair k in dB, scaled to 0..1. */
    protected static float fftLevel(byte[] fft, int k) {
        float re = fft[2 * k];
        float im = fft[2 * k + 1];
        float db = (float) (10 * Math.log10(re * re + im * im + 1));
        return Math.min(1f, db / MAX_DB);
    }

    /** A colour slowly cycling with phase, keeping the given alpha. */
    protected static int cycledColor(int alpha, float phase) {
        int r = (int) (127.5 * (Math.sin(phase) + 1));
        int g = (int) (127.5 * (Math.sin(phase + 2 * Math.PI / 3) + 1));
        int b = (int) (127.5 * (Math.sin(phase + 4 * Math.PI / 3) + 1));
        return Color.argb(alpha, r, g, b);
    }
}
