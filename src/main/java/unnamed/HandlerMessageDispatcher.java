/*
 * Serves as a Handler callback whose behavior depends on kind. Kind 0 flushes pending events of an
 * ObserverSet to their listeners. Any other kind maps message codes 1 to 4 onto four tasks of a
 * MessageTarget.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

public final class HandlerMessageDispatcher implements Handler.Callback {
  public final int kind;
  public final Object target;

  public HandlerMessageDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean handleMessage(Message message) {

    Object target = this.target;
    boolean handled = false;

    switch(this.kind){
      case 0: {

        ObserverSet set = (ObserverSet) target;
        EventDispatcher listenerNotificationQueue = set.dispatcher;
        listenerNotificationQueue.getClass();

        // For each observer that is not released and has pending data, the payload is built and
        // the builder reset to EmptyEvent. The event is dispatched after that, so later events
        // start a new payload.
        for (ObserverEntry entry : (CopyOnWriteArraySet<ObserverEntry>) set.observers) {

          if(!entry.released && entry.pending) {
            EventPayload payload = entry.builder.build();
            entry.builder = new EmptyEvent();
            entry.pending = false;
            listenerNotificationQueue.dispatch(entry.listener, payload);
          }

          MessageHandlerHolder holder = set.handlerHolder;
          holder.getClass();

          // Stop early when another flush is already queued.
          if(holder.handler.hasMessages(1)) {
            break;
          }
        }

        // Kind 0 reports the message as handled whatever its what code.
        return true;
      }

      default: {
        MessageTarget messageTarget = (MessageTarget) target;
        int i = message.what;
        // Codes outside 1 to 4 return false, so the Handler's own handleMessage still gets them.
        if(i != 1) {
          if(i != 2) {
            if(i != 3) {
              if(i != 4) {
                return handled;
              }
              messageTarget.fourthTask.run();
            } else {
              messageTarget.thirdTask.execute();
            }
          } else {
            messageTarget.secondTask.run();
          }
        } else {
          messageTarget.firstTask.run();
        }

        return true;
      }
    }
  }
}
