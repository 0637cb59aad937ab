/*
 * Holds the qualifier and value of one algorithm parameter and serves them to the EDI constructor
 * through a property provider for composite S503.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class AlgorithmParameter {

	private String algorithmParameterQualifier = null;
	private String algorithmParameterValue = null;
	
	/**
	 * @return Returns the algorithmParameterQualifier.
	 */
	public String getAlgorithmParameterQualifier() {
		return algorithmParameterQualifier;
	}
	/**
	 * @param algorithmParameterQualifier The algorithmParameterQualifier to set.
	 */
	public void setAlgorithmParameterQualifier(String algorithmParameterQualifier) {
		this.algorithmParameterQualifier = algorithmParameterQualifier;
	}
	/**
	 * @return Returns the algorithmParameterValue.
	 */
	public String getAlgorithmParameterValue() {
		return algorithmParameterValue;
	}
	/**
	 * @param algorithmParameterValue The algorithmParameterValue to set.
	 */
	public void setAlgorithmParameterValue(String algorithmParameterValue) {
		this.algorithmParameterValue = algorithmParameterValue;
	}
	
	/**
	 * The provider reads the fields when asked, not when created, so later setter calls still
	 * show; position 0 must be 0531 and position 1 must be 0554, and any other pair at any repeat
	 * index yields null.
	 */
	public EdiDataProperties getS503DataProperties() {
		EdiDataProperties result = null;
		
		result = new EdiDataProperties(){
			public Serializable getDataProperties(String name, int position, int repeatIndex)
					throws EdiConstructionException {
				if (position == 0 && name.equals("0531")) {
					return getAlgorithmParameterQualifier();
				}
				if (position == 1 && name.equals("0554")) {
					return getAlgorithmParameterValue();
				}
				return null;
			}
		};
		
		return result;
	}
	
	
}
