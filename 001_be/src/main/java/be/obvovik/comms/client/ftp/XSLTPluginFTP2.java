/*
 * Declares no members, so all behaviour comes from XSLTPluginFTP.
 */
package be.obvovik.comms.client.ftp;

public class XSLTPluginFTP2 extends XSLTPluginFTP {}
