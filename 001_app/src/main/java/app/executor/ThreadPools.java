/*
 * Holds one shared cached thread pool that any code can reach statically.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {
	public static Executor pool = Executors.newCachedThreadPool();
}
