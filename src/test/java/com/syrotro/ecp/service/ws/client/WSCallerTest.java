/*
 * Checks WSCaller.call against an in-process XFire HTTP server that publishes the nested Echo bean
 * on port 18191. The server starts once before all tests and stops after them, so every test
 * shares it. The tests cover returned values, a void result, a timeout, and an unknown operation.
 */
package com.syrotro.ecp.service.ws.client;

import static org.junit.Assert.*;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.server.http.XFireHttpServer;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WSCallerTest
{
	/**
	 * Its port must match the one set in start.
	 */
	private static final String URL = "http://localhost:18191/Echo?wsdl";
	private static XFireHttpServer server;

	public static class Echo
	{
		public String hello(String name)
		{
			return "hello " + name;
		}

		public int twice(int value)
		{
			return 2 * value;
		}

		public void nothing()
		{
		}

		public void slow() throws InterruptedException
		{
			Thread.sleep(3000);
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		XFire xfire = XFireFactory.newInstance().getXFire();
		Service service = new ObjectServiceFactory().create(Echo.class);
		// Every request goes to this single Echo instance.
		service.setInvoker(new BeanInvoker(new Echo()));
		xfire.getServiceRegistry().register(service);
		server = new XFireHttpServer(xfire);
		server.setPort(18191);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void callReturnsFirstValueOrNull()
	{
		assertEquals("hello ann", WSCaller.call(URL, "hello", new Object[] { "ann" }));
		assertEquals(8, WSCaller.call(URL, "twice", new Object[] { 4 }));
		// A void operation is expected to give null.
		assertNull(WSCaller.call(URL, "nothing", new Object[0]));
	}

	@Test
	public void callWithTimeouts()
	{
		assertEquals("hello bob", WSCaller.call(URL, "hello", new Object[] { "bob" }, 5000, 5000));
		try
		{
			// The 500 passed here is far below slow's 3000 ms sleep, so call should throw a
			// RuntimeException.
			WSCaller.call(URL, "slow", new Object[0], 5000, 500);
			fail();
		}
		catch (RuntimeException e)
		{
		}
	}

	@Test
	public void unknownOperationFailsAndRestoresLoader()
	{
		// Saved first, so the test can check that a failing call leaves the context class loader
		// as it found it.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try
		{
			WSCaller.call(URL, "missing", new Object[0]);
			fail();
		}
		catch (RuntimeException e)
		{
		}
		assertSame(cl, Thread.currentThread().getContextClassLoader());
	}
}
