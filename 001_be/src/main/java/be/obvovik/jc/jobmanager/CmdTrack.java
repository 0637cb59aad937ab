/*
 * Makes the core CmdTrack type available in this package and passes all four constructor arguments
 * through unchanged.
 */
package be.obvovik.jc.jobmanager;

public class CmdTrack extends be.obvovik.jc.core.CmdTrack
{
	public CmdTrack(String p_jobname, long p_sessionid,
			String p_cmdlabel, long p_cmdstart	)
	{
		super(p_jobname,p_sessionid,p_cmdlabel,p_cmdstart);
	}
}
