package be.obvovik.jc.dataunit;

import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*
* Description:SimpleDataUnitHandler 
* Does the data-mapping, the context-handling and mapping-key handling for all DataUnitObjects passed in.
* It creates a Hashtable called mappings_by_field in which DataUnitMapping-objects 
* are accessible by field-number(intger/starting from 1) and dataunittype-id relating to the field.
* It also creates a Hashtable with the  DataUnitMapping-objects sorted on mapping-id.
* It holds a growing Hashtable of primitive wrapper-objects. These contain the objects of the processed input (mapping-keys resolving to data).
* 
* The data-objects (to be mapped) get kept in memory until MAX_DATA_OBJECTS_IN_MEMORY is reached,
* after which they are spilled to a temporary file.
* 
 */


public class SimpleDataUnitHandler implements DataUnitHandlerInterface
{
    public static final String VERSION="1.0.008 (16/11/2001)";
                    
    public static final int DATAUNIT_TYPES_IN_MAPPINGSET=20;
    public static final int MAPPINGS_PER_DATAUNITTYPE=10;

    public static final int MAX_DATA_OBJECTS_IN_MEMORY=10000;
    public static final int INITIAL_DATA_OBJECTS_POOLSIZE=400;

    public static final String MAPFILEFREFIX="mapstodo";
    public static final String MAPFILEEXTENSION="dat";
                    
    public static final byte DATATYPE_INT=1;
    public static final byte DATATYPE_LONG=2;
    public static final byte DATATYPE_DOUBLE=3;
    public static final byte DATATYPE_FLOAT=4;
    public static final byte DATATYPE_BOOLEAN=5;   
    public static final byte DATATYPE_STRING=6;
                    
    DataUnitMapperInterface mapper=null;
    Vector                  v_mappings=null;
    
    //data handling
    Hashtable          mappings_by_field=null; //actually a hash in a hash: mappings_by_field->(field_number)->mapping
    Hashtable          mappings_by_mapid=null; //the mappings, accessible by mapping id
    Hashtable          data_objects=null;     //a list of wrapped data-objects from the input data
    Vector             v_data_objects=null;   //a list of wrapped data-objects from the input data to be written to file
    
    int        total_data_objects=0;
    Hashtable datapointer_byteoffset_xref=null; 
    boolean   filescenario=false;
    String    tmpdir="";
    String    tmpfilename="";
    RandomAccessFile raf_mapstodo=null; 

    int totalbyteswritten=0;
    ByteArrayOutputStream bstream=null; 
    byte tempbytearray[]=null;
    DataOutputStream dataoutstream=null;

    Logging logging=new Logging();
    
    String lastdataunittype="";
    
    //group repeats handling
    Hashtable    groups_per_dataunittype_id=null; //CONTENT=DataUnitGroupRepeat-objects in Vectors per dataunittype_id
    Vector       groups_open=null;
    Hashtable    last_dataunittypes_per_level=null;
    int  last_dataunittype_id=0;
    int  current_dataunittype_id=0;
    int  last_dataunittype_level=0;
    int  current_dataunittype_level=0;
    
    Hashtable  xref_dataunittypes_to_level=null;
    
    int        dbdef_rootlevel=0;
    
    Hashtable          externaldataunits=null;
    
        public SimpleDataUnitHandler()
        {
            init();
        }
    
        public void init()
        {
            mapper=null;
            v_mappings=new Vector();
            
            mappings_by_field=new Hashtable();
            mappings_by_mapid=new Hashtable();
            data_objects=new Hashtable(INITIAL_DATA_OBJECTS_POOLSIZE);
            v_data_objects=new Vector(INITIAL_DATA_OBJECTS_POOLSIZE);
            
            groups_per_dataunittype_id=new Hashtable(10);
            groups_open=new Vector();
            last_dataunittypes_per_level=new Hashtable(10);
            xref_dataunittypes_to_level=new Hashtable(10);
            
            last_dataunittype_id=0;
            current_dataunittype_id=0;
            dbdef_rootlevel=0;
            last_dataunittype_level=0;
            current_dataunittype_level=0;
            
            externaldataunits=null;
            
            datapointer_byteoffset_xref=null;
            total_data_objects=0;
            filescenario=false;
            tmpdir="";
            tmpfilename="";
            lastdataunittype="";
            raf_mapstodo=null;
            
            totalbyteswritten=0;
            bstream=new ByteArrayOutputStream(100); 
            tempbytearray=null;
            dataoutstream=new DataOutputStream(bstream);
        }
        
        //called at start of mapping definition
        public int setDataUnitMapper(DataUnitMapperInterface p_mapper) throws ExceptionDataUnitMapper  
        {
            // Every call starts from a fresh state, dropping all earlier mappings, pooled objects,
            // groups and file references.
            init();
            mapper=p_mapper;
            int tempi=0;
            
            //for the mapper this is the whole mappingset...
            tempi=mapper.getMappingResources(v_mappings);
            tempi=mapper.getDataUnitMappings(v_mappings);
            buildMappingTable(v_mappings);
            // The level table is taken from the mapper's database definition. handleGroupRepeats
            // throws for any type id missing from it.
            xref_dataunittypes_to_level=p_mapper.getDbDefInterface().getLevelsForDataUnitTypes();
            dbdef_rootlevel=p_mapper.getDbDefInterface().getRootLevel();
            return 0;
        }

        
        //handle the actual inputdata
        public int handleDataUnit(DataUnitInterface current, DataUnitInterface next) throws ExceptionDataUnitHandler
        {

            int returnvalue=0;
            DataUnitMapping mapping=null,mapping2=null;
            Hashtable    h=null,h2=null;
            Object obj=null,obj2=null;
            Object ddata[]=null;
            Integer tempkey=null;
            int     tempkey2=0;
            DataUnitMapping similarmaps[]=null;

            String currentdataunittype="";

            if (current==null) throw new ExceptionDataUnitHandler
                                 ("SimpleDataUnitHandler.handleDataUnit(): empty dataunit !");

            int dataunitsequenceno=current.getSequenceNo(); //used for subsequent handling
            currentdataunittype=current.getType();

            logging.Log
                    ( 7, 
                      0,
                      "JCCORE",
                      0,
                      0, 
                      103,
                      "DUnits: SimpleDataUnitHandler handlunit",
                      " Handling data-unit:"+currentdataunittype+": #"+current.getSequenceNo()+
                      " at offset:"+current.getByteOffset(),
                      null
                    );

            //do first group-repeats handling
            try
            {
                // Group repeats are tracked for every unit, before the mapping lookup, so unmapped
                // data unit types still open and close groups.
                handleGroupRepeats(current);
            }
                    catch (ExceptionDataUnitGroup ee) 
                    { 
                        throw new ExceptionDataUnitHandler ("SimpleDataUnitHandler.handleDataUnit(): "+
                                        "incapsulated ExceptionDataUnitGroup while calling handleGroupRepeats():"+
                                        ee.getMessage());                            
                    }

            // The per-type table is looked up by the hash code of the type string. Units whose
            // type has no entry are skipped after group handling.
            obj=mappings_by_field.get(new Integer(currentdataunittype.hashCode()));
            
            if (obj==null) return returnvalue; //do nothing, not mapping for this dataunit-id
            
            if (obj==null) 
            {  //never reached, obj is checked above
                logging.Log
                        ( 4, 
                          0,
                          "JCCORE",
                          186,
                          0, 
                          103,
                          "DUnits: SimpleDataUnitHandler handlunit",
                          " WARNING: no mappings for dataunittpe:"+currentdataunittype,
                          null
                        );
            }
             else h=(Hashtable)obj;
            lastdataunittype=currentdataunittype;

        
            ddata=current.getData();
            //if null, it means we have reached the end of the stream!
            if (ddata==null) return returnvalue; //end of stream
    
            //handle the current data object list
            
            for (int i=0;i<ddata.length;i++)
            {   
                // Field keys in the per-type table are 1-based, so ddata[0] is looked up under key
                // 1.
                tempkey=new Integer(i+1); //field-numbering starts with 1 !
                obj=null;obj2=null;
                mapping=null;mapping2=null;
                if (h!=null)
                {
                    obj=h.get(tempkey);
                    mapping=(DataUnitMapping)obj;
                }
                if (obj!=null) //found a mapping for current field
                {
                    // Data pointers are consecutive from 0 across the whole run and are never
                    // reset by a flush, so they stay unique keys for both data_objects and the
                    // xref.
                    tempkey2=total_data_objects++;
                       data_objects.put(new Integer(tempkey2),ddata[i]);
                       // The offset -1 marks an object not yet written. flushObjectTableIfNeeded
                       // replaces it with the real file offset.
                       v_data_objects.addElement(new DataObjectContainer(ddata[i],-1,tempkey2));
                       if (mapping!=null) 
                       {
                           try
                           {
                               // The mapping records the data pointer together with the data unit
                               // sequence number, so later mapping can tie the value back to its
                               // source unit.
                               mapping.push(tempkey2,dataunitsequenceno);
                           }
                            catch (ExceptionDataUnit e)
                            {
                            throw new ExceptionDataUnitHandler 
                                    ("SimpleDataUnitHandler.handleDataUnit(): "+
                                    "incapsulated DataUnitException while calling DataUnitMapping.push():"+
                                    e.getMessage());
                            }
                        // Several mappings can share one field (see buildMappingTable). Each
                        // receives the same data pointer, so the value is stored once but mapped
                        // many times.
                        if (mapping.anySimilarMappings()) 
                        {  
                            similarmaps=mapping.getSimilarMappings(); //perform push in this list too
                            for (int j=0;j<similarmaps.length;j++) 
                            {  
                                try
                                {
                                    similarmaps[j].push(tempkey2,dataunitsequenceno);
                                }
                                 catch (ExceptionDataUnit e)
                                 {
                                 throw new ExceptionDataUnitHandler 
                                         ("SimpleDataUnitHandler.handleDataUnit(): "+
                                         "incapsulated DataUnitException while calling DataUnitMapping.push() for similarmaps:"+
                                         e.getMessage());
                                 }                           
                            }

                            
                        }
                    }
                }
            }

            //check if we need to flush the objects to file to save space !
            flushObjectTableIfNeeded(false);

        return returnvalue;
        }


        //end of data-stream, flush everything requested to file
        public int endOfData() throws ExceptionDataUnitHandler
        {
            int returnvalue=0;
            if (filescenario) 
            {
                flushObjectTableIfNeeded(true);
                try 
                {
                    dumpPersistentObjectData(); //debug
                } catch (IOException ee) {}
            }
            return returnvalue;
        }

        public int launchMapping() throws ExceptionDataUnitHandler
        {
            int returnvalue=0;

            try
            {
                returnvalue=mapper.executeMappings(mappings_by_mapid,this);
            }
             catch (ExceptionDataUnitMapper e)
             {
                throw new ExceptionDataUnitHandler 
                                ("SimpleDataUnitHandler.launchMapping(): "+
                               "incapsulated exception caught:ExceptionDataUnitMapper:"+e.getMessage());
             }

        return returnvalue;
        }

        //write the collected primitive wrapper objects to a file 
        private void flushObjectTableIfNeeded(boolean eof) throws ExceptionDataUnitHandler   
        {
            if (data_objects==null || v_data_objects==null) return; 
            DataObjectContainer doc=null;
            Object              obj=null; 
            int templength=0;
            if (!eof)
            {
                // Below the threshold nothing is written. Objects stay in data_objects and are
                // served from memory by getPrimitiveWrapperObjectForId.
                if (data_objects.size()<MAX_DATA_OBJECTS_IN_MEMORY) return; //alles ok keep in memory
            } else 
            { 
                // At end of data a flush happens only if spilling already started. A run that
                // never reached the threshold stays fully in memory.
                if (!filescenario) return; //all ok
            }


            // Once set, this is never cleared until init(). All later lookups read from the file,
            // including objects spilled on the final flush at end of data.
            filescenario=true; //ok now we have entered the awkward domain...

            //first time ?? create the file !
            if (datapointer_byteoffset_xref==null)
            {
                datapointer_byteoffset_xref=new Hashtable(MAX_DATA_OBJECTS_IN_MEMORY);
                // The file name carries the current time in milliseconds, so two handlers spilling
                // in the same directory within the same millisecond would get the same name.
                tmpfilename=MAPFILEFREFIX+System.currentTimeMillis()+"."+MAPFILEEXTENSION;
                
                logging.Log
                        ( 7, 
                          0,
                          "JCCORE",
                          0,
                          0, 
                          103,
                          "DUnits: SimpleDataUnitHandler handlunit",
                          "FIRST TIME FLUSH TO:"+new String(tmpdir+tmpfilename),
                          null
                        );

                try
                {
                    raf_mapstodo=new RandomAccessFile(new File(tmpdir+tmpfilename),"rw");
                }
                catch (IOException e)
                {
                    throw new ExceptionDataUnitHandler 
                                    ("SimpleDataUnitHandler.flushObjectTableIfNeeded(): "+
                                    "EXCEPTION while opening mapfile: "+new String(tmpdir+tmpfilename)+
                                    ":incapsulated IO Exception:"+e.getMessage());
                }
                
            }
            
            try
            {
                int vsize=v_data_objects.size();
                for (int i=0;i<vsize;i++)
                {
                obj=v_data_objects.elementAt(i);
                doc=(DataObjectContainer)obj;
                // Offsets are running totals of bytes written, so each object's offset is the sum
                // of the sizes of all objects spilled before it. For example, an Integer (5 bytes)
                // then a Long (9 bytes) put the third object at offset 14.
                doc.byteoffset=totalbyteswritten;
                // The returned size must match the bytes actually written, or every later offset
                // in the xref would point into the middle of a record.
                totalbyteswritten+=writeDataObject(doc.obj);
                // The xref maps the data pointer handed to mappings to a file offset, so pointers
                // stay stable after the in-memory pool is discarded.
                datapointer_byteoffset_xref.put(new Integer(doc.datapointer),new Integer(doc.byteoffset));//xref to find object contents
                }
            }
                catch (IOException e)
                 {
                    throw new ExceptionDataUnitHandler 
                                    ("SimpleDataUnitHandler.flushObjectTableIfNeeded(): "+
                                    "EXCEPTION while writing to mapfile: "+new String(tmpdir+tmpfilename)+
                                    ":incapsulated IO Exception:"+e.getMessage());
                 }

            //we are done, reinit objectlist
            data_objects=new Hashtable(INITIAL_DATA_OBJECTS_POOLSIZE);
            v_data_objects=new Vector(INITIAL_DATA_OBJECTS_POOLSIZE);

        }

        
        //writes one type byte followed by the value, returns the number of bytes written
        private int writeDataObject(Object primitivewrapper) throws IOException, ExceptionDataUnitHandler
        {

            int returnvalue=-1;
            int datatype=0;

            //convert object to byte-array       
            if (primitivewrapper instanceof String)
            {
                datatype=DATATYPE_STRING;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                
                // bstream is reused for every string, so it must be reset first or earlier strings
                // would be written again.
                bstream.reset();
                // writeUTF fails for strings whose encoded form exceeds 65535 bytes.
                dataoutstream.writeUTF((String)primitivewrapper); 
                dataoutstream.flush();
                tempbytearray=bstream.toByteArray();
                // Size is the type byte plus writeUTF output, which is a 2-byte length prefix
                // followed by modified UTF-8 bytes. For example, "abc" takes 1+2+3 = 6 bytes.
                returnvalue=tempbytearray.length+1;
                raf_mapstodo.write(tempbytearray);

                return returnvalue;  
            } 
            
            if (primitivewrapper instanceof Integer)
            {
                datatype=DATATYPE_INT;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                 raf_mapstodo.writeInt(((Integer)primitivewrapper).intValue());
                 // Type byte plus 4-byte int.
                 return 5;
             }
            if (primitivewrapper instanceof Long)
            {
                datatype=DATATYPE_LONG;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                raf_mapstodo.writeLong(((Long)primitivewrapper).longValue());
                // Type byte plus 8-byte long.
                return 9;

            }
            if (primitivewrapper instanceof Double)
            {
                datatype=DATATYPE_DOUBLE;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                raf_mapstodo.writeDouble(((Double)primitivewrapper).doubleValue());
                // Type byte plus 8-byte double.
                return 9;
            }
            if (primitivewrapper instanceof Boolean)
            {
                datatype=DATATYPE_BOOLEAN;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                raf_mapstodo.writeBoolean(((Boolean)primitivewrapper).booleanValue());
                // Type byte plus one boolean byte.
                return 2;
            }
            if (primitivewrapper instanceof Float)
            {
                datatype=DATATYPE_FLOAT;
                raf_mapstodo.writeByte(datatype); //our datatype flag...
                raf_mapstodo.writeFloat(((Float)primitivewrapper).floatValue());
                // Type byte plus 4-byte float.
                return 5;
            }

            // Only the six wrapper types above can be stored. Any other class reaching here ends
            // the whole flush with an exception.
            if (datatype==0) throw new ExceptionDataUnitHandler
                                ("SimpleDataUnitHandler.writeDataObject():"+
                                "Invalid object wrapper:"+primitivewrapper.getClass().getName()+":"+
                                primitivewrapper);

        return returnvalue;
        }
        
        //for writing persistent data to disk
        public int setTmpDir(String p_tmpdir) 
        {
            tmpdir=p_tmpdir;
            if (!tmpdir.equals("")) 
            {
            // A non-empty directory gets a trailing separator so that tmpdir+tmpfilename forms a
            // path. An empty directory leaves the file relative to the working directory.
            if (!tmpdir.endsWith("\\") && !tmpdir.endsWith("/")) tmpdir=tmpdir+"/";
            }
        return 0;
        }
        
        private void buildMappingTable(Vector maps) throws ExceptionDataUnitMapper
        {
        
        DataUnitMapping mapping=null;
        Hashtable    h=null;
        Integer tempkey=null;
        Object obj=null;
        
        if (maps==null) throw new ExceptionDataUnitMapper    
                            ("SimpleDataUnitHandler.buildMappingTable(): empty mapping vector !");
    
          // An empty vector keeps the tables created by init(), so no unit will match a mapping.
          if (maps.size()<1) return;
          mappings_by_field = new Hashtable(DATAUNIT_TYPES_IN_MAPPINGSET);   
          mappings_by_mapid = new Hashtable(maps.size());   
            
          int vsize=maps.size();
          for (int i=0;i<vsize;i++)
          {
              obj=maps.elementAt(i);
              if (!(obj instanceof DataUnitMapping)) throw new ExceptionDataUnitMapper    
                              ("SimpleDataUnitHandler.buildMappingTable(): "+
                              "incompatible DataUnitMapping:"+obj.getClass().getName());

              mapping=(DataUnitMapping)obj;

              //add to mapping-by-field table
              //get the sub-hastable
              obj=mappings_by_field.get(new Integer(mapping.getSearchKey1ByField()));
            
              if (obj==null) 
              {
                  h=new Hashtable(MAPPINGS_PER_DATAUNITTYPE);
                  mappings_by_field.put(new Integer(mapping.getSearchKey1ByField()),h);
              } else h=(Hashtable)obj;

              //h should not be null here anymore
              tempkey=new Integer(mapping.getSearchKey2ByField());
              obj=h.get(tempkey);
              // The first mapping seen for a field is the primary one. Later mappings for the same
              // field are attached to it as similar mappings rather than replacing it.
              if (obj==null) h.put(tempkey,mapping);
               else
               {
                 //multiple mappings (similar mappings) exist for the same field object
                    ((DataUnitMapping)obj).addSimilarMapping(mapping);
               }

              // A later mapping with the same mapping id replaces the earlier one in this table.
              mappings_by_mapid.put(new Integer(mapping.getSearchKeyByMapid()),mapping); //add to mapping-by-mapid collection
              }
        
        }

        public void dumpPersistentObjectData() throws IOException,ExceptionDataUnitHandler //dump all objects from disk
        {
            if (raf_mapstodo==null) return;
            
            // The dump reads the file from the start, which moves the shared file pointer. Later
            // reads go through readDataObjectAt, which seeks first.
            raf_mapstodo.seek(0);

            long mapfilesize=raf_mapstodo.length();
            long filepointer=raf_mapstodo.getFilePointer();
            Object obj=null;
            int datacount=0;
            String temps="";
            
            while (filepointer<mapfilesize)
            {
                datacount++;
                obj=readDataObject();
                temps=""+datacount+": offset:"+filepointer+":";
                if (obj instanceof String) temps+=(String)obj;
                else {
                      if (obj instanceof Integer) temps+=((Integer)obj).intValue();   
                      else {
                            if (obj instanceof Long) temps+=((Long)obj).longValue();   
                            else {
                                  if (obj instanceof Double) temps+=((Double)obj).doubleValue();
                                  else {
                                        if (obj instanceof Boolean) temps+=((Boolean)obj).booleanValue();        
                                        else {
                                           if (obj instanceof Float) temps+=((Float)obj).floatValue();        
                                           } //if
                                        } //if
                                  } //if
                             } //if
                      } //if
                logging.Log
                        ( 7, 
                          0,
                          "JCCORE",
                          0,
                          0, 
                          103,
                          "DUnits: SimpleDataUnitHandler handlunit",
                          temps,
                          null
                        );
                filepointer=raf_mapstodo.getFilePointer();
            } //while
        } //dump method   

        private Object readDataObjectAt(int byteoffset) throws ExceptionDataUnitHandler
        {
           Object returnvalue=null;
           
           try
           {
            // The offset comes from the xref and is an int, so it only covers files up to
            // Integer.MAX_VALUE bytes.
            raf_mapstodo.seek(byteoffset);
            return readDataObject();
           }
            catch (IOException e) 
            { 
                e.printStackTrace();
                return null;
            }
            
        }


        //read next saved datatype
        private Object readDataObject() 
            throws IOException, ExceptionDataUnitHandler
        {
            Object returnvalue=null;
            // The first byte of each record is the DATATYPE_ flag written by writeDataObject. It
            // selects how many bytes follow, so reading must start exactly at a record boundary.
            byte datatype=raf_mapstodo.readByte();
            
            switch (datatype)
            {
                case DATATYPE_INT:
                    return new Integer(raf_mapstodo.readInt());
                case DATATYPE_LONG:
                    return new Long(raf_mapstodo.readLong());
                case DATATYPE_DOUBLE:
                    return new Double(raf_mapstodo.readDouble());
                case DATATYPE_FLOAT:
                    return new Float(raf_mapstodo.readFloat());
                case DATATYPE_BOOLEAN:
                    return new Boolean(raf_mapstodo.readBoolean());
                case DATATYPE_STRING:
                        return (raf_mapstodo.readUTF());
            } //switch

            // An unknown type flag yields null, and the file pointer is left just after the flag
            // byte.
            return returnvalue;
        }
        

        //the engine needs this to be able to get the data objects!
        //the datapointer is the same as the key to the date_objects hashtable (data-objects-pool)
        public Object getPrimitiveWrapperObjectForId(int datapointer) throws ExceptionDataUnitHandler
        {
            Object returnvalue=null;
                    
            if (filescenario)
            {
                if (raf_mapstodo==null) throw new ExceptionDataUnitHandler 
                                ("SimpleDataUnitHandler.getPrimitiveWrapperObjectForId()"+
                                ":file-scenario and null raf data-to-map file");
                // Every pointer issued before the first spill, and after it, is indexed here,
                // because each flush writes the whole pending vector.
                returnvalue=datapointer_byteoffset_xref.get(new Integer(datapointer));
                if (returnvalue==null) throw new ExceptionDataUnitHandler 
                                ("SimpleDataUnitHandler.getPrimitiveWrapperObjectForId()"+
                                ":id in xref-table not found:"+datapointer);
                returnvalue=readDataObjectAt( ((Integer)returnvalue).intValue());
            } else returnvalue=data_objects.get(new Integer(datapointer));
            return returnvalue;
        }

        public int closeTmpFiles(boolean cleanup) throws ExceptionDataUnitHandler
        {
            if (raf_mapstodo!=null)
            {
                //make sure all old data stored on file is saved (open & closed )
                try 
                {
                    raf_mapstodo.close();
                    // The file is closed in every case and deleted only on request, so it can be
                    // kept for inspection.
                    if (cleanup) 
                    {
                        File myfile=new File(tmpdir+tmpfilename);
                        myfile.delete();
                    }
                } catch (IOException e) 
                {
                throw new ExceptionDataUnitHandler 
                                    ("SimpleDataUnitHandler.closeTmpFiles():"+
                                    "IOException closing/delete mapfile:"+e.getMessage());
                }
            }
        return 0;
        }
        
        public String getTmpFileName()
        {
        return new String(tmpdir+tmpfilename);           
        }

        public void setLogging(Logging p_logging)
        {
            logging=p_logging;
        }
        
        public String getVersion()
        {
            return SimpleDataUnitHandler.VERSION;
        }

        /**
          * called to inform that the last record has been received:
          * the groups_repeats function needs this info to be able to 
          * deal with the end of the stream...
          */
          public int setEndOfStream() throws ExceptionDataUnitHandler
          {
              //pretend we are receiving something above the root level...
            try
            {
            // Closing above root-1 means every open group has a level greater than it, so all open
            // groups close. The end index -1 marks the end of the stream.
            closeGroups(dbdef_rootlevel-1,-1,true);
            }
            catch (ExceptionDataUnitGroup e)
            {
                throw new ExceptionDataUnitHandler
                   ("SimpleDataUnitHandler.setEndOfStream():"+e.getMessage());      
            }
          return 0;
          }
          
        /**
         *    IMPORTANT: it is ASSUMED that records are passed in in the correct order !!         
         *     (to be done by the preceding step of the datareader)
         *
         *                                     NOTE: groups are opened at the dataunit that starts the group
         *                                                  but closed at the dataunit witch is not included
         *                                                          any more in the group!!!
         *
         */                                             
          
         //ONLY HANDLES INDEPENDENT (separated by dataunits at higher level or of another dataunittype) GROUPS FOR NOW....
         //check if we should close one or more groups in case of new dataunit and open a new group
         public void handleGroupRepeats(DataUnitInterface p_dataunit) throws ExceptionDataUnitGroup
         {
         Object obj=null;
         current_dataunittype_id=p_dataunit.getTypeId();

             //if there was no mapping for the dataunittype (dataobjects didn't go to database),
             //then this could not be in the xref-dataunittypes-to-level-objects... but i don't think this is a problem 
             //the level would have mattered only if the dataobjects had been mapped
             //-besides, this could also be group-handling on other than a mapped level...
                
              obj=xref_dataunittypes_to_level.get(new Integer(current_dataunittype_id));
                
              if (obj==null) throw new ExceptionDataUnitGroup 
                      ("SimpleDataUnitHandler.handleGroupRepeats(): could not get data-unit level for id:"+current_dataunittype_id+
                      " (size xref="+xref_dataunittypes_to_level+")");
              int current_dataunittype_level=((Integer)obj).intValue();

         int samelevel_xdataunittype_id=-2;
         // obj still holds the current level here, so this reads the type id last seen at that
         // same level, or -2 if none.
         obj=last_dataunittypes_per_level.get(obj);
              if (obj!=null) samelevel_xdataunittype_id=((Integer)obj).intValue();
              // The current type is recorded for its level before any branching, so the next unit
              // at this level compares against it.
              last_dataunittypes_per_level.put(new Integer(current_dataunittype_level),new Integer(current_dataunittype_id));
              int du_sequence_number=p_dataunit.getSequenceNo();

                    
                             
          // A root-level unit closes every group below root. A new group is opened only for the
          // very first unit, sequence number 1.
          if (current_dataunittype_level==dbdef_rootlevel)
           {

            //new root-event:

            //close subgroups
            closeGroups(dbdef_rootlevel,du_sequence_number,true);
             
            //if first unit of data, always OPEN  starting group
            if (du_sequence_number==1) addGroup(current_dataunittype_level,du_sequence_number,current_dataunittype_id);
            last_dataunittype_id=current_dataunittype_id;
            last_dataunittype_level=current_dataunittype_level;
            return;
            }


                //same dataunittype id as previous, means still inside same group level
                if (current_dataunittype_id==last_dataunittype_id) 
                {
                    last_dataunittype_id=current_dataunittype_id;
                    last_dataunittype_level=current_dataunittype_level;
                    return;
                }

                //higher level, maybe next level in hierarchie
                if (current_dataunittype_level>last_dataunittype_level)
                {
                    //open new group at current dataunittype level, don't care what was level before, just put group on last
                    addGroup(current_dataunittype_level,du_sequence_number,current_dataunittype_id);
                    last_dataunittype_id=current_dataunittype_id;
                    last_dataunittype_level=current_dataunittype_level;
                    return;
                }

                //lower level, don't care about previous, could be another/other group(s) at the same level
                if (current_dataunittype_level<=last_dataunittype_level)
                {
                    // First close everything deeper than the current level. Groups at the current
                    // level stay open for now.
                    closeGroups(current_dataunittype_level,du_sequence_number,true); 
                    //if it's a the same dataunittype as one had at the level before, then leave alone, continueing in same group
                    if (current_dataunittype_id==samelevel_xdataunittype_id) 
                    {
                        last_dataunittype_id=current_dataunittype_id;
                        last_dataunittype_level=current_dataunittype_level;
                        return;
                    }
                    
                    //close only one group
                    closeGroups(current_dataunittype_level,du_sequence_number,false); 

                    addGroup(current_dataunittype_level,du_sequence_number,current_dataunittype_id);
                    last_dataunittype_id=current_dataunittype_id;
                    last_dataunittype_level=current_dataunittype_level;
                    return;
                }


         }

          //close all "above" the parameter, ONLY THE LEVEL ITSELF if p_closesubtree=false
          private void closeGroups(int p_closelevel, int p_eog_dataunit_index,boolean p_closesubtree) throws ExceptionDataUnitGroup
          {
          DataUnitGroupRepeat group=null;
          int vsize=groups_open.size();
          Vector groups_to_remove=new Vector(3);
          // With p_closesubtree, only strictly deeper levels close. Otherwise only groups at
          // exactly the given level close.
          if (p_closesubtree)
          {
             for (int i=0;i<vsize;i++)
             {
               group=(DataUnitGroupRepeat)groups_open.elementAt(i);
               // The end index is the unit that is no longer part of the group, not the group's
               // last member.
               if (group.level>p_closelevel) 
               {
                group.eog=p_eog_dataunit_index;
                groups_to_remove.addElement(group);
                 }
             } //for
           } else
               {
              for (int i=0;i<vsize;i++)
              {
                group=(DataUnitGroupRepeat)groups_open.elementAt(i);
                if (group.level==p_closelevel) 
                    {
                    group.eog=p_eog_dataunit_index;
                    groups_to_remove.addElement(group);
                    }
                }//for i
              } //sub
        // Removal happens in a second pass so that groups_open is not modified while it is being
        // indexed.
        for (int i=0; i<groups_to_remove.size(); i++)
        {
         group=(DataUnitGroupRepeat)groups_to_remove.elementAt(i);
         logging.Log
                ( 7, 
                  0,
                  "JCCORE",
                  0,
                  0, 
                  104,
                  "DUnits: SimpleDataUnitHandler close groups",
                  "closing group open at index "+group.bog+", close at index:"+p_eog_dataunit_index+
                  " (level "+p_closelevel+")",
                  null
                );
            groups_open.removeElement(group);
        } //for
      }

          //open a new group for the dataunittype at the given level
          private void addGroup(int p_dataunit_level, int p_bog_dataunit_index, int p_dataunittype_id)
                    throws ExceptionDataUnitGroup               
          {

                logging.Log
                        ( 7, 
                          0,
                          "JCCORE",
                          0,
                          0, 
                          105,
                          "DUnits: SimpleDataUnitHandler add group",
                          "Adding group for dataunittype-id "+p_dataunittype_id+" at index:"+p_bog_dataunit_index,
                          null
                        );

            Object obj=null;
            Vector v=null;
                    
                //first time, create group-doublon-info hash 
            obj=groups_per_dataunittype_id.get(new Integer(p_dataunittype_id));
            if (obj==null) 
            {
                v=new Vector();
                groups_per_dataunittype_id.put(new Integer(p_dataunittype_id),v);
             } else v=(Vector)obj;

            DataUnitGroupRepeat group=new DataUnitGroupRepeat();
            group.bog=p_bog_dataunit_index;
            group.dutype_id=p_dataunittype_id;
            group.level=p_dataunit_level;
            // The group is kept permanently in the per-type list for getGroupRepeats, and only
            // temporarily in groups_open until it is closed.
            v.addElement(group);
            groups_open.addElement(group);
          }
        
        public Hashtable getGroupRepeats()
        {
        return groups_per_dataunittype_id; //key=dataunit-id, value=vector with DataUnitGroupRepeat objects       
        }
    
        public void dumpGroups()
        {
        Integer mykey=null;
        Vector values=null;
        DataUnitGroupRepeat group=null;
            
        Enumeration keys=groups_per_dataunittype_id.keys();
        while (keys.hasMoreElements())
         {
             mykey=(Integer)keys.nextElement();
             values=(Vector)groups_per_dataunittype_id.get(mykey);
            for (int i=0; i<values.size(); i++)
            {
                group=(DataUnitGroupRepeat)values.elementAt(i);
            }
        }
    }
    
         public void setExternalDataUnits(Hashtable p_externaldataunits)
         {
            externaldataunits=p_externaldataunits;
         }

        public Hashtable getExternalDataUnits()
         {
            return externaldataunits;
         }

    }
