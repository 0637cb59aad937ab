package be.obvovik.jc.dbmanager;

/** interface needed for objects implementing collections to update indexes*/
public interface  CollectionInterface {
  /** implementation must update or remove any existing index based on the given key and value.*/
  public void updateIndexValue(Class targetclass,String instanceName,Object attributemap,Object oldvalue,Object newvalue) throws ExceptionDBObjectRelation;
}
