package be.obvovik.exprparser;

import be.obvovik.tools.Logging;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Vector;

/** Run an expression. This is a single 'function-level-expression'.

The functions it runs are provided through the FunctionRegistry; open fields (delimited by '%')
are retrieved from the calling program through the Expressable interface.

@see be.obvovik.exprparser.Expressable
@see be.obvovik.exprparser.FunctionRegistry
 */
public class InnerExpression{

   public static final String VERSION = "2.1.001 (19/11/2001)" ;

   // minimum length of an open/map field name
   // fields are to be delimited by a '%' sign.
   public static final int MIN_OPENFIELDNAMELENGTH = 2;
   // minimum length of a function name
   public static final int MIN_FUNCNAMELENGTH = 3;

   public static final String mapID = "%" ;
   public static final String quoteID = "\"";

   private int beginpos,endpos;

   private String exp = "" ;		// to be run function-expression
   private String entire_expression = "";
   private String functionname = null ;	// mind null
   private boolean issimpleexpression = false;
   private Vector params = new Vector(6);	// parameters
   private DecimalFormat decimalformat = null ;

   // Delimiters used to parse the expression line
   // example expression: mysum("oop",\"ooo\",ppp,\"r\",a-b*c-d)
   private String colonID = "," ;	// used for parameter detection
   private String decimalID = "." ; // used for number parsing

   // reference to the 'main-program-class' which runs this library and implement the Expression Interface
   private Expressable callingprogram = null ;

   private Logging mylog = null ;
   private FunctionRegistry registry = null ;
   private boolean isLogEnabled;

   // result of an expression (if it is no function, this will be the result of the expression
   private Object expression_returnvalue = null ;
   private int functionname_index = -1 ;
   // the parameters are converted into list of 'data' wrappers
   private Vector operatoroperandlist = null;

   public  Object getReturnValue(){
   	return expression_returnvalue;
   }

   public  String getFunctionName(){
   	return functionname;
   }

   // return the index of the function name in the expression
   // if it is no function name (similar to getFunctionName() ):
   // if it is a no function it will return -1
   public  int getFunctionNameIndex(){
   	return functionname_index ;
   }

   // return true if it is an expression like: '1+2' or '%open%+9'
   public boolean wasSimpleExpression(){
   	return issimpleexpression;
   }

   // return the decimalformat instance used with this expression
   public DecimalFormat getDecimalFormat(){
   	return decimalformat ;
   }
   public void setDecimalFormat(DecimalFormat d){
      decimalformat =d;
   }

   /**
    * US symbols fix '.' as the decimal separator and ',' as the grouping separator, whatever the
    * default locale is.
    */
   public InnerExpression(){
    decimalformat = new DecimalFormat();
    decimalformat.setDecimalFormatSymbols( new DecimalFormatSymbols(Locale.US ));
    String s = "decimalseparator=" + decimalformat.getDecimalFormatSymbols().getDecimalSeparator();
    s += "groupseparator=" + decimalformat.getDecimalFormatSymbols().getGroupingSeparator();
   }

   /** run (only) this expression.
	The expression is the expression string and the position of the underlying function.
    @param log logging object used when logging is enabled
    @param cp calling program: is Expressable implementation: provide the program with openfields.
    @param reg Function Registry
    @param exp the entire expression string
    @param beginpos begin position of the inner expression in exp
    @param endpos  end position (inclusive) of the inner expression in exp
    @param isLogEnabled <code>true</code> when logging is required
    */
   public void runExp(Logging log , Expressable cp, FunctionRegistry reg ,
  	                String exp, int beginpos, int endpos, boolean isLogEnabled)
  	                throws NoSuchMethodException,ClassNotFoundException,
                                   IllegalArgumentException
  	{
   	mylog = log;
   	entire_expression = exp;
      // extract the real expression (without enclosing functin name)
   	this.exp = exp.substring(beginpos,endpos+1).trim();
   	this.beginpos = beginpos;
   	this.endpos = endpos;
   	this.isLogEnabled= isLogEnabled;
   	this.expression_returnvalue = null ;
   	this.operatoroperandlist = null;
   	this.callingprogram = cp;
   	this.registry = reg;
   	resolveParameters();
      resolveFunctionOperator();
      // execute in native or standard function registry interface
      Object[] xprms = new Object[0];
      if ( params.size()== 0 ){
      // no params, execute as function expression
        if (functionname!=null) {
            expression_returnvalue = registry.runFunction(functionname,xprms);
        } // no function to run, just keep empty return value (=null)
      } // else run as function expression
      else{
        runFunction_Expression();
      }

   	String ss = "void";
      if ( expression_returnvalue != null )
      	ss = expression_returnvalue.getClass().getName()
   	            + "["
   	            + expression_returnvalue + "]";

      if (isLogEnabled)
   	mylog.Log(5,0,"EXPPRS",0,0,108,"running expression","Function result :" + ss, null);

   }


   /** split the expression between its enclosing characters into its
	comma separated parameters.
   */
  public void resolveParameters(){
  	params = new Vector(6);
  	String temps = "";
  	boolean openquote = false ;
  	String currentparam = new String("");
  	int explength = exp.length();
  	String kar = "";

  	// Anything shorter than three characters cannot hold a bracket pair around content, so the
  	// parameter list stays empty and runExp runs the function with no arguments.
  	if ( explength < 3)
  	{
   	return ;
  	}

  	// Index 0 and the last index are skipped because they are the enclosing brackets of the inner
  	// expression; for "(a,"x,y",b)" this gives the three parameters a, "x,y" and b.
  	for (int i = 1; i < explength-1 ; i ++){
   	kar = exp.substring(i,i+1);

   	// Commas inside quotes do not split parameters; the quotes stay in the parameter text so
   	// runFunction_Expression can still recognise the text operand.
   	if (openquote) {	// within quotes
   		if ( kar.equals(quoteID) ){
   			openquote = false ;
            // currentparam already begin/endquotes
            currentparam+=  quoteID;
   		}
   		else{
   			currentparam += kar ;
   		}
   	}
   	else{	// outside open quotes: ordinary text
   		if ( kar.equals(quoteID) ){
   			openquote = true ;
             // delimiters shall remain part of the expression
		      currentparam +=  quoteID ;
   		}
   		else
   		if ( kar.equals(colonID) ){
   			params.addElement(currentparam);
   			currentparam = new String("");
   		}
   		else{
			currentparam += kar ;
   		}
   	}

  	}

  	// The text after the last comma is always added, so "(a,)" gives a second, empty parameter.
  	params.addElement(currentparam);

   if (isLogEnabled) mylog.Log(6,0,"EXPPRS",0,0,109,
   	"resolving parameters",
   	"",
  	   	null);

   for(int z=0; z<params.size(); z++){
        if (isLogEnabled) mylog.Log(7,0,"EXPPRS",0,0,109,"resolving parameters",
   	""+params.elementAt(z),
  	   	null);
   }

  }


   /**
    * Try to find the function name that leads to the function in the InnerExpression,
    * searching backwards in the entire expression from the begin position.
    */
   public void resolveFunctionOperator() throws NoSuchMethodException {
       int exprlength = entire_expression.length();
       String kar="",temps=null;
       int i =0;
       boolean is2charoperator,is1charoperator,tempb;
       is2charoperator = is1charoperator = tempb = false;
       functionname = null ; // reset
       functionname_index = -1;
       this.issimpleexpression = true ;

       // With nothing before the inner expression, or a begin position outside the whole
       // expression, there is no function name to look for and the expression is treated as
       // simple.
       if (beginpos>0 && exprlength >beginpos) 	;
        else {
        issimpleexpression = true ;
        return ;
       }


       // forexample if the expression is (nmfn(.... will return 'n'
        // search backwards until it finds non-text character
        // stop chars can be ',','%','(' or '"' or an operator

           for(i=beginpos-1;i>=0;i--){
              kar = entire_expression.substring(i,i+1);
              if (kar.equals("(")
                  || kar.equals("\"")
                  || kar.equals(colonID)
                  || kar.equals(mapID) ) {
                  // The stop character is not part of the name, so the start moves one place to
                  // its right.
                  i++;
                  break ;
              }
              // calculate functionname and test for operators
              if  (i<beginpos-1) {
                  temps = entire_expression.substring(i,i+2);
                  tempb = InternalFunctions.isTwoCharOperator(temps);
                  if (tempb) {is2charoperator=true;break ;}
              }
              tempb = InternalFunctions.isOneCharOperator(kar);
              if (tempb) {is1charoperator=true;break ;}
            } // endfor search backwards
            // When the scan runs off the start without meeting a stop character, the whole prefix
            // is used as the candidate name.
            if (i<0) i=0;
            temps = entire_expression.substring(i,beginpos).trim();
            // The operator character found at i is removed from the candidate name; for "3*max("
            // the one-character branch turns "*max" into "max".
            if (is1charoperator && temps.length() >1)
                temps = temps.substring(1).trim();
            if (is2charoperator && temps.length()>2)
                temps = temps.substring(2).trim();
            if (temps.equals("")) return ;
           // A bare operator in front of the bracket means a grouped sub-expression rather than a
           // function call.
           if (InternalFunctions.isOperator(temps) ) {
               this.issimpleexpression = true;
               return;
           }
           else {
               FunctionRegistryItem regitem = null;
               this.functionname = temps;
               try{
                // An unknown name is thrown again as NoSuchMethodException with the name added,
                // after functionname has been cleared.
                this.registry.existsFunction(this.functionname);
                this.issimpleexpression = false;
                // The last match before beginpos is taken, so an earlier use of the same name in
                // the whole expression does not give the wrong index.
                this.functionname_index = this.entire_expression.substring(0,this.beginpos).lastIndexOf(functionname);
                return;
               }catch(NoSuchMethodException ee) {
                   // rethrow with the name of the missing function
                   functionname = null;
                   throw new NoSuchMethodException("ExpressionParser ERROR InnerExpression: resolveFunctionOperator() : could not find function "+temps+":"+ee.getMessage());
               }

           }

   } // end resolve function operator



   /** run function/text/operator expression and put result in 'expression_returnvalue'
    *  only at this point the java-open-fields declaration will be retrieved from
    * the externals and used later in running functions and operations.
    * Open-fields will only be resolved on this level in the data
    */
   public void runFunction_Expression() throws IllegalArgumentException, NoSuchMethodException,ClassNotFoundException
   {
      int returnvalue =0;
      int k=0;
      boolean openquote = false;
      boolean openmap = false;
      String temps ="" , temps2 = "";
      int tempi = -1 ;
      long templ = 0l ;
      float tempf = 0f;
      int tempj = 0 ;
      Object tempobj = null;
      int pcount = this.params.size();
      String prm = "",kar="", temptext="";
      int prmlength = 0;
      Object obj = null ;
      boolean isunknowntype = false ;
      String opername = "";
      boolean wasoper = false ;
      this.operatoroperandlist = null ;
      OperatorWrapper operatorwrapper = null ;
      OperandWrapper operandwrapper = null ;
      // as for every parameter there will be a certain return value collect them first:
      Vector parameterreturnvalues = new Vector(5);


      if (isLogEnabled)
      	mylog.Log(5,0,"EXPPRS",0,0,110,
      		"running function-expression",
      		"------------------Beginning execute---------------",
   	   	null);

     // parameterloop:
   	for(k=0;k<pcount;k++) {
      	// Each parameter builds its own operand and operator list; the list from the last
      	// parameter is the one left in the field.
      	this.operatoroperandlist = new Vector(5);
      	temptext ="";
        openmap = false;
        openquote = false;
      	opername = "";
        wasoper = false ;
      	//get real string of el.car k from collection:
      	prm = (String) this.params.elementAt(k);
      	// Two spaces are appended so the character loop, which stops at prmlength-2, still visits
      	// the last real character and the two-character operator lookahead never reads past the
      	// end.
      	prm = prm+"  ";	// to prevent skipping last character

      	prmlength = prm.length() ;

      	// create wrappers for the the function expression
         // do all but register (just put name) the value: see separate step underneath
      	isunknowntype = true ;

         // The loop ends at prmlength-2, the last real character; on that index any pending text
         // is flushed as an operand and the loop breaks, so the padding itself is never parsed.
         for(int j=0;j<=prmlength-2;j++){

         	kar = prm.substring(j,j+1);
         	// now character -per- character
         	if (kar.equals("\"")){
               // create OperandWrapper for the text
         		if (openquote) {
         			if (isLogEnabled)
         				mylog.Log(7,0,"EXPPRS",0,0,110,"running function-expression","Close quote detected",null);
         			openquote = false;
                  // create new operand object
                  operandwrapper = new OperandWrapper(temptext);
                  this.operatoroperandlist.addElement(operandwrapper);
                  isunknowntype = false ;
         		}
         		else {
         			if (isLogEnabled)
         				mylog.Log(7,0,"EXPPRS",0,0,110,"running function-expression","Open quote detected",null);
                  openquote = true ; temptext = "" ;
         		}
         	}  // quote detected
         	else
               if (openquote) {
                   // add character
                   temptext += kar;
               }
               else
               if (kar.equals(mapID)){
                  if (openmap) {
                     isunknowntype = false ;
                     // resolve openfield
                     openmap = false ;
                     obj = this.getOpenField(temptext.trim());
                     // A missing open field stops the whole expression; a null from the calling
                     // program is never passed on as an operand value.
                     if (obj == null) {throw new IllegalArgumentException(
                     "ExpressionParser ERROR: InnerExpression did not get returnvalue for openfield;"+temptext+",from calling program");}
                     if (isLogEnabled)
                        mylog.Log(6,0,"EXPPRS",0,0,110,
                   			"running function-expression",
                   			"Got Open field from calling program:"+obj.getClass().getName()+"["+obj+"]",
                        null);
                     // create openfield operand and put it in operatoroperandlist
                     operandwrapper = new OperandWrapper(obj);
                     this.operatoroperandlist.addElement(operandwrapper);

                  }
                  else {
                     openmap = true;
                     temptext = "" ;
                  }
                  // ended open field
               }
               else
               if (openmap){
                   // add character
                   temptext += kar;
               }
               else{
                  wasoper = false ;
                  // detect 2-char operators before 1-char operators
                  if  (prmlength - j >=2)	{
                     temps2 = prm.substring(j,j+2);
                      // detect operator 2 and 1 long
                     if (InternalFunctions.isOperator(temps2)) {
                        wasoper = true;
                        opername = temps2;
                        if (isLogEnabled)
                           mylog.Log(6,0,"EXPPRS",0,0,110,
                     		"running function-expression","2char operator detected:"
                        +opername,null);
                        // Skips the second character of the two-character operator that was just
                        // consumed.
                        j++;
                     }
                     else
                     if (InternalFunctions.isOperator(kar) ) {
                        // onelength operator detected: -A vs A - B
                        if (isLogEnabled)  mylog.Log(6,0,"EXPPRS",0,0,110,
                        "running function-expression",
                        "Onechar operator detected:"+kar,null);
                        wasoper = true;
                        opername = kar;
					}
                  }
                  else
                     if (InternalFunctions.isOperator(kar) ) {
                        // onelength operator detected: -A vs A - B
                        if (isLogEnabled)  mylog.Log(6,0,"EXPPRS",0,0,110,"running function-expression",
                        "Onechar operator detected(2):"+kar,null);
                        wasoper = true;
                        opername = kar;
				     }

                  if (wasoper) {
                  	   if (temptext.length()>0) {
                        // Text before an operator is stored only when no quoted text or open field
                        // was already added for this operand, so quoted or mapped values are not
                        // added twice.
                        if (isunknowntype) {
                           operandwrapper = new OperandWrapper();
                           operandwrapper.roughdata = temptext;
                           this.operatoroperandlist.addElement(operandwrapper);
                        }
                     }
                     // create and add operatorwrapper
                     operatorwrapper = new OperatorWrapper(opername);
                     this.operatoroperandlist.addElement(operatorwrapper);
                     // reset operatoroperand
                     temptext = "";
                     // After each operator the next operand is untyped again, so plain text that
                     // follows becomes a new rough operand.
                     isunknowntype = true; // reset argumentdatatype
                  }
                  else{
                  	// Only reached on the last real character when it is not an operator: the text
                  	// so far is flushed as an operand. The character itself is not added, which is
                  	// why the two padding spaces matter; with "a+12" the loop flushes "12" only
                  	// once it reaches the padding.
                  	if (j==prmlength-2){
                        // reset operatoroperand
                        if (temptext.length()>0){
                           if (isunknowntype) {
                            operandwrapper = new OperandWrapper();
                            operandwrapper.roughdata = temptext;
                            this.operatoroperandlist.addElement(operandwrapper);
                           }
                        }
                        break ;	// header-loop
                  	}
                   // add character
                  	temptext += kar;
                  }
               } // no mapID ( = a real character
            } // parse characters for open quote/mapid and operatorname


			prm = prm.trim();
          // register foreach OperandWrapper in the operatoroperandlist
         // the value datatype
         // if open map this is the one that is resolved
            int vvsize = this.operatoroperandlist.size() ;
            int kl = 0 ;
            for(int ii=0;ii<vvsize;ii++){
               obj = this.operatoroperandlist.elementAt(ii) ;
               if ( obj instanceof OperandWrapper ){
                  kl ++ ;
                  operandwrapper =(OperandWrapper) obj;
                  // Only rough text operands have no value yet; quoted text and open fields were
                  // given their values while parsing.
                  if (operandwrapper.value==null){
                     resolveUnknownType(operandwrapper);
                     if (operandwrapper==null ||operandwrapper.value==null) throw new IllegalArgumentException("InnerExpression.runFunction_Expression(): ERROR:no operand wrapper in data: "+kl);
                     if (isLogEnabled)
                        mylog.Log(6,0,"EXPPRS",0,0,110,"running function-expression","operand #"+kl+" resolved from text:"+operandwrapper.roughdata+" ,to "+operandwrapper.value.getClass().getName()+"["+operandwrapper.value+"]",null);
                  }
                  else{
                     if (isLogEnabled)
                        mylog.Log(6,0,"EXPPRS",0,0,110,"running function-expression","operand #"+kl+" already defined:"+operandwrapper.value.getClass().getName()+"["+operandwrapper.value+"]",null);

                  }
               }
            }
         // all operator-wrappers and operandwrappers are instantiated fully

         // the parameter expression is run here
         obj = resolveParameterExpression();
         parameterreturnvalues.addElement(obj);
      }	// end parameterloop

      // as soon as for this header the parameters and respective functions are resolved: execute the function
      if (functionname == null) {
            // just take the first result from the returnvector
              if (this.issimpleexpression) {
                int xxsize = parameterreturnvalues.size();
                if (xxsize>0) {
                    this.expression_returnvalue = parameterreturnvalues.elementAt(0);
                }
              }
            }
      else {
      int xxsize = parameterreturnvalues.size();
      Object[] xprms = new Object[xxsize];
      for(int mm=0; mm<xxsize; mm++) {
         xprms[mm] = parameterreturnvalues.elementAt(mm);
      }
      // at this point, all parameters are calculated
      this.expression_returnvalue = registry.runFunction(functionname,xprms) ;
      }
   }  // end run function expression (if with paramaters).

   // detect the real value of the unknown type portion of text:
   // "true"/"false" become a Boolean, anything else is parsed as a number
   private void resolveUnknownType(OperandWrapper opp ) throws IllegalArgumentException {
       // "true" and "false" are matched without regard to case; any other text is parsed as a
       // number with the current DecimalFormat.
       String roughdata = opp.roughdata.trim();
       Object wrappervalue = null;
       String temps = "";

       // convert text to all lower case: for bool and number detection
       temps = roughdata.toLowerCase();
       if (temps.equals("true")) {
         wrappervalue = new Boolean(true);
         opp.value = wrappervalue;
         return ;
       }
       if (temps.equals("false")) {
         wrappervalue = new Boolean(false);
         opp.value = wrappervalue;
         return ;
       }
       try{
         // Parsing starts at index 0 with a new ParsePosition, so text after a valid number prefix
         // is ignored; for "12abc" the value is 12.
         Number numb = this.decimalformat.parse(roughdata, new ParsePosition(0));
         wrappervalue = numb;
         opp.value = wrappervalue;
         return ;
       } catch(Exception e) {
           throw new IllegalArgumentException("ExpressionParser ERROR: InnerExpression: could not resolve unknown datatype: "+roughdata+":exception:"+e.getMessage());
       }
   }

    // check constraints and run the expression held in operatoroperandlist
   private Object resolveParameterExpression() throws IllegalArgumentException,NoSuchMethodException,ClassNotFoundException {
      if (this.operatoroperandlist==null || this.operatoroperandlist.size()<1)
       throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression has no operators/operands");
      Object returnvalue = null ;
      Object obj = null,obj2=null ;
      OperandWrapper operandwrapper = null,operandwrapper2 = null ;
      OperatorWrapper operatorwrapper = null, operatorwrapper2 = null;
      this.operatoroperandlist.size();
      String ss = "";
      boolean hasoperator  = false ;
      int vvsize = this.operatoroperandlist.size();
      int kl = 0 ;
      Object[] xprms = new Object[2];
      Vector newoperandlist = new Vector(vvsize);

      // process special case: '-' NUMBER
         for(int ii=0;ii<vvsize;ii++) {
             obj = this.operatoroperandlist.elementAt(ii);
             if (obj instanceof OperatorWrapper) {
               // operator detected: test if operator is allowed as negation sign
                operatorwrapper =(OperatorWrapper) obj;
                hasoperator =true ;
                if (operatorwrapper.name.equals("-")){
                    if ( ii==0 &&  ii<vvsize-1 ) {
                       // negation is first in expression
                        obj2 = this.operatoroperandlist.elementAt(ii+1);
                        if (obj2 instanceof OperandWrapper) {
                            operandwrapper2 =(OperandWrapper) obj2;
                            obj2 = operandwrapper2.value;
                            if (obj2 instanceof Number) {
                                // create a negated instance of the number at the right side
                               // to create a new instance of the number and juggle it into the data as a negative number
                                Number numb =(Number)obj2;
                                // A Long stays a Long when negated; any other Number is negated as
                                // a Double.
                                if (numb instanceof java.lang.Long) {
                                    long xlong = numb.longValue();
                                    xlong = xlong*-1l;
                                    numb = new java.lang.Long(xlong);
                                }
                                else {
                                    double xdouble = numb.doubleValue();
                                    xdouble = xdouble*-1.0;
                                    numb = new java.lang.Double(xdouble);
                                }
                                // juggle new Number into the operandwrapper
                                operandwrapper2.value = numb;
                            } // end create negated number
                            // The '-' is dropped even when the next operand is not a number, so
                            // the expression then starts with that operand.
                            continue;   // read main loop
                        } // end negation is first in expression
                    } // end if main loop pos = 0

                    // check if '-' directly follows another operator: then it is a negation sign
                    if ( ii>0 &&  ii<vvsize-1 ) {  // not first or last, but middle
                        obj2 = this.operatoroperandlist.elementAt(ii-1);
                        if (obj2 instanceof OperatorWrapper) {
                           // ok, left operator now, check if you have an operand/number on the right side
                           operatorwrapper2 =(OperatorWrapper) obj2;
                           obj2 = this.operatoroperandlist.elementAt(ii+1);
                           if (obj2 instanceof OperandWrapper) {
                            operandwrapper2 =(OperandWrapper) obj2;
                            obj2 = operandwrapper2.value;
                            if (obj2 instanceof Number) {
                                // create a negated instance of the number at the right side
                               // to create a new instance of the number and juggle it into the data as a negative number
                                Number numb =(Number)obj2;
                                if (numb instanceof java.lang.Long) {
                                    long xlong = numb.longValue();
                                    xlong = xlong*-1l;
                                    numb = new java.lang.Long(xlong);
                                }
                                else {
                                    double xdouble = numb.doubleValue();
                                    xdouble = xdouble*-1.0;
                                    numb = new java.lang.Double(xdouble);
                                }
                                // juggle new Number into the operandwrapper
                                operandwrapper2.value = numb;
                            } // end create negated number
                           } // end 'minus '+ number'
                           // The '-' is dropped here whenever the item to its left is an operator,
                           // whatever follows it.
                           continue;   // read main loop
                        } // end left side is operator
                        // left side is an operand: keep '-' as a normal operator
                    } // end if '-' in the middle

                } // end is '-'
            } // end if is operator wrapper
            // create new instance of operatoroperandlist
            newoperandlist.addElement( this.operatoroperandlist.elementAt(ii) );
        } // end parse instances
        // juggle new list into operatoroperandlist (gc will garbage collect the old one)
        this.operatoroperandlist = newoperandlist ;

      // Without an operator a parameter must be a single operand, and its value is returned as it
      // is.
      if (!hasoperator) {
         obj = this.operatoroperandlist.elementAt(0);
         if (obj instanceof OperandWrapper){
            operandwrapper2 =(OperandWrapper) obj;
            returnvalue = operandwrapper2.value ;
            return returnvalue ;
         } else {
            throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression has no operator and object 1 is not operand");
         }
         }

      //operator detected
      vvsize = this.operatoroperandlist.size();
      // After negation folding, the list must begin and end with an operand and must not have two
      // operators in a row.
      if (vvsize < 1) throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression has no single operators/operands");
      obj = this.operatoroperandlist.elementAt(0);
      if ( obj instanceof OperatorWrapper ) throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression first object in expression cannot be operator ");
      obj = this.operatoroperandlist.elementAt(vvsize-1);
      if ( obj instanceof OperatorWrapper ) throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression last object in expression cannot be operator ");


      boolean previousobjectwasoperator = false ;
      Object currentvalue = null ;
      String previousoperator = "";

      // Operators are applied strictly from left to right with no precedence: "1+2*3" gives
      // (1+2)*3 = 9. Each step calls the registry with the operator name and two operands.
      for(int ii=0;ii<vvsize;ii++) {
         obj = this.operatoroperandlist.elementAt(ii);
         if (obj instanceof OperatorWrapper) {
            if (previousobjectwasoperator) throw new IllegalArgumentException("ExpressionParser ERROR: resolveParameterExpression expression cannot have 2 consecutive operators without operand");
            operatorwrapper =(OperatorWrapper) obj;
            previousobjectwasoperator = true ;
            previousoperator = operatorwrapper.name;
         } else {
            previousobjectwasoperator = false ;
            operandwrapper =(OperandWrapper) obj;
            if (ii==0) {
                currentvalue = operandwrapper.value ;
            }
            else {
                xprms[0] = currentvalue ;
                xprms[1] = operandwrapper.value ;
                currentvalue = registry.runFunction(previousoperator,xprms) ;
                    // resolved string : bool/string/number
                if (currentvalue != null && currentvalue instanceof Number ) {
                       ss = ""+xprms[0]+previousoperator+xprms[1]+" ->"+numb2string((Number) currentvalue);
                }
                else
                    ss = ""+xprms[0]+previousoperator+xprms[1]+" ->"+currentvalue ;
                if (isLogEnabled)	mylog.Log(5,0,"EXPPRS",0,0,110,"running function-expression",ss,null);
            }
         }
      } // end loop header
      returnvalue = currentvalue ;
      return returnvalue ;
   }   // end resolveParameterExpression

   private String numb2string(Number numb){
    DecimalFormat dm = null ;
    // Floating values are logged with at most six fraction digits; other numbers are logged with
    // none.
    if ( numb instanceof Double ||
         numb instanceof Float  )
        dm = new DecimalFormat("##########.######");
    else
        dm = new DecimalFormat("#############");

   	dm.setDecimalFormatSymbols(
       	new DecimalFormatSymbols(
       		Locale.US
       		)
       	);
    try{
       return dm.format(numb);
    }
    catch(Exception e) {return "";}
   }


       	// retrieve data from the calling program
       	private Object getOpenField(String name){
          return callingprogram.getExternalVariable(name,this.mylog);
       	}


     /** return version description of InnerExpression
       @return version description
      */
      public String getVersion(){
       return this.VERSION ;
         }


    }
