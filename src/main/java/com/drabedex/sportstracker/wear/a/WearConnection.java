package com.drabedex.sportstracker.wear.a;

/**
 * Both methods return a WearConnection, so calls can be chained, as in
 * createRequest(...).addListener(...).request().
 */
public interface WearConnection
{
  public WearConnection addListener(DataListener dataListener);

  public WearConnection request();
}
