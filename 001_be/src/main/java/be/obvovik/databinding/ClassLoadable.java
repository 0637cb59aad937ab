package be.obvovik.databinding;

/**
 * Interface for loading and storing of classes.
 * Allows easy java reflection implementation independantly from the implementation.
 *
 */


public interface ClassLoadable {

  /**
   * Get the java.Lang.Class instance for a particular classname (full path)
   * @param classname String formatted as completely qualified name eg. "java.lang.String"
   * @return Class Java.Lang.Class for the classname if found
   * @exception in case classname not found,
   */

  public Class getTheClass(String classname) throws IllegalArgumentException;

  /**
   * Get the an Object instance for a particular java.lang.Class
   * @param clazz Class
   * @return Object an Object instance corresponding the clazz
   * @exception in case instantiation fails
   */
  public Object getAnInstance(Class clazz) throws IllegalArgumentException;
}
