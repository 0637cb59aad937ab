package be.obvovik.dommapper.engine.liaison;

import be.obvovik.exprparser.ExpressionParser;

import java.util.Hashtable;

/**
 * Services the mapping engine exposes to extension code: keywords, named functions, conversion
 * tables and the expression parser.
 */
public interface LiaisonCallingProgram {
  
  /**
   * retrieves the value mapped to the key
   * @param key keyword
   * @throws LiaisonException on failure
   * @return keyword mapped data
   */
  public Object getKeyword(String key) throws LiaisonException;

  /**
   * sets the mapped value for the key
   * @param keyword keyword
   * @param value value mapped to keyword
   * @throws LiaisonException on failure
   */
  public void setKeyword(String keyword, String value) throws LiaisonException;

  /**
   * Runs a named function
   * @param name function name
   * @param params function parameters
   * @throws LiaisonException on failure
   * @return result of function
   */
  public Object runFunction(String name, Hashtable params) throws LiaisonException;

  /**
   * retrieves a call interface to the built in conversion table
   * @param tablename name of the conversiontable
   * @throws LiaisonException on failure
   * @return interface to conversiontable set
   */
  public Hashtable getConversionTable(String tablename) throws LiaisonException;

  /**
   * retrieves a call interface to the built in expressionparser
   * @throws LiaisonException on failure
   * @return interface to expressionparser
   */
  public ExpressionParser getExpressionParser() throws LiaisonException;

}
