package be.obvovik.databinding;

/**
 * Elementary implementation for ClassLoadable interface
 *
 */


public class MyClassLoader implements ClassLoadable{

  public static final String VERSION="1.0.002 (05/12/2002)";

 /**
  * empty constructor
  */
  public MyClassLoader(){
  }


  /**
   * Get the java.Lang.Class instance for a particular classname (full path)
   * @param classname String formatted as completely qualified name eg. "java.lang.String"
   * @return Class Java.Lang.Class for the classname if found
   * @exception in case classname not found,
   */

  public Class getTheClass(String classname) throws IllegalArgumentException{
     Class myclass=null;
     try{
         // Class.forName uses the class loader of this class and runs the class's static
         // initialisers on first load.
         myclass=Class.forName(classname);
         return myclass;
      } catch (Exception e){
           // The failure is printed to standard output as well as thrown, so every failed lookup
           // also writes a line to the console.
           System.out.println("ERROR: cannot load class: "+classname+" : "+e.getClass().getName()+" - "+e.getMessage());
           throw new IllegalArgumentException("getTheClass():ERROR: Cannot load class:"+classname+":"+e.getMessage());
        }  

  }


  /**
   * Get the an Object instance for a particular java.lang.Class
   * @param myclass Class
   * @return Object an Object instance corresponding the myclass
   * @exception in case instantiation fails
   */


  public Object getAnInstance(Class myclass) throws IllegalArgumentException{
      Object obj=null;
      try{
          // newInstance needs an accessible no-argument constructor; a missing constructor or an
          // abstract class ends in the IllegalArgumentException below.
          obj=myclass.newInstance();     //instantiate object
          return obj;
        } catch (Exception e){
            // A null myclass makes getName throw again inside this catch, so the caller gets a
            // NullPointerException instead.
            throw new IllegalArgumentException("getAnInstance():ERROR: Cannot load class instance:"+myclass.getName()+":"+e.getMessage());
        }
  }
}
