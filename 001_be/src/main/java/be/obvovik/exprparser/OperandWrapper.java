package be.obvovik.exprparser;

/**
 *This class is merely a wrapper for the variable to be used as temporary operand.
 */


public class OperandWrapper {
	public static final String VERSION = "2.0.002 (10/10/2000)";
	public Object value = null;
	/**
	 * Set by code outside this class; the constructors leave it null.
	 */
	public String roughdata = null;
	public OperandWrapper() {
	}
	public OperandWrapper(Object oo) {
		value = oo;
	}
}
