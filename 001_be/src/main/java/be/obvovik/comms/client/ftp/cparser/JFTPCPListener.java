package be.obvovik.comms.client.ftp.cparser;

/**
 *  Interface that must implement every class that wants to receive
 *  the status of the command
 */
public interface JFTPCPListener {

    /** when called the JFTPCommand-parameter contains the current
     *  status of the command.
     *  The current status is retrieved by calling 
     *     JFTPCommand.getCurrentStatus()
     *  @param            cmd: the current command
     */
    public void CommandStatus(JFTPCommand cmd);

} /* end class */
