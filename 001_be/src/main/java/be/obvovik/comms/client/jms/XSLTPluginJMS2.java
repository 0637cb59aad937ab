/*
 * Declares a JMS plugin subclass whose constructor only runs the parent setup.
 */
package be.obvovik.comms.client.jms;

public class XSLTPluginJMS2 extends XSLTPluginJMS
{

public  XSLTPluginJMS2()
    {
    super();
    }


}
