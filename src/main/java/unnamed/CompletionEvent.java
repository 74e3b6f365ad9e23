/*
 * Event with no fields; VideoPlayerView publishes one when playback completes.
 */
package unnamed;

public class CompletionEvent extends PlayerEvent {
}
