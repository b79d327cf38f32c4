package com.nd.android.player.activity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ndv.NDVDecode;

/**
 * ServerTestRunner 的沙箱之外加载 NDVDecode（纯 Java 加本地方法）：一个本地库在一个 JVM 里只能由一个类加载器加载，
 * 否则沙箱里先加载后，沙箱外的 NDVDecodeTest 就加载不了（反之亦然）。
 */
public class NativeSharedRunner extends ServerTestRunner {
	public NativeSharedRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass(NDVDecode.class).build();
	}
}
