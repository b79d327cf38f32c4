package com.nd.android.player.ndv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import com.nd.android.player.ServerTestRunner;

/** 与播放器测试同一沙箱运行：本地库在一个 JVM 里只能由一个类加载器载入 */
@RunWith(ServerTestRunner.class)
public class NDVDecodeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encodeScramblesTheFileInPlaceAndDecodeGivesItBack() throws Exception {
		File video = tmp.newFile("clip.ndv");
		byte[] original = new byte[3000];
		new Random(7).nextBytes(original);
		Files.write(video.toPath(), original);

		assertTrue(NDVDecode.encode(video.getPath()));
		byte[] encoded = Files.readAllBytes(video.toPath());
		assertFalse(Arrays.equals(original, encoded));
		assertTrue(original.length == encoded.length);

		assertTrue(NDVDecode.decode(video.getPath()));
		assertArrayEquals(original, Files.readAllBytes(video.toPath()));

		assertFalse(NDVDecode.decode(new File(tmp.getRoot(), "missing.ndv").getPath()));
	}
}
