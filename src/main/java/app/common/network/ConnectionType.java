/*
 * Connection quality levels: connected is false only for NO_CONNECTION, and isFast holds only for
 * FAST_CONNECTION.
 */
package app.common.network;

public enum ConnectionType
{
	NO_CONNECTION(
			false),
	SLOW_CONNECTION(
			true),
	MEDIUM_CONNECTION(
			true),
	FAST_CONNECTION(
			true);

	public boolean connected;

	private ConnectionType(boolean connected)
	{
		this.connected = connected;
	}

	public boolean isFast()
	{
		return this == FAST_CONNECTION;
	}
}
