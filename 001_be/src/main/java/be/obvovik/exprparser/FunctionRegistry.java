/*
 * Maps function aliases to FunctionRegistryItem entries and calls them by reflection.
 * registerFunction stores an item under its lowercased alias. runFunction trims and lowercases the
 * requested name and looks it up. It then lazily loads the class, creates an instance when none
 * was given, and picks a public method by name and argument count. The class, instance and method
 * are cached in the item for later calls. existsFunction only checks registration, and
 * dumpRegistry prints one line per item.
 */
package be.obvovik.exprparser;

import be.obvovik.tools.Logging;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * maintains a registry of  functions 
 */


public class FunctionRegistry {


    public static final String  VERSION="2.1.001 (19/11/2001)";

    /**
     * Keyed by lowercase alias, so registering the same alias again replaces the earlier item.
     * Hashtable enumeration order is unspecified, so dumpRegistry does not print in registration
     * order.
     */
    private Hashtable registry = new Hashtable(10);
    /**
     * runFunction logs through this before and after every call without a null check, so it must
     * hold a Logging instance by then.
     */
    private Logging   logging  = null;		//make sure all same instance

    public FunctionRegistry(Logging mylog) {
        logging = mylog;

    }
    /**
     * Replaces the logger used by later runFunction calls.
     */
    public void setLogging(Logging mylog) {
        logging = mylog;
    }


    /**
    * register a FunctionRegistry item into the registry 
    */
    public void registerFunction(String functionalias,String fullclassname,boolean usereflection,Object classinstance ,String reflectionfunctionname) {
        FunctionRegistryItem  regitem = null;

        // When classinstance is non-null, the item takes its class and class name from that
        // instance and ignores fullclassname.
        regitem = new FunctionRegistryItem(functionalias,fullclassname,usereflection, classinstance,reflectionfunctionname);
        // Lowercasing here matches the lowercase lookups in runFunction and existsFunction, so
        // "Round" and "round" reach the same item.
        registry.put(functionalias.toLowerCase(),regitem);

    }


    public Object runFunction(String  p_functionname,Object[] parameters) 
    throws ClassNotFoundException,IllegalArgumentException , NoSuchMethodException   {
        Object        returnvalue   = null;
        String        functionname  = p_functionname.trim().toLowerCase(); //normalise
        String      paramstring   = "";

        // Builds log text such as java.lang.String[ABC] ,java.lang.Long[2] ,. Every element's
        // class is read, so parameters and each of its elements must be non-null or this loop
        // throws before the lookup.
        for(int i =0 ;i < parameters.length;i++) {
            paramstring = paramstring+parameters[i].getClass().getName()+"["+parameters[i]+"] ,";
        }

        logging.Log(5,0,"EXPPRS",0,0,ExprErrors.LOC_EXPRPARSER_RUNFUNC,ExprErrors.MSG_EXPRPARSER_RUNFUNC,
                    "Trying to run function:"+functionname+",params:"+paramstring,null);


        Object obj = null;
        obj = registry.get(functionname);
        // An unregistered name fails here, before any class loading.
        if (obj == null) {
            throw new NoSuchMethodException("ERROR Expressionparser:function not registered:"+functionname);
        }

        FunctionRegistryItem  regitem = (FunctionRegistryItem)obj;
        
        
      
        String reflectfuncname = regitem.reflection_functionname;

        // Everything thrown inside this try is caught below and rethrown as a
        // NoSuchMethodException with a new message. That includes the NoSuchMethodExceptions from
        // the method search, which reach the generic Exception branch. Only the lookup failure
        // above leaves without rewrapping.
        try {

            // The class is loaded once per item; items registered with an instance already have
            // it.
            if (regitem.classobject == null) {
                Class   myclass = Class.forName(regitem.fullclassname);
                regitem.classobject = myclass;
            }

            // Without a given instance, newInstance needs an accessible no-argument constructor.
            // The created object is stored in the item and reused by every later call to this
            // alias.
            if (regitem.classinstance == null) {
                regitem.classinstance  =  regitem.classobject.newInstance();
            }
            

            // With usereflection false nothing is invoked, and the method logs "void" and returns
            // null.
            if( regitem.usereflection) {
    
                Class[] ptypes = null;
                int pp = 0;
                if (regitem.classmethod != null) { //already cached;
                    ptypes = regitem.classmethod.getParameterTypes();
                    if (ptypes != null) {
                        pp = ptypes.length;
                    } 
                    // A cached method is dropped when this call has a different argument count.
                    // For example, f(a) and then f(a,b) on the same alias rescans the class and
                    // caches the two-argument method instead.
                    if (pp != parameters.length) {	//already loaded but parameter count does not match
                        regitem.classmethod = null;
                    }
                }
    
                if (regitem.classmethod == null) { //not yet loaded?
                    pp = 0;
                    
                    Method[] mymethods = regitem.classobject.getMethods();
                    if (mymethods != null) {
                        if (mymethods.length >0) {
                            // getMethods returns public methods, including inherited ones. The
                            // first one whose name equals the reflection name and whose parameter
                            // count equals the argument count wins. Parameter types are not
                            // compared, so invoke can still reject the arguments.
                            for(int j=0;j < mymethods.length;j++) {
    
                                if (mymethods[j].getName().equals( reflectfuncname)) {

                                    ptypes = mymethods[j].getParameterTypes();
                                    if (ptypes != null) {
                                        pp = ptypes.length;
                                    } 

                                    if (pp == parameters.length) {
                                        regitem.classmethod = mymethods[j];
                                        break;
                                    } 
                                }
    
                            }  
                        } else {		//no methods at all
    
                            throw new NoSuchMethodException("ERROR Expressionparser :no methods found in class :"+regitem.fullclassname
                                                            +" ,for function:"+functionname);
                        }
                    } else {		//no methods at all
    
                        throw new NoSuchMethodException("ERROR Expressionparser :no methods found in class :"+regitem.fullclassname
                                                        +" ,for function:"+functionname);
                        
                    }
                    
                    // No public method with this name and arity exists.
                    if (regitem.classmethod == null) {
                        throw new NoSuchMethodException("ERROR Expressionparser :method :"+functionname+":not found in class :"+regitem.fullclassname+",#params:"+parameters.length);
                    }
                    
                }//need to load method first

            
                // Arguments are passed as given; Method.invoke unboxes wrappers for primitive
                // parameters, and for a static method the instance is ignored.
                returnvalue = regitem.classmethod.invoke(regitem.classinstance, parameters);
            
            } 

        } catch (java.lang.ClassNotFoundException e) {
            throw new NoSuchMethodException("ERROR Expressionparser :method :"+functionname+"class not found:"+regitem.fullclassname);
        } catch (java.lang.ExceptionInInitializerError eee) {
            throw new NoSuchMethodException("ERROR Expressionparser :method :"+functionname+"ExceptionInInitializerError for class:"+regitem.fullclassname);
        } catch (java.lang.reflect.InvocationTargetException ec) {   //illegal target for a function
            // InvocationTargetException carries an exception thrown inside the called function
            // itself.
            throw new NoSuchMethodException("ERROR Expressionparser : InvocationTargetException :illegal parameters for function:"+functionname+":"+ec.getMessage()+":"+paramstring);
        } catch (Exception ee) {   
            throw new NoSuchMethodException("ERROR Expressionparser :method :"+functionname+"Exception caught while loading function method:"+ee.getClass().getName()+":"+ee.getMessage());
        }

        // A null result, from a void method or a call that invoked nothing, is logged as "void".
        String sss = "void";
        if (returnvalue != null) {
            sss =  returnvalue.getClass().getName()+":"+returnvalue;
        }

        logging.Log(5,0,"EXPPRS",0,0,ExprErrors.LOC_EXPRPARSER_RUNFUNC,ExprErrors.MSG_EXPRPARSER_RUNFUNC,
                    "FUNCTION:"+functionname+" ran ok, returned:"+sss,null);

        return returnvalue;

    }

    
    
  	/**
  	 * Reports absence by throwing instead of returning a flag. It uses the same trim and lowercase
  	 * normalisation as runFunction.
  	 */
  	public void existsFunction(String  p_functionname) throws NoSuchMethodException  {
		Object        obj   = null;

        String        functionname  = p_functionname.trim().toLowerCase(); //normalise

		obj = registry.get(functionname);
		if (obj == null) {
			throw new NoSuchMethodException("ExpressionParser ERROR: function not found:"+p_functionname);
        }

	   	return ;
      
	}
    

    
   
    /**
     * Writes one toString line per item, which shows whether its class and method are already
     * cached. It returns at once when there is no writer.
     */
    public void  dumpRegistry(PrintWriter pw) {
        if ((registry == null) ||(pw==null)) {
            return;
        }

        FunctionRegistryItem  regitem = null;

        String  s = "";
        Object obj = null;
        Enumeration e = registry.elements();
        while(e.hasMoreElements()) {
            obj = e.nextElement();

            regitem = (FunctionRegistryItem)obj;

            pw.println(regitem.toString());
        }

        return ;
    }
}
