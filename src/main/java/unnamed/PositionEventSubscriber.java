/*
 * EventDispatcher hands this subscriber only PositionEvent instances, checked with isInstance.
 */
package unnamed;

public abstract class PositionEventSubscriber extends EventSubscriber<PositionEvent> {

  public PositionEventSubscriber() {
    super(PositionEvent.class);
  }
}
