/*
 * Holds the numeric location codes and the English message texts that the Oracle provider passes
 * in pairs to Logging.Log, as DataProvider does with LOC_PROVIDER_INIT and MSG_PROVIDER_INIT. Each
 * LOC_ constant has an MSG_ counterpart with the same suffix, and the number series keeps provider
 * entries apart from session entries. The fields are public static and not final, so they can be
 * reassigned at run time and callers read whatever value is current.
 */
package be.obvovik.datalayer.provider.portalserver.oracle;

/**
 * The class ProviderErrors contains static numbers and english descriptions of the standard messages.
 */

public class ProviderErrors {
/**
 * DataProvider constants 100 - 199
 */
  public static int LOC_PROVIDER_INIT=100;
  public static int LOC_DATAPROVIDER_GETPROVIDERSESSION=101;

/**
 * DataProviderSession constants 200 - 299
 */
  public static int LOC_DATAPROVIDERSESSION_CONSTRUCTOR=200;
  /**
   * Numbers in this series run consecutively from 200, with 215 the highest in use.
   */
  public static int LOC_DATAPROVIDERSESSION_STOPSESSION=201;
  public static int LOC_DATAPROVIDERSESSION_FINALIZE=202;
  public static int LOC_DATAPROVIDERSESSION_ADDDATA=203;
  public static int LOC_PROVIDERSESSION_UPDATEENVELOPPROPERTY=204;
  public static int LOC_PROVIDERSESSION_ADDENVELOPPROPERTY=205;
  public static int LOC_PROVIDERSESSION_DELETEPROPERTY=206;
  public static int LOC_PROVIDERSESSION_LINKPROPERTY=207;
  public static int LOC_PROVIDERSESSION_LINKMESSAGES=208;
  public static int LOC_PROVIDERSESSION_DELETEMESSAGES=209;
  public static int LOC_PROVIDERSESSION_LINKDETAILS=210;
  public static int LOC_PROVIDERSESSION_GETDATA=211;
  public static int LOC_DATAPROVIDERSESSION_DELETEDATA=212;
  public static int LOC_DATAPROVIDERSESSION_UPDATEDATA=213;
  public static int LOC_DATAPROVIDERSESSION_GETCONNECTION=214;
  public static int LOC_DATAPROVIDERSESSION_CHECKPOINT=215;

  /**
   * Each text is free-form and only logged, so changing one alters log output without affecting
   * any code path shown here.
   */
  public static String MSG_PROVIDER_INIT = "Init portal server oracle provider";
  public static String MSG_DATAPROVIDER_GETPROVIDERSESSION="Getting session ";
  public static String MSG_DATAPROVIDERSESSION_CONSTRUCTOR="constructor Data Provider Session ";
  public static String MSG_DATAPROVIDERSESSION_STOPSESSION="Data Provider Session stop session";
  /**
   * This text is the same as MSG_DATAPROVIDERSESSION_STOPSESSION, so log entries for the two
   * differ only in their location number, 202 versus 201.
   */
  public static String MSG_DATAPROVIDERSESSION_FINALIZE="Data Provider Session stop session";
  public static String MSG_DATAPROVIDERSESSION_ADDDATA="Add data";
  public static String MSG_PROVIDERSESSION_UPDATEENVELOPPROPERTY="Update properties for envelop";
  public static String MSG_PROVIDERSESSION_ADDENVELOPPROPERTY="Add properties for envelop";
  public static String MSG_PROVIDERSESSION_DELETEPROPERTY="Remove all properties from object";
  public static String MSG_PROVIDERSESSION_LINKPROPERTY="Add properties for corresponding object";
  public static String MSG_PROVIDERSESSION_LINKMESSAGES="Add messages for corresponding envelop";
  public static String MSG_PROVIDERSESSION_DELETEMESSAGES="Remove all messages from envelop";
  public static String MSG_PROVIDERSESSION_LINKDETAILS="Add detail for corresponding message";
  public static String MSG_PROVIDERSESSION_GETDATA="Data provider session getData";
  public static String MSG_DATAPROVIDERSESSION_DELETEDATA="Data provider session deleteData";
  public static String MSG_DATAPROVIDERSESSION_UPDATEDATA="Data provider session updateData";
  public static String MSG_DATAPROVIDERSESSION_GETCONNECTION="Data provider session get connection";
  public static String MSG_DATAPROVIDERSESSION_CHECKPOINT="Data provider session checkpoint";
}
