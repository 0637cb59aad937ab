/*
 * Names the action values and query parameters the servlet reads, plus its single error code.
 * transform and parse share the xml and validate parameter names, so the action value alone
 * decides how they are read.
 */
package be.obvovik.jc.xmanager;

/**
 * XDaemonServlet protocol constants.
 */
public class XDaemonServletConstants {
  public static final String ACTION_KEYWORD = "action";
  public static final String ACTION_INFO = "info";
  public static final String ACTION_TRANSFORM = "transform";
  public static final String ACTION_PARSE = "parse";
  public static final String ACTION_HISTORY= "history";
  public static final String ACTION_ACTIVE = "active";
  public static final String PRM_TRANSFORM_XML = "xml";
  public static final String PRM_TRANSFORM_XSL = "xsl";
  public static final String PRM_TRANSFORM_CONTENTTYPE = "contenttype";
  public static final String PRM_TRANSFORM_VALIDATE = "validate";
  public static final String PRM_TRANSFORM_ENCODING = "encoding";
  public static final String PRM_PARSE_XML = "xml";
  public static final String PRM_PARSE_VALIDATE = "validate";
  public static final String PRM_PARSE_VALIDATE_EXT_SCHEMA = "externalschema";

  /**
   * Passed to usage to select the page that includes the full syntax list.
   */
  public static final int ERROR_MISSING_PRM_ACTION_KEYWORD = 300;

}
