/*
 * Defines the numeric location codes and message texts that the Oracle providers and their
 * sessions pass to Logging.Log, paired as a LOC constant and a matching MSG constant for each
 * logged operation. Provider-level codes sit in the 100s, at 100, 120, 140 and 160, one block per
 * provider. Session-level codes sit in the 200s, at 200, 220, 240 and 260, so a provider and its
 * session share the same offset within their hundred. Each block counts up by one from its base,
 * leaving at most twenty values per class before the next block begins.
 */
package be.obvovik.datalayer.provider.oracle.community;

public class CommunityProviderErrors {

	// CommunityProvider
	public static final int LOC_COMMUNITYPROVIDER_INIT=100;
	/**
	 * CommunityProvider logs init with 100 and getProviderSession with 101. A new provider-level
	 * location here would take 102 and stay below the 120 block.
	 */
	public static final int LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION=101;
		
	// CommunityProviderSession
	public static final int LOC_COMMUNITYPROVIDERSESSION_CONSTRUCTOR=200;
	/**
	 * Session codes rise by one from the constructor at 200 to checkpoint at 210, which leaves 211
	 * to 219 free before the counter session block.
	 */
	public static final int LOC_COMMUNITYPROVIDERSESSION_STOPSESSION=201;
	public static final int LOC_COMMUNITYPROVIDERSESSION_GETDATA=202;
	public static final int LOC_COMMUNITYPROVIDERSESSION_UPDATEDATA=203;
	public static final int LOC_COMMUNITYPROVIDERSESSION_ADDDATA=204;
	public static final int LOC_COMMUNITYPROVIDERSESSION_DELETEDATA=205;
	public static final int LOC_COMMUNITYPROVIDERSESSION_FINALIZE=206;
	public static final int LOC_COMMUNITYPROVIDERSESSION_ADDJPROPERTY=207;
	public static final int LOC_COMMUNITYPROVIDERSESSION_UPDATEORACLEJPROPERTY=208;
	public static final int LOC_COMMUNITYPROVIDERSESSION_GETCONNECTION=209;
	public static final int LOC_COMMUNITYPROVIDERSESSION_CHECKPOINT=210;
		
	// Messages
	public static final String MSG_COMMUNITYPROVIDERSESSION_CONSTRUCTOR="Constructor for community oracle session";	
	/**
	 * Each text is passed in the same Log call as its LOC code; for example,
	 * CommunityProvider.init uses LOC_COMMUNITYPROVIDER_INIT together with
	 * MSG_COMMUNITYPROVIDER_INIT. Renaming one side means updating every call that pairs them.
	 */
	public static final String MSG_COMMUNITYPROVIDER_INIT="Oracle Community Data Provider Init";
	public static final String MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION="Initializing oracle community provider session";
	public static final String MSG_COMMUNITYPROVIDERSESSION_STOPSESSION="Stop oracle community data provider session";
	public static final String MSG_COMMUNITYPROVIDERSESSION_GETDATA="Oracle community Provider Session getData";
	public static final String MSG_COMMUNITYPROVIDERSESSION_UPDATEDATA="Oracle community Provider Session updateData";
	public static final String MSG_COMMUNITYPROVIDERSESSION_ADDDATA="Oracle community Provider Session addData";
	public static final String MSG_COMMUNITYPROVIDERSESSION_DELETEDATA="Oracle community Provider Session deleteData";
	/**
	 * This finalizer wording is reused word for word by the counter, group and sender/receiver
	 * session blocks below, so those log entries are told apart by their LOC code rather than
	 * their text.
	 */
	public static final String MSG_COMMUNITYPROVIDERSESSION_FINALIZE="Oracle community session  finalizer";
	public static final String MSG_COMMUNITYPROVIDERSESSION_ADDJPROPERTY="Oracle community session  adding jproperty to database";
	public static final String MSG_COMMUNITYPROVIDERSESSION_UPDATEORACLEJPROPERTY="Update oracle jproperty";
	public static final String MSG_COMMUNITYPROVIDERSESSION_GETCONNECTION="Get connection";
	public static final String MSG_COMMUNITYPROVIDERSESSION_CHECKPOINT="Checkpoint";
	
	// InterchangeCounterProvider
	public static final int LOC_INTERCHANGECOUNTERPROVIDER_INIT=120;
	/**
	 * InterchangeCounterProvider uses 120 for init and 121 for getProviderSession.
	 */
	public static final int LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION=121;
		
	// InterchangeCounterProviderSession
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_CONSTRUCTOR=220;
	/**
	 * Counter session codes follow the community session order from 220, but without the two
	 * jproperty entries. As a result, get connection is 227 here but 209 in the community block,
	 * and checkpoint is 228 rather than 210.
	 */
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_STOPSESSION=221;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_GETDATA=222;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_UPDATEDATA=223;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_ADDDATA=224;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_DELETEDATA=225;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_FINALIZE=226;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_GETCONNECTION=227;
	public static final int LOC_INTERCHANGECOUNTERPROVIDERSESSION_CHECKPOINT=228;
			
	// Messages
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_CONSTRUCTOR="Constructor for interchange counter oracle session";	
	public static final String MSG_INTERCHANGECOUNTERPROVIDER_INIT="Oracle interchange counter Data Provider Init";
	public static final String MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION="Initializing oracle interchange counter provider session";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_STOPSESSION="Stop oracle interchange counter data provider session";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_GETDATA="Oracle interchange counter Provider Session getData";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_UPDATEDATA="Oracle interchange counter Provider Session updateData";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_ADDDATA="Oracle interchange counter Provider Session addData";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_DELETEDATA="Oracle interchange counter Provider Session deleteData";
	/**
	 * The finalize, get connection and checkpoint texts carry community session wording. Only the
	 * LOC codes 226, 227 and 228 mark these entries as coming from the counter session.
	 */
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_FINALIZE="Oracle community session  finalizer";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_GETCONNECTION="Oracle community session  get connection";
	public static final String MSG_INTERCHANGECOUNTERPROVIDERSESSION_CHECKPOINT="Oracle community session  checkpoint";
	
	// InterchangeGroupProvider
	public static final int LOC_INTERCHANGEGROUPPROVIDER_INIT=140;
	/**
	 * Group provider codes are 140 for init and 141 for getProviderSession.
	 */
	public static final int LOC_INTERCHANGEGROUPPROVIDER_GETPROVIDERSESSION=141;
		
	// InterchangeGroupProviderSession
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_CONSTRUCTOR=240;
	/**
	 * The group session block has no get connection entry, so checkpoint is 247, directly after
	 * finalize at 246. The counter and sender/receiver blocks put get connection before
	 * checkpoint.
	 */
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_STOPSESSION=241;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_GETDATA=242;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_UPDATEDATA=243;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_ADDDATA=244;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_DELETEDATA=245;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_FINALIZE=246;
	public static final int LOC_INTERCHANGEGROUPPROVIDERSESSION_CHECKPOINT=247;
			
	// Messages
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_CONSTRUCTOR="Constructor for interchange group oracle session";	
	public static final String MSG_INTERCHANGEGROUPPROVIDER_INIT="Oracle interchange groupData Provider Init";
	public static final String MSG_INTERCHANGEGROUPPROVIDER_GETPROVIDERSESSION="Initializing oracle interchange group provider session";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_STOPSESSION="Stop oracle interchange group data provider session";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_GETDATA="Oracle interchange group Provider Session getData";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_UPDATEDATA="Oracle interchange group Provider Session updateData";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_ADDDATA="Oracle interchange group Provider Session addData";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_DELETEDATA="Oracle interchange group Provider Session deleteData";
	/**
	 * As in the counter block, finalize and checkpoint here use the shared community session
	 * wording.
	 */
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_FINALIZE="Oracle community session  finalizer";
	public static final String MSG_INTERCHANGEGROUPPROVIDERSESSION_CHECKPOINT="Oracle community session  checkpoint";
		
	// SenderReceiverProvider
	public static final int LOC_SENDERRECEIVERPROVIDER_INIT=160;
	/**
	 * Sender/receiver provider codes, 160 and 161, form the last provider block.
	 */
	public static final int LOC_SENDERRECEIVERPROVIDER_GETPROVIDERSESSION=161;
		
	// SenderReceiverProviderSession
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_CONSTRUCTOR=260;
	/**
	 * Each sender/receiver session code equals the counter session code plus 40. For example,
	 * checkpoint 228 becomes 268 and get connection 227 becomes 267.
	 */
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_STOPSESSION=261;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_GETDATA=262;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_UPDATEDATA=263;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_ADDDATA=264;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_DELETEDATA=265;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_FINALIZE=266;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_GETCONNECTION=267;
	public static final int LOC_SENDERRECEIVERPROVIDERSESSION_CHECKPOINT=268;
			
	// Messages
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_CONSTRUCTOR="Constructor for sender/receiver oracle session";	
	public static final String MSG_SENDERRECEIVERPROVIDER_INIT="Oracle sender/receiver Data Provider Init";
	public static final String MSG_SENDERRECEIVERPROVIDER_GETPROVIDERSESSION="Initializing oracle sender/receiver provider session";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_STOPSESSION="Stop oracle sender/receiver data provider session";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_GETDATA="Oracle sender/receiver Provider Session getData";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_UPDATEDATA="Oracle sender/receiver Provider Session updateData";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_ADDDATA="Oracle sender/receiver Provider Session addData";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_DELETEDATA="Oracle sender/receiver Provider Session deleteData";
	/**
	 * Finalize, get connection and checkpoint texts match the counter session block word for word.
	 */
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_FINALIZE="Oracle community session  finalizer";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_GETCONNECTION="Oracle community session  get connection";
	public static final String MSG_SENDERRECEIVERPROVIDERSESSION_CHECKPOINT="Oracle community session  checkpoint";
		
	
}
