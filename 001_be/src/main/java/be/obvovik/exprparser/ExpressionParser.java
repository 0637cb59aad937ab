package be.obvovik.exprparser;

import be.obvovik.tools.Logging;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ExpressionParser<br>
 * a regulair expression:<br>
 * <code>(IF(STRLEN("xxx")>3) THEN((1+1)) ELSE((2)))</code><br>
 * <code>(STRLEN("v") > 1)</code><br>
 * a simple expression consists of:<br>
 * <code>(STRLEN("v") > 1)</code><br>
 * <ul>
 * <li>a INITIALEXPRESSION (iexpr)</li>
 * <li>a leftparameter (lparam)</li>
 * <li>an operator (the function name) (method)</li>
 * <li>a rightparameter (rparam)</li>
 * </ul>
 * the "iexpr" defines the function which executes "method" on "lparam" and "rparam". In the example '(STRLEN("v") > 1') the iexpr is "", so we need to
 * look for the function "STRLEN" in our registry of functions. In this case it is an internal function. <br>
 *
 * <h2>REGISTRY OF FUNCTIONS</h2>
 * see <b>{@link be.obvovik.exprparser.FunctionRegistry FunctionRegistry Java class }</b>
 *
 * <p> levels of an expression:<br>
 * <code> (iexpr (lparam method rparam))</code>
 * <code>(STRLEN("abcd")=5)</code>
 * <p><code>(iexpr (iexpr (lparam method rparam)))</code><br>
 * <code>(NOT(STRLEN("1234")=5))</code><br><br>
 * <p><code>(IF(A="ALPHA" OR Z="BETA" OR C<D) THEN((RETURN("pikachu") = 2) AND (XBOOL="LALA")) ELSE (ttt=2)) OR (ELSE=4) ENDI) </code><br>
 * -level 1 : <code>(IF(A="ALPHA" OR Z="BETA" OR C<D)</code><br>
 * -level 2 : <code>(RETURN("pikachu") = 2) AND (XBOOL="LALA")</code><br>
 * -level 2 : <code>ELSE (ttt=2)</code><br>
 * -level 3 : <code>RETURN("pikachu") = 2</code><br>
 *
 */
public class ExpressionParser {
	/** software version of this module */
	public  static final String VERSION 		= "2.1.001 (19/11/2001)";

	//the possible expression types
	public static final int TYPE_IF					= 1;
	public static final int TYPE_THEN				= 2;
	public static final int TYPE_ELSE				= 3;
	public static final int TYPE_OTHER				= 4;
	public static final int TYPE_STOP				= 5;



	/** used for functions returning boolean */
	public static final int EXPR_TRUE				= 1;
	/** return value of if, and, or that returned NOT TRUE */
	public static final int EXPR_FALSE				= 0;

	/** the complete expression as passed to this class */
	private String complete_expression				= "";
	/** the part of the expression before the first opening bracket */
	private String initial_expression				= "";
	/** only filled when IF-THEN-ELSE is detected */
	private String if_expression					= "";
	/** only filled when IF-THEN-ELSE is detected */
	private String then_expression					= "";
	/** only filled when IF-THEN-ELSE is detected */
	private String else_expression					= "";
	/** only filled when normal if-then-else is NOT detected */
	private String other_expression					= "";
	/** the expression being handled */
	private String current_expression				= "";
	/** type of the expression being handled (one of the TYPE_ constants) */
	private int current_expression_type				= 0;
	/** location of current_expression. beginindex in original expression */
	private int current_expression_beginpos			= 0;
	/** location of current_expression. endindex in original expression */
	private int current_expression_endpos			= 0;
	/** previous location of current_expression. beginindex in original expression */
	private int current_expression_oldbeginpos		= -1;
	/** previous location of current_expression. endindex in original expression */
	private int current_expression_oldendpos		= -1;
	/** logging on or off */
	private boolean isLogEnabled					= true;
	/** analyze further */
	private boolean analyzefurther					= true;
	/** id to determine if text is between quotes */
	private String quoteID							= "\"";
	private String mapID							= "%";
	/** temporary integer */
	private int tempi								= 0;
	/** inner expression evaluator */
	private InnerExpression myinner					= null;
	/** internal functions */
	private InternalFunctions internfuncs			= null;
	/**  object that maintains registry of all Java methods */
	private FunctionRegistry reg					= null;
	/** location of if-statement. beginindex in original expression */
	private int ifbeginpos							= 0;
	/** location of if-statement. endindex in original expression */
	private int ifendpos							= 0;
	/** location of else-statement. beginindex in original expression */
	private int elsebeginpos						= 0;
	/** location of else-statement. endindex in original expression */
	private int elseendpos							= 0;
	/** location of then-statement. beginindex in original expression */
	private int thenbeginpos						= 0;
	/** location of then-statement. endindex in original expression */
	private int thenendpos							= 0;
	/** additional help variable */
	private int leftpostion_in_expression			= 0;
	/** additional help variable */
	private int rightpostion_in_expression			= 0;
	/** the occurence of this expression func. call ONE level higher */
	private String old_current_expression			= "";
	/** result of the last if-expression: -1 unknown, EXPR_TRUE or EXPR_FALSE */
	private int if_was_true							= -1;
	/** reference to Logging Object */
	private Logging mylog							= null;
	/** program that is calling me */
	private Expressable callingprogram				= null;
	/** number of times an expression was resolved */
	private int expressioncount						= 0;
	/** format used for numbers, null for the default formats */
	private DecimalFormat decimalformat				= null;
	/** last returned value for a single expression */
	private Object finalreturnvalue					= null;


	/**
	 * return the used DecimalFormat<br>
	 */
	public DecimalFormat getDecimalFormat(){
		return this.decimalformat;
	}// EOF

	/**
	 * set the used DecimalFormat<br>
	 */
	public void setDecimalFormat(DecimalFormat d){
		this.decimalformat = d;
	}// EOF


	/**
	 * sets the used DecimalFormat in an InnerExpression<br>
	 */
	public void setInnerExpressionDecimalFormat(DecimalFormat d){
		// Fails with a NullPointerException only if used before construction has finished; the
		// constructor always creates myinner.
		this.myinner.setDecimalFormat(d);
	}// EOF

	/**
	 * return last returned value<br>
	 */
	public Object getFinalReturnValue(){
		return this.finalreturnvalue;
	}// EOF

	/**
	 * reset he counter<br>
	 */
	public void resetCounter(){
		this.expressioncount = 0;
	}// EOF

	/**
	 * returns the number of expressions that are parsed by this session<br>
	 */
	public int getExpressionCount(){
		return this.expressioncount;
	}// EOF


	/**
	 * return the version<br>
	 */
	public String getVersion(){
		return VERSION;
	}// EOF



	/**
	 * get logging on or off, default is on ! <br>
	 */
	public boolean getIsLogEnabled(){
		return this.isLogEnabled;
	}// EOF

	/**
	 * set logging on or off, default is on ! <br>
	 */
	public void setIsLogEnabled(boolean value){
		this.isLogEnabled = value;
	}// EOF


	/**
	 * standard Constructor<br>
	 * Creates a new ExpressionParserengine, loads unloads funcions<br>
	 */
	public ExpressionParser(Logging log, Expressable cp){
		// initialize globalvars, attached logging for reporting purposes
		mylog = log;

		if (isLogEnabled){
			mylog.Log(5, 0, "EXPPRS", 0, 0, 100, "startup expression parser", "verson: " + VERSION, null);
		}

		// Internal functions join the registry first, then the calling program adds its own;
		// callers must not pass a null Expressable.
		internfuncs = new InternalFunctions(this.mylog);
		//create registry
		reg = new FunctionRegistry(this.mylog);
		//load the default functions in registry
		internfuncs.joinFunctionRegistry(reg);
		//set callingprogram
		callingprogram = cp;
		//load functions from the calling programs registry into the FunctionRegistryengine
		//DEF: "(XADD(1,2) < 5) AND (A="12")"   HAS REGUL. EXPRESSION "XADD(1,2) < 5"   PARAM1="XADD(1,2)"
		cp.joinFunctionRegistry(reg, mylog);

		this.myinner = new InnerExpression();


		//log the regional settings
		try{
			String s = "";
			Locale ll = Locale.getDefault();
			s = s +",country=" + ll.getDisplayCountry()+"("+ll.getISO3Country() + ")";
			s = s +",language=" + ll.getDisplayLanguage() + "(" + ll.getISO3Language()+")";

			//timeZone and TimeZoneID
			TimeZone tz = TimeZone.getDefault();
			// The raw offset is in milliseconds; 3600000 ms is one hour. Example: 3600000 gives
			// 1.0.
			double dd = tz.getRawOffset()/3600000.0;
			boolean b = tz.useDaylightTime();

			s = s + ",timezone=" + tz.getID()  + "(GMT offset:" + dd + ", usedaylightsavings:" + b + ")";

			DecimalFormat xformat = new DecimalFormat();
			xformat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			s = s + ",decimalseparator=" + (xformat.getDecimalFormatSymbols()).getDecimalSeparator();
			s = s + "groupseparator=" + (xformat.getDecimalFormatSymbols()).getGroupingSeparator();

			if (isLogEnabled){
				mylog.Log(6, 0, "EXPPRS", 0, 0, 100, "startup expression parser", "Regional settings:" + s, null);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}//EOF



	/**
	 * dumps function registry.
	 */
	public void dumpFunctionRegistry(PrintWriter pw)
	{
		try
		{
			this.reg.dumpRegistry(pw);
			pw.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	} // EOF




	/**
	 * splits the complete_expression into its initial, if, then and else parts.<br>
	 */
	private void findInitialExpression() throws IllegalArgumentException{
		//local variables
		boolean 	continuesearch	= true;
		boolean 	openquote 		= false;
		boolean 	iffound 		= false;
		boolean 	thenfound 		= false;
		boolean 	elsefound 		= false;
		boolean 	endiffound 		= false;
		boolean 	initialfound	= false;
		int 		tempi 			= 0;
		String 		temps 			= "";
		tempi = 0;

		//cache it
		int clength = complete_expression.length();

		//add a space so we can allways search for right pattern
		complete_expression = complete_expression + " ";

		//go searching the begin of expression '('
		while (tempi < clength){
			if (complete_expression.substring(tempi, tempi+1).equals("(")){
				initialfound = true;
				break;
			}
			tempi++;
		}

		//now check if we found the initialexpression or not
		if (initialfound && complete_expression.substring(tempi, tempi+1).equals("("))
		{
			this.initial_expression = complete_expression.substring(0, tempi).trim();
			this.ifbeginpos = tempi;

			if (isLogEnabled){
				mylog.Log(5, 0, "EXPPRS", 0, 0, 101, "find initial expression", ""+initial_expression, null);
			}

			if (this.initial_expression.trim().toUpperCase().endsWith("IF")){
				if (isLogEnabled){
					mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "FOUND 'IF'", null);
				}
				iffound = true;
				//start looking for 'THEN' outside quotes
				continuesearch = true;
				temps = "";
				openquote = false;
				while (continuesearch && tempi < complete_expression.length()){

					if (complete_expression.substring(tempi, tempi+1).equals(this.quoteID)){
						if (openquote){
							openquote = false;
						}
						else{
							openquote = true;
						}
					}
					if (!openquote){
						if (tempi >= 4){
							// Four characters ending at tempi are compared; ifendpos and
							// thenbeginpos then sit just before "THEN" and just after it.
							if (complete_expression.substring(tempi-3, tempi+1).toUpperCase().endsWith("THEN")){
									if (isLogEnabled){
										mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "FOUND 'THEN': "+ complete_expression, null);
									}
									// Example: in "IF(A=1)THEN(B)" the N is at index 10, so
									// ifendpos is 7 and the IF text is index 3 up to 6, "(A=1)".
									this.ifendpos = tempi-3;
									this.thenbeginpos = tempi +1;
									this.if_expression = "(" + complete_expression.substring(this.ifbeginpos, this.ifendpos) + ") ";
									this.if_expression = filterExpression(this.if_expression);
									current_expression = if_expression;
									current_expression_type = TYPE_IF;
									thenfound = true;
									if (isLogEnabled){
										mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "IF-EXPR : "+ if_expression, null);
									}
									continuesearch = false;

							}
						}
					}
					tempi++;
				}//END WHILE

				if (thenfound){
					//move to next position (keep ignoring spaces)
					//and look if an 'ELSE' statement follows
					tempi = this.thenbeginpos;
					continuesearch = true;
					openquote = false;
					while (continuesearch && tempi < complete_expression.length()){

						if (complete_expression.substring(tempi, tempi+1).equals(this.quoteID)){
							if (openquote){
								openquote = false;
							}
							else{
								openquote = true;
							}
						}
						if (!openquote){
							if (tempi >= 4){
								if (complete_expression.substring(tempi-3, tempi+1).toUpperCase().endsWith("ELSE")){
									//ELSE found, the else-part is searched next
									continuesearch = false;
									elsefound = true;
									this.thenendpos = tempi-3;
									this.elsebeginpos = tempi +1;
									this.then_expression = "(" + complete_expression.substring(this.thenbeginpos, this.thenendpos) + ") ";
									this.then_expression = filterExpression(this.then_expression);
									if (isLogEnabled){
										mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "THEN : "+then_expression, null);
									}
								}
								else if (complete_expression.substring(tempi-3, tempi+1).toUpperCase().endsWith("ENDI")){
									continuesearch = false;
									endiffound = true;
									this.thenendpos = tempi-3;
									this.then_expression = "(" + complete_expression.substring(this.thenbeginpos, this.thenendpos) + ") ";
									this.then_expression = filterExpression(this.then_expression);
									if (isLogEnabled){
										mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "THEN:"+then_expression, null);
									}
								}

							}
						}
						tempi++;
					}//END WHILE
				}//END IF elseifsearch


				if (elsefound){
					//move to next position (keep ignoring spaces)
					//it must copy next chars to an END IF
					tempi = this.elsebeginpos;
					continuesearch = true;
					openquote = false;
					while (continuesearch && tempi < complete_expression.length()){

						if (complete_expression.substring(tempi, tempi+1).equals(this.quoteID)){
							if (openquote){
								openquote = false;
							}
							else{
								openquote = true;
							}
						}
						if (!openquote){
							if (tempi >= 4){
								// ELSE text runs up to the next "ENDI" outside quotes; if none is
								// found, else_expression stays empty.
								if (complete_expression.substring(tempi-3, tempi+1).toUpperCase().equals("ENDI")){
									continuesearch = false;
									endiffound = true;
									this.elseendpos = tempi-3;
									this.else_expression = "(" + complete_expression.substring(this.elsebeginpos, this.elseendpos) + ") ";
									this.else_expression = filterExpression(this.else_expression);
									if (isLogEnabled){
										mylog.Log(6, 0, "EXPPRS", 0, 0, 101, "find initial expression", "ELSE:"+else_expression, null);
									}
								}
							}
						}
						tempi++;
					}//END WHILE
				}//END IF elseiffound

			}
			else{
				// Without a leading IF, the whole text is treated as one expression. resolve() has
				// already wrapped it once, so it now carries two outer bracket pairs.
				other_expression = "(" + complete_expression + ")";
				other_expression = filterExpression(other_expression);
				current_expression_type = TYPE_OTHER;
				current_expression = other_expression  ;
				if (isLogEnabled){
					mylog.Log(7, 0, "EXPPRS", 0, 0, 101, "find initial expression", "COMPLETE EXPR:"+complete_expression, null);
				}
				if (isLogEnabled){
					mylog.Log(7, 0, "EXPPRS", 0, 0, 101, "find initial expression", "OTHER:"+other_expression, null);
				}
			}

			//trim the complete expression
			//get rid of spaces
			complete_expression = complete_expression.trim();
		}
		else{
				throw new IllegalArgumentException( "ExpressionParser ERROR: cannot find initial expression in expression: " +  complete_expression);
		}
	}//EOF


	/**
	 * get an expression and executes.<br>
	 * <code>resolve("(IF(STRLEN("xxx")>3) THEN((1+1)) ELSE((2)))") </code><br>
	 * <code>resolve("(XADD(1,2) < 5) AND (A="12")") </code><br>
	 * <p> an expression can look like <br>
	 *  (XADD(1,2) < 5) AND (A="12") , this expression <br>
	 * <p> hasto be converted to a return value of TRUE OR FALSE and converted to :<br>
	 *  TRUE AND (A="12"), parameter 5 and operater "<" are deleted automaticly.<br>
	 *<br>
	 * An expression which looks like this:<br>
	 *(IF(A=1 AND B=2 AND C=3) THEN((Y=Y+1 ; Z=5) AND (X < 1)) ELSE((3 * 5) - 1))
	 * -> (IF(A=1 AND B=2 AND C=3)) , this expression must be converted to either:"TRUE" or "FALSE"
	 */
	public void resolve(String expression) throws IllegalArgumentException,NoSuchMethodException,ClassNotFoundException
	{
		//local variables
		boolean 	openquote				= false;
		boolean 	xopenquote				= false;
		int			tempi					= 0;
		boolean 	closebracketfound 		= false;

		this.initial_expression = "";
		this.if_expression = "";
		this.then_expression = "";
		this.else_expression = "";
		this.other_expression = "";
		this.current_expression = "";
		this.complete_expression = expression;

		// Non-IF input gets an extra outer bracket pair; this lets the inner scan, which skips the
		// last character, still reach the outermost user brackets.
		if (!expression.toUpperCase().startsWith("IF")){
			this.complete_expression ="("+expression+")";
		}

		//keep track of the number of times and expression was resolved
		this.expressioncount++;

		this.analyzefurther = true;

		//check if expresion is valid (has at least 2 chars)
		if (expression != null && expression.length() >= 2){

			//first seek the initialexpression (a PART of the complete_expression must match initial_expression !)
			findInitialExpression();

			//position to start searching for inner expression
			current_expression_oldbeginpos = -1;
			current_expression_oldendpos = -1;

			//the initial expression is valid, dump results if log is on
			printIfThenElse();

			//if all if-then-else expressions are empty, there is nothing to do.
			if (
				(current_expression_type == TYPE_IF && !this.if_expression.equals("") )   ||
				(current_expression_type == TYPE_ELSE && !this.else_expression.equals(""))||
				(current_expression_type == TYPE_THEN && !this.then_expression.equals("")) ||
				(current_expression_type == TYPE_OTHER && !this.other_expression.equals(""))

			 )
			{
				//process further, as long as there is another expression
				while (this.analyzefurther){
					this.current_expression_beginpos	= 0;
					this.current_expression_endpos		= this.current_expression.length()-1	;

					//find inner expression (separated by paranteses, go backwards till ( is found
					if (isLogEnabled){
						mylog.Log(7, 0, "EXPPRS", 0, 0, 102, "resolving expression", "Found inner expression(1) (current expr) : "+this.current_expression, null);
					}

					//old_current_expression used to substring so we can replace with result (ONE level hoger)
					this.old_current_expression = this.current_expression;

					tempi = 0;
					closebracketfound = false;
					// The last character is never examined, so a closing bracket found here is
					// always an inner one; the outermost ")" that resolve() wraps around the input
					// is what remains once the innermost pair is replaced.
					while (tempi < this.current_expression.length()-1){

						if (this.current_expression.substring(tempi,tempi+1).equals(this.quoteID)){
							if (openquote){
								openquote = false;
							}else{
								openquote = true;
							}
						}

						if (!openquote){
							if (this.current_expression.substring(tempi,tempi+1).equals(")")){
								closebracketfound = true;
								//found closbracket, now seek backwards till "(" is found
								current_expression_endpos = tempi;
								current_expression_beginpos = 0;
								//check for openbracket
								boolean openbracketfound = false;
								xopenquote = false;
								// Scans back from the first ")" to the nearest "(", so the pair
								// found has no brackets inside it. Example: in "((1+1)*2)" the
								// first ")" is at index 5 and the "(" at index 1, giving "(1+1)".
								for (int k=tempi;k>0;k--){

									if (this.current_expression.substring(k-1,k).equals(this.quoteID)){
										if (xopenquote){
											xopenquote = false;
										}
										else{
											xopenquote = true;
										}
									}

									if (!xopenquote){
										if (this.current_expression.substring(k-1,k).equals("(")){
											//found beginbracket, next move fores us to next char
											current_expression_beginpos = k-1;
											this.current_expression = this.current_expression.substring(current_expression_beginpos, current_expression_endpos+1);
											openbracketfound = true;
											break;
										}
									}//end if openquote
								}
								if (!openbracketfound){
									throw new IllegalArgumentException( "ExpressionParser ERROR: resolve(): no opening bracket found for closing bracket on position:"+current_expression_endpos+",expression="+this.current_expression);
								}
								//found inner expr.
								break;
							}//end if closebracket
						}//end if notopenquote

						tempi++;
					}//end do while

					//if no closebracket was found AND it is a simple expression, QUIT THIS method
					if (this.current_expression_type == TYPE_OTHER && !closebracketfound){
						if (isLogEnabled){
							mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "End of Simple Expression detected, quitting !:"+this.current_expression, null);
						}
						return;
					}

					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "Inner Expression found(2) (current expr): "+this.current_expression, null);
					}

					//keep literal strings in current expressions, but replace the complete_expression with subexpressions,results of functions ..

					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "-------------BEFORE InnerExpression.runExp()----------", null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "PASSING:"+this.old_current_expression.substring(0,current_expression_endpos+1), null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "beginpos="+current_expression_beginpos, null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "endpos="+current_expression_endpos, null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "oldbeginpos="+current_expression_oldbeginpos, null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "oldendpos="+current_expression_oldendpos, null);
					}
					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "OLDCURRENT:"+this.old_current_expression, null);
					}
					// Only the text up to and including the closing bracket is passed, together
					// with the begin and end positions inside that text, so the inner evaluator
					// can locate the function name to the left of the bracket.
					this.myinner.runExp(mylog, this.callingprogram, this.reg, this.old_current_expression.substring(0,current_expression_endpos+1)  , this.current_expression_beginpos, this.current_expression_endpos, this.isLogEnabled);

					if (isLogEnabled){
						mylog.Log(7, 2, "EXPPRS", 0, 0, 102, "resolving expression", "-------------AFTER InnerExpression.runExp()----------", null);
					}
					//handle result
					updateCurrentExpression(this.myinner);


					//now check for return value ! true, false, xxx, integer ...
					this.finalreturnvalue = this.myinner.getReturnValue();
					//handle handle , and replace if needed!
					handleExpression(this.myinner);

					//dump result
					String spm = "";
					if (this.finalreturnvalue!= null){
						spm = this.finalreturnvalue.getClass().getName();
					}
					if (isLogEnabled){
						mylog.Log(6, 2, "EXPPRS", 0, 0, 102, "resolving expression", "Resulttype=" + spm + "["+this.finalreturnvalue+"]", null);
					}

					// The previous positions are kept only for logging on the next pass.
					this.current_expression_oldbeginpos = this.current_expression_beginpos  ;
					this.current_expression_oldendpos = this.current_expression_endpos  ;

				}// end while
			}
			else{
				if (isLogEnabled){
					mylog.Log(6, 0, "EXPPRS", 0, 0, 102, "resolving expression", "Nothing to do", null);
				}
			}
		}
		else{
			throw new IllegalArgumentException( "ExpressionParser ERROR: resolve(): No initial expression found");
		}

	}//EOF



	/**
	 * handle the result returned<br>
	 * there are following possible results
	 * <ul>
	 * <li> true </li>
	 * <li> false </li>
	 * <li> xxx ( integer )</li>
	 * <li> xxx ( string )</li>
	 * <li> xxxxx ( real )</li>
	 * </ul>
	 */
	public void handleExpression(InnerExpression e) throws IllegalArgumentException{
		//this routine also replaces the value of a variable ifh this is a returnvalue
		Object expreturnvalue  	= null;
		String part1			= "";
		String part2			= "";

		if (e == null){
			return;
		}

		expreturnvalue = e.getReturnValue();

		//can be a null !
		if (expreturnvalue == null){
			if (isLogEnabled){
				mylog.Log(5, 2, "EXPPRS", 0, 0, 103, "handleing expression", "InnerExpression returned null, stopping...", null);
			}
			this.analyzefurther = false;
			return;
		}
		else{
			if (isLogEnabled){
				mylog.Log(5, 2, "EXPPRS", 0, 0, 103, "handleing expression", "Returnvalue detected.", null);
			}
		}


		//handle possible return values
		if (expreturnvalue instanceof Boolean){

			Boolean myb = (Boolean) expreturnvalue;
			if (isLogEnabled){
				mylog.Log(6, 2, "EXPPRS", 0, 0, 103, "handleing expression", "returnvalue(boolean):" + myb, null);
			}
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "old current expr:"+this.old_current_expression, null);
			}
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "beginpos"+this.current_expression_beginpos, null);
			}
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "endpos"+this.current_expression_endpos, null);
			}


			// Splices the boolean into the outer text in place of the evaluated bracket pair.
			// Example: "(A(1)=1)" with the pair "(1)" at positions 2..4 becomes "(ATRUE=1)".
			this.current_expression = this.old_current_expression.substring(0,this.current_expression_beginpos);
			//add the returnvalue (TRUE OR FALSE)
			if (myb.booleanValue()){
				this.current_expression = this.current_expression + "TRUE";
			}else{
				this.current_expression = this.current_expression + "FALSE";
			}
			//add the right part
			this.current_expression = this.current_expression + this.old_current_expression.substring(this.current_expression_endpos+1);
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "UPDATED1 currentexpression:"+this.current_expression, null);
			}

			//depending on IF-THEN-ELSE-FILE statement we need to evaluate the if expression to see which expression we are anling with next
			if (this.current_expression_type == TYPE_IF && (this.current_expression.trim().equals("TRUE") || this.current_expression.trim().equals("FALSE") ||  this.current_expression.trim().equals("(TRUE)") || this.current_expression.trim().equals("(FALSE)")  )  ){
				//every result that not starts with the word TRUE is evaluates as false !!
				if (this.current_expression.trim().equals("TRUE") || this.current_expression.trim().equals("(TRUE)")	){
					if_was_true = EXPR_TRUE;
					current_expression_type = TYPE_THEN;
					this.current_expression = this.then_expression;
					if (isLogEnabled){
						mylog.Log(6, 2, "EXPPRS", 0, 0, 103, "handleing expression", "if expression was evaluated as true, next expression is 'THEN'", null);
					}
				}
				else{
					if_was_true = EXPR_FALSE;
					if (!this.else_expression.equals("")){
						current_expression_type = TYPE_ELSE;
						this.current_expression = this.else_expression;
						if (isLogEnabled){
							mylog.Log(6, 2, "EXPPRS", 0, 0, 103, "handleing expression", "if expression was evaluated as false, next expression is 'ELSE'", null);
						}
					}
					else{
						// A false condition with no ELSE ends the whole resolve loop;
						// finalreturnvalue keeps the boolean of the condition.
						current_expression_type = TYPE_STOP;
						//stop analyze further, return to callingprogram !
						this.analyzefurther = false;
					}
				}
				return;
			}//end if expr was true
		}//END IF THIS WAS BOOLENA RETURN VALUE

		//this code is also reached when a boolean return value was processed

		part1 = this.old_current_expression.substring(0,this.current_expression_beginpos);
		part2 = this.old_current_expression.substring(this.current_expression_endpos+1);

		//first check if there are still expressions after this expression,
		//if only brackets are left then we are done
		if (this.hasOnlyChar(part1,"(",true) && this.hasOnlyChar(part2,")",true) ){
			this.analyzefurther = false;
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "Only brackets left in expression, stopping !", null);
			}
			return;
		}

		if (expreturnvalue instanceof String){
			String mystring = (String) expreturnvalue;

			if (isLogEnabled){
				mylog.Log(6, 2, "EXPPRS", 0, 0, 103, "handleing expression", "returnvalue(string):" + mystring, null);
			}
			//reset currentexpression  // add(1 + "1" + 4)
			this.current_expression = part1;
			//replace with string between quotes
			this.current_expression = this.current_expression + this.quoteID + mystring  + this.quoteID;
			//add the expression that is rightside from this expr
			this.current_expression = this.current_expression + part2; // + 4)
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "UPDATED1B currentexpression:"+this.current_expression, null);
			}
		}

		if (expreturnvalue instanceof Number){
			//replace the part (substring) with the number
			Number mynumber = (Number) expreturnvalue;
			if (isLogEnabled){
				mylog.Log(6, 2, "EXPPRS", 0, 0, 103, "handleing expression", "returnvalue(number):" + mynumber, null);
			}

			//reset currentexpression  //  (1 * 2 + 4)
			//in MATH class (1 * 2)  + 4 or (2 + " " + 4)
			// part1 = (2   part2   + 4)
			this.current_expression = part1;//"("
			//add numeric string of number
			this.current_expression = this.current_expression + numberToString(mynumber) ; //"("+2
			//add the expression that is rightside from this expr
			this.current_expression = this.current_expression + part2; //"("+2+" + 4"  part2=" + 4)"
			if (isLogEnabled){
				mylog.Log(7, 2, "EXPPRS", 0, 0, 103, "handleing expression", "UPDATED1C currentexpression:"+this.current_expression, null);
			}
		}
	}//EOM



	/**
	 * update the expression bij the result
	 */
	private void updateCurrentExpression(InnerExpression i) throws IllegalArgumentException{
		if (i == null){
			throw new IllegalArgumentException( "ExpressionParser ERROR: UpdateCurrentExpression() Null was passed !");
		}

		//check if functioname is not empty (can happens if expression = "b" e.g. (if a=2 then b else b*1)
		if (i.getFunctionName() == null){
			return;
		}

		// Moves the start back to the function name so "STRLEN(...)" is cut out and replaced as a
		// whole, not only its brackets.
		this.current_expression_beginpos = i.getFunctionNameIndex();


		//to get RID of extra "(" and ")"
		if (this.current_expression_type == TYPE_IF){
			this.current_expression = this.old_current_expression.substring(this.current_expression_beginpos, this.current_expression_endpos+1);
		}
		if (this.current_expression_type == TYPE_THEN ){
			this.current_expression = this.old_current_expression.substring(this.current_expression_beginpos, this.current_expression_endpos+1);
		}
		if (this.current_expression_type == TYPE_ELSE){
			this.current_expression = this.old_current_expression.substring(this.current_expression_beginpos, this.current_expression_endpos+1);
		}
		if (this.current_expression_type == TYPE_OTHER){
			this.current_expression = this.old_current_expression.substring(this.current_expression_beginpos, this.current_expression_endpos+1);
		}

	}//EOF






	/**
	 * remove spaces that are outside quotes.<br>
	 */
	private String filterExpression(String s){
		String returnvalue = "";
		//delivers de string, with removed spaces
		boolean openquote = false;
		//add one space so we can substring
		s = s + " ";
		// Quote marks toggle the inside-quotes state, so spaces between quotes are kept and all
		// others are dropped. Example: ( A = "x y" ) becomes (A="x y").
		for (int tempi = 0 ; tempi <s.length() ; tempi++){
			if (s.substring(tempi,tempi+1).equals(this.quoteID)){
				if (openquote){
					openquote = false;
				}
				else{
					openquote = true;
				}
			}
			if (!openquote){
				if (!s.substring(tempi,tempi+1).equals(" ")){
					returnvalue = returnvalue + s.substring(tempi,tempi+1);
				}
			}
			else{
				returnvalue = returnvalue + s.substring(tempi,tempi+1);
			}
		}

		return returnvalue;
	}//EOF



	/**
	 * print the if-then-else expressions<br>
	 */
	private void printIfThenElse(){
		if (this.if_expression != null && !this.if_expression.equals("")){
			String s = "IF(" + this.if_expression  + ")" +"THEN(" + this.then_expression + ")";
			if (this.else_expression != null && !this.else_expression.equals("")){
				s = s + "ELSE(" + this.else_expression + ")";
			}

			s = s + "ENDIF";
			if (isLogEnabled){
				mylog.Log(6, 0, "EXPPRS", 0, 0, 106, "print if-then-else", s, null);
			}
		}
		else{
			if (isLogEnabled){
				mylog.Log(6, 0, "EXPPRS", 0, 0, 106, "print if-then-else", "["+this.other_expression+"]", null);
			}
		}
	}//EOF



	/**
	 * retrieves a number and converts to string message<br>
	 */
	private String numberToString(Number numb) throws IllegalArgumentException{
		//for non integers
		DecimalFormat df = decimalformat;

		if (df == null){
			if (numb instanceof Double || numb instanceof Float){
				// At most six decimals are printed, with no grouping separator. Example: 2.5 gives
				// "2.5" and 1.0 gives "1".
				df = new DecimalFormat("##########.######");
			}else{
				df = new DecimalFormat("#############");
			}
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		}

		try{
			return df.format(numb);
		}catch(Exception e){
			throw new IllegalArgumentException("ExpressionParser ERROR: ExpressionParser.numberToString(): caught exception:"+e.getClass().getName()+":"+e.getMessage());
		}
	}//EOM



	/**
	 * to check if all the chars are equals to endchar
	 * @param p_data the string that is checked
	 * @param p_endchar "(" or ")"
	 * @param skipspaces if true, spaces are ignored
	 * @return true if all chars in string are equals to endchar
	 */
	private static final boolean hasOnlyChar(String p_data, String p_endchar,boolean skipspaces){
		// Empty or null input returns false, so an evaluated pair at the very start or end of the
		// text never counts as wrapped by brackets only.
		if (p_data == null || p_data.length() <1){
			return false;
		}
		int p = p_data.length();
		String mydata = p_data + " ";
		String kar = "";
		boolean returnvalue = true;
		// Walks the original characters from right to left; the padding space added above is never
		// read.
		for (int i=p;i>0;i--){
			kar = mydata.substring(i-1,i);
			if (skipspaces && kar.equals(" ")){
				continue;
			}
			if (!kar.equals(p_endchar)){
				returnvalue = false;
				break;
			}
		}
		return returnvalue;
	} // EOM


	/**
	 * get the value of a Wrapper Class as a String<br>
	 */
	public static String getWrapperValueAsString(Object wrapper) throws IllegalArgumentException{
		if (wrapper == null){throw new IllegalArgumentException("ExpressionParser ERROR: ExpressionParser.getWrapperReturnValueAsString(): NULL value");}

		if (wrapper instanceof Number){
			//for non integers
			DecimalFormat df = null;
			Number numb = (Number) wrapper;

			if (numb instanceof Double || numb instanceof Float){
				df = new DecimalFormat("##########.######");
			}else{
				df = new DecimalFormat("#############");
			}
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

			try{
				return df.format(numb);
			}catch(Exception e){
				throw new IllegalArgumentException("ExpressionParser ERROR: ExpressionParser.getWrapperValueAsString(): caught exception:"+e.getClass().getName()+":"+e.getMessage());
			}
		}
		else{
			return new String(""+wrapper);
		}

	}//EOM



}
