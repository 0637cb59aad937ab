/*
 * Turns JMS listener callbacks into calls on the receiver thread that owns the subscription.
 */
package be.obvovik.comms.server.jms;

import javax.jms.Message;
import javax.jms.MessageListener;

public class DaemonQueueListener implements MessageListener {
    Thread	parent = null;
        
    public DaemonQueueListener (Thread dqr) { parent = dqr; }
    /**
     * Synchronized on the listener, so its messages reach processMessage one at a time; a parent
     * of any other type drops them.
     */
    public synchronized void onMessage(Message message) {
        if (parent instanceof DaemonQueueReceiver)          { ((DaemonQueueReceiver)           parent).processMessage(message); }
        else if(parent instanceof DaemonTopicReceiver)      { ((DaemonTopicReceiver)           parent).processMessage(message); }
        else if (parent instanceof DaemonDurableTopicReceiver)    { ((DaemonDurableTopicReceiver)      parent).processMessage(message); }
    }
}
