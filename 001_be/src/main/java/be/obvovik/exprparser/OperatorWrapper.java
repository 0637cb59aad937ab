package be.obvovik.exprparser;

/** 
 * This class is a wrapper for a named operator
 */
public class OperatorWrapper
{

 /** 
 * This is a version varible.
 */
 public static final String VERSION = "2.0.002 (10/10/2000)";

/** 
  * variable to hold the name of the operator. 
  */
  public String name = "";

 /** 
  * Creates the Operator.
  *
  * @param name String with the name of the operator.
  */
  public OperatorWrapper( String name )
  {
    // The name is stored as given; null is not checked.
    super();
    this.name = name;
  }

 /** 
  * Empty constructor.
  */
  public OperatorWrapper()
  {
  }

}
