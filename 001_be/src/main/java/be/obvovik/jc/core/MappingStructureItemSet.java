package be.obvovik.jc.core;

import java.io.Serializable;
import java.util.Vector;

/**
 * The groups of mappings that apply to one data structure. Every has-method treats a null
 * collection the same as an empty one.
 */
public class MappingStructureItemSet implements Serializable{
	public static final String VERSION="1.0.006 (12/05/2000)";

	public String datastructure_name="";
	public int datastructure_id=-1;
	public Vector mappinggroups=new Vector(3);
	public boolean mapsegmentrepeat=false;
	public AbstractMapping grouprepeatrelation=null;
	/**
	Mapping that does not have a group
	*/	
	public AbstractMapping notgroupmaps[]=null;

	/**
	Mappings that can be applied when a datasegment has started and before the mapping of the segment
	*/	
	public AbstractMapping beforesegmentmaps[]=null;
	/**
	Mappings that can be applied when a datasegment has closed and after the mapping of the segment
	*/	
	public AbstractMapping aftersegmentmaps[]=null;
	/**
	Mappings that can be applied after a previous and before a next segment
	*/	
	public AbstractMapping betweensegmentmaps[]=null;

	/**
	 * This is true when there are ungrouped maps or groups. The before, after and between maps do
	 * not count here.
	 */
	public boolean hasMaps(){
		if (((notgroupmaps!=null)&&(notgroupmaps.length>0))||
			((mappinggroups!=null)&&(mappinggroups.size()>0))) 
		return true;
		else return false;
	}
	
	
	public boolean hasGroupMaps(){
		if ( (mappinggroups!=null) && (mappinggroups.size()>0) ){
				return true;
		}
		return false;
	}
	


	public boolean hasGroupRepeatRelation(){
		if (grouprepeatrelation!=null) return true;
		else return false;
	}



	public boolean hasBeforeMaps(){
		if ( (beforesegmentmaps!=null) && (beforesegmentmaps.length>0) ){
				return true;
		}
		return false;
	}



	public boolean hasAfterMaps(){
		if ( (aftersegmentmaps!=null) && (aftersegmentmaps.length>0) ){
				return true;
		}
		return false;
	}


	public boolean hasBetweenMaps(){
		if ( (betweensegmentmaps!=null) && (betweensegmentmaps.length>0) ){
				return true;
		}
		return false;
	}

	public MappingStructureItemSet(){}
	public String getVersion(){return VERSION;}
	
	/**
	 * Returns 0 when mappinggroups is null.
	 */
	public int getMappingGroupCount(){
		int returnvalue=0;
		if ( (mappinggroups!=null) && (mappinggroups.size()>0) ){
			return mappinggroups.size();
		}
		return returnvalue;
	}
}
