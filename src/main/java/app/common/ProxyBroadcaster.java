/*
 * Fans out interface calls. proxy implements T, and each call on it is replayed by reflection on
 * every registered listener. The replay works from a copy of the set taken under its lock, so
 * listeners can register or unregister during a broadcast.
 */
package app.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;

public class ProxyBroadcaster<T>
{
	public final T proxy;
	/**
	 * A HashSet, so registering a listener twice has no effect and the call order is unspecified.
	 */
	public final HashSet<T> listeners = new HashSet<>();

	/**
	 * When true, each listener is dropped right after its first call.
	 */
	public boolean oneShot = false;

	@SuppressWarnings("unchecked")
	public ProxyBroadcaster(Class<T> clazz)
	{
		proxy = (T) Proxy.newProxyInstance(
				clazz.getClassLoader(),
				new Class[]{clazz},
				new BroadcastHandler());
	}

	public void register(T listener)
	{
		synchronized(listeners)
		{
			listeners.add(listener);
		}
	}

	public void unregister(Object listener)
	{
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}

	public void clear()
	{
		synchronized(listeners)
		{
			listeners.clear();
		}
	}

	public class BroadcastHandler implements InvocationHandler
	{
		private BroadcastHandler()
		{
		}

		/**
		 * Always returns null, so the methods of T must return void or an object type. If a
		 * listener throws, the error escapes the proxy call and later listeners in the copy are
		 * skipped.
		 */
		@Override
		public Object invoke(Object o, Method m, Object[] args) throws IllegalAccessException, InvocationTargetException
		{
			if(m == null)
				return null;

			// get copy of current listeners
			ArrayList<T> tmpListeners;
			synchronized(listeners)
			{
				tmpListeners = new ArrayList<>(listeners);
			}

			if(!tmpListeners.isEmpty())
			{
				for(T listener : tmpListeners)
				{
					if(listener != null)
					{
						m.invoke(listener, args);
						if(oneShot)
						{
							synchronized(listeners)
							{
								listeners.remove(listener);
							}
						}
					}
				}
			}
			return null;
		}
	}
}
