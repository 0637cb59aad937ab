/*
 * Holds the data elements of one S502 security algorithm entry, plus optional S503 algorithm
 * parameters, and exposes them through a callback that answers lookups by element name, position
 * and repetition. All fields start as null except useOfAlgorithm, which starts at "1".
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SecurityAlgorithm {

	/** DE 0523 */
	private String useOfAlgorithm = "1";

	/** DE 0525 */
	private String cryptographicModeOfOperation = null;

	/** DE 0533 */
	private String modeOfOperationCodeListIdentifier = null;

	/** DE 0527 */
	private String algorithm = null;

	/** DE 0529 */
	private String algorithmCodeListIdentifier = null;

	/** DE 0591 */
	private String paddingMechanism = null;

	/** DE 0601 */
	private String paddingMechanismCodeListIdentifier = null;

	/** S503 */
	private AlgorithmParameter[] algorithmParameter = null;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getAlgorithmCodeListIdentifier() {
		return algorithmCodeListIdentifier;
	}

	public void setAlgorithmCodeListIdentifier(
			String algorithmCodeListIdentifier) {
		this.algorithmCodeListIdentifier = algorithmCodeListIdentifier;
	}

	public AlgorithmParameter[] getAlgorithmParameter() {
		return algorithmParameter;
	}

	public void setAlgorithmParameter(AlgorithmParameter[] algorithmParameter) {
		this.algorithmParameter = algorithmParameter;
	}

	public String getCryptographicModeOfOperation() {
		return cryptographicModeOfOperation;
	}

	public void setCryptographicModeOfOperation(
			String cryptographicModeOfOperation) {
		this.cryptographicModeOfOperation = cryptographicModeOfOperation;
	}

	public String getModeOfOperationCodeListIdentifier() {
		return modeOfOperationCodeListIdentifier;
	}

	public void setModeOfOperationCodeListIdentifier(
			String modeOfOperationCodeListIdentifier) {
		this.modeOfOperationCodeListIdentifier = modeOfOperationCodeListIdentifier;
	}

	public String getPaddingMechanism() {
		return paddingMechanism;
	}

	public void setPaddingMechanism(String paddingMechanism) {
		this.paddingMechanism = paddingMechanism;
	}

	public String getPaddingMechanismCodeListIdentifier() {
		return paddingMechanismCodeListIdentifier;
	}

	public void setPaddingMechanismCodeListIdentifier(
			String paddingMechanismCodeListIdentifier) {
		this.paddingMechanismCodeListIdentifier = paddingMechanismCodeListIdentifier;
	}

	public String getUseOfAlgorithm() {
		return useOfAlgorithm;
	}

	public void setUseOfAlgorithm(String useOfAlgorithm) {
		this.useOfAlgorithm = useOfAlgorithm;
	}

	/**
	 * Builds a new callback on each call; it reads the fields through the getters at lookup time,
	 * so values set after this call still appear in the output.
	 */
	public EdiDataProperties getUSHProperties() {

		EdiDataProperties result = null;

		result = new EdiDataProperties() {
			public Serializable getDataProperties(String name, int position,
					int repeatIndex) throws EdiConstructionException {
				// Only the first repetition of S502 at position 0 is answered; the nested callback
				// maps positions 0 to 6 to the seven element fields in declaration order and
				// returns null for unset ones.
				if (position == 0 && name.equals("S502") && repeatIndex == 1) {
					return new EdiDataProperties() {
						public Serializable getDataProperties(String name,
								int position, int repeatIndex)
								throws EdiConstructionException {

							if (position == 0 && name.equals("0523")) {
								return getUseOfAlgorithm();
							} else if (position == 1 && name.equals("0525")) {
								return getCryptographicModeOfOperation();
							} else if (position == 2 && name.equals("0533")) {
								return getModeOfOperationCodeListIdentifier();
							} else if (position == 3 && name.equals("0527")) {
								return getAlgorithm();

							} else if (position == 4 && name.equals("0529")) {
								return getAlgorithmCodeListIdentifier();

							} else if (position == 5 && name.equals("0591")) {
								return getPaddingMechanism();

							} else if (position == 6 && name.equals("0601")) {
								return getPaddingMechanismCodeListIdentifier();

							}

							return null;

						}
					};

				} else if (position == 1 && name.equals("S503")
						&& repeatIndex < 9 && getAlgorithmParameter() != null
						&& repeatIndex <= getAlgorithmParameter().length) {
					AlgorithmParameter ap = getAlgorithmParameter()[repeatIndex-1]; 
					//S503
					if (ap != null) {
						return ap.getS503DataProperties();

					}
				}
				return null;
			}
		};

		return result;
	}
}
