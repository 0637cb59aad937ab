/*
 * Keeps the FTP control connection busy by writing a raw NOOP line to the client's output stream
 * at a fixed interval given in seconds.
 */
package be.obvovik.comms.client.ftp.driver;

import java.io.IOException;

/* periodically sends NOOP over the control connection until writing fails */
class JFTPDriverNoopThread extends Thread
{
    private final int sendNoopTimeout;
    private final JFTPDriverClient client;

    JFTPDriverNoopThread(JFTPDriverClient client, int sendNoopTimeout)
    {
        this.client = client;
        this.sendNoopTimeout = sendNoopTimeout;

    }

    public void run()
    {
        boolean noerror = true;

        while (noerror)
        {
            try {
                // The interval is in seconds; for example, 30 gives a 30000 ms sleep before each
                // NOOP.
                Thread.sleep(1000*sendNoopTimeout);
                try {
                    this.client.getOutputStream().write("NOOP\r\n".getBytes());
                    this.client.getOutputStream().flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    noerror = false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
