/*
 * Holds the PSEPro provider's error numbers, log location codes and log message texts. All of them
 * are static final compile-time constants, so code compiled against them embeds the values and
 * must be recompiled when one changes.
 */
package be.obvovik.datalayer.provider.psepro;

public class PSEProProviderErrors {

/**
 * Algemene constanten van de dataprovider
 */
  public static final int PSEPRO_PROVIDERSESSION_ERROR=600;
  /**
   * Error codes form their own series, so the 100 here and LOC_PROVIDER_GETSESSION share a number
   * and can only be told apart by context.
   */
  public static final int ERROR_NOTRANSACTIONINPROGRESS=100;
  public static final int ERROR_NOTSUPPORTEDOBJECTTYPE=101;

/**
 * DataProvider constants 100 - 199
 */
  public static final int LOC_PROVIDER_GETSESSION=100;

/**
 * DataProviderSession constants 200 - 299
 */
  public static final int LOC_PROVIDERSESSION_CONSTRUCTOR=200;
  public static final int LOC_PROVIDERSESSION_GETDATA=201;
  public static final int LOC_PROVIDERSESSION_UPDATE=202;
  public static final int LOC_PROVIDERSESSION_FINALIZE=203;
  public static final int LOC_PROVIDERSESSION_STOPSESSION=204;
  public static final int LOC_PROVIDERSESSION_ADD=205;
  public static final int LOC_PROVIDERSESSION_DELETE=206;

/**
 * Querybuilder constanten 300 - 399
 */
  public static final int LOC_QUERYHELPER_GETQUERY=300;

/**
 * DataProvider messages
 */
 public static final String MSG_PROVIDER_GETSESSION="Request of PSEPro provider session";

/**
 * DataProviderSession messages
 */
  public static final String MSG_PROVIDERSESSION_CONSTRUCTOR="PSEProProviderSession constructor";
  public static final String MSG_PROVIDERSESSION_GETDATA="PSEProProviderSession getData";
  public static final String MSG_QUERYHELPER_GETQUERY="Translating QUERY object to psepro query";
  public static final String MSG_PROVIDERSESSION_UPDATE="PSEProProviderSession  updateData";
  public static final String MSG_PROVIDERSESSION_FINALIZE="PSEProProviderSession  finalizer";
  public static final String MSG_PROVIDERSESSION_STOPSESSION="PSEProProviderSession  stopsession";
  public static final String MSG_PROVIDERSESSION_ADD="PSEProProviderSession  addData";
  public static final String MSG_PROVIDERSESSION_DELETE="PSEProProviderSession  deleteData";
}
