/*
 * Implements c_2 with no behaviour at all: every getter returns a fixed default (0, null or false)
 * and every setter ignores its arguments, so callers get neutral answers without touching the node
 * object.
 */
package android.support.v4.view.a;

import android.graphics.Rect;

class f implements c_2 {
  @Override
  public int a(Object node) {
    // The int query always reports 0, whatever node is passed, including null.
    return 0;
  }

  @Override
  public void a(Object node, int max) {

  }

  @Override
  public void a(Object node, Rect bounds) {

  }

  @Override
  public void a(Object node, CharSequence contentDescription) {

  }

  @Override
  public void a(Object node, boolean value) {

  }

  @Override
  public CharSequence b(Object node) {
    // Each CharSequence and String query here returns null, so callers must handle a missing
    // value.
    return null;
  }

  @Override
  public void b(Object node, Rect outBounds) {

  }

  @Override
  public CharSequence c(Object node) {
    return null;
  }

  @Override
  public CharSequence d(Object node) {
    return null;
  }

  @Override
  public CharSequence e(Object node) {
    return null;
  }

  @Override
  public boolean f(Object node) {
    // Each boolean query in this class answers false, so any feature check on a node reads as off.
    return false;
  }

  @Override
  public boolean g(Object node) {
    return false;
  }

  @Override
  public boolean h(Object node) {
    return false;
  }

  @Override
  public boolean i(Object node) {
    return false;
  }

  @Override
  public boolean j(Object node) {
    return false;
  }

  @Override
  public boolean k(Object node) {
    return false;
  }

  @Override
  public boolean l(Object node) {
    return false;
  }

  @Override
  public boolean m(Object node) {
    return false;
  }

  @Override
  public boolean n(Object node) {
    return false;
  }

  @Override
  public boolean o(Object node) {
    return false;
  }

  @Override
  public String p(Object node) {
    return null;
  }
}
