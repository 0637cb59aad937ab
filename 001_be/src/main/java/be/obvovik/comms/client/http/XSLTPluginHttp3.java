package be.obvovik.comms.client.http;

/**
 * This class represents a XSLT Plugin
 */
public class XSLTPluginHttp3 extends XSLTPluginHttp {
}
