/*
 * An empty final class that declares no fields or methods.
 */
package c.mpayments.android;

public final class UnusedResourceTypeOne {
}
