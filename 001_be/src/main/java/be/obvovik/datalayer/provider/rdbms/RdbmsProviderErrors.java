/*
 * Holds numeric location codes and matching message texts for the RDBMS data provider and its
 * sessions, as compile-time constants only.
 */
package be.obvovik.datalayer.provider.rdbms;

public class RdbmsProviderErrors {

  /**
   * Provider codes sit in the 100 range; each LOC_ code has a MSG_ text with the same suffix, e.g.
   * LOC_RDBMSDATAPROVIDER_INIT with MSG_RDBMSDATAPROVIDER_INIT.
   */
  public static final int LOC_RDBMSDATAPROVIDER_INIT=100;
  public static final int LOC_RDBMSDATAPROVIDER_GETPROVIDERSESSION=101;

  /**
   * Session codes run from 200 to 208 with no gaps or repeats.
   */
  public static final int LOC_RDBMSDATAPROVIDERSESSION_CONSTRUCTOR=200;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_STOPSESSION=201;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_GETDATA=202;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_UPDATEDATA=203;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_ADDDATA=204;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_DELETEDATA=205;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_FINALIZE=206;
  public static final int LOC_RDBMSDATAPROVIDERSESSION_GETCONNECTION=207;
    public static final int LOC_RDBMSDATAPROVIDERSESSION_CHECKPOINT=208;


  /**
   * The message texts are listed in a different order from the codes, so pair them by name rather
   * than by position.
   */
  public static final String MSG_RDBMSDATAPROVIDERSESSION_CONSTRUCTOR="Constructor for RDBMS session";
  public static final String MSG_RDBMSDATAPROVIDER_INIT="Rdbms Data Provider Init";
  public static final String MSG_RDBMSDATAPROVIDER_GETPROVIDERSESSION="Initializing RDBMS provider session";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_STOPSESSION="Stop RDBMS data provider session";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_GETDATA="Rdbms Data Provider Session getData";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_UPDATEDATA="Rdbms Data Provider Session updateData";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_ADDDATA="Rdbms Data Provider Session addData";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_DELETEDATA="Rdbms Data Provider Session deleteData";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_FINALIZE="RdbmsProviderSession  finalizer";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_GETCONNECTION="RdbmsProviderSession  get connection";
  public static final String MSG_RDBMSDATAPROVIDERSESSION_CHECKPOINT="RdbmsProviderSession  checkpoint";

  /**
   * A standalone message with no location code.
   */
  public static final String COULD_NOT_GET_AN_RDBMS_SESSION="Could not get an RDBMS session.";

}
