/*
 * Supplies the disk daemon's configuration type; getDefault builds one and has
 * CfgBase.getDefaultBase fill it from three fixed strings, one a trace log path.
 */
package be.obvovik.comms.server.disk;

import be.obvovik.comms.server.CfgBase;

public class CfgDISKDaemon extends CfgBase {
    public static final String VERSION = "1.0.001 (07/01/2002)";

    public static CfgDISKDaemon getDefault() {
        CfgDISKDaemon c = new CfgDISKDaemon();
        CfgBase.getDefaultBase(c, "diskdaemon", "DiskDaemon", "trace/cs.disk.log");
        return c;
    }

}
