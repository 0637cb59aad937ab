/*
 * Contract for output back ends; runMapper calls init with fully populated WriterSettings before
 * parsing.
 */
package be.obvovik.saxmapper;

public interface Writer
{
  public void init(final WriterSettings _settings) throws ExceptionSaxWriter;
  public void write(final WriteElement _element) throws ExceptionSaxWriter;
  public void endWrite() throws ExceptionSaxWriter;
}
