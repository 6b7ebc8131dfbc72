/*
 * JUnit runner for the host and the tests. It uses Robolectric's sandbox, except that
 * org.apache.http classes load from the normal class path rather than through the sandbox.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, the app's host, leaving org.apache.http to the app's own HttpClient 4.5 instead of
 * android-all's old copies of a few of its classes.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Built on top of the default configuration, so every other package is still acquired as
		// usual.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
