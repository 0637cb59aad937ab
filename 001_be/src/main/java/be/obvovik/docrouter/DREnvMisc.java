/*
 * Rewrites audit property values in place by substituting keywords taken from the current
 * interchange individual and from objects it refers to. A value starting with %individual. is
 * filled from the individual's own values, or, with %individual.prop., from one string slot of a
 * numbered property. Values starting with %intchgtype., %sender. or %receiver. use the interchange
 * type, sender or receiver, which are looked up by name through DREnvironment. Those three lookups
 * are kept in fields and reused on later calls to the same instance. replaceKeywords does nothing
 * until setIndividual has supplied an individual.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.JProperty;
import be.obvovik.jc.core.Receiver;
import be.obvovik.jc.core.Sender;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class DREnvMisc
{
  // audit properties
  private Hashtable auditprops=new Hashtable(6); // definitions of audit properties (string)
  
  /**
   * Source of every substitution; while it is null, replaceKeywords returns at once.
   */
  private InterchangeIndividual individual=null; // if auditprops need to be resolved, this is the indiv
  /**
   * Filled on first need, either by a %intchgtype. value or by a %individual.prop. value, and also
   * set as the individual's parent type.
   */
  private InterchangeType intchgtype=null; // 'cache' for interchg type of individual
  private Sender sender=null; // cache
  private Receiver receiver=null; // cache

  public Hashtable getAuditprops() { return auditprops;}
  public InterchangeIndividual getIndividual(){return individual;}

  public void setAuditprops(Hashtable p_auditprops) {auditprops=p_auditprops;}
  public void setIndividual(InterchangeIndividual p_ind){individual=p_ind;} 

  /**
   * Replaces any keywords embedded in e.g. edge properties with actual values
   */
  void replaceKeywords(Hashtable p_auditprops,DREnvironment dre) throws IOException
  {
    // Works on the table passed in, not on the auditprops field. A null or empty table or a
    // missing individual leaves everything untouched.
    if((individual==null)||(p_auditprops==null)||(p_auditprops.size()==0)) return; // nothing to do

    Hashtable keywordtable=null;
    String key=null,value=null;

    final String PREFIX="%individual.";// should start with 'individual' to be handled
    final String PREFIXINTCHGTYPE="%intchgtype.";// trigger dynamic substitution
    final String PREFIXSENDER="%sender.";// trigger dynamic substitution
    final String PREFIXRECEIVER="%receiver.";// trigger dynamic substitution

    final String PREFIX2="%prop.";
    final String SUFFIX_STRING=".string";

    int propid=0,p=0;
    String propkey="";
    String propvalue="";
    JProperty jprop=null;

    // Each value is cast to String, so a non-String value raises ClassCastException. Values
    // matching no prefix stay as they are.
    Enumeration en=p_auditprops.keys();
    while(en.hasMoreElements())
    {
      key=(String)en.nextElement();
      value=(String)p_auditprops.get(key);
      // Example: %individual.name% has its prefix cut to %name%, which is then substituted against
      // the individual's value table.
      if(value.startsWith(PREFIX))
      {
        // Fetched once per call and only when some value needs it.
        if(keywordtable==null)
          keywordtable=individual.getAllValues();

        // replace the prefix by a percent sign
        value="%"+value.substring(PREFIX.length());

        // Numbered-property form: %individual.prop.12.string3% becomes %prop.12.string3% above,
        // then 12.string3% once this prefix is removed.
        if(value.startsWith(PREFIX2))
        {
          if(intchgtype==null)
          {
            // The parent type is set on the individual before getProperty is called below.
            intchgtype=(InterchangeType)dre.getObjectByName(individual.get__intchgtypename(),InterchangeType.class);
            individual.setParentType(intchgtype);
          }
          
          value=value.substring(PREFIX2.length());
          // value should look like XXX.string1
          p=value.indexOf(SUFFIX_STRING);
          propkey="";
          propvalue="";
          // With no .string part, the final character is dropped and slot 1 is used; 12% gives
          // property key 12 and slot 1.
          if(p==-1)
          {
            propkey=value.substring(0,value.length()-1);
            propvalue="1"; // default
          }
          else
          {
            // For 12.string3% the .string text starts at index 2, so propkey is 12 and propvalue
            // is the text from index 9 up to the final character, which is 3.
            propkey=value.substring(0,p);
            propvalue=value.substring(p+SUFFIX_STRING.length(),value.length()-1);
          }

          propid=0;
          try
          {
            // A key that is not a number keeps propid at 0, which produces an empty value.
            propid=Integer.parseInt(propkey);
          }
          catch(Exception ee) { }
          
          value="";
          // A zero or negative id, or a property the individual lacks, also yields an empty value.
          if(propid>0)
          {
            value="";
            jprop=individual.getProperty(propid);
            if(jprop!=null)
            {
              // Only the first character of propvalue picks the slot; anything other than 1 to 4
              // leaves the value empty.
              if(propvalue.charAt(0)=='1') value=jprop.getString1();    
              else if(propvalue.charAt(0)=='2') value=jprop.getString2();    
              else if(propvalue.charAt(0)=='3') value=jprop.getString3();    
              else if(propvalue.charAt(0)=='4') value=jprop.getString4();    
            }
          }
          // The numbered-property result is stored here, even when it is empty.
          p_auditprops.put(key,value);
        }
        else
        {
          // The plain individual form uses the value table fetched above.
          value=StringTools.substituteKeywords(value,0,keywordtable);
        }
        // A null result from substitution leaves the entry's original text in the table.
        if(value!=null)
          p_auditprops.put(key,value);
      }
      else if(value.startsWith(PREFIXINTCHGTYPE))
      {
        // Resolved by the type name stored on the individual, and cached for the remaining keys
        // and for later calls.
        if(intchgtype==null)
        {
          // need to resolve the intchgtype first
          intchgtype=(InterchangeType)dre.getObjectByName(individual.get__intchgtypename(),InterchangeType.class);
          individual.setParentType(intchgtype);
        }
        value="%"+value.substring(PREFIXINTCHGTYPE.length());
        // Example: %intchgtype.code% becomes %code% and is substituted against the interchange
        // type's values.
        value=StringTools.substituteKeywords(value,0,intchgtype.getAllValues());

        if(value!=null)
          p_auditprops.put(key,value);
      }
      else if(value.startsWith(PREFIXSENDER))
      {
        // Looked up by the sender name on the individual, then cached in the field.
        if(sender==null)
        {
          // need to resolve the sender first
          sender=(Sender)dre.getObjectByName(individual.get__sender(),Sender.class);
        }
        value="%"+value.substring(PREFIXSENDER.length());
        value=StringTools.substituteKeywords(value,0,sender.getAllValues());

        if(value!=null)
          p_auditprops.put(key,value);
      }
      else if(value.startsWith(PREFIXRECEIVER))
      {
        // Looked up by the receiver name on the individual, then cached in the field.
        if(receiver==null)
        {
          // need to resolve the receiver first
          receiver=(Receiver)dre.getObjectByName(individual.get__receiver(),Receiver.class);
        }
        value="%"+value.substring(PREFIXRECEIVER.length());
        value=StringTools.substituteKeywords(value,0,receiver.getAllValues());

        if(value!=null)
          p_auditprops.put(key,value);
      }
    } // while
  }

} // DREnvMisc
