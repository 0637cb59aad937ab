/*
 * Numeric location codes and message texts that the expression parser passes to its Logging calls,
 * plus the parser's version string.
 */
package be.obvovik.exprparser;

public class ExprErrors {

	public static final String  VERSION="1.0.001 (19/11/2001)";


	public static final int ERROR_EXPRPARSER = 109;	

   /**
    * Location codes name the step that logged. Each pairs with the MSG_ constant of the same
    * suffix; FunctionRegistry.runFunction, for example, logs LOC_EXPRPARSER_RUNFUNC together with
    * MSG_EXPRPARSER_RUNFUNC.
    */
   public static final int LOC_EXPRPARSER_CONSTRUCTOR  =100;
   public static final int LOC_EXPRPARSER_FINDINITIALEXPR =101;
   public static final int LOC_EXPRPARSER_RESOLVE       =102;
   public static final int LOC_EXPRPARSER_HANDLEEXPR   =103;
   public static final int LOC_EXPRPARSER_PRINTIFTHENELSE  =106;
   public static final int LOC_EXPRPARSER_RUNFUNC      =107;
   public static final int LOC_EXPRPARSER_RUNEXPR      =108;

   public static final int LOC_EXPRPARSER_RESOLVEPARAMS =109; 
   public static final int LOC_EXPRPARSER_RUNFUNCEXPR  =110; 
   
   
    /**
     * Short step descriptions written next to the matching location code in a log entry.
     */
    public static final String MSG_EXPRPARSER_CONSTRUCTOR  ="startup expression parser";
   public static final String MSG_EXPRPARSER_FINDINITIALEXPR  ="find initial expression";
   public static final String MSG_EXPRPARSER_RESOLVE          ="resolving expression";
   public static final String MSG_EXPRPARSER_HANDLEEXPR      ="handleing expression";
   public static final String MSG_EXPRPARSER_UPDATEEXPR      ="updateing expression";
   public static final String MSG_EXPRPARSER_FILTEREXPR      ="filter string";
   public static final String MSG_EXPRPARSER_PRINTIFTHENELSE  ="print if-then-else";
   public static final String MSG_EXPRPARSER_RUNFUNC          ="running function";
   public static final String MSG_EXPRPARSER_RUNEXPR          ="running expression";
   public static final String MSG_EXPRPARSER_RESOLVEPARAMS   ="resolving parameters";
   public static final String MSG_EXPRPARSER_RUNFUNCEXPR     ="running function-expression";

   /**
    * Instance access to the static VERSION constant.
    */
   public String getVersion() {
       return VERSION;
   }

}
