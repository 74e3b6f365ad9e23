/*
 * Checks VideoProgressBar against Robolectric's shadowed VideoView, with a duration of 10000 ms
 * and preparation at 2000 ms. The test reads the bar's first child ProgressBar as the main looper
 * clock moves in 10 ms steps. It shows that the bar advances 250 on its own after preparation,
 * stays put when a position event repeats the same position, jumps to a new position in either
 * direction, follows the next player after reset, and freezes on completion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoProgressBarTest {

    private Activity screen;
    private VideoProgressBar progress;
    private VideoPlayerView player;
    private ShadowVideoView device;
    private ProgressBar bar;

    @Before
    public void prepareAt2000Of10000() {
        ShadowChoreographer.setPaused(true); // frames come only as play() moves the clock
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        player = new VideoPlayerView(screen);
        screen.setContentView(player);
        progress = new VideoProgressBar(screen, 4);
        progress.setPlayer(player);
        bar = (ProgressBar) progress.getChildAt(0);
        device = shadowOf(player);
        // Duration and seek position are set on the shadow before onPrepared is fired by hand, so
        // the DurationEvent that the view publishes finds them.
        device.setDuration(10000);
        player.seekTo(2000);
        device.getOnPreparedListener().onPrepared(null);
    }

    /**
     * Moves the clock in 10 ms slices so that animation frames and the 250 ms ticker run in order;
     * play(300) is 30 slices.
     */
    private void play(int millis) {
        for (int elapsed = 0; elapsed < millis; elapsed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void animatesOnlyWhenThePositionMoves() {
        assertEquals(2000, bar.getProgress());
        play(300);
        // Without playback, 300 ms after preparation the bar sits at 2000 + 250.
        assertEquals(2250, bar.getProgress());

        player.start();
        // start() posts positionTicker at once; idle() runs that first tick, which publishes a
        // PositionEvent while the reported position is still 2000.
        shadowOf(Looper.getMainLooper()).idle(); // a position event, still at 2000
        assertEquals(2250, bar.getProgress());

        player.seekTo(2500);
        // positionTicker posts itself again every 250 ms, so 250 ms of clock gives exactly one
        // more event, now at 2500.
        play(250); // the next position event
        assertEquals(2500, bar.getProgress());

        player.seekTo(1000);
        play(250);
        // A backward seek moves the bar too, down to 1000.
        assertEquals(1000, bar.getProgress());
    }

    @Test
    public void afterResetFollowsTheNextPlayer() {
        progress.reset();
        VideoPlayerView next = new VideoPlayerView(screen);
        progress.setPlayer(next);
        shadowOf(next).setDuration(10000);
        next.seekTo(1000);
        shadowOf(next).getOnPreparedListener().onPrepared(null);
        play(300);
        // The same 1000 + 250 result as the first test, now driven by the new player's events.
        assertEquals(1250, bar.getProgress());
    }

    @Test
    public void completionCancelsTheAnimation() {
        play(100);
        // Completion removes positionTicker and publishes CompletionEvent; the bar must then stop
        // where it is.
        device.getOnCompletionListener().onCompletion(null);
        int stopped = bar.getProgress();
        play(300);
        assertEquals(stopped, bar.getProgress());
        // It stopped below 2250, so the 100 ms of play had not finished the 250 advance.
        assertTrue(stopped < 2250);
    }
}
