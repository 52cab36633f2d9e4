/*
 * Holds a single integer layout constant, main.
 */
package c.mpayments.android;

public final class LayoutIds {

  public static final int main = 2130903040;
}
