/*
 * Holds one registry entry: the alias, the class and method names used for reflection, and
 * transient caches for the loaded Class, the chosen Method and the target object.
 * FunctionRegistry.runFunction fills these caches on first use and reuses them.
 */
package be.obvovik.exprparser;

import java.lang.reflect.Method;

/**
 * one  function  in the  functionregistry
 */

public class FunctionRegistryItem {

    public static final String  VERSION="2.0.002 (10/10/2000)";

    /**
     * Kept in the case given; FunctionRegistry keys the entry by the lowercase form.
     */
    public String  functionalias             = "";

    public String  fullclassname             = "";
    public String  reflection_functionname   = "";
    public boolean usereflection             = true;



    /**
     * transient keeps these runtime objects out of Java serialization; runFunction rebuilds any of
     * them that is null.
     */
    public transient Class 	      classobject      = null;
    public transient Method        classmethod      = null;
    public transient Object        classinstance    = null;


    public FunctionRegistryItem() {
    }

    public FunctionRegistryItem(String functionalias,String fullclassname,boolean usereflection ,Object classinstance,String reflectionFunctionName) {

        this.functionalias            = functionalias	;
        this.fullclassname            = fullclassname		;
        this.usereflection            = usereflection	;

        this.classinstance            = classinstance   ;  //a given classinstance overwrites to possible entry in classname
        // With an instance, Class.forName is never needed; registering the test frame records that
        // frame's own class name.
        if (classinstance != null) {
            this.classobject = classinstance.getClass();
            this.fullclassname = classinstance.getClass().getName();
        }

        this.reflection_functionname  = reflectionFunctionName;



    }


    /**
     * For example, before the first call an item registered by class name prints
     * classloaded=false, methodloaded=false.
     */
    public String  toString() {
        String  s = "InternalFunction ";


        s = s+functionalias+"("+fullclassname+"."+reflection_functionname+")";
        s = s+",reflect="+usereflection+", classloaded="+(classobject!=null)+", methodloaded="+(classmethod!=null);
        return s;

    }
}
