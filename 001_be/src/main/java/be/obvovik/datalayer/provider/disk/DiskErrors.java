/*
 * Holds the numeric location codes and message texts that the disk provider and its session pass
 * to their log calls. Each LOC_ code pairs with the MSG_ text of the same suffix. Session update,
 * add, delete and addParameters failures all share the UPDATE pair.
 */
package be.obvovik.datalayer.provider.disk;

/**
 * All Error related values
 */
public class DiskErrors {
    // Locations
    public static final int LOC_PROVIDER_GETSESSION = 100;
    /**
     * Session locations run from 200, the provider uses 100 and the query helper uses 300.
     */
    public static final int LOC_PROVIDERSESSION_CONSTRUCTOR = 200;
    public static final int LOC_PROVIDERSESSION_GETDATA = 201;
    public static final int LOC_PROVIDERSESSION_UPDATE = 202;
    public static final int LOC_PROVIDERSESSION_FINALIZE = 203;
    public static final int LOC_PROVIDERSESSION_STOPSESSION = 204;
    public static final int LOC_QUERYHELPER_GETQUERY = 300;

    // Messages
    public static final String MSG_PROVIDER_GETSESSION = "Request of Disk provider session";
    public static final String MSG_PROVIDERSESSION_CONSTRUCTOR = "DiskProviderSession counstructor";
    public static final String MSG_PROVIDERSESSION_GETDATA = "DiskProviderSession getData";
    public static final String MSG_QUERYHELPER_GETQUERY = "Translating QUERY object to audit file request parameters";
    public static final String MSG_PROVIDERSESSION_UPDATE = "DiskProviderSession  updateData";
    public static final String MSG_PROVIDERSESSION_FINALIZE = "DiskProviderSession  finalizer";
    public static final String MSG_PROVIDERSESSION_STOPSESSION = "DiskProviderSession  stopsession";
}
