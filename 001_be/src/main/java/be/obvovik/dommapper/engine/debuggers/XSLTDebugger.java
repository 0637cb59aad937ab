package be.obvovik.dommapper.engine.debuggers;

import java.io.PrintWriter;

import org.apache.xalan.trace.PrintTraceListener;

/**
 * Xalan trace listener handed through DomEngine.applyXsl2Dom to the transformer's trace manager:
 * it writes the templates, elements, selections and generation events of a transform to the given
 * writer.
 */
public class XSLTDebugger extends PrintTraceListener {

	public XSLTDebugger(PrintWriter pw) {
		super(pw);
		// All four trace categories are switched on, so the writer gets every kind of event.
		m_traceTemplates = true;
		m_traceElements = true;
		m_traceSelection = true;
		m_traceGeneration = true;
	}

}
