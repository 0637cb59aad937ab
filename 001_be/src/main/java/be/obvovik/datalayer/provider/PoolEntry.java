/*
 * Holds one registration in DataProvidersPool: an ObjectInfo paired with the alias of the provider
 * that serves it. The pool later resolves the alias through its alias table. The entry is
 * Serializable, and its double-underscore getter and setter pairs make up its whole state. The
 * physical dataset setter stores nothing and only accepts empty values.
 */
package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.ObjectInfo;

import java.io.Serializable;

public class PoolEntry implements java.io.Serializable{
  private ObjectInfo oi=null;
  private String provideralias=null;

  public void set__objectinfo(ObjectInfo o){
    oi=o;
  }
  public ObjectInfo get__objectinfo(){
    return oi;
  }
  public String get__provideralias(){
    return provideralias;
  }
  public void set__provideralias(String provideralias){
    this.provideralias=provideralias;
  }

    //Support for physical datasets has been dropped
    public void set__physicaldatasetname(String physicaldatasetname){
        // A null or empty name is ignored. Any other value prints an error and ends the whole JVM
        // with status -1.
        if (physicaldatasetname!=null && !physicaldatasetname.equals("")){
          System.err.println("Configuration ERROR: Can't start dataserver! physicaldatasetnames are not supported anymore!. Name:"+physicaldatasetname);
          System.exit(-1);
        }
    }

  /**
   * Equal when both the ObjectInfo and the alias match, with two nulls counting as a match. The
   * ObjectInfo test uses the other entry's equals method.
   */
  public boolean equals(Object o){
    if (o instanceof PoolEntry){
      PoolEntry po=(PoolEntry)o;
      if (
        ((po.oi!=null && po.oi.equals(oi)) || (po.oi==null && oi==null)) &&
        ((provideralias!=null && provideralias.equals(po.provideralias)) || (provideralias==null && po.provideralias==null))
      ) return true;
      else return false;
    }
    else return false;
  }
}
