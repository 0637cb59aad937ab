/*
 * Declares a stateless class whose constructor and main method both do nothing.
 */
package be.obvovik.datalayer.provider.oracle.community;

public class JProperty_relation {
  public JProperty_relation() {
  }
  public static void main(String[] args) {

  }
}
