/*
 * Plain holder for one node of a message tree, with only public fields that other code reads and
 * writes directly. A node is either a group or a segment, and the parent and child links join
 * nodes into a chain.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DataUnitMapping;

public class EdiMessageTreeItem
{
   public static final String VERSION = "1.0.003 (13/05/2000)";
   public boolean isgroup = false;
   public String segtag = "";
   public String groupname = "";
   public String parentgroupname = "";
   public int index = 0;
   public int count = 0;
   public int nestinglevel = 0;
   /**
    * The parent and child references are not kept consistent by this class; code that sets one
    * side must set the other.
    */
   public EdiMessageTreeItem parent = null;
   public EdiMessageTreeItem child = null;
   public int dustartsequenceno = 0;
   public int duendsequenceno = 0;
   public DataUnitMapping dumap = null;
   public EdiMessageStructureItem mitem = null;
   public MappingStructureItemSet mapstruc = null;
   public int segmentlevel = 0;

   public int groupendindex = 0;
   public boolean hasgrouprepeatrelation = false;
   public boolean hasmappinggroups = false;
   public String getVersion(){ return VERSION; }
}
