package be.obvovik.exprparser;

import be.obvovik.tools.Logging;

/**
 * supplies external variables and functions to the expression parser
 */


public interface Expressable {



    /**
     * Throws IllegalArgumentException for an unknown name, as the test frame does.
     */
    public Object getExternalVariable(String varname,Logging mylog) throws IllegalArgumentException;
    
    /**
     * Called by the parser so the implementor can add its own functions to the registry.
     */
    void joinFunctionRegistry(FunctionRegistry  reg ,Logging mylog);

}
