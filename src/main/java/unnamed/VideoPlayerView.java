package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A VideoView that publishes its playback on an event bus: a DurationEvent when prepared,
 * a PositionEvent every 250 ms while playing, and a CompletionEvent when playback completes.
 */
public class VideoPlayerView extends VideoView {

  private final EventDispatcher<EventSubscriber, PlayerEvent> eventBus =
      new EventDispatcher<EventSubscriber, PlayerEvent>();

  private final Runnable positionTicker = new Runnable() {
    @Override public void run() {
      // Stops rescheduling once playback pauses, so only start() posts it again.
      if (isPlaying()) {
        eventBus.publish(new PositionEvent());
        postDelayed(this, 250);
      }
    }
  };

  public VideoPlayerView(Context context) {
    super(context);
    setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        eventBus.publish(new DurationEvent());
      }
    });
    setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mp) {
        // Dropping the pending tick keeps a PositionEvent from following the CompletionEvent.
        removeCallbacks(positionTicker);
        eventBus.publish(new CompletionEvent());
      }
    });
  }

  @Override
  public void start() {
    super.start();
    // Removing first keeps a repeated start() from running two tickers, which would double the
    // event rate.
    removeCallbacks(positionTicker);
    post(positionTicker);
  }

  public EventDispatcher<EventSubscriber, PlayerEvent> getEventBus() {
    return eventBus;
  }
}
