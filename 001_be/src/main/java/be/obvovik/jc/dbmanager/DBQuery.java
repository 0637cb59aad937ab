package be.obvovik.jc.dbmanager;

import java.io.Serializable;

/**
 * This class contains all values needed to execute a query from the DBManager.<br>
 * It is sent to DBSession through the query(...) method.<br>
 *
 * @version 1.0.003 (01/03/2000)
 */

public class DBQuery implements Serializable {

   /**
    * Fields default to empty strings and false, so an instance from the empty constructor prints
    * and serializes without nulls.
    */
   private String query="";                   //    query to execute
   private String fullclassname="";           //    full name of class to search on
   private boolean ordered=false;             //    do we want to order the result
   private String orderpath="";               //    path to object variable to order on
   private boolean orderascending=true;       //    order ascending or descending
   private boolean orderbyalgorithm=false;    //    true   :  order by quicksort
   //    false :  order by index
   private int maxobjects=0;                  //    maximum number of objects, all if <0
   private boolean getall=false;              //    do we want to fetch all objects for a specific class
   private boolean getlast=false;             //    do we only want the last inserted object (highest uuid)
   private String indexsuperclassname="";     //    superclass name for an index on the class, full(!) classname

   /**
    * empty constructor, all values must be set.
    */
   public DBQuery() {
   }

   /**
    * Standard full constructor
    */
   public DBQuery(String queryText, Class clazz, boolean isOrdered, String orderPathName, boolean ascending, boolean byAlgorithm, int maxObjs, boolean lastOnly) {
      // clazz must not be null, because getName is called on it straight away.
      this.query=queryText;
      this.fullclassname=clazz.getName();                      //    clazz to search on
      // The index superclass starts as the searched class itself; call setIndexSuperClass
      // afterwards to index on a superclass.
      this.indexsuperclassname=clazz.getName();
      this.ordered=isOrdered;                                  //    order resultset true/false
      this.orderpath=orderPathName;                            //    order resultset on this var
      this.orderascending=ascending;                           //    order resultset ascending/descending
      this.orderbyalgorithm=byAlgorithm;                       //    order resultset quicksort/index
      this.maxobjects=maxObjs;                                 //    limit set of objects to be returned
      this.getall=false;                                       //    do we want to return all objects of the class
      this.getlast=lastOnly;                                   //    do we want to return ony the last object (highest uuid)
   }

   /**
    * A second constructor that will create a query that will fetch all
    * DBObjects for the given class.
    * <P>
    * @param isOrdered       Do we order the result
    * @param orderPathName   Path for the ordering or null if no ordering must be done
    * @param ascending       Order ascending or not
    */
   public DBQuery(boolean isOrdered, String orderPathName, boolean ascending) {
      // The class name stays empty here, so the caller must call setFullClass before running this
      // query or the fetch has no class to search.
      this.query="";
      this.fullclassname="";
      this.indexsuperclassname="";
      this.ordered=isOrdered;
      this.orderpath=orderPathName;
      this.orderascending=ascending;
      this.orderbyalgorithm=false;
      this.maxobjects=0;
      // getlast is not set here and keeps its false default.
      this.getall=true;
   }

   //    PUBLIC GET-METHODS
   public String getQuery() {
      return this.query;
   }

   public String getFullClassName() {
      return this.fullclassname;
   }

   public boolean getOrdered() {
      return this.ordered;
   }

   public String getOrderPath() {
      return this.orderpath;
   }

   public boolean getAscending() {
      return this.orderascending;
   }

   public boolean getOrderByAlgorithm() {
      return this.orderbyalgorithm;
   }

   public int getMaxObjects() {
      return this.maxobjects;
   }

   public boolean getGetAll() {
      return this.getall;
   }

   public boolean getGetLast() {
      return this.getlast;
   }

   public String getIndexSuperClass() {
      return this.indexsuperclassname;
   }

   public void setQuery(String value) {
      this.query=value;
   }

   public void setFullClass(Class clazz) {
      // Setting the class also resets the index superclass, so call setIndexSuperClass after this
      // method, not before.
      this.fullclassname=clazz.getName();
      this.indexsuperclassname=clazz.getName();
   }

   public void setOrdered(boolean value) {
      this.ordered=value;
   }

   public void setOrderPath(String value) {
      this.orderpath=value;
   }

   public void setAscending(boolean value) {
      this.orderascending=value;
   }

   public void setOrderByAlgorithm(boolean value) {
      this.orderbyalgorithm=value;
   }

   public void setMaxObjects(int value) {
      this.maxobjects=value;
   }

   public void setGetAll(boolean value) {
      this.getall=value;
   }

   public void setGetLast(boolean value) {
      this.getlast=value;
   }

   public void setIndexSuperClass(Class clazz) {
      this.indexsuperclassname=clazz.getName();
   }

   public static final String VERSION="1.0.003 (01/03/2000)";

   public String getVersion() {
      return this.VERSION;
   }

   /**
    * Builds a readable description only, not executable text. For example, maxobjects 10, class
    * a.B, query "x=1", ordered by "y" with the index gives "SELECT 10 OBJECTS FROM a.B WHERE x=1
    * ORDER BY y; (index-order)".
    */
   public String toString() {
      String returnvalue="";
      returnvalue="SELECT ";

      //    full class query
      //    limited class query
      //    special query

      if (this.getall) {
         // The literal begins with a space, so this form prints two spaces after SELECT.
         returnvalue+=" ALL OBJECTS FROM "+this.fullclassname+" ";        //    class
      } else {
         if (this.maxobjects < 0)
            returnvalue+="ALL ";
         else
            returnvalue+=""+this.maxobjects+" ";      //    number
         returnvalue+="OBJECTS FROM "+this.fullclassname+" ";        //    class
         returnvalue+="WHERE "+this.query+" ";                       //    query
      }

      if (this.ordered) {
         // The sort direction flag is not shown in this text.
         returnvalue+="ORDER BY "+this.orderpath+"; ";               //    order
         if (this.orderbyalgorithm)
            returnvalue+="(quicksort)";
         else
            returnvalue+="(index-order)";
      }

      return returnvalue;
   }

}    //    end class DBQuery
