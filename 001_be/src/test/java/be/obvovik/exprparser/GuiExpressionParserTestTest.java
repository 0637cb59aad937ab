/*
 * Opens the GuiExpressionParserTest window, selects a sample, and calls the select and run
 * handlers directly. It then looks for the expected final Long value in the result area.
 */
package be.obvovik.exprparser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GuiExpressionParserTestTest {

	@Test
	void runsTheSelectedSampleInTheWindow() throws Exception {
		GuiExpressionParserTest frame = new GuiExpressionParserTest();
		try {
			frame.setVisible(true);
			frame.choiceSelect.select(6); // "7:if then else"
			frame.buttonSelect_ActionPerformed(null);
			frame.buttonRun_ActionPerformed(null);
			String result = frame.textAreaResult.getText();
			assertTrue(result.contains("END PARSER:::::::::java.lang.Long[22]"), result);
		} finally {
			// Disposing in finally closes the window even when the check fails.
			frame.dispose();
		}
	}
}
