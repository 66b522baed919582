/*
 * Exercises the player screen's extras with Alpha playing: the visualizer's path from capture to
 * drawing, the equalizer screen's band bars and how they map to device levels, and the ringtone
 * and share menu items. Every test goes through openPlayer, which starts PlayService on Alpha's
 * path and opens PlayBackActivity. Equalizer levels come from DeviceEqualizer, a Robolectric
 * shadow enabled only by @Config on the test that needs it; openEqualizer sets its static range
 * before the screen opens. songUri looks the song up in the device media store, so intents can be
 * compared against its content URI.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.RingtoneManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.equalizer.EqualizerActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.VisualizerView;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;

/** The player screen's visualizer, equalizer, ringtone and share, with Alpha playing. */
public class PlayerExtrasTest extends AppTestBase {
    /**
     * Artist, album and title under the test music folder, passed to path() to get Alpha's file
     * path.
     */
    private static final String ALPHA = "Artist A/Album One/Alpha";

    /** Whichever of the four styles onResume picks, a sine wave and a loud spectrum draw lines. */
    @Test
    public void aCaptureReachesTheRendererWhichDrawsIt() {
        VisualizerView view = openPlayer().findViewById(R.id.visualizerView);
        // Read by reflection from the view's field named visualizer.
        Visualizer visualizer = ReflectionHelpers.getField(view, "visualizer");
        assertNotNull("onResume links the visualizer", visualizer);
        ShadowVisualizer capture = shadowOf(visualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override public int getWaveForm(byte[] wave) {
                // A sine wave with a 16-sample period: 128 + 100·sin ranges over 28..228, and the
                // byte cast wraps values above 127, so i = 4 gives 228, stored as -28.
                for (int i = 0; i < wave.length; i++) wave[i] = (byte) (128 + 100 * Math.sin(i * Math.PI / 8));
                return Visualizer.SUCCESS;
            }
            @Override public int getFft(byte[] fft) {
                // Even entries are 90 and odd entries are -70, which makes every bin loud.
                for (int i = 0; i < fft.length; i++) fft[i] = (byte) (i % 2 == 0 ? 90 : -70);
                return Visualizer.SUCCESS;
            }
        });
        // Cleared first, so wasInvalidated reports only what the capture caused.
        shadowOf(view).clearWasInvalidated();
        capture.triggerDataCapture();
        assertTrue("a capture redraws the view", shadowOf(view).wasInvalidated());
        // The view is drawn into a LineCanvas of its own size, which records every drawLines call.
        LineCanvas canvas = new LineCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // A line longer than 1 pixel shows that the captured values reached the drawing.
        assertTrue("the renderer draws lines, longest " + canvas.longest, canvas.longest > 1);
    }

    /** The test host's equalizer: a level range of {0,0}, and levels unset until a band is moved. */
    @Test
    public void theEqualizerOpensOnAnEmptyLevelRange() {
        // This test has no @Config, so Robolectric's own ShadowEqualizer answers, and the 0, 0
        // passed in only sets DeviceEqualizer.range. Each of the five bands gets a bar with max
        // and progress 0.
        List<SeekBar> bars = bars(openEqualizer(0, 0).get());
        assertEquals(5, bars.size());
        for (SeekBar bar : bars) {
            assertEquals(0, bar.getMax());
            assertEquals(0, bar.getProgress());
        }
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void aMovedBandKeepsItsLevelAfterTheScreenCloses() {
        // With a range of -1500..1500 mB, a bar's max is 3000 and its progress is the level minus
        // the minimum, so level 0 shows as 1500.
        ActivityController<EqualizerActivity> screen = openEqualizer(-1500, 1500);
        Equalizer equalizer = ReflectionHelpers.getStaticField(EqualizerActivity.class, "equalizer");
        List<SeekBar> bars = bars(screen.get());
        assertEquals(3000, bars.get(2).getMax());
        assertEquals(1500, bars.get(2).getProgress());
        // Progress 2500 maps to 2500 - 1500 = 1000 mB on band 2; band 1 is untouched and stays at
        // 0.
        bars.get(2).setProgress(2500);
        assertEquals(1000, equalizer.getBandLevel((short) 2));
        assertEquals(0, equalizer.getBandLevel((short) 1));

        // The equalizer is a static field of EqualizerActivity, so it outlives the screen: the
        // level stays 1000, and a new screen reopens band 2's bar at 2500.
        screen.pause().stop().destroy();
        assertEquals(1000, equalizer.getBandLevel((short) 2));
        assertEquals(2500, bars(Robolectric.buildActivity(EqualizerActivity.class).setup().get()).get(2).getProgress());
    }

    /** The screen's seek bars, one a band in band order. */
    private static List<SeekBar> bars(EqualizerActivity screen) {
        // Only SeekBar children count, so other views among the bands are skipped and a bar's
        // index in the list matches its band.
        ViewGroup bands = screen.findViewById(R.id.lnBands);
        List<SeekBar> bars = new ArrayList<>();
        for (int i = 0; i < bands.getChildCount(); i++) {
            if (bands.getChildAt(i) instanceof SeekBar) {
                bars.add((SeekBar) bands.getChildAt(i));
            }
        }
        return bars;
    }

    @Test
    public void theRingtoneItemMakesThePlayingSongTheRingtone() {
        PlayBackActivity player = openPlayer();
        pickMenuItem(player, R.id.menu_playback_ringtone);
        // The default ringtone must be Alpha's media store URI, not its file path.
        assertEquals(songUri(ALPHA), RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
        assertEquals(player.getString(R.string.ringtone_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareItemSendsTheSongsFile() {
        pickMenuItem(openPlayer(), R.id.menu_playback_share);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(songUri(ALPHA), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Plays Alpha as a list screen would start PlayService on it, and opens the player screen. */
    private PlayBackActivity openPlayer() {
        Song song = new Song();
        song.setPath(path(ALPHA));
        // The intent carries a Song with only its path set, under the id_song key. startCommand
        // passes flags 0 and start id 1.
        Robolectric.buildService(PlayService.class, new Intent(app, PlayService.class).putExtra("id_song", song)).create().startCommand(0, 1);
        // Runs the queued main-looper work before isPlaying is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(PlayService.player.isPlaying());
        PlayBackActivity player = Robolectric.buildActivity(PlayBackActivity.class).setup().get();
        // Idles again so work queued during the screen's setup runs before the test reads the
        // screen.
        ShadowLooper.idleMainLooper();
        return player;
    }

    /** Opens the equalizer with the player's button, on a device whose bands range over min..max mB. */
    private ActivityController<EqualizerActivity> openEqualizer(int min, int max) {
        // Set before the button is pressed, so a configured DeviceEqualizer reports this range
        // when the screen reads it.
        DeviceEqualizer.range = new short[]{(short) min, (short) max};
        openPlayer().findViewById(R.id.imgEqualizerPlayback).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
    }

    /** The media URI of the song's row in the device library. */
    private Uri songUri(String artistAlbumTitle) {
        // Matches the row whose _data column equals the file path and reads its _id. The assert
        // fails if no row matches, and try-with-resources closes the cursor.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{path(artistAlbumTitle)}, null)) {
            assertTrue(row.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        }
    }

    /** Records the longest line drawn, in any graphics mode and on any CPU. */
    private static class LineCanvas extends Canvas {
        /**
         * Only ever grows, starting at 0.
         */
        float longest;

        LineCanvas(Bitmap bitmap) { super(bitmap); }

        @Override
        public void drawLines(float[] pts, Paint paint) {
            // pts holds x0, y0, x1, y1 for each line, and the i + 3 < length check skips a
            // trailing group shorter than four. For example, (0, 0) to (3, 4) records 5. Only this
            // whole-array overload is recorded.
            for (int i = 0; i + 3 < pts.length; i += 4) {
                longest = Math.max(longest, (float) Math.hypot(pts[i + 2] - pts[i], pts[i + 3] - pts[i + 1]));
            }
        }
    }

    /** Bands ranging over range, starting at 0 mB. Robolectric answers an unset level with 4 bytes where getBandLevel reads 2. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Static, so every DeviceEqualizer shares it, and it keeps its last value across tests
         * until openEqualizer sets it again.
         */
        static short[] range = {0, 0};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // The parameter id is the first int in native order. Reading from a duplicate leaves
            // the caller's buffer position and byte order untouched.
            switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Two shorts: the minimum at byte 0 and the maximum at byte 2.
                    return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, range[0]).putShort(2, range[1]));
                case Equalizer.PARAM_BAND_LEVEL:
                    // Two zero bytes, which read as a band level of 0 mB.
                    return Optional.of(ByteBuffer.allocate(2));
                default:
                    // Any other parameter falls back to Robolectric's own answer.
                    return super.getDefaultParameter(param);
            }
        }
    }
}
