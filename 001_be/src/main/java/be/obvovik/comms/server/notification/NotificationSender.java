/*
 * Protocol-specific sending contract: send a notification, expose a connection trace, accept a
 * logger.
 */
package be.obvovik.comms.server.notification;

import be.obvovik.jc.core.Notification;
import be.obvovik.tools.Logging;

public interface NotificationSender {
    NotificationResult sendNotification(Notification n);
    String getDebugMsg();
    void setLogging(Logging log);

}
