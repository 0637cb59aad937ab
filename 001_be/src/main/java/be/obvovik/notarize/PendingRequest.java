/*
 * Empty placeholder class with no fields or methods.
 */
package be.obvovik.notarize;

public class PendingRequest {
}
