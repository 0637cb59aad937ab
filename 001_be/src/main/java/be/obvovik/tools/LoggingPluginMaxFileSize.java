package be.obvovik.tools;

/**
 * Same behaviour as LoggingPluginBizconnectFile under another name.
 *
 */
public class LoggingPluginMaxFileSize extends LoggingPluginBizconnectFile {
    
}
