/*
 * Event with no fields, published every 250 ms while the video plays.
 */
package unnamed;

public class PositionEvent extends PlayerEvent {
}
