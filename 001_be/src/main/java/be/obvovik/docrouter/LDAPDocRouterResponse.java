/*
 * Declares a DocRouterResponse subtype that adds no fields or methods.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DocRouterResponse;

public class LDAPDocRouterResponse extends DocRouterResponse
{
}
