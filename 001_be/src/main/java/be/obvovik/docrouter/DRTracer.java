/*
 * Callback interface that receives a rule together with a command code and a message.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

public interface DRTracer
{
  /**
   * 'Traces' a rule.
   */
  public void traceRule(DRRule rule,int p_cmd,String p_msg);
}
