/*
 * Client-side RMI proxy for the job daemon: each JobDaemonInterface call becomes a remote
 * invocation through the inherited RemoteRef held in ref. When the class loads, the static block
 * resolves one reflected Method per interface operation. Each method then passes that Method, its
 * arguments packed into an Object array and a fixed long method hash to ref.invoke. Primitive
 * arguments are boxed before sending and primitive results are unboxed after a cast, so array
 * order and types must follow the interface signature exactly. Unchecked, remote and declared
 * exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package be.obvovik.jc.jobmanager;

final public class JobDaemon_Stub extends java.rmi.server.RemoteStub implements JobDaemonInterface, java.rmi.Remote {
  /**
   * Fixed serialization version; the proxy is itself serialized when handed between JVMs, so both
   * sides must load a class with this same value or deserialization fails with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 2L;
  
  /**
   * Binds the proxy to a remote reference; every call below goes through this ref, so it must
   * point at an exported JobDaemonInterface implementation.
   */
  public JobDaemon_Stub(java.rmi.server.RemoteRef ref) {
    super(ref);
  }
  
  /**
   * Reflected interface methods, one per remote operation, resolved once in the static block and
   * shared by all instances; the numeric suffix only keeps the names unique.
   */
  private static java.lang.reflect.Method $method_clearStats_0;
  private static java.lang.reflect.Method $method_getCachedObjects_1;
  private static java.lang.reflect.Method $method_getDaemonStatus_2;
  private static java.lang.reflect.Method $method_getDbObjects_3;
  private static java.lang.reflect.Method $method_getStats_4;
  private static java.lang.reflect.Method $method_jobContinue_5;
  private static java.lang.reflect.Method $method_jobFinished_6;
  private static java.lang.reflect.Method $method_runJob_7;
  private static java.lang.reflect.Method $method_runfunction_8;
  private static java.lang.reflect.Method $method_validate_9;
  private static java.lang.reflect.Method $method_validatecontent_10;
  
  static {
    // Each lookup names the parameter types exactly; if the interface changes a signature,
    // getMethod throws and the class cannot be initialized, so use fails at load time instead of
    // at invocation.
    try {
      $method_clearStats_0 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("clearStats", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
      $method_getCachedObjects_1 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("getCachedObjects", new java.lang.Class[] {});
      $method_getDaemonStatus_2 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("getDaemonStatus", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.lang.String.class});
      // The Class array must list int.class and boolean.class rather than their wrapper classes,
      // otherwise getMethod will not find the interface method with primitive parameters.
      $method_getDbObjects_3 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("getDbObjects", new java.lang.Class[] {java.lang.String.class, int.class, java.util.Vector.class, be.obvovik.datalayer.ObjectInfo.class, be.obvovik.datalayer.DataSession.class, boolean.class, boolean.class, boolean.class});
      $method_getStats_4 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("getStats", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
      $method_jobContinue_5 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("jobContinue", new java.lang.Class[] {java.lang.String.class, long.class});
      $method_jobFinished_6 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("jobFinished", new java.lang.Class[] {java.lang.String.class, long.class, int.class, be.obvovik.jc.jobmanager.JobRunPrms.class});
      $method_runJob_7 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("runJob", new java.lang.Class[] {be.obvovik.jc.jobmanager.JobRunPrms.class});
      $method_runfunction_8 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("runfunction", new java.lang.Class[] {java.lang.String.class, be.obvovik.securitydaemon.UserCredentials.class, java.lang.String.class, java.util.Hashtable.class});
      $method_validate_9 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("validate", new java.lang.Class[] {be.obvovik.jc.jobmanager.ValidateRequest.class});
      $method_validatecontent_10 = be.obvovik.jc.jobmanager.JobDaemonInterface.class.getMethod("validatecontent", new java.lang.Class[] {be.obvovik.jc.jobmanager.ContentValidationRequest.class});
    } catch (java.lang.NoSuchMethodException e) {
      // Being an Error, this propagates out of class initialization unwrapped; later attempts to
      // use the class then get NoClassDefFoundError.
      throw new java.lang.NoSuchMethodError(
	"stub class initialization failed");
    }
  }
  
  
  public void clearStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  // The long literal is the method hash used to pick the method on the server; it belongs to
	  // this exact signature and must stay in step with the server side.
	  ref.invoke(this, $method_clearStats_0, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, -6933477496546501299L);
      } catch (java.lang.RuntimeException e) {
	  // Unchecked exceptions from the call, including those raised on the server and sent back,
	  // are passed on without wrapping.
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  // ExceptionJobManager is declared by the interface, so it reaches the caller as is; it must
	  // be caught before the generic Exception clause below.
	  throw e;
      } catch (java.lang.Exception e) {
	  // Any other checked exception is not allowed by the signature, so it is wrapped in
	  // UnexpectedException, a RemoteException subtype, which keeps the throws clause valid.
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public be.obvovik.jc.jobmanager.CachedDBObject[] getCachedObjects()
    throws java.rmi.RemoteException
  {
      try {
	  // No parameters, so null is passed instead of an empty argument array.
	  Object $result = ref.invoke(this, $method_getCachedObjects_1, null, -8747542578835802194L);
	  // The cast restores the declared array type; a result of another type would throw
	  // ClassCastException, which the first catch rethrows.
	  return ((be.obvovik.jc.jobmanager.CachedDBObject[])$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public java.util.Properties getDaemonStatus(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.lang.String $param_String_2)
    throws java.rmi.RemoteException
  {
      try {
	  Object $result = ref.invoke(this, $method_getDaemonStatus_2, new java.lang.Object[] {$param_UserCredentials_1, $param_String_2}, 3475153999043598560L);
	  return ((java.util.Properties)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public java.util.Vector getDbObjects(java.lang.String $param_String_1, int $param_int_2, java.util.Vector $param_Vector_3, be.obvovik.datalayer.ObjectInfo $param_ObjectInfo_4, be.obvovik.datalayer.DataSession $param_DataSession_5, boolean $param_boolean_6, boolean $param_boolean_7, boolean $param_boolean_8)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  // The int is boxed as Integer and the three booleans are mapped to the shared Boolean
	  // constants, all in the interface's parameter order; swapping any two would hand values to
	  // the wrong server parameters.
	  Object $result = ref.invoke(this, $method_getDbObjects_3, new java.lang.Object[] {$param_String_1, new java.lang.Integer($param_int_2), $param_Vector_3, $param_ObjectInfo_4, $param_DataSession_5, ($param_boolean_6 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), ($param_boolean_7 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), ($param_boolean_8 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE)}, -6263770386766541062L);
	  return ((java.util.Vector)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public be.obvovik.jc.jobmanager.JobStats getStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  Object $result = ref.invoke(this, $method_getStats_4, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, -7815111275104256455L);
	  return ((be.obvovik.jc.jobmanager.JobStats)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public boolean jobContinue(java.lang.String $param_String_1, long $param_long_2)
    throws java.rmi.RemoteException
  {
      try {
	  // The long is boxed as Long for transport.
	  Object $result = ref.invoke(this, $method_jobContinue_5, new java.lang.Object[] {$param_String_1, new java.lang.Long($param_long_2)}, -6149442094397440533L);
	  // The server's boolean comes back boxed; a null result would raise NullPointerException
	  // here, which the RuntimeException clause rethrows unchanged.
	  return ((java.lang.Boolean)$result).booleanValue();
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public void jobFinished(java.lang.String $param_String_1, long $param_long_2, int $param_int_3, be.obvovik.jc.jobmanager.JobRunPrms $param_JobRunPrms_4)
    throws java.rmi.RemoteException
  {
      try {
	  // Void remote call: the invoke result is ignored, and the method returns only after the
	  // server side has completed or an exception has come back.
	  ref.invoke(this, $method_jobFinished_6, new java.lang.Object[] {$param_String_1, new java.lang.Long($param_long_2), new java.lang.Integer($param_int_3), $param_JobRunPrms_4}, 7831785152790344634L);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public int runJob(be.obvovik.jc.jobmanager.JobRunPrms $param_JobRunPrms_1)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  Object $result = ref.invoke(this, $method_runJob_7, new java.lang.Object[] {$param_JobRunPrms_1}, -5463294050993436824L);
	  // The int result travels as Integer and is unboxed after the cast.
	  return ((java.lang.Integer)$result).intValue();
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public java.util.Vector runfunction(java.lang.String $param_String_1, be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_2, java.lang.String $param_String_3, java.util.Hashtable $param_Hashtable_4)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  Object $result = ref.invoke(this, $method_runfunction_8, new java.lang.Object[] {$param_String_1, $param_UserCredentials_2, $param_String_3, $param_Hashtable_4}, -1981138216096010030L);
	  return ((java.util.Vector)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public be.obvovik.jc.jobmanager.ValidateResponse validate(be.obvovik.jc.jobmanager.ValidateRequest $param_ValidateRequest_1)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  // validate and validatecontent follow the same pattern: one request object in, one response
	  // object out, with ExceptionJobManager passed through unchanged.
	  Object $result = ref.invoke(this, $method_validate_9, new java.lang.Object[] {$param_ValidateRequest_1}, -3376842710289105897L);
	  return ((be.obvovik.jc.jobmanager.ValidateResponse)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
  
  
  public be.obvovik.jc.jobmanager.ContentValidationResponse validatecontent(be.obvovik.jc.jobmanager.ContentValidationRequest $param_ContentValidationRequest_1)
    throws be.obvovik.jc.jobmanager.ExceptionJobManager, java.rmi.RemoteException
  {
      try {
	  Object $result = ref.invoke(this, $method_validatecontent_10, new java.lang.Object[] {$param_ContentValidationRequest_1}, 9156175404172654283L);
	  return ((be.obvovik.jc.jobmanager.ContentValidationResponse)$result);
      } catch (java.lang.RuntimeException e) {
	  throw e;
      } catch (java.rmi.RemoteException e) {
	  throw e;
      } catch (be.obvovik.jc.jobmanager.ExceptionJobManager e) {
	  throw e;
      } catch (java.lang.Exception e) {
	  throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
  }
}
