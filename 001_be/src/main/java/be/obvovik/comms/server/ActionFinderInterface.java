package be.obvovik.comms.server;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;

/**
 * Finds or creates the action instance that handles a request within a session.
 */
public interface ActionFinderInterface {
  public abstract ActionInterface getActionForRequest(Request req, ActionInterface[] actionlist, CommsServer commserver) throws CommsError;
  /**
   * A non-null the_action forces that named action and skips all other selection.
   */
  public abstract ActionInterface getActionForRequest(Request req, ActionInterface[] actionlist, CommsServer commserver, String the_action) throws CommsError;  
  
  /**
   * Will look up the action with the name of the given action in the session,
   * otherwise take a valid action from the list of actions and instantiate it.
   * Will return the instantiated action. In case of a server error,
   * a CommsError will be raised.
   * 
   * @param req Request The request information
   * @param actionlist ActionInterface [] The list of all actions
   * @param commserver CommsServer The server instance which is processing the action
   * @param p_ai ActionInterface The action whose name is looked up
   * @return ActionInterface The instantiated action which could be used for the request
   * @throws CommsError In case of a server error
   */
  public abstract ActionInterface getActionByClass(Request req, ActionInterface[] actionlist, CommsServer commserver, ActionInterface p_ai) throws CommsError;
  
}
