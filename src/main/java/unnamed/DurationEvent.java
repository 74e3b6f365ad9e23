/*
 * Event with no fields; VideoPlayerView publishes one when the media is prepared.
 */
package unnamed;

public class DurationEvent extends PlayerEvent {
}
