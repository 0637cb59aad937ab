package be.obvovik.comms.client.http;

/**
 * This class represents a XSLT Plugin
 */
public class XSLTPluginHttp2 extends XSLTPluginHttp {
}
