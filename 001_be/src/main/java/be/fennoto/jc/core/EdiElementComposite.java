/*
 * Models one EDI composite data element as a name, a description, composite text and an ordered
 * array of EdiElementCompositeItem. Plain getters and their get__/set__ twins read and write the
 * same fields. getItemIndex and getItemsCount inspect the array, and getTerminator asks the given
 * EdiStandard for its composite separator.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

/**
 *
 * Java representation of a EDI composite dataelement
 * 
 * 
 */
public class EdiElementComposite implements EdiElement, Serializable
{
    private String name = "";
    private String description = ""; /* Description*/
    private String compositeText = "";
    /**
     * Starts as an empty array, but setItems and set__items accept null, which getItemIndex and
     * getItemsCount treat as having no items.
     */
    private EdiElementCompositeItem[] items = new EdiElementCompositeItem[0];
    
	/**
	 * Constructs an empty EdiElementComposite.
	 */
	public EdiElementComposite()
	{
		super();
	}
	/**
	 * Constructs an EdiElementComposite with given name
	 * @param cname
	 */
	public EdiElementComposite(String cname)
	{
		super();
		setName(cname);
	}

    public String getCompositeText()
    {
        return compositeText;
    }

    public void setCompositeText(String cText)
    {
        compositeText = cText;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String descript)
    {
        description = descript;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this composite.
     */
    public EdiElementCompositeItem[] getItems()
    {
        return items;
    }

    public void setItems(EdiElementCompositeItem[] newItems)
    {
        items = newItems;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String n)
    {
        name = n;
    }

    public char getTerminator(EdiStandard std)
    {
        // std must not be null.
        return std.getCompositeSeparator();
    }

    
    public String toString()
    {
    	return getName();
    }
    
    /**
     * Finds the index of a given composite item.
     * @param item
     * @return int
     */
    public int getItemIndex(EdiElementCompositeItem item)
    {
    	int result=-1;
    	if(items!=null && item!=null)
    	{
    		// Linear search using equals that returns the first match: for items [A, B, A],
    		// looking up A gives 0. An absent or null item gives -1.
    		for(int i=0; i<items.length; ++i)
	    		if(items[i].equals(item))
	    		{
	    			result=i;
	    			break;
	    		}
    	}

    	return result;
    }
    
    
    /**
     * Finds the amount of composite items in this composite.
     * @return int
     */
    public int getItemsCount()
    {
    	int result=0;
    	if(items!=null) result=items.length;
    	return result;
    }    
    
    /**
     * Bean-style twins of the accessors above, working on the same fields.
     */
    public String get__compositetext()
    { 
		return compositeText;
    }

    public String get__description()
    {
		return description;
    }

    public EdiElementCompositeItem[] get__items()
    {
		return items;
    }

    public String get__name()
    {
		return name;
    }
    
    public void set__compositetext(String text)
    { 
		compositeText=text;
    }

    public void set__description(String desc)
    {
		description=desc;
    }

    public void set__items( EdiElementCompositeItem[] itms)
    {
		items=itms;
    }

    public void set__name(String n)
    {
		name=n;
    }
    
}
