/*
 * Declares another JMS plugin subclass that adds nothing beyond the parent constructor.
 */
package be.obvovik.comms.client.jms;

public class XSLTPluginJMS3 extends XSLTPluginJMS
{

    public XSLTPluginJMS3()
    {
        super();
    }


}
