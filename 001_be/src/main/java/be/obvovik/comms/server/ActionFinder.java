package be.obvovik.comms.server;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Picks the action for a request in a fixed order: forced name, jcalias settings, fixed server
 * action, "ai" property, "ai" parameter, last used actions, then the full list.
 */
public class ActionFinder implements ActionFinderInterface {
  public static final String VERSION = "1.0.002 (19/01/2005)";
  public static final String PRM_JCALIAS = "jcalias";
  
  /**
   * Default constructor.
   */
  public ActionFinder() {
    
  }
  
  public ActionInterface getActionForRequest(Request req, ActionInterface[] actionlist, CommsServer commserver) throws CommsError {
    return getActionForRequest(req,actionlist,commserver,null);
  }
  
  /**
   * Every named lookup first reuses the session's own instance and only clones a fresh one from
   * the server when the session has none; an unknown name returns null without falling through to
   * later steps.
   */
  public ActionInterface getActionForRequest(Request req, ActionInterface[] actionlist, CommsServer commserver, String the_action) throws CommsError {
    ActionInterface returnvalue = null;
    ActionInterface xaction  = null;
    
    // The session is used below without a null check, even though the jcalias test checks it.
    CommsSession session = req.getSession();
    
    Vector v = session.getLastActions();
    Hashtable actions_already_checked = new Hashtable(10);
    
    Object obj = null;
    String s = "";
    
    // the following concerns the situation where the action
    // has forced not to look further but take this action
    // key to this behavior is the action has already been set
    // -----------------------------------------------------    
    if (the_action != null) {
      xaction = session.getAction(the_action);
      if (xaction != null) {
        // Reused instances get their last used time refreshed so they count as recently used.
        xaction.setLastUsedTime(System.currentTimeMillis());
        return xaction;
      }
      
      // get the action from the list of clone objects
      // use this object to add it to the session list
      xaction = commserver.getAction(the_action);
      if (xaction == null) return null;
      
      // The server keeps template instances; the session must get its own clone so per-session
      // state is not shared.
      returnvalue = xaction.cloneIt(0);        
      
      session.addAction(returnvalue);
      return returnvalue;      
    }


    // verify if we received a JCALIAS parameter, if so,
    // we need to select the action based on this parameter.
    // -----------------------------------------------------    
    if ((the_action == null || the_action.trim().length() == 0) && session != null && session.getUserProfile() != null && session.getUserProfile().getProfile() != null) {
      
      // Only reached when the_action is null, because a non-null value returned above.
      ActionJCWQUserSettings settings = new ActionJCWQUserSettings(session.getUserProfile().getProfile());
      
      // get the used jc alias
      String alias = req.getPropOrParam(PRM_JCALIAS);

      if (alias != null) {
        
                ActionJCWQDownloadSettings downloadSettings = settings.getDownloadSettings(alias);
                // Set even when null, so a request without matching settings carries none.
                req.setDownloadSettings(downloadSettings);
        
        if (downloadSettings != null) {

          // parameters and properties
          if (req.getParameters() == null)   req.setParameters(new Hashtable(3));
          // Created here so the alias values below have somewhere to go; later steps then see
          // these maps as non-null.
          if (req.getProperties() == null)   req.setProperties(new Hashtable(3));          
          
          // add the alias properties
          if (downloadSettings.get__ai() != null && downloadSettings.get__ai().trim().length() > 0) {
            // Written to both maps so the "ai" property and parameter steps below agree with the
            // alias.
            req.getParameters().put("ai", downloadSettings.get__ai());
            req.getProperties().put("ai", downloadSettings.get__ai());
          }
          
          if (downloadSettings.get__ai2() != null && downloadSettings.get__ai2().trim().length() > 0) {
            req.getParameters().put("ai2", downloadSettings.get__ai2());
            req.getProperties().put("ai2", downloadSettings.get__ai2());
          }

          if (downloadSettings.get__ai3() != null && downloadSettings.get__ai3().trim().length() > 0) {
            req.getParameters().put("ai3", downloadSettings.get__ai3());
            req.getProperties().put("ai3", downloadSettings.get__ai3());
          }
          
          // now perform like this as if the ai= property had the alias
          obj = req.getProperties().get("ai");
          // If the alias gave no "ai", selection continues with the fixed server action and the
          // later steps.
          if (obj != null) {
            s = "" + obj;
            xaction = session.getAction(s);
            if (xaction != null) {
              xaction.setLastUsedTime(System.currentTimeMillis());
              return xaction;
            }
            
            // get the action from the list of clone objects
            // use this object to add it to the session list
            xaction = commserver.getAction(s);
            
            if (xaction == null) return null;
            returnvalue = xaction.cloneIt(0);        
            session.addAction(returnvalue);
            return returnvalue;
          }
          
        }
      }
    } 
    // -----------------------------------------------------    
    

    
    // check if commserver has a "fixed action interface" setting (action interface = fixed for all requests)
    // if so, use the fixed interface for all cases
    // ----------------------------------------------------------------------------------------
    if (commserver.getCfgCommServer().get__fixed_actioninterface().length() > 0) {
      // A non-empty fixed action overrides any "ai" property or parameter on the request.
      s = commserver.getCfgCommServer().get__fixed_actioninterface();
      
      xaction = session.getAction(s);
      if (xaction != null) {
        xaction.setLastUsedTime(System.currentTimeMillis());
        return xaction;
      }
      
      // get the action from the list of clone objects
      // use this object to add it to the session list
      xaction = commserver.getAction(s);
      if (xaction == null) return null;
      returnvalue = xaction.cloneIt(0);        
      session.addAction(returnvalue);
      return returnvalue;      
    }
      
    
    // first look if an explicit actioninterface has been added to properties,
    // if so, look if this instance is available
    // -----------------------------------------------------    
    if (req.getProperties() != null) {
      // Properties win over parameters when both carry "ai".
      obj = req.getProperties().get("ai");
      if (obj != null) {
        s = "" + obj;
        xaction = session.getAction(s);
        if (xaction != null) {
          xaction.setLastUsedTime(System.currentTimeMillis());        
          return xaction;
        }
        
        // get the action from the list of clone objects
        // use this object to add it to the session list
        xaction = commserver.getAction(s);
        if (xaction == null) return null;
        returnvalue = xaction.cloneIt(0);
        session.addAction(returnvalue);
        return returnvalue;        
      }
    }

    // second: look if there is any parameter named "ai", if so, we use that action
    // -----------------------------------------------------
    if (req.getParameters() != null) {
      obj = req.getParameters().get("ai");
      if (obj != null) {
        // Concatenation gives the string form of any value type used as the name.
        s = "" + obj;
        xaction = session.getAction(s);
        if (xaction != null) {
          xaction.setLastUsedTime(System.currentTimeMillis());
          return xaction;
        }
        
        // get the action from the list of clone objects
        // use this object to add it to the session list
        xaction = commserver.getAction(s);
        if (xaction == null) return null;
        returnvalue = xaction.cloneIt(0);
        session.addAction(returnvalue);
        return returnvalue;
      }
    }


    // third: look in the list of "last used actions" to see if we have a possible
    // candidate to use and return the result
    // -----------------------------------------------------    
    int vsize = v.size();
    if (vsize > 0) {
      // Walks newest to oldest, so the most recently added session action that accepts the request
      // wins.
      for (int i=vsize - 1; i >= 0; i--) {
        // These are session instances, so a match is returned as is, without cloning or re-adding.
        xaction = (ActionInterface) v.elementAt(i);
        if (xaction.isEnabled()) {
          if (xaction.isValid(req,commserver)) {
            return xaction;
          }
        }
        
        // we've already checked this action
        // no need to do it again
        actions_already_checked.put(xaction.getName(),xaction);
      }
    }
    
    
    // finally, look for a suitable candidate in the given list
    // -----------------------------------------------------
    for (int i=0;i < actionlist.length; i++) {
      xaction = actionlist[i];
      // if we already have checked this action, then dont do it again
      if (actions_already_checked.get(xaction.getName()) != null) continue;
      
      if (xaction.isEnabled()) {
        if (xaction.isValid(req,commserver)) {
          returnvalue = xaction;
          break;
        }
      }
    }
    
    // what to do now.
    // ------------------
    if (returnvalue == null) {
      // no suitable action found, return null
      return returnvalue;        
    }
    
    
    // clone the returnvalue object, the given
    // action is actually a "type" instance
    // ------------------------------------
    returnvalue.setLastUsedTime(System.currentTimeMillis());
    // The list holds template instances, so the returned action is a clone added to the session.
    returnvalue = returnvalue.cloneIt(0);
    
    session.addAction(returnvalue);
    return returnvalue;
  }
  
  

  /*
   * @see be.obvovik.comms.server.ActionFinderInterface#getActionByClass(be.obvovik.comms.Request, be.obvovik.comms.server.ActionInterface[], be.obvovik.comms.server.CommsServer, be.obvovik.comms.server.ActionInterface)
   */
  public ActionInterface getActionByClass(Request req, ActionInterface[] actionlist, CommsServer commserver, ActionInterface p_ai) throws CommsError {
    ActionInterface ai      = null;
    
    // Only the session is searched by name; the list scan below takes the first enabled, valid
    // action whatever its name.
    ai = req.getSession().getAction(p_ai.getName());
    if (ai != null) return ai;
    
    
    ActionInterface returnvalue = null;
    for (int i=0;i < actionlist.length; i++) {
      ai = actionlist[i];
      
      if (ai.isEnabled()) {
        if (ai.isValid(req,commserver)) {
          returnvalue = ai;
          break;
        }
      }
    }
     
    // what to do now.
    // ------------------
    if (returnvalue == null) {
      // no suitable action found, return null
      return returnvalue;        
    }
          
    
    // clone the returnvalue object, the given
    // action is actually a "type" instance
    // ------------------------------------
    returnvalue.setLastUsedTime(System.currentTimeMillis());
    // The time is stamped on the template before cloning; whether the clone keeps it depends on
    // cloneIt.
    returnvalue = returnvalue.cloneIt(0);

    // set the logging instance
    // ---------------------------------------------------
    returnvalue.setLogging(commserver.getLogging());
    
    req.getSession().addAction(returnvalue);
    return returnvalue;
  }
  

}
