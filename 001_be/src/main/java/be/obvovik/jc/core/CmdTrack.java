/*
 * A serializable record of one command run. It holds the job and session it belongs to, the
 * command label, start and end times, exit code, a record id and an active job id. All fields are
 * public and also reachable through double-underscore getters and setters. The string getters read
 * the time fields as milliseconds since the epoch.
 */
package be.obvovik.jc.core;

import java.io.Serializable;

public class CmdTrack implements Serializable {

    static final long serialVersionUID = -3211966685302289493L;

    public static final String VERSION = "1.0.005 (29/09/1999)";

    public String jobname;
    public long jobsessionid;
    public String cmdlabel;
    public long cmdstarttime;
    public long cmdendtime;
    public int cmdexitcode;
    public long id;
    public long activejobid;

    /**
     * Strings start empty and every number starts at zero.
     */
    public CmdTrack() {
        id = 0;
        jobname = "";
        jobsessionid = 0;
        cmdlabel = "";
        cmdstarttime = 0;
        cmdendtime = 0;
        cmdexitcode = 0;
        activejobid = 0;
    }

    public long get__activejobid() {
        return this.activejobid;
    }

    public void set__activejobid(long p_a) {
        this.activejobid = p_a;
    }

    public String get__jobname() {
        return jobname;
    }


    public long get__jobsessionid() {
        return jobsessionid;
    }


    public String get__cmdlabel() {
        return cmdlabel;
    }


    public long get__cmdstarttime() {
        return cmdstarttime;
    }


    public long get__cmdendtime() {
        return cmdendtime;
    }


    public int get__cmdexitcode() {
        return cmdexitcode;
    }


    /**
     * Formats with java.util.Date.toString in the JVM's default time zone. A start time of 0 shows
     * as the epoch, not as blank; the end-time getter behaves the same way.
     */
    public String get__cmdstarttime_string() {
        return (new java.util.Date(cmdstarttime)).toString();
    }


    public String get__cmdendtime_string() {
        return (new java.util.Date(cmdendtime)).toString();
    }


    public void set__jobname(String p_a) {
        jobname = p_a;
    }


    public void set__jobsessionid(long p_a) {
        jobsessionid = p_a;
    }


    public void set__cmdlabel(String p_a) {
        cmdlabel = p_a;
    }


    public void set__cmdstarttime(long p_a) {
        cmdstarttime = p_a;
    }


    public void set__cmdendtime(long p_a) {
        cmdendtime = p_a;
    }

    public void set__cmdexitcode(int p_a) {
        cmdexitcode = p_a;
    }

    /**
     * Only the four given fields are set. The end time, exit code, id and active job id keep
     * Java's default of 0. Null arguments are stored as null, not as the empty strings the no-arg
     * constructor uses.
     */
    public CmdTrack(String p_jobname, long p_sessionid, String p_cmdlabel,
                    long p_cmdstar) {
        jobname = p_jobname;
        jobsessionid = p_sessionid;
        cmdlabel = p_cmdlabel;
        cmdstarttime = p_cmdstar;
    }

    public long get__id() {
        return id;
    }

    public void set__id(long id) {
        this.id = id;
    }
}
