/*
 * Action that a daemon rule runs on each syslog datagram it matches.
 */
package be.obvovik.logging;

import java.net.DatagramPacket;

public interface RuleHandlerInterface
{
	void  run( DatagramPacket packet );
}
