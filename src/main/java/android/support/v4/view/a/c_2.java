/*
 * Every method takes the node as an untyped Object, so the interface can be declared without
 * naming any platform node class, and callers hold nodes without depending on one level's type.
 */
package android.support.v4.view.a;

import android.graphics.Rect;

/**
 * Accessibility node operations, one implementation per platform level.
 */
interface c_2 {
  int a(Object node);

  void a(Object node, int max);

  void a(Object node, Rect bounds);

  void a(Object node, CharSequence contentDescription);

  void a(Object node, boolean value);

  CharSequence b(Object node);

  void b(Object node, Rect outBounds);

  CharSequence c(Object node);

  CharSequence d(Object node);

  CharSequence e(Object node);

  boolean f(Object node);

  boolean g(Object node);

  boolean h(Object node);

  boolean i(Object node);

  boolean j(Object node);

  boolean k(Object node);

  boolean l(Object node);

  boolean m(Object node);

  boolean n(Object node);

  boolean o(Object node);

  String p(Object node);
}
