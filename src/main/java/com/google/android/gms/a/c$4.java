package com.google.android.gms.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An action that replaces the container's views with the view created by the delegate once the
 * delegate has been initialized.
 */
public final class c$4 implements c.a
{
  final c val$e;
  final FrameLayout val$a;
  final LayoutInflater val$b;
  final ViewGroup val$c;
  final Bundle val$d;

  @Override
  public final void b()
  {
    // Cleared first, so an error view or an earlier delegate view is not left beside the new one.
    val$a.removeAllViews();
    val$a.addView(val$e.a.a(val$b, val$c, val$d));
  }

  public c$4(c helper, FrameLayout container,
      LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    this.val$e = helper;
    this.val$a = container;
    this.val$b = inflater;
    this.val$c = parent;
    this.val$d = savedInstanceState;
  }

  @Override
  public final int a()
  {
    // Level 2: dropped by c() through a(1), but kept by b() through a(5).
    return 2;
  }
}
