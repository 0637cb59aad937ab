/*
 * Keeps one RdbmsDataMapping per ObjectInfo and uses it to turn Query trees into SQL condition
 * text, resolving each field to table.column and each value to a literal shaped by the column
 * type. Adding a mapping rescans all registered mappings, so foreign-key links between them get
 * attached to their target mappings. addDefaultClassMapping derives a mapping from a class's
 * set__/get__ property pairs and saves the whole list as XML, keeping the old file as a backup.
 * main drives a provider session through repeated bulk inserts of AuditRecord batches and prints
 * timings.
 */
package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.oracle.OracleProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RdbmsMappingsList implements Serializable{

   /**
    * Keyed by ObjectInfo, so lookups rely on its equals and hashCode; a second mapping for the
    * same ObjectInfo replaces the first.
    */
   private Hashtable mappings=new Hashtable();

   /**
    * Returns the live table rather than a copy, so entries put in through it skip the foreign-key
    * wiring that addMapping does.
    */
   public Hashtable get__mappings() {
     return mappings;
   }
   /**
    * Merges rather than replaces: existing entries stay, and each value goes through addMapping so
    * foreign-key references are rebuilt. Each value is stored under its own getObjectInfo(), not
    * under the key it had in h.
    */
   public void set__mappings(Hashtable h)
   {
     Enumeration e=h.keys();
     while(e.hasMoreElements()){
        ObjectInfo oi=(ObjectInfo)e.nextElement();
        addMapping((RdbmsDataMapping)h.get(oi));
     }
   }

   /**
    * Registers the mapping, then walks every link of every registered mapping, not just the new
    * one, because a link added earlier may point at a mapping that only now exists. For each link
    * whose ForeignKeyForObjectInfo returns an ObjectInfo with a registered mapping, the source
    * mapping and link are recorded on that target. Links to unregistered targets are skipped until
    * a later call finds them. Whether repeated scans record the same reference twice depends on
    * addForegnKeyReference.
    */
   public void addMapping(RdbmsDataMapping rdm)
   {
     ObjectInfo oi =rdm.getObjectInfo();
     mappings.put(oi,rdm);
     Enumeration me=mappings.keys();
     while(me.hasMoreElements()){
        ObjectInfo ot=(ObjectInfo)me.nextElement();
        RdbmsDataMapping map=(RdbmsDataMapping)mappings.get(ot);
        Hashtable h=map.getMapping();
        Enumeration e=h.keys();
        while(e.hasMoreElements()){
               String key=(String) e.nextElement();
               DatabaseDataLink ddl= (DatabaseDataLink)h.get(key);
               ObjectInfo info=ddl.ForeignKeyForObjectInfo(map);

               if(info!=null)
               {
                   RdbmsDataMapping mm=getMapping(info);
                   if(mm!=null)mm.addForegnKeyReference(map,ddl);
                }
            }
      }
   }

   public RdbmsDataMapping getMapping(ObjectInfo oi)
   {
      return(RdbmsDataMapping)mappings.get(oi);
    }

   /**
    * True only when a mapping is registered under this ObjectInfo; Hashtable.get throws
    * NullPointerException for a null argument.
    */
   public boolean isSupportedClass(ObjectInfo objecttype) {
    if(mappings.get(objecttype)!=null)return true;
    return false;
  }



   /**
    * Builds the condition recursively from three query shapes: field against value, field against
    * field, or two subqueries joined by the operation, each side wrapped in parentheses. A null
    * query, or one whose isNull() is true, yields an empty string. For example,
    * AuditRecord.auditno EQUALS Envelope.auditno AND Message.envelopeid EQUALS Envelope.id becomes
    * (T1.C1<eq>T2.C2)<and>(T3.C3<eq>T2.C4), with table and column names taken from the mappings
    * and operator text from OracleProviderTools.
    */
   public String queryToString(Query qwr,RdbmsHelper helper) throws DataProviderException {
     String result="";

     if (qwr==null || qwr.isNull()==true) {
      return result;
     }

     if (qwr.getField1()!=null) {
       if (qwr.getValue()!=null) {
            // Qualifies the column with its table name; both lookups throw if the ObjectInfo has
            // no mapping or the field has no column.
            String fld=new StringBuffer().append(getTableName(qwr.getField1().getObjectInfo())).append(".").append(getDbFieldName(qwr.getField1().getObjectInfo(),qwr.getField1().getField())).toString();
            // an empty string value also matches (or excludes) null columns
            result= new StringBuffer().append(fld).append(OracleProviderTools.operationToString(qwr.getOperation())).append(getValue(qwr.getField1(),qwr.getValue(),helper)).append((qwr.getValue().getType()==Value.STRING && qwr.getValue().getValue().equals("")==true)?new StringBuffer().append(" OR ").append(fld).append(qwr.getOperation().getType()==Operation.EQUALS?" is null":" is not null").toString():"").toString();
            return result;
       }
       if (qwr.getField2()!=null) {
            result= new StringBuffer().append(getTableName(qwr.getField1().getObjectInfo())).append(".").append(getDbFieldName(qwr.getField1().getObjectInfo(),qwr.getField1().getField())).append(OracleProviderTools.operationToString(qwr.getOperation())).append(getTableName(qwr.getField2().getObjectInfo())).append(".").append(getDbFieldName(qwr.getField2().getObjectInfo(),qwr.getField2().getField())).toString();
            return result;
            }
       // Reached when field1 is set but neither a value nor field2 is.
       throw new DataProviderException( "Invalide/unsupported query");
      }
      // Both subqueries must be present; a query with only one of them falls through to the
      // exception.
      if (qwr.getQuery1()!=null && qwr.getQuery2()!=null) {
           return new StringBuffer().append( "(").append( queryToString(qwr.getQuery1(), helper)).append( ")" ).append( OracleProviderTools.operationToString(qwr.getOperation()) ).append( "(" ).append( queryToString(qwr.getQuery2(), helper)).append( ")" ).toString();
      }
      throw new DataProviderException( "Invalide/unsupported query");
   }


   /**
    * Turns a value into a SQL literal for the field's column. The Java type comes from the
    * no-argument get__<field> getter, looked up on the mapping's instance class when it has one,
    * otherwise on the ObjectInfo class. That type picks the typed overload and fixes which value
    * class is accepted: primitive int, long, float and double need a Number, boolean needs a
    * Boolean, String needs a String, and any other reference type throws. Other primitives such as
    * char leave result null and, like a missing mapping or column or a SecurityException, end at
    * the final exception.
    */
   private String getValue(Field f,Value value,RdbmsHelper helper) throws DataProviderException {

     ObjectInfo info=f.getObjectInfo();
     String result=null;
     if(info!=null)
     {
      RdbmsDataMapping map=getMapping(info);
      if(map!=null)
        {
          Class fieldclass=null;
          map.getTableName();
          DatabaseDataLink df=map.getDatabaseField(f.getField());
          if(df!=null)
          {
              try{
                     Class cl=info.getObjectClass();
                     if(map.getInstanceClass()!=null)cl=map.getInstanceClass();
                     // For field auditno this looks up get__auditno(); a null parameter-type array
                     // means no parameters.
                     Method om=cl.getMethod(new StringBuffer().append("get__").append(f.getField()).toString(),null);
                     fieldclass = om.getReturnType();
                     Object vo=value.getValue();
                     if(fieldclass.isPrimitive()){
                       if(int.class.equals(fieldclass) || long.class.equals(fieldclass) || float.class.equals(fieldclass) || double.class.equals(fieldclass)){
                          if(!(vo instanceof Number))
                            throw new DataProviderException("Invalid value for field:"+ vo + (vo!=null?" of class" + vo.getClass():""));
                          result=getValue((Number)vo,df);
                          }
                       else if(boolean.class.equals(fieldclass)){
                          if(!(vo instanceof Boolean) )
                            throw new DataProviderException("Invalid value for int field");
                          result=getValue((Boolean)vo,df);
                          }
                     }
                     else if((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).equals(fieldclass)){
                       if(!(vo instanceof String) )
                            throw new DataProviderException("Invalid value for string field");
                          result=getValue((String)vo,df,helper);
                          }
                     else
                        throw new DataProviderException("Field "+f+" of type:"+fieldclass+" not supported yet" );
                     if(result!=null)
                     return result;
                     }catch(java.lang.SecurityException e){e.printStackTrace();}
                     catch(java.lang.NoSuchMethodException e)
                     {throw new DataProviderException( "Can't find getter method for the field "+f);}
               }

          }
     }
     // Reached when the field has no ObjectInfo, mapping or column, or when no literal was
     // produced.
     throw new DataProviderException("No mapping found for field:"+f+" with value: "+value);
    }


   /**
    * VARCHAR2 columns get the number quoted, 1000 becoming '1000'; INTEGER and NUMBER columns get
    * the plain toString(), so a Double 2.5 stays 2.5 even for an INTEGER column. Any other column
    * type throws.
    */
   private String getValue(Number i,DatabaseDataLink df) throws DataProviderException {
     if(i==null || df==null)throw new DataProviderException("Can't map value , one of the parameters is null");
     switch(df.getFieldType())
       {
         case DatabaseDataLink.VARCHAR2TYPE:
             return new StringBuffer().append("'").append(i.toString()).append("'").toString();
         case DatabaseDataLink.INTEGERTYPE:
             return i.toString();
         case DatabaseDataLink.NUMBERTYPE:
         return i.toString();

         default:
             throw new DataProviderException( new StringBuffer().append("Can't map int value to the type: ").append(df.getFieldType()).toString());
        }
    }

   /**
    * INTEGER columns take the string through Long.parseLong, so "0042" becomes 42 and "4.2"
    * throws; NUMBER columns go through BigDecimal, which rewrites "1e3" as 1E+3. Any other column
    * type throws with the field's name.
    */
   private String getValue(String s,DatabaseDataLink df,RdbmsHelper helper) throws DataProviderException {
     if(s==null || df==null)throw new DataProviderException("Can't map value , one of the parameters is null");
     switch(df.getFieldType())
       {
         case DatabaseDataLink.VARCHAR2TYPE:
             // Only this branch uses helper, so helper can be null when the column is numeric;
             // escaping the text is left to helper.encode.
             return new StringBuffer().append("'").append(helper.encode(s)).append("'").toString();
         case DatabaseDataLink.INTEGERTYPE:
                  try{
                      long i=Long.parseLong(s);
                      return  new StringBuffer().append("").append(i).toString();
                     }catch(NumberFormatException e){throw new DataProviderException( new StringBuffer().append("Can't convert string to integer ").append(e.getMessage()).toString());}
         case DatabaseDataLink.NUMBERTYPE:
                try{
                    return new BigDecimal(s).toString();
                    }catch(NumberFormatException e){throw new DataProviderException( new StringBuffer().append("Can't convert string to big decimal ").append(e.getMessage()).toString());}
         default:
             throw new DataProviderException(new StringBuffer().append("Can't map value: ").append(s).append(" to the type: ").append(df.getFieldType()).append(" name: ").append(df.get__name()).toString());
        }
    }

   /**
    * Booleans become 1 or 0, quoted only for VARCHAR2 columns; this matches
    * addDefaultClassMapping, which maps boolean properties to a one-digit NUMBER column.
    */
   private String getValue(Boolean b,DatabaseDataLink df) throws DataProviderException {
     if(b==null || df==null)throw new DataProviderException("Can't map value , one of the parameters is null");
     switch(df.getFieldType())
       {
         case DatabaseDataLink.VARCHAR2TYPE:
             return b.booleanValue()?"'1'":"'0'";
         case DatabaseDataLink.INTEGERTYPE:
             return b.booleanValue()?"1":"0";
         case DatabaseDataLink.NUMBERTYPE:
                return b.booleanValue()?"1":"0";
         default:
                throw new DataProviderException( new StringBuffer().append("Can't map boolean value to the type: ").append(df.getFieldType()).toString());
        }
    }

   /**
    * Returns the bare column name without the table prefix that queryToString adds; a null field
    * gives null, an unmapped one throws.
    */
   public String getColumn(Field f) throws DataProviderException{
      if(f!=null)
      return getDbFieldName(f.getObjectInfo(),f.getField());
      return null;
    }

   /**
    * Throws for a null ObjectInfo, an unregistered one, or a field with no column in its mapping.
    */
   private String getDbFieldName(ObjectInfo oi, String objectfield)  throws DataProviderException {
      if(oi!=null){
         RdbmsDataMapping map=getMapping(oi);
         if(map!=null)
            {
               map.getTableName();
               DatabaseDataLink df=map.getDatabaseField(objectfield);
               if(df!=null)
                  return df.getFieldName();
                }
         }
       throw new DataProviderException( new StringBuffer().append("Can't found database field name for objectinfo: ").append(oi).append("  field: ").append(objectfield).toString());
    }

  /**
   * A null ObjectInfo returns null instead of throwing, unlike an unregistered one; queryToString
   * still fails for it, because the getDbFieldName call that follows throws.
   */
  private String getTableName(ObjectInfo oi) throws DataProviderException {
     if(oi!=null){
         RdbmsDataMapping map=getMapping(oi);
         if(map!=null)
          { return map.getTableName(); }

        throw new DataProviderException( new StringBuffer().append("No mapping found for objectinfo ").append(oi).toString());
     }
     return null;
    }

   /**
    * Adds a generated mapping for the named ObjectInfo to the XML list stored in filename,
    * starting a new list when filename is not an existing regular file. If the ObjectInfo is
    * already mapped, it only prints a message and leaves the file untouched. Failures are printed
    * rather than thrown; if loading throws an IOException, maplist stays null, the lookup below
    * fails inside the try, and nothing is written.
    */
   public static void addDefaultClassMapping(String filename,String objectinfo,String tablename)  {
     File file=null;
        file= new File(filename);
     RdbmsMappingsList maplist=null;
     if(file.exists() && file.isFile())
        {
          FileInputStream in=null;
          try{
              in= new FileInputStream(file);
              maplist=(RdbmsMappingsList)Xml2Java.loadSingleObject(in);
              in.close();
              }catch(IOException e)
              {
                 e.printStackTrace();
                }
            in=null;
         }
         else maplist= new RdbmsMappingsList();

     try{
     ObjectInfo oi=ObjectInfo.getObjectInfo(objectinfo);
     RdbmsDataMapping map=maplist.getMapping(oi);
     if(map!=null){
        System.err.println(new StringBuffer().append("Mapping for object info: ").append(oi).append(" already exists").toString());
        return;
      }

     map= new RdbmsDataMapping(oi,tablename);
     Method[] methods =ProviderTools.getMethods(oi.getObjectClass());
     // Column numbers start at 1 in the order getMethods returns and are taken before the type
     // check, so an unsupported property still uses one up: set__a(String), set__b(Object),
     // set__c(int) get columns 1 and 3.
     int count=1;
     if(methods!=null)
     {
        for(int i=0;i<methods.length;i++)
          {
            if(methods[i].getName().startsWith("set__") && methods[i].getParameterTypes()!=null && methods[i].getParameterTypes().length==1)
            {
               // Strips the five-character set__ prefix, so set__auditno yields auditno.
               String fname=methods[i].getName().substring(5);
               Class param=methods[i].getParameterTypes()[0];
                try{
                   // only properties with a matching getter are mapped
                   oi.getObjectClass().getMethod(new StringBuffer().append("get__").append(fname).toString(),null);
                   DatabaseField df= new DatabaseField();
                   df.set__name(fname);
                   df.set__columnnumber(count++);

                   // Default column types: String to VARCHAR2 of length 255, int and long to
                   // INTEGER, float and double to NUMBER with length 20 and scale 6, boolean to
                   // NUMBER of length 1, byte[] to BLOB; anything else is reported and left out.
                   if(param.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
                    {
                     df.set__type(DatabaseDataLink.VARCHAR2TYPE);
                     df.set__length(255);
                    }
                   else if(param.equals(int.class) || param.equals(long.class))
                    {
                     df.set__type(DatabaseDataLink.INTEGERTYPE);
                    }
                   else if(param.equals(float.class) || param.equals(double.class))
                    {
                      df.set__type(DatabaseDataLink.NUMBERTYPE);
                      df.set__length(20);
                      df.set__scale(6);
                    }
                   else if(param.equals(boolean.class))
                    {
                       df.set__type(DatabaseDataLink.NUMBERTYPE);
                       df.set__length(1);
                    }
                   else if(param.isArray() && param.getComponentType().equals(byte.class))
                     {
                       df.set__type(DatabaseDataLink.BLOB);
                       df.set__length(1);
                     }
                   else
                     {
                        System.out.println(new StringBuffer("Mapping for class ").append(param).append(" is not supported yet, can't map field: ").append(fname).toString());
                        df=null;
                     }
                  if(df!=null)
                  map.addMapping(fname,df);
              }catch(NoSuchMethodException e){
                   }catch(java.lang.SecurityException se){}
            }
          }
     }
     // Going through addMapping also links foreign keys between the new mapping and those already
     // loaded.
     maplist.addMapping(map);
     // keep the previous file as a timestamped backup
     file.renameTo(new File(new StringBuffer().append(file.getAbsolutePath()).append(".").append(System.currentTimeMillis()).toString()));
     // The new file is written under the original name after the rename; when no file existed
     // before, the rename has nothing to move.
     FileOutputStream out = new FileOutputStream(new File(filename));
     Java2Xml.saveSingleObject(maplist,out,"RDBMSMapping",false,true,null);
     out.close();
   }catch(FileNotFoundException e){e.printStackTrace();}
           catch(IOException e){e.printStackTrace();}
           catch(Exception e) {e.printStackTrace();}
 }

   /**
    * Class objects cached lazily: each is filled by classForName on first use and reused
    * afterwards.
    */
   static Class stringClass;
   static Class auditRecordClass;
   static Class envelopeClass;
   static Class messageClass;
   static Class interchangeTypeClass;

/**
 * Benchmark driver: configures an RdbmsDataProvider with naming-context properties, a helper class
 * and four mapping files, builds a user profile with collection permissions, and opens a provider
 * session. It then inserts 1000 batches of 1000 AuditRecords with a checkpoint after each batch
 * and prints per-batch and total timings.
 */
public static void main(String[] args) throws Exception {
  ObjectInfo oi= new ObjectInfo((auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass)
  ,"dataset1");
   ObjectInfo oi1= new ObjectInfo((envelopeClass == null ? (envelopeClass = classForName("be.obvovik.jc.core.Envelope")) : envelopeClass)
  ,"");
ObjectInfo oi2= new ObjectInfo((messageClass == null ? (messageClass = classForName("be.obvovik.jc.core.Message")) : messageClass)
,"");
ObjectInfo oiii= new ObjectInfo((interchangeTypeClass == null ? (interchangeTypeClass = classForName("be.obvovik.jc.core.InterchangeType")) : interchangeTypeClass)
,"dataset1");

Query qqq= new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Field(oi1,"auditno"));
qqq=new Query(qqq,new Operation(Operation.AND),new Query(new Field(oi2,"envelopeid"),new Operation(Operation.EQUALS),new Field(oi1,"id")));

RdbmsDataProvider odp= new RdbmsDataProvider();
odp.set__datasourcename("RdbmsDataSource");
Hashtable p= new Hashtable();
p.put("java.naming.provider.url","file:d:\\jcommerce\\jc");
p.put("java.naming.factory.initial","com.sun.jndi.fscontext.RefFSContextFactory");
p.put("be.obvovik.datalayer.provider.rdbms.helper","be.obvovik.datalayer.provider.rdbms.mysql.RdbmsMySqlProviderHelper");

odp.set__contextproperties(p);
odp.set__mappingfiles(new String[]{"d:\\jcommerce\\datamappings\\rdbms.mapping.xml","d:\\jcommerce\\datamappings\\portalserver.envelope.xml","d:\\jcommerce\\datamappings\\portalserver.message.xml","d:\\jcommerce\\datamappings\\portalserver.detail.xml"});

Hashtable props= new Hashtable();
Hashtable pp= new Hashtable();
pp.put("jcsenders",new String[]{"jcommerce"});
pp.put("jcreceivers",new String[]{"jcommerce"});
pp.put("jcusername",new String[]{"jcommerce"});
pp.put("jcpermissionlevel",new String[]{""+348});
pp.put("jcpermissionlevel",new String[]{"348"});
String buff="";
Hashtable h= new Hashtable();
h.put("Message","RWD");
h.put("Envelope","RWD");
h.put("dataset1.AuditRecord","RWD");
h.put("envelope.ObjectProperty","RWD");
h.put("message.ObjectProperty","RWD");
h.put("ConversionRecord","RWD");
h.put("dataset1.InterchangeIndividual","RWD");
h.put("dataset1.InterchangeType","RWD");
h.put("dataset1.InterchangeGroup","RWD");
if(h!=null)
{
  // build the permission string as {key=value},{key=value},...
  Enumeration keys = h.keys();
  String key=null;
  String value = null;
  // Entries follow Hashtable enumeration order, which is unspecified; the empty-buffer check keeps
  // a comma off the first entry.
  while(keys.hasMoreElements())
      {
             key=(String)keys.nextElement();
             value= (String)h.get(key);
             if(buff.equals(""))
                {
                  buff=new StringBuffer("{").append(key).append("=").append(value).append("}").toString();
                }
             else
                 {
                    buff=new StringBuffer(buff).append(",{").append(key).append("=").append(value).append("}").toString();
                   }
      }
}

pp.put("jccollectionpermissions",new String[]{buff});
Profile pf= new OracleProfile(pp,null);
UserProfile up= new UserProfile(pf);
// The session is opened with the profile under SECUSER and its user name under USERNAME.
props.put("SECUSER",up);

RdbmsDataProviderSession ss;
props.put("USERNAME",up.getUserName());
ss=(RdbmsDataProviderSession)odp.getProviderSession(props,null);

System.out.println("Start");
long time0=System.currentTimeMillis();
	try{
// Audit numbers start at 2001001; since every round adds 1000 before inserting, the first batch
// holds 2002001 to 2003000 and the last 3001001 to 3002000.
int count=2001001;
ResultSet resset= new ResultSet();
for(int j=0;j<1000;j++)
{
AuditRecord ar= new AuditRecord();
ar.setAuditNo(count);
ar.setEnabled(true);
ar.setSender("JCOMMERCE");
ar.setReceiver("BOB");
ar.setnetwork("JDBC");
count++;
resset.getValues().add(ar);
}
for(int i=0;i<1000;i++)
{

Vector v=resset.getValues();
for(int j=0;j<1000;j++)
{
  AuditRecord ar=(AuditRecord)v.elementAt(j);
  // Shifts the same 1000 objects to a fresh range of audit numbers each round instead of
  // allocating new records.
  ar.setAuditNo(ar.getAuditno()+1000);
}

long time1=System.currentTimeMillis();
ss.addData(oi,resset);
// One checkpoint per batch, so each printed time covers an add plus its checkpoint.
ss.checkpoint(true);

System.out.println(new StringBuffer().append("Time per 1000=").append(System.currentTimeMillis()-time1).toString());
}

ss.stopsession(true);
long t=System.currentTimeMillis()-time0;
// Whole seconds, truncated.
System.out.println(new StringBuffer().append("Total time=").append(t/1000).append("sec").toString());
// t is in milliseconds over 1,000,000 inserted records, so this is milliseconds per record
// truncated to a whole number; 2,500,000 ms prints 2.
System.out.println(new StringBuffer().append("Time per record=").append(t/1000000).toString());
System.out.println("DONE");
}
catch(Exception e)
{e.printStackTrace();
}

System.exit(0);

try{
DataServer server=(DataServer)Naming.lookup("rmi://localhost/DataServer");

Hashtable pppp= new Hashtable();
pppp.put("USERCREDENTIALS",new BasicUserCredentials("jcommerce", "PASSWORD"));
DataSession sss=server.getSession(pppp);

sss.starttransaction(new ObjectInfo[]{oiii,oi1});
Query query=new Query( new Field(oi1,"auditno"),new Operation(Operation.EQUALS),new Value(1000));
sss.getData(oi1,query,0);
sss.stoptransaction(true);
}
catch(DataProviderException e)
{
e.printStackTrace();
}
ss.stopsession(true);

  }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lazy cache
     * expressions can call it inline without a try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
