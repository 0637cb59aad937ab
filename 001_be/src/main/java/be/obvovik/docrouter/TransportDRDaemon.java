/*
 * Implements DRDaemonInterface as an object with no state: each method writes the same message to
 * standard error and returns null, or nothing for void methods, without throwing any declared
 * exception.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

/************************************************************
*
*
*  Placeholder implementation; none of its methods is meant to be called.
*
*
************************************************************/

public class TransportDRDaemon implements DRDaemonInterface, Serializable
{
	/**
	 * No fields are declared, so serialising an instance carries no data.
	 */
	public TransportDRDaemon()
	{
	}

	/**
	 * Callers receive null rather than a response object, so a caller dereferencing the result
	 * gets a NullPointerException.
	 */
	public DrLoadSaveResponse drLoad ( DrLoadRequest req ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	public DrLoadSaveResponse drSave ( DrSaveRequest req, UserCredentials uc ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	/**
	 * Returns null for every request, whatever it holds.
	 */
	public DocRouterResponse getResponse ( DocRouterRequest req ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	/**
	 * Setters discard their argument, so a later getRuleSet, getResponseSet or getEdiStandards
	 * returns null, not what was passed.
	 */
	public void setRuleSet ( RuleSet r ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
	}

	public void setEdiStandards ( EdiStandard[] e ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
	}

	public void setResponseSet ( ResponseSet r ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
	}

	/**
	 * As with clearStats, the credentials and props are ignored and nothing is reloaded; only the
	 * message is printed.
	 */
	public void reloadData ( UserCredentials uc, Hashtable props ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
	}


	public RuleSet getRuleSet () throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	public ResponseSet getResponseSet() throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	public EdiStandard[] getEdiStandards() throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	public DocRouterStats getStats ( UserCredentials uc, Hashtable props ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
		return null;
	}

	public void clearStats  ( UserCredentials uc ) throws RemoteException, DocRouterException
	{
		System.err.println("Should never be called");
	}
}
