/*
 * server() starts one server lazily from the catalog file and adds the shared analytics handler at
 * /api.ashx. It also writes the base URL into a host file in a new temporary directory, and base()
 * returns that URL. This runner and the server package are kept out of instrumentation, so these
 * statics live in the ordinary class loader and every sandbox shares them. beforeTest mounts that
 * directory as external storage in the sandbox, lets the superclass set up the test, then clears
 * static dialog views.
 */
package com.nd.android.player;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.nd.android.player.server.AnalyticsHandler;
import com.nd.android.player.server.StandInServer;

/**
 * 测试运行器：每个 JVM 启动一次本地替身服务器，在共用的外部存储目录写好主机文件（首行为服务器地址），
 * 并在每个测试创建 Application（它会加载 SystemConst）之前，把外部存储指向该目录并挂载。
 * 本类与服务器包不进入 Robolectric 沙箱，所以各沙箱共用同一个服务器。用法：@RunWith(ServerTestRunner.class)。
 */
public class ServerTestRunner extends RobolectricTestRunner {
	private static StandInServer server;
	private static String base;
	private static Path sdcard;
	/** 统计上报的替身（/api.ashx） */
	public static final AnalyticsHandler analytics = new AnalyticsHandler();

	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** 替身服务器（首次调用时启动） */
	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("stubs/server/catalog.xml"));
			base = server.start();
			server.addHandler("/api.ashx", analytics);
			sdcard = Files.createTempDirectory("sdcard");
			try (FileWriter w = new FileWriter(new File(sdcard.toFile(), "91playerhost"))) {
				w.write(base + "\n");
			}
		}
		return server;
	}

	/** 服务器地址，形如 http://127.0.0.1:端口/ */
	public static String base() throws Exception {
		server();
		return base;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes not acquired load through the ordinary class loader, so their static fields are
		// one object in every sandbox. NDVDecode is excluded as well.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(ServerTestRunner.class).doNotAcquireClass("com.nd.android.player.ndv.NDVDecode").doNotAcquirePackage("com.nd.android.player.server").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		server();
		// The sandbox has its own copy of ShadowEnvironment, so it is reached through the
		// bootstrapped class and called by reflection.
		Class<?> env = sandbox.bootstrappedClass(ShadowEnvironment.class);
		env.getMethod("setExternalStorageDirectory", Path.class).invoke(null, sdcard);
		env.getMethod("setExternalStorageState", String.class).invoke(null, Environment.MEDIA_MOUNTED);
		// Runs after the storage calls, so the Application created during setup already sees the
		// mounted directory and its host file.
		super.beforeTest(sandbox, method, bootstrappedMethod);
		// 等待框的窗口记在静态量里；上一个测试留下的窗口不属于这个测试的主线程队列，不再去关它
		for (String c : new String[] { "com.nd.android.player.view.WaitingView", "com.nd.android.player.view.LoadingMainView" })
			sandbox.bootstrappedClass(Class.forName(c, false, getClass().getClassLoader())).getField("showView").set(null, null);
	}
}
