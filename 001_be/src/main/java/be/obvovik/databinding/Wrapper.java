package be.obvovik.databinding;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data wrapper structure for global convertion facility.
 * 
 */

 public class Wrapper implements Serializable{
  private Vector data_vector=null;
  private Hashtable data_table=null;


  /**
   * empty costructor
   */
  public Wrapper(){
  }

  /*getters*/
  public Vector get__data_vector(){
     return data_vector;
   }

  public Hashtable get__data_table(){
      return data_table;
  }

  /*setters*/
  public void set__data_vector(Vector v){
      data_vector=v;
  }

  public void set__data_table(Hashtable h){
     data_table=h;
  }

  /**
   * Factory methods for wrapping the proper data container.
   * @param o Object
   * @return resulting Wrapper instance on correct data otherwise null.
   */

   public static Wrapper setOk(Object o){
       Wrapper w=new Wrapper();

       // A Vector is checked before a Hashtable, and the returned wrapper has exactly one of its
       // two fields set.
       if (o instanceof Vector){
           w.data_vector=(Vector)o;
           return w;
        } 

       if (o instanceof Hashtable){
           w.data_table=(Hashtable)o;
           return w;
        }

      // Any other type, or null, gives no wrapper, so callers must check the result for null.
      return null;  
   }

 } /*eoc*/
