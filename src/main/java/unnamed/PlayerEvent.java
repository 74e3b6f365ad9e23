package unnamed;

/** An event of a video player. */
public class PlayerEvent {
}
