/*
 * Draws a thin bar that follows video playback. setPlayer subscribes three listeners to the
 * player's event bus: position and duration events call animateProgress with the player's current
 * duration and position, and a completion event stops any running animation. Progress uses a 0 to
 * 10000 scale, and each update animates linearly toward where playback will be up to 250 ms later,
 * so the bar moves smoothly between events. reset drops the bar and player references, and
 * setPlayer takes the bar back from the view's first child.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoProgressBar extends RelativeLayout implements VideoPlugin {

  private ProgressBar progressBar;
  private ObjectAnimator progressAnimator;

  private VideoPlayerView player;

  private EventSubscriber positionListener = new PositionEventSubscriber() {
    @Override public void onEvent(PositionEvent event) {
      if (player != null) {
        animateProgress(player.getDuration(), player.getCurrentPosition());
      }
    }
  };

  private EventSubscriber completionListener = new CompletionEventSubscriber() {
    @Override public void onEvent( CompletionEvent event) {
      cancelAnimation();
    }
  };

  private EventSubscriber durationListener = new DurationEventSubscriber() {
    @Override public void onEvent( DurationEvent event) {
      if (player != null) {
        animateProgress(player.getDuration(), player.getCurrentPosition());
      }
    }
  };

  /**
   * Holds the position of the last animation started. It starts at -1 so that any real first
   * position differs from it.
   */
  private AtomicInteger lastPosition = new AtomicInteger(-1);

  public VideoProgressBar(Context context, int heightInDp) {
    super(context);

    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

    LayoutParams params =
        new LayoutParams(LayoutParams.MATCH_PARENT, heightInDp);
    progressBar.setLayoutParams(params);
    ColorDrawable backgroundColor = new ColorDrawable();
    backgroundColor.setColor(Color.TRANSPARENT);
    ColorDrawable secondaryProgressColor = new ColorDrawable();
    secondaryProgressColor.setColor(Color.TRANSPARENT);
    ColorDrawable primaryProgressColor = new ColorDrawable();
    primaryProgressColor.setColor(Color.parseColor("#4080ff"));
    ScaleDrawable progressDrawable =
        new ScaleDrawable(primaryProgressColor, Gravity.START, 1f, -1);
    // Background and secondary layers stay transparent; only the progress layer
    // is drawn, scaled horizontally from the start edge.
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
        backgroundColor, secondaryProgressColor, progressDrawable
    });
    layerDrawable.setId(0, android.R.id.background);
    layerDrawable.setId(1, android.R.id.secondaryProgress);
    layerDrawable.setId(2, android.R.id.progress);

    progressBar.setProgressDrawable(layerDrawable);
    // A maximum of 10000 lets the scaled values in animateProgress move in steps of one hundredth
    // of a percent.
    progressBar.setMax(10000);
    addView(progressBar);
  }

  private void animateProgress(int duration, int position) {
    cancelAnimation();
    // An animation starts only for a new position before the end. A repeated position, or one at
    // or past the duration, leaves the bar where the cancelled animation stopped.
    if (lastPosition.get() != position && duration > position) {
      // Long arithmetic keeps position * 10000 from overflowing int once position passes 214748.
      // For example, duration 60000 and position 59900 give from 9983 and to 10000 over min(250,
      // 100) = 100 ms, while position 2000 of 10000 gives 2000 to 2250 over 250 ms.
      int from = (int) ((long) position * 10000 / duration);
      int to = (int) ((long) Math.min(position + 250, duration) * 10000 / duration);
      progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", from, to);
      progressAnimator.setDuration(Math.min(250, duration - position));
      progressAnimator.setInterpolator(new LinearInterpolator());
      progressAnimator.start();
      lastPosition.set(position);
    }
  }

  private void cancelAnimation() {
    if (progressAnimator != null) {
      progressAnimator.cancel();
      progressAnimator.setTarget(null);
      progressAnimator = null;
      progressBar.clearAnimation();
    }
  }

  public void reset() {
    cancelAnimation();
    progressBar = null;
    player = null;
  }

  @Override
  public void setPlayer(VideoPlayerView newPlayer) {
    progressBar = (ProgressBar) getChildAt(0); // reset() let go of it; it is still this view's child
    player = newPlayer;
    EventDispatcher<EventSubscriber, PlayerEvent> eventBus = player.getEventBus();
    eventBus.subscribe(completionListener);
    eventBus.subscribe(durationListener);
    eventBus.subscribe(positionListener);
  }

}
