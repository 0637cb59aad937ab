package be.obvovik.snmp;

import jax.AgentXEntry;

/**
 * Base row for the events table; the fields are defaults that subclasses may replace by overriding
 * the getters.
 */
public class EventsEntry extends AgentXEntry
{
    
    protected long eventIndex = 0;
    protected byte[] eventDescription = new byte[0];
    /**
     * Four zero bytes, the size of an IPv4 address.
     */
    protected byte[] eventHostAddress = new byte[4];
    protected byte[] eventStatus = new byte[0];
    protected long startCountIn5Minutes = 0;
    protected long stopCountIn5Minutes = 0;
    
    /**
     *  Constructor for the EventsEntry object
     *
     * @param  eventIndex  index of this row
     */
    public EventsEntry(long eventIndex)
    {
        this.eventIndex = eventIndex;
        // The row index becomes the instance suffix of every OID in this row.
        instance.append(eventIndex);
    }
    
    
    /**
     *  Gets the eventIndex attribute of the EventsEntry object
     *
     * @return    The eventIndex value
     */
    public long get_eventIndex()
    {
        return eventIndex;
    }
    
    
    /**
     *  Gets the eventDescription attribute of the EventsEntry object
     *
     * @return    The eventDescription value
     */
    public byte[] get_eventDescription()
    {
        return eventDescription;
    }
    
    
    /**
     *  Gets the eventHostAddress attribute of the EventsEntry object
     *
     * @return    The eventHostAddress value
     */
    public byte[] get_eventHostAddress()
    {
        return eventHostAddress;
    }
    
    
    /**
     *  Gets the eventStatus attribute of the EventsEntry object
     *
     * @return    The eventStatus value
     */
    public byte[] get_eventStatus()
    {
        return eventStatus;
    }
    
    
    /**
     *  Gets the startCountIn5Minutes attribute of the EventsEntry object
     *
     * @return    The startCountIn5Minutes value
     */
    public long get_startCountIn5Minutes()
    {
        
        return startCountIn5Minutes;
    }
    
    
    /**
     *  Gets the stopCountIn5Minutes attribute of the EventsEntry object
     *
     * @return    The stopCountIn5Minutes value
     */
    public long get_stopCountIn5Minutes()
    {
        return stopCountIn5Minutes;
    }
    
    
}
