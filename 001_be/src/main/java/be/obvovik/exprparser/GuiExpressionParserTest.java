/*
 * AWT window for trying the expression parser. Select appends the text of the chosen sample to the
 * expression area. Run strips line breaks, passes the text to ExpressionParser.resolve and prints
 * the final return value or the exception message. Show Express dumps the parser's function
 * registry. The frame is also the parser's Expressable: it answers four fixed variable names and
 * registers its EXT_-prefixed public methods as functions named without the prefix.
 */
package be.obvovik.exprparser;

import be.obvovik.tools.Logging;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class GuiExpressionParserTest extends Frame  implements Expressable {


    public static final String  VERSION="2.1.001 (19/11/2001)";

    /**
     * Marks public methods of this class as parser functions. The prefix is stripped to form the
     * alias, so EXT_myfunc becomes myfunc.
     */
    public static final String  REFLECT_PREFIX="EXT_";

    /**
     * The same Logging instance is handed to the parser.
     */
    Logging			mylog    = new Logging();

    /**
     * Field initializers run before the constructor body, so the parser receives this frame while
     * the text areas and buttons are still null.
     */
    ExpressionParser	myparser = new ExpressionParser(mylog,this);	//this frame supplies external variables and functions


    public GuiExpressionParserTest() {

        // With a null layout every component is placed by setBounds; addNotify later shifts them
        // all by the frame insets.
        setLayout(null);
        setVisible(false);
        setSize(721,514);

        setBackground(new java.awt.Color(0xc0c0c0));

        textAreaResult = new TextArea();

        textAreaResult.setBounds(24,264,684,204);
        add(textAreaResult);

        textAreaExpression = new TextArea();

        textAreaExpression.setBounds(24,60,684,157);
        add(textAreaExpression);

        buttonRun = new Button();

        buttonRun.setLabel("Run");
        buttonRun.setBounds(228,228,67,27);

        buttonRun.setBackground(new java.awt.Color(0xc0c0c0));
        add(buttonRun);

        buttonShowExp = new Button();

        buttonShowExp.setLabel("Show Express");
        buttonShowExp.setBounds(24,228,96,27);

        buttonShowExp.setBackground(new java.awt.Color(0xc0c0c0));
        add(buttonShowExp);

        choiceSelect = new Choice();
        add(choiceSelect);
        choiceSelect.setBounds(24,12,372,31);


        buttonSelect = new Button();

        buttonSelect.setLabel("Select");
        buttonSelect.setBounds(408,12,78,35);

        buttonSelect.setBackground(new java.awt.Color(0xc0c0c0));
        add(buttonSelect);

        setTitle("GUI Expression Parser Test "+VERSION);

        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);

        SymAction lSymAction = new SymAction();
        buttonShowExp.addActionListener(lSymAction);
        buttonRun.addActionListener(lSymAction);
        buttonSelect.addActionListener(lSymAction);

        // Fills the sample list last; the leading digit of each entry is what
        // buttonSelect_ActionPerformed matches.
        fillListBox(choiceSelect);
    }

    public GuiExpressionParserTest(String title) {
        this();
        setTitle(title);
    }

    /**
     * The window is moved to 50,50 each time it is shown.
     */
    public void setVisible(boolean b) {
        if(b) {
            setLocation(50, 50);

        }
        super.setVisible(b);
    }

    static public void main(String args[]) {

        (new GuiExpressionParserTest()).setVisible(true);
    }

    /**
     * Insets are known only once the native peer exists. The size recorded before super.addNotify
     * is therefore grown by the insets, and every component is shifted by the left and top inset.
     * fComponentsAdjusted keeps a later addNotify from shifting them twice.
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted) {
            return;
        }

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    //Used for addNotify check.
    boolean fComponentsAdjusted = false;

    TextArea textAreaResult;
    TextArea textAreaExpression;
    Button buttonRun;
    Button buttonShowExp;
    Choice choiceSelect;
    Button buttonSelect;

    static class SymWindow extends java.awt.event.WindowAdapter {
        SymWindow(GuiExpressionParserTest aFrame) {
            this.target = aFrame;
        }
        /**
         * Only a closing event from this frame ends the program.
         */
        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == target)
                target.Frame1_WindowClosing(event);
        }
        private final GuiExpressionParserTest target;
    }

    void Frame1_WindowClosing(java.awt.event.WindowEvent event) {
        setVisible(false);
        // Ends the whole JVM, not just this window.
        System.exit(0);
    }

    /**
     * Names match case-sensitively, and any other name throws IllegalArgumentException. varstring
     * embeds the current time in milliseconds between AA and BB, so each call returns a different
     * value.
     */
    public Object getExternalVariable(String varname,Logging mylog) throws IllegalArgumentException {
        if (varname.equals("varlong"))
            return new Long(30);
        if (varname.equals("vardouble"))
            return new Double(3.1415);
        if (varname.equals("varstring"))
            return new String("AA"+System.currentTimeMillis()+"BB");
        if (varname.equals("varboolean"))
            return new Boolean(false);

        throw new IllegalArgumentException("getExternalVariable(): UNKNOWN VAR:"+varname);
    }

    //implementation of interface  Expressable

    /*
     * findall internal functions having the defined REFLECT_PREFIX and add them
     */
    public void    joinFunctionRegistry(FunctionRegistry  reg ,Logging mylog) {
        Method[] mymethods = getClass().getMethods();
        // Each match is registered with this frame as its instance, so runFunction calls the
        // method on this object and creates no new one.
        if (mymethods != null)
            if (mymethods.length > 0)
                for(int j = 0; j < mymethods.length; j++)
                    if (mymethods[j].getName().startsWith(REFLECT_PREFIX))
                        reg.registerFunction(mymethods[j].getName().substring(REFLECT_PREFIX.length()),getClass().getName(),true,this,mymethods[j].getName());

    }

    //declaration of external functions
    public String EXT_myfunc(String p1,String p2) throws IllegalArgumentException {
        // For p1 ABCDEF and p2 iii this returns ABCDEFiiiiiiABCDEF.
        return p1+p2+p2+p1;
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            // One listener serves all three buttons, so it dispatches on the event source.
            if (object == buttonShowExp)
                buttonShowExp_ActionPerformed(event);
            else if (object == buttonRun)
                buttonRun_ActionPerformed(event);
            else if (object == buttonSelect)
                buttonSelect_ActionPerformed(event);
        }
    }

    void buttonShowExp_ActionPerformed(java.awt.event.ActionEvent event) {
        showfuncs();
    }

    void buttonRun_ActionPerformed(java.awt.event.ActionEvent event) {

        String  s  = textAreaExpression.getText();
        String  temps = "";
        String  tempchar = "";
        int		slength = s.length();

        // slength was taken before the space is appended, so the loop stops short of it and the
        // space never reaches temps.
        s = s+" ";  //extension

        // strip line breaks from the expression
        for(int i = 0; i < slength; i++) {
            // Copies one character at a time and drops CR and LF, so if(a)\r\nthen(b) is passed on
            // as if(a)then(b).
            tempchar = s.substring(i,i+1);
            if (! (tempchar.equals("\r") || tempchar.equals("\n"))) {
                temps = temps+tempchar;
            }
        }

        textAreaResult.append("Running ExpressionParser v"+myparser.getVersion()+"\n");
        textAreaResult.append("Parsing expression:"+temps+"\n");
        textAreaResult.append("Running expression...\n");

        Object    obj = null;

        try {

            // The result is read afterwards through getFinalReturnValue.
            myparser.resolve(temps);


            textAreaResult.append("");


            textAreaResult.append("END PARSER:::::::::"+myparser.getFinalReturnValue().getClass().getName()+"["+myparser.getFinalReturnValue()+"]");



            Object   xxobj = myparser.getFinalReturnValue();

            // A numeric result is also formatted by str$ and printed to standard output rather
            // than to the window.
            if (xxobj instanceof java.lang.Number) {
                String kk = this.str$( (java.lang.Number)xxobj);
                System.out.println("tostring:"+kk);

            }
            textAreaResult.append("\r\n");


        } catch (Exception ee) {
            // Any exception from resolve has its stack trace printed to the console and its
            // message appended to the result area.
            ee.printStackTrace();
            textAreaResult.append(ee.getMessage());
        }


        textAreaResult.append("------------------------------------------------------------------\n");

        textAreaResult.append("\r\n");



    }

    /**
     * Uses US symbols, so the decimal separator is a point, and the patterns have no grouping.
     * Double and Float keep up to six decimals without trailing zeros: 12.3456789 gives 12.345679
     * and 3.1415 gives 3.1415. Other numbers get none, so a Long 30 gives 30.
     */
    public  String str$(java.lang.Number numb)
    {
        java.text.DecimalFormat   dm = null;

        if ( (numb instanceof java.lang.Double) ||(numb instanceof java.lang.Float)) {
            dm = new java.text.DecimalFormat("##########.######");
        }
        else {
            dm = new java.text.DecimalFormat("#############");
        }

        dm.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(java.util.Locale.US));

    try {
        return dm.format(  numb );
    }

    catch (Exception e) {
        throw new IllegalArgumentException( "ExpressionParser ERROR: internal expressionparser function str$ caught exception:"+e.getClass().getName()+":"+e.getMessage());
    }



    }

    /**
     * Each label starts with the digit that buttonSelect_ActionPerformed tests. Only the first
     * character is compared, so labels need distinct first characters.
     */
    private void fillListBox(Choice choice) {

        choice.add("1:simple expression");
        choice.add("2:simple expression #2");
        choice.add("3:internal function ");
        choice.add("4:external function ");
        choice.add("5:variable test");
        choice.add("6:test negative value calculation");
        choice.add("7:if then else");

    }

    void buttonSelect_ActionPerformed(java.awt.event.ActionEvent event) {

        String temps = choiceSelect.getSelectedItem();
        String newstring = "";

        // The first character of the selected label picks the sample text.
        if (temps.substring(0,1).equals("1")) {
            newstring =  "(5*4/2+7-3.1415)";
        }
        if (temps.substring(0,1).equals("2")) {
            newstring =  "(\"ABC\"+\"DEF\")";
        }
        if (temps.substring(0,1).equals("3")) {
            newstring =  "round(12.3456, 2, 1)";    //with mixed parameter types
        }
        if (temps.substring(0,1).equals("4")) {
            newstring =  "\"cc\"+myfunc(\"ABC\"+\"DEF\",\"iii\")";
        }
        if (temps.substring(0,1).equals("5")) {
            newstring =  "(5*17) + (8*99) > (200-77-1+%varlong%)";
        }
        if (temps.substring(0,1).equals("6")) {
            newstring =  "(5*-4+7+-3)";
        }

        if (temps.substring(0,1).equals("7")) {
            newstring =  "if((5>4) && (7>6))then(22)else(33.45)endif";
        }

        // Appends rather than replaces, so picking sample 1 twice yields
        // (5*4/2+7-3.1415)(5*4/2+7-3.1415) in the expression area.
        textAreaExpression.append(newstring);
        newstring = newstring+"\r\n";
    }

    /**
     * The registry is dumped into an in-memory stream, and the collected text is shown in the
     * result area.
     */
    public void showfuncs() {
        ByteArrayOutputStream   bstream      = new ByteArrayOutputStream();
        try {
            
            myparser.dumpFunctionRegistry(new PrintWriter(bstream));

            textAreaResult.append(bstream.toString());

        }      
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
