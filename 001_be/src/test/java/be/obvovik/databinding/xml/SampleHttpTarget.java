package be.obvovik.databinding.xml;

/** the implementation a settings file names with instance="..." (test fixture) */
public class SampleHttpTarget implements SampleTarget {
	String host = "";
	/**
	 * Not on SampleTarget, so reading port back needs a cast to this class.
	 */
	int port;

	public String get__host() { return host; }
	public void set__host(String s) { host = s; }
	public int get__port() { return port; }
	public void set__port(int i) { port = i; }
}
