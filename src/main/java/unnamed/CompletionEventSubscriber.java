/*
 * EventDispatcher hands this subscriber only CompletionEvent instances, checked with isInstance.
 */
package unnamed;

public abstract class CompletionEventSubscriber extends EventSubscriber<CompletionEvent> {

  public CompletionEventSubscriber() {
    super(CompletionEvent.class);
  }
}
