/*
 * Job manager variant of the core ActiveJob that adds a copy method; every field it copies is
 * inherited.
 */
package be.obvovik.jc.jobmanager;

public class ActiveJob extends be.obvovik.jc.core.ActiveJob {
  
  public ActiveJob() {
    super();
  }
  
  /** retourneert een kopie, gesynchroniseerd op het object
   *  de thread en de CacheSession (xsession) worden niet meegegeven
   */
  public synchronized ActiveJob cloneIt() {
    // Null credentials stay null instead of being cloned. cmds is assigned directly, so the source
    // and the copy refer to the same object.
    ActiveJob returnvalue = new ActiveJob();
    returnvalue.created             = this.created;
    returnvalue.sessionID           = this.sessionID;
    returnvalue.jobname             = this.jobname;
    if (this.usercredentials != null) {
      returnvalue.usercredentials = this.usercredentials.cloneIt();
    } else {
      returnvalue.usercredentials = null;
    }
    returnvalue.jobserverurl        = this.jobserverurl;
    returnvalue.dbserverurl         = this.dbserverurl;
    returnvalue.datasetname         = this.datasetname;
    returnvalue.jobneedstostop      = this.jobneedstostop;
    returnvalue.timeout             = this.timeout;
    returnvalue.isintimeout         = this.isintimeout;
    returnvalue.resultcode          = this.resultcode;
    returnvalue.finishtime          = this.finishtime;
    returnvalue.deltatime           = this.deltatime;
    returnvalue.thread              = null;
    returnvalue.xsession            = null;
    returnvalue.clientreference     = this.clientreference;
    returnvalue.hitcount            = this.hitcount;
    returnvalue.okcount             = this.okcount;
    returnvalue.errorcount          = this.errorcount;
    returnvalue.cmds                = this.cmds;
    return returnvalue;
  }
}
