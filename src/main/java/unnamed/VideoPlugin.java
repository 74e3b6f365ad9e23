package unnamed;

/** A view that a video player drives. */
public interface VideoPlugin {

  void setPlayer(VideoPlayerView player);
}
