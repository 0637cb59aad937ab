/*
 * Describes a kind of stored object by its Java class, a dataset name and a group name, and gives
 * it a text form that getObjectInfo can parse back. The class is held both as a Class and as its
 * name, so an instance filled through the name setters can resolve the Class lazily in
 * getObjectClass. equals compares class name, dataset and group, treating null as equal only to
 * null. hashCode is taken from toString, which is built from those same three values. fullKey also
 * puts the server URL in front; the URL is not serialized.
 */
package be.obvovik.datalayer;

import java.io.Serializable;

import javax.naming.directory.InvalidAttributesException;

public class ObjectInfo implements Serializable
{
  public static final String VERSION="1.0.000 (06/12/2002)";

  private Class clss=null;
  private String classname="";
  private String datasetname="";
  private String groupname="";

  /**
   * Being transient, this field is skipped by serialization, so a deserialized instance has null
   * here; fullKey checks for that.
   */
  private transient String dbdaemonserverurl="";

  public String getDatasetName()
  {
    return datasetname;
  }

  public String getGroupName()
  {
    return groupname;
  }

  public String get__datasetname()
  {
    return datasetname;
  }


  public String get__groupname()
  {
    return groupname;
  }


  /**
   * Returns a name only when a Class is already held. Unlike getObjectClass it does not load one
   * from classname, so it gives null when only the name was set.
   */
  public String get__class()
  {
    if (clss==null)
    {
      return null;
    }
    return clss.getName();
  }


  public String get__classname()
  {
    return classname;
  }

   public void setDatasetName(String s)
   {
     datasetname=s;
   }

   public void setGroupName(String s)
   {
     groupname=s;
   }

   public void set__datasetname(String s)
   {
     datasetname=s;
   }

   public void set__groupname(String s)
   {
     groupname=s;
   }

   /**
    * classname is assigned only after Class.forName succeeds, so on failure both fields keep their
    * previous values and the error is only printed.
    */
   public void set__class(String s)
   {
     try
     {
       clss=Class.forName(s);
       classname=s;
     }
     catch (Exception e)
     {
       System.out.println("ERROR ObjectInfo: cannot load class:"+s+":"+e.getMessage());
     }
   }

   public void set__classname(String s)
   {
     classname=s;
   }


  public ObjectInfo()
  {}

  public ObjectInfo(Class c,String dataset)
  {
    setObjectClass(c);
    datasetname=dataset;
  }


  public ObjectInfo(Class c,String dataset,String grp)
  {
    setObjectClass(c);
    datasetname=dataset;
    groupname=grp;
  }

  public ObjectInfo(Class c,String dataset,String grp,String url)
  {
    setObjectClass(c);
    datasetname=dataset;
    groupname=grp;
    dbdaemonserverurl=url;
  }

  /**
   * Joins server URL, dataset, group and class name with no separators, skipping any part that is
   * null.
   */
  public String fullKey()
  {
    StringBuffer sb=null;

    if (dbdaemonserverurl!=null)
    {
      sb=new StringBuffer(dbdaemonserverurl);
    }
    else
    {
     sb=new StringBuffer();
    }

    if (datasetname!=null)
    {
     sb.append(datasetname);
    }

    if (groupname!=null)
    {
      sb.append(groupname);
    }

    if (getObjectClass()!=null)
    {
     sb.append(getObjectClass().getName());
    }

    return sb.toString();
  }


  /**
   * Resolves the class from classname on first use. If loading fails, the stack trace is printed,
   * null is returned and clss stays null, so the next call tries again.
   */
  public Class getObjectClass()
  {
    if ((clss==null)&&(classname!=null)&&(classname.length()>0))
    {
      try
      {
        clss=Class.forName(classname);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return clss;
  }


  /**
   * Prefers the loaded Class's name and falls back to the stored string, which may be empty on a
   * new instance.
   */
  public String getObjectClassName()
  {
    if (clss!=null)
    {
      return clss.getName();
    }
    else
    {
      return classname;
    }
  }


  /**
   * Keeps the Class and its name in step, since equals and toString work from the name.
   */
  public void setObjectClass(Class c)
  {
    clss=c;
    classname=clss.getName();
  }

//
// returns true if this object is an instance of oi
//

  public boolean subclass(ObjectInfo oi)
  {
    // True when oi's class is this class or a supertype of it and the datasets are equal. The
    // groups must be equal or both null. When this dataset is null, oi's dataset must be null as
    // well.
    if (datasetname!=null)
    {
    return oi.getObjectClass().isAssignableFrom(getObjectClass()) &&
             datasetname.equals(oi.getDatasetName()) &&

           (((oi.getGroupName()!=null)&&(getGroupName()!=null)&&getGroupName().equals(oi.getGroupName()))||
            ((oi.getGroupName()==null)&&(getGroupName()==null))
           );
    }
    else
    {
    return oi.getObjectClass().isAssignableFrom(getObjectClass()) &&
             oi.getDatasetName()==null &&

           (((oi.getGroupName()!=null)&&(getGroupName()!=null)&&getGroupName().equals(oi.getGroupName()))||
            ((oi.getGroupName()==null)&&(getGroupName()==null))
           );
    }
  }


  public boolean equals(Object obj)
  {
    if ((obj==null)||(!(obj instanceof ObjectInfo)))
    {
      return false;
    }

    ObjectInfo oi=(ObjectInfo)obj;

     return
          (oi.getObjectClassName().equals(getObjectClassName())) &&

          (((oi.getDatasetName()!=null)&&(getDatasetName()!=null)&&getDatasetName().equals(oi.getDatasetName()))||
           ((oi.getDatasetName()==null)&&(getDatasetName()==null))
          )  &&

           (((oi.getGroupName()!=null)&&(getGroupName()!=null)&&getGroupName().equals(oi.getGroupName()))||
            ((oi.getGroupName()==null)&&(getGroupName()==null))
           );
  }


  /**
   * toString reads the same class name, dataset and group that equals compares, so equal instances
   * hash alike.
   */
  public int hashCode()
  {
     return toString().hashCode();
  }

  /**
   * Produces "[dataset.group].Class", "[dataset].Class" or just "Class". Empty or null parts are
   * left out, and the be.obvovik.jc.core. prefix is stripped. For example, dataset sales and group
   * eu with core class Order give "[sales.eu].Order".
   */
  public String toString()
  {
     if (datasetname!=null && datasetname.length()>0)
     {
       if (groupname!=null && groupname.length()>0)
       {
         return "["+datasetname+"."+groupname+"]."+ (getObjectClassName()!=null?(getObjectClassName().startsWith("be.obvovik.jc.core.")?getObjectClassName().substring("be.obvovik.jc.core.".length()):getObjectClassName()):"");
       }
       else
       {
         return "["+datasetname+"]."+ (getObjectClassName()!=null?(getObjectClassName().startsWith("be.obvovik.jc.core.")?getObjectClassName().substring("be.obvovik.jc.core.".length()):getObjectClassName()):"");
       }
     }
     else
     {
       return getObjectClassName()!=null?(getObjectClassName().startsWith("be.obvovik.jc.core.")?getObjectClassName().substring("be.obvovik.jc.core.".length()):getObjectClassName()):"";
     }
  }


  /**
   * Parses the toString form. For "[sales.eu].Order": the dot at index 6 sets dataset to "sales"
   * and grouppos to 7. The ] at index 9 sets group to "eu", and pos becomes 11, so the class name
   * is "Order".
   */
  public static ObjectInfo getObjectInfo(String objectinfo) throws InvalidAttributesException
  {

    String dataset="";
    String group="";
    String classname="";
    int pos=0;
    int grouppos=0;

    char[] oib=objectinfo.toCharArray();
    int count=oib.length;

    if (oib[0]=='[')
    {
      while(pos<count)
      {
        if (oib[pos]==']')
        {
          // A closing bracket must be followed by a dot before the class name.
          if ((pos==(count-1))||(oib[pos+1]!='.'))
          {
             throw new InvalidAttributesException("Invalid objectinfo format");
          }

          if (grouppos!=0)
          {
            group=new String(oib,grouppos,pos-grouppos);
          }
          else
          {
            dataset=new String(oib,1,pos-1); // from after [ to before ]
          }
          // Steps over the ] and the dot so pos points at the class name.
          pos+=2;
          break;
        }

        // Each dot inside the brackets moves the split, so the last dot divides dataset from
        // group: "[a.b.c].X" gives dataset "a.b" and group "c".
        if (oib[pos]=='.')
        {
          dataset=new String(oib,1,pos-1);
          grouppos=pos+1;
        }
        pos++;
      }
    }

    // With no leading bracket pos is still 0, and the whole string is taken as the class name.
    classname=new String(oib,pos,count-pos);

    Class c=null;
    try
    {
      // Class names are resolved only under be.obvovik.jc.core., which is the prefix that toString
      // strips, so a string produced by toString parses back to the same class.
      c=Class.forName("be.obvovik.jc.core."+classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new InvalidAttributesException("no such class be.obvovik.jc.core."+classname);
    }

    // A missing dataset or group comes back as an empty string, not null, and equals treats that
    // as different from null.
    return new ObjectInfo(c,dataset,group);
  }




}
