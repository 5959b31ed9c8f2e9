/*
 * A checked exception for sync serialization errors, built with a message and the underlying
 * cause.
 */
package app.sync.serial;

public class SyncException extends Exception
{
	public SyncException(String message, Throwable e)
	{
		super(message, e);
	}
}
