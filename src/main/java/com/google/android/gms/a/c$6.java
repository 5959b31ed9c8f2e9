/*
 * Queued lifecycle action of level 4 that calls the helper's delegate method a() when run.
 */
package com.google.android.gms.a;

public final class c$6 implements c.a
{
  final c val$a;

  @Override
  public final void b()
  {
    val$a.a.a();
  }

  public c$6(c helper)
  {
    this.val$a = helper;
  }

  @Override
  public final int a()
  {
    return 4;
  }
}
