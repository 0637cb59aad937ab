/*
 * Describes one named slot in a segment's structure: the EdiElement it holds, whether it is
 * mandatory or enabled, and how often it may repeat. The get__/set__ accessors read and write the
 * same fields as the usual getters and setters, so either form changes the same state.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

public class EdiSegmentStructureItem implements Serializable{

	private EdiElement ediElement = null;
	private String name = "";
	private boolean mandatory = false;		
	private boolean enabled = true;
	/**
	 * Starts at 1; setMaxRepeat and set__maxrepeat store any int as given.
	 */
	private int maxRepeat = 1;
	
	
	public EdiSegmentStructureItem(){
	}
	public EdiSegmentStructureItem(String nm){
		setName(nm);
	}
	
	public EdiElement getEdiElement() {
		return ediElement;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getName() {
		return name;
	}

	
	public void setEdiElement(EdiElement element) {
		ediElement = element;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setMandatory(boolean b) {
		mandatory = b;
	}

	public void setName(String string) {
		name = string;
	}
	
	/**
	 * An element must be set first, because ediElement starts null and this call goes straight to
	 * it.
	 */
	public char getTerminator(EdiStandard edistandard){
		return ediElement.getTerminator(edistandard);
	}	 
	/**
	 * Gives "name:element", e.g. name "BGM" with no element set yields "BGM:null".
	 */
	public String toString(){
		return new StringBuffer()
			.append(getName())
			.append(":")
			.append(ediElement)
			.toString();
	}
	
	
	public int getMaxRepeat(){
		return maxRepeat;
	}
	public void setMaxRepeat(int mx){
		maxRepeat = mx;
	}

	public int get__maxrepeat(){
		return maxRepeat;
	}
	public EdiElement get__edielement(){
		return ediElement;
	}
	/**
	* getter for enabled
	*/
	public boolean get__enabled( ) { 
		return enabled; 
}
	
	public boolean get__mandatory( ) { 
		return mandatory; 
}
	
	public String get__name( ) { 
		return name; 
}
	
public void set__maxrepeat(int i){
	maxRepeat = i;
}
public void set__edielement(EdiElement e){
	ediElement = e;
}
	

	
	public void set__enabled(boolean i) { 
		enabled = i; 
	}
	
	public void set__mandatory(boolean i) { 
		mandatory = i; 
	}
	
	public void set__name(String i) { 
		name = i; 
	}

}
