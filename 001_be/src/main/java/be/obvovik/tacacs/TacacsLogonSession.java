package be.obvovik.tacacs;

import java.io.Serializable;

/**
 *
 * Interface who's implemented by the callback method.
 */
public interface TacacsLogonSession {
  /**
   * Method used to retrieve sign for client random string.
   *
   * @param randomstring  the client random string
   * @return sign for randomstring which will be verified on server side.
   */
  public byte[] sign(byte[] randomstring);

  /**
   * Method used to create a client random string which will be used to create
   * a sign.
   * @return client random string wich will be signed and authenticated on server-side.
   */
  public byte[] getRandom();
  
  /**
   * Method used to verify the signature from the server.
   * @param signature  the signature from the server.
   * @return object sent, embedded into encrypted packet from server.
   * @throws TacacsLogonException Exception thrown if method decides, that server is not a legal server to logon.
   */
  public Serializable checkSign(byte[] signature) throws TacacsLogonException ;
}
