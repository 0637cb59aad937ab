/*
 * Reads and writes the values of XSLT variables and params during a Xalan transformation by going
 * through Xalan's internal variable stack rather than through XPath. Global values are found by
 * walking the stylesheet's list of top-level xsl:variable and xsl:param entries and reading each
 * one's global stack slot. Local values are found by walking the element tree of the template now
 * executing and reading each non-top-level variable's slot in the current frame, so these calls
 * only make sense while that template runs. The static getters fill a caller-supplied Hashtable
 * keyed by QName, while the set methods are instance methods that return whether a matching
 * variable was written.
 */
package be.obvovik.dommapper.engine;

import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.ElemVariable;
import org.apache.xalan.templates.Stylesheet;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xml.utils.QName;
import org.apache.xpath.VariableStack;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;

/**
* JAXP XLST Engine XalanJ specific element retrievement logic
*/
public class XalanTools {

   public static final String  VERSION     = "1.0.003 (14/08/2002)" ;
   
   
   /*
   * Fetch Global Variables from the XSLT.
   */
   
   public static void getGlobalVariables(XSLProcessorContext context, Hashtable newvars) throws Exception
   {
      // The XPathContext owns the VariableStack; each global value sits in the stack slot given by
      // its ElemVariable's getIndex().
      XPathContext xpc = context.getTransformer().getXPathContext();
      Stylesheet xslt = context.getStylesheet();
      VariableStack vstack = xpc.getVarStack();
      XObject xobj = null;
      ElemVariable vvar = null;
      int stackindex =0;
      // Every top-level variable and param of the stylesheet from the context is visited in list
      // order; if two share a QName, the later put replaces the earlier value in the map.
      int vcount = xslt.getVariableOrParamCount();
      for (int i=0; i<vcount; i++)
      {
         vvar = xslt.getVariableOrParam(i);//returns ElemVariable (org.apache.xalan.templates)
         stackindex = vvar.getIndex();
         xobj = vstack.getGlobalVariable(xpc,stackindex);//returns an Xobject
         newvars.put( vvar.getName(), xobj );
      }
   }

   /**
    * Same global lookup as the context-based overload, for callers that hold the TransformerImpl
    * directly instead of an extension-element context.
    */
   public static void getGlobalVariables(TransformerImpl transformer, Hashtable newvars) throws Exception
   {
      XPathContext xpc = transformer.getXPathContext();
      Stylesheet xslt = transformer.getStylesheet();
      VariableStack vstack = xpc.getVarStack();
      XObject xobj = null;
      ElemVariable vvar = null;
      int stackindex =0;
      int vcount = xslt.getVariableOrParamCount();
      for (int i=0; i<vcount; i++)
      {
         vvar = xslt.getVariableOrParam(i);//returns ElemVariable (org.apache.xalan.templates)
         stackindex = vvar.getIndex();
         xobj = vstack.getGlobalVariable(xpc,stackindex);//returns an Xobject
         newvars.put( vvar.getName(), xobj );
      }
   }

   /*
   * Fetch Local Variables from the XSLT.
   */
   
   public static void getLocalVariables(XSLProcessorContext context, Hashtable newvars) throws Exception
   {
      Stylesheet xslt = context.getStylesheet();
      xslt.getStylesheetRoot();
      ElemTemplate currenttemplate = context.getTransformer().getCurrentTemplate();
      ElemTemplate et = null;
      XObject xobj = null;
      XPathContext xpc = context.getTransformer().getXPathContext();
      et = currenttemplate;
      // The walk starts at the template currently executing, so values come from that template's
      // local stack frame.
      recurseTemplateElement( et, xpc, newvars, 0 );
   }

   public static void getLocalVariables(TransformerImpl transformer, Hashtable newvars) throws Exception
   {
      Stylesheet xslt = transformer.getStylesheet();
      xslt.getStylesheetRoot();
      ElemTemplate currenttemplate = transformer.getCurrentTemplate();
      ElemTemplate et = null;
      XObject xobj = null;
      XPathContext xpc = transformer.getXPathContext();
      et = currenttemplate;
      recurseTemplateElement( et, xpc, newvars, 0 );
   }
   
   /**
    * Depth-first walk in document order: handle ete itself, then its subtree through the first
    * child, then each following sibling and its subtree; each ElemVariable that is not top level
    * adds its current frame value to newvars.
    */
   private static void recurseTemplateElement(ElemTemplateElement ete, XPathContext xpc, Hashtable newvars, int recursivelevel) throws Exception
   {
      ElemTemplateElement ete2 = null;
      ElemVariable v = null;
      int v_stackindex = 0;
      QName qname = null;
      VariableStack vstack = xpc.getVarStack();
      XObject xobj = null;

      if ( ete instanceof ElemVariable)
      {
          v = (ElemVariable)ete;
          qname = v.getName();
          // Top-level variables are skipped because their values live in global slots, not in the
          // local frame.
          if (v.getIsTopLevel() == false)
          {
             v_stackindex = v.getIndex();
             // A variable whose slot cannot be read is left out of the map instead of ending the
             // whole walk.
             try {
               xobj = vstack.getLocalVariable(xpc,v_stackindex);//throws TransformerException
               // Keys are QNames, so a later declaration with the same name overwrites an earlier
               // one in the map.
               newvars.put( qname, xobj );
             } catch(TransformerException e) {
             }
          }
      }
      
      if (ete.getFirstChildElem() != null)
      {
         recurseTemplateElement( ete.getFirstChildElem(), xpc, newvars,recursivelevel+1);
      }
      
      ete2 = ete;
      while ( (ete2 = ete2.getNextSiblingElem()) != null )
      {
        // Reaching a sibling that is itself a template ends the sibling scan at this level, so the
        // walk does not run on into the templates that follow the current one.
        if (ete2 instanceof ElemTemplate) {
           return;
        }
        
        if ( ete2 instanceof ElemVariable)
        {
            v = (ElemVariable)ete2;
            qname = v.getName();
            if (v.getIsTopLevel() == false)
            {
               v_stackindex = v.getIndex();
               try {
                 xobj = vstack.getLocalVariable(xpc,v_stackindex);//throws TransformerException
                 newvars.put( qname, xobj );
               } catch(TransformerException e) {
               }
            }
        }

        if (ete2.getFirstChildElem() != null)
        {
           recurseTemplateElement( ete2.getFirstChildElem(), xpc, newvars,recursivelevel+1);
        }
        
        
      } // end while
   }

   /**
    * Writes the value into the slot of the first non-top-level variable, in the same depth-first
    * order, whose local name matches; returns false when no such variable exists in the current
    * template.
    */
   public boolean setLocalVariable(XSLProcessorContext context, QName name, XObject value)
   {
      boolean rv = false;
      ElemTemplate currenttemplate = context.getTransformer().getCurrentTemplate();
      ElemTemplate et = null;
      XPathContext xpc = context.getTransformer().getXPathContext();
      et = currenttemplate;
      rv = recurseTemplateElementForSet( et, xpc, name, value, 0 );
      return rv;
   }
   
   private boolean recurseTemplateElementForSet(ElemTemplateElement ete, XPathContext xpc, QName name, XObject xobj, int recursivelevel)
   {
      boolean rv = false;
      ElemTemplateElement ete2 = null;
      ElemVariable v = null;
      int v_stackindex = 0;
      QName qname = null;
      VariableStack vstack = xpc.getVarStack();

      if ( ete instanceof ElemVariable)
      {
          v = (ElemVariable)ete;
          qname = v.getName();
          if (v.getIsTopLevel() == false)
          {
             // Only local names are compared, so a namespace prefix or URI on either QName is
             // ignored.
             if (qname.getLocalName().equals(name.getLocalName()))
             {
               v_stackindex = v.getIndex();
               vstack.setLocalVariable(v_stackindex,xobj);
               return true;//found and updated...
             }
          }
      }
      
      if (ete.getFirstChildElem() != null)
      {
         rv = recurseTemplateElementForSet( ete.getFirstChildElem(), xpc, name, xobj, recursivelevel+1);
      }

      // A match inside the subtree ends the search at once, so only one variable is ever updated.
      if (rv)
      {
         return rv;
      }
      
      ete2 = ete;
      while ( (ete2 = ete2.getNextSiblingElem()) != null )
      {
        // Unlike the read walk, a sibling template is skipped together with its children and the
        // scan carries on with the siblings after it.
        if (ete2 instanceof ElemTemplate) {
           continue;
        }
        
        if ( ete2 instanceof ElemVariable)
        {
            v = (ElemVariable)ete2;
            qname = v.getName();
            if (v.getIsTopLevel() == false)
            {
				if (qname.getLocalName().equals(name.getLocalName()))
				{
               v_stackindex = v.getIndex();
               vstack.setLocalVariable(v_stackindex,xobj);
               return true;//found and updated...
				}
            }
        }

        if (ete2.getFirstChildElem() != null)
        {
           rv = recurseTemplateElementForSet( ete2.getFirstChildElem(), xpc, name, xobj, recursivelevel+1);
        }
        
        if (rv)
        {
           break;
        }
        
      } // end while
      
      return rv;
   }

   /**
    * Unlike the local setter, this matches the whole QName with equals(), updates only the first
    * matching global slot and returns false if none match.
    */
   public boolean setGlobalVariable(XSLProcessorContext context, QName name, XObject value) throws Exception
   {
      boolean rv = false;
      Stylesheet xslt = context.getStylesheet();
      TransformerImpl transformer = context.getTransformer();
      XPathContext xpc = transformer.getXPathContext();
      VariableStack vstack = xpc.getVarStack();
      XObject xobj = null;
      ElemVariable vvar = null;
      int stackindex =0;
      int vcount = xslt.getVariableOrParamCount();
      for (int i=0; i<vcount; i++)
      {
         vvar = xslt.getVariableOrParam(i);//returns ElemVariable (org.apache.xalan.templates)
         if (vvar.getName().equals( name )) {
            stackindex = vvar.getIndex();
            vstack.setGlobalVariable(stackindex, value);
            rv = true;
            break;
         }
      }
      
      return rv;
   }

}
