/*
 * Evaluates expressions with ExpressionParser against a Caller that supplies one external variable
 * and one external function. resolve parses and runs the text, and getFinalReturnValue returns the
 * result. A fresh parser per call keeps cases independent.
 */
package be.obvovik.exprparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import be.obvovik.tools.Logging;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ExpressionParserTest {

	/** the external variables and functions come from the caller, as in GuiExpressionParserTest */
	static class Caller implements Expressable {
		/**
		 * Only varlong is known, as the Long 30; any other name throws, which the unknown-variable
		 * test relies on.
		 */
		public Object getExternalVariable(String varname, Logging mylog) {
			if (varname.equals("varlong"))
				return Long.valueOf(30);
			throw new IllegalArgumentException("UNKNOWN VAR:" + varname);
		}

		public void joinFunctionRegistry(FunctionRegistry reg, Logging mylog) {
			// The test's result shows myfunc in an expression reaching EXT_myfunc on this object.
			reg.registerFunction("myfunc", getClass().getName(), true, this, "EXT_myfunc");
		}

		/**
		 * Mirrors its arguments: for ABCDEF and iii the result is ABCDEFiiiiiiABCDEF.
		 */
		public String EXT_myfunc(String p1, String p2) {
			return p1 + p2 + p2 + p1;
		}
	}

	private Object eval(String expression) throws Exception {
		ExpressionParser p = new ExpressionParser(new Logging(), new Caller());
		p.resolve(expression);
		return p.getFinalReturnValue();
	}

	@Test
	void ifThenElseTakesTheBranchOfItsCondition() throws Exception {
		// the internal string length function is named len; an ELSE part runs up to ENDIF
		assertEquals(2.0, ((Number) eval("IF(len(\"x\")>3) THEN((1+1)) ELSE((2)) ENDIF")).doubleValue(), 1e-9);
		assertEquals(2.0, ((Number) eval("IF(len(\"xxxx\")>3) THEN((1+1)) ELSE((3)) ENDIF")).doubleValue(), 1e-9);
		assertEquals(33.45, ((Number) eval("if((5>4) && (7>8))then(22)else(33.45)endif")).doubleValue(), 1e-9);
		// a false condition without ELSE gives the condition's value
		assertEquals(Boolean.FALSE, eval("IF(len(\"x\")>3) THEN((1+1)) ENDIF"));
	}

	@Test
	void arithmeticPrecedenceNegativesAndStrings() throws Exception {
		// Precedence trace: 5*-4 = -20, then -20+7 = -13, then -13+-3 = -16.
		assertEquals(-16.0, ((Number) eval("(5*-4+7+-3)")).doubleValue(), 1e-9);
		// Trace: 5*4/2 = 10, 10+7 = 17, 17-3.1415 = 13.8585.
		assertEquals(13.8585, ((Number) eval("(5*4/2+7-3.1415)")).doubleValue(), 1e-9);
		assertEquals("ABCDEF", eval("(\"ABC\"+\"DEF\")"));
	}

	@Test
	void externalVariablesAndFunctions() throws Exception {
		// ABC and DEF are joined before the call; myfunc returns ABCDEFiiiiiiABCDEF, which is
		// appended to cc.
		assertEquals("ccABCDEFiiiiiiABCDEF", eval("\"cc\"+myfunc(\"ABC\"+\"DEF\",\"iii\")"));
		// 85 + 792 = 877 against 200-77-1+30 = 152, so the comparison is true.
		assertEquals(Boolean.TRUE, eval("(5*17) + (8*99) > (200-77-1+%varlong%)"));
	}

	@Test
	void unknownVariableIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> eval("(1+%nosuchvar%)"));
	}

	@Test
	void anEmptyFilterLeavesTheTextAsItIs() throws Exception {
		// The preemptive timeout fails the test instead of hanging if an empty filter never ends.
		assertEquals("abc", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> eval("filter$(\"abc\",\"\")")));
	}
}
