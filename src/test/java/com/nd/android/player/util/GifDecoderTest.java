/*
 * Hand-builds a 2×2 two-frame GIF and checks GifDecoder's output. The second frame marks colour 3
 * transparent, so its three white pixels keep the first frame's colours. lzw() packs raw pixel
 * indices into one image data block.
 */
package com.nd.android.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

	/** 只含原样码的LZW数据（最小码长2），码长按解码器加表项的节奏增长 */
	private static void lzw(ByteArrayOutputStream out, int... pixels) {
		long bits = 0;
		int n = 0, width = 3, avail = 6;
		int[] codes = new int[pixels.length + 2];
		int[] widths = new int[codes.length];
		// For minimum code size 2, 4 and 5 are the clear and end codes and the first free slot is
		// 6, so codes start 3 bits wide.
		codes[0] = 4;
		widths[0] = 3;
		for (int j = 0; j < pixels.length; j++) {
			codes[j + 1] = pixels[j];
			widths[j + 1] = width;
			// The first pixel adds no entry; each later one does, and the width grows once the
			// next slot reaches 1 << width. For four pixels, avail hits 8 at j=2, so the last
			// pixel and the end code take 4 bits: 20 bits in 3 bytes.
			if (j >= 1 && ++avail == 1 << width) {
				width++;
			}
		}
		codes[codes.length - 1] = 5;
		widths[codes.length - 1] = width;
		for (int i = 0; i < codes.length; i++) {
			bits |= (long) codes[i] << n;
			n += widths[i];
		}
		int len = (n + 7) / 8;
		out.write(2);
		out.write(len);
		for (int i = 0; i < len; i++) {
			out.write((int) (bits >> (8 * i)) & 0xff);
		}
		out.write(0);
	}

	@Test
	public void framesAreComposedWithTransparencyOverThePreviousOne() throws Exception {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write("GIF89a".getBytes("US-ASCII"));
		// Flag byte 0x81 turns on a global table of 2^(1+1) = 4 colours: red, green, blue, white.
		gif.write(new byte[] { 2, 0, 2, 0, (byte) 0x81, 0, 0 });
		gif.write(new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255 });
		gif.write(new byte[] { 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0 });
		lzw(gif, 0, 1, 2, 3);
		// Flags 0x05 set disposal method 1 and the transparency flag, with delay 10 and
		// transparent index 3.
		gif.write(new byte[] { 0x21, (byte) 0xF9, 4, 0x05, 10, 0, 3, 0 });
		gif.write(new byte[] { 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0 });
		lzw(gif, 3, 3, 3, 0);
		gif.write(0x3B);

		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif.toByteArray())));
		assertEquals(2, decoder.getFrameCount());
		Bitmap first = decoder.getFrame(0), second = decoder.getFrame(1);
		assertEquals(0xff00ff00, first.getPixel(1, 0));
		assertEquals(0xffffffff, first.getPixel(1, 1));
		assertEquals(0xff0000ff, second.getPixel(0, 1));
		assertEquals(0xffff0000, second.getPixel(1, 1));
		assertNull(decoder.getFrame(2));
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream(new byte[20])));
	}
}
