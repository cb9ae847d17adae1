/*
 * Invokes a named operation on a web service at a URL through an XFire dynamic client, and returns
 * the first result value, or null when none comes back. Both overloads run the call under this
 * class's own class loader and then restore the caller's loader. Any failure is rethrown wrapped
 * in an unchecked RuntimeException.
 */
package com.syrotro.ecp.service.ws.client;

import java.net.HttpURLConnection;
import java.net.URL;

import org.codehaus.xfire.client.Client;

public final class WSCaller
{
	public static Object call(String url, String method, Object[] args)
	{
		Object result = null;
		// Saved first so that the finally block can put it back even when the call throws.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try
		{
			// The client then resolves classes through the loader that loaded this class.
			Thread.currentThread().setContextClassLoader(WSCaller.class.getClassLoader());
			Client client = new Client(new URL(url));
			Object[] results = client.invoke(method, args);
			if ((results != null) && (results.length > 0))
			{
				result = results[0];
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(cl);
		}
		return result;
	}

	public static Object call(String url, String method, Object[] args, int httpReadTimeout, int httpTimeOut)
	{
		Object result = null;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try
		{
			Thread.currentThread().setContextClassLoader(WSCaller.class.getClassLoader());
			// The read timeout covers only this connection's read of the body that the client is
			// built from. The httpTimeOut value is set on the client separately and applies to the
			// invocation.
			HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
			httpConnection.setReadTimeout(httpReadTimeout);
			httpConnection.connect();
			Client client = new Client(httpConnection.getInputStream(), null);
			client.setProperty("http.timeout", String.valueOf(httpTimeOut));
			client.setProperty("disable-keep-alive", "true");
			client.setProperty("disable.expect-continue", "true");
			// Extra results after the first are dropped.
			Object[] results = client.invoke(method, args);
			if ((results != null) && (results.length > 0))
			{
				result = results[0];
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(cl);
		}
		return result;
	}
}
