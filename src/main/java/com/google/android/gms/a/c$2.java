package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;

/**
 * An action that passes the activity and both bundles to the delegate once it has been
 * initialized.
 */
public final class c$2 implements c.a
{
  final c val$d;
  final Activity val$a;
  final Bundle val$b;
  final Bundle val$c;

  @Override
  public final void b()
  {
    // Runs the stored activity and both bundles unchanged, in the order they were given.
    val$d.a.a(val$a, val$b, val$c);
  }

  public c$2(c helper,
      Activity activity, Bundle savedInstanceState, Bundle persistentState)
  {
    this.val$d = helper;
    this.val$a = activity;
    this.val$b = savedInstanceState;
    this.val$c = persistentState;
  }

  @Override
  public final int a()
  {
    // The lowest level, so a(1) and a(5) never drop it. Only a(0) would.
    return 0;
  }
}
