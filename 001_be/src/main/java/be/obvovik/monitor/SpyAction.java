/*
 * Callback given a statistics document, a condition, its suspect and an extra message.
 */
package be.obvovik.monitor;

import org.w3c.dom.Document;

/**
 * Action interface.
 */

public interface SpyAction
{
  public void runAction(Document doc, Condition tc,Suspect suspect,String addmsg);
}
