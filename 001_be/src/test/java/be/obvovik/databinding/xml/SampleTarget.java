package be.obvovik.databinding.xml;

/** an interface-typed settings property (test fixture) */
public interface SampleTarget {
	/**
	 * The only member, so code holding the interface type can read host only.
	 */
	String get__host();
}
