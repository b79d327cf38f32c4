/*
 * Decodes a whole GIF held in memory into a list of full-size ARGB bitmaps, one per image block.
 * read buffers the stream into data, then decode walks the blocks with the shared cursor pos
 * through readByte and readShort, keeping one canvas array that each image is painted onto and
 * snapshotted into frames. A control block before an image sets disposal and transparency for that
 * image only. getFrameCount and getFrame expose the result of the last read.
 */
package com.nd.android.player.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * GIF动画解码：把每一帧合成为完整画面的Bitmap（支持局部色表、透明色、隔行、帧处置方式）
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private byte[] data;
	/**
	 * Shared read cursor into data; every read helper advances it, and out-of-range reads throw,
	 * which read turns into a status.
	 */
	private int pos;
	private int width, height;

	/** 读入整个GIF并解出所有帧，返回STATUS_* */
	public int read(InputStream is) {
		// Clearing first makes a decoder reusable; frames from a previous read are dropped.
		frames.clear();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The whole stream is buffered so decode can index bytes freely; any read error closes
			// the stream and reports STATUS_OPEN_ERROR.
			is.close();
			data = bos.toByteArray();
		} catch (Exception e) {
			try {
				is.close();
			} catch (Exception ignored) {
			}
			return STATUS_OPEN_ERROR;
		}
		try {
			return decode();
		} catch (RuntimeException e) {
			// Truncated or malformed data usually ends in an index error from readByte; frames
			// decoded before it are kept and count as success.
			return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** 第n帧（从0起）；超出范围时为null */
	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private int decode() {
		pos = 0;
		// 13 bytes cover the signature, version and screen fields read below; only the first three
		// bytes are checked.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		// Skips the three version bytes after GIF.
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		pos += 2; // 背景色序号、像素宽高比
		// The low three flag bits give the table size 2 << n, e.g. 7 gives 256 entries of three
		// bytes each.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		// One canvas, initially all 0 (fully transparent), carries over from frame to frame so
		// partial frames paint over the previous picture.
		int[] canvas = new int[width * height];
		int dispose = 0, transIndex = -1;
		while (pos < data.length) {
			int code = readByte();
			if (code == 0x21) {
				int label = readByte();
				// Only the 0xF9 extension is parsed: a size byte, flags, a two-byte delay that is
				// ignored, the transparent index and a terminator; other extensions are skipped by
				// their sub-block sizes.
				if (label == 0xF9) {
					readByte();
					int flags = readByte();
					readShort();
					int ti = readByte();
					readByte();
					// Bits 2 to 4 give disposal and bit 0 enables the transparent index, e.g.
					// flags 0x09 give disposal 2 with transparency on.
					dispose = (flags >> 2) & 7;
					transIndex = (flags & 1) != 0 ? ti : -1;
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) {
				int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
				int ipacked = readByte();
				// A local table replaces the global one for this image only; with neither, the
				// loop below paints nothing.
				int[] table = (ipacked & 0x80) != 0 ? readColorTable(2 << (ipacked & 7)) : globalTable;
				boolean interlace = (ipacked & 0x40) != 0;
				// The next byte is the LZW minimum code size, and decodeLzw reads the data
				// sub-blocks that follow.
				byte[] pixels = decodeLzw(readByte(), iw * ih);
				// Disposal 3 needs the canvas as it was before this image, so it is copied now.
				int[] previous = dispose == 3 ? canvas.clone() : null;
				for (int row = 0; row < ih; row++) {
					int y = iy + (interlace ? interlaceRow(row, ih) : row);
					// Rows and columns falling outside the logical screen are dropped.
					if (y >= height) {
						continue;
					}
					for (int col = 0; col < iw && ix + col < width; col++) {
						int index = pixels[row * iw + col] & 0xff;
						// Transparent or out-of-table indexes leave the underlying canvas pixel,
						// so earlier frames show through.
						if (index != transIndex && table != null && index < table.length) {
							canvas[y * width + ix + col] = table[index];
						}
					}
				}
				// createBitmap copies the colors, so later canvas changes do not alter stored
				// frames.
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				// 处置方式2：该区域恢复为透明；3：恢复为绘制前的画面
				if (dispose == 2) {
					for (int y = iy; y < Math.min(iy + ih, height); y++) {
						for (int x = ix; x < Math.min(ix + iw, width); x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (previous != null) {
					canvas = previous;
				}
				// Disposal and transparency apply to one image only, so they reset before the next
				// block.
				dispose = 0;
				transIndex = -1;
			} else {
				// Any other byte, including the trailer, ends decoding.
				break;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	/** 隔行存储的第row行在图中的行号（4遍：0起每8行、4起每8行、2起每4行、1起每2行） */
	private static int interlaceRow(int row, int h) {
		int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int count = (h - start[pass] + step[pass] - 1) / step[pass];
			if (row < count) {
				return start[pass] + row * step[pass];
			}
			row -= count;
		}
		return row;
	}

	/**
	 * Gathers the sub-blocks into one byte array and reads variable-width codes least-significant
	 * bit first. E.g. minCodeSize 2 gives clear code 4, end code 5, first new code 6 and 3-bit
	 * codes, widening to 4 bits once avail reaches 8; widths stop at 12 and the table at 4096
	 * entries. Output is capped at pixelCount, and pixels missing from short data stay 0.
	 */
	private byte[] decodeLzw(int minCodeSize, int pixelCount) {
		// 把数据子块连起来
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			bos.write(data, pos, size);
			pos += size;
		}
		byte[] block = bos.toByteArray();
		byte[] out = new byte[pixelCount];
		int clear = 1 << minCodeSize, eoi = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, avail = clear + 2, oldCode = -1, first = 0, op = 0;
		int bitPos = 0, totalBits = block.length * 8;
		while (op < pixelCount && bitPos + codeSize <= totalBits) {
			int code = 0;
			for (int i = 0; i < codeSize; i++, bitPos++) {
				code |= ((block[bitPos >> 3] >> (bitPos & 7)) & 1) << i;
			}
			if (code == clear) {
				codeSize = minCodeSize + 1;
				avail = clear + 2;
				oldCode = -1;
				continue;
			}
			if (code == eoi) {
				break;
			}
			if (oldCode == -1) {
				out[op++] = suffix[code];
				oldCode = first = code;
				continue;
			}
			int inCode = code, sp = 0;
			// A code not yet in the table stands for the previous string plus its own first byte,
			// so first is pushed and decoding continues from oldCode.
			if (code >= avail) {
				stack[sp++] = (byte) first;
				code = oldCode;
			}
			// Strings are unwound from last byte to first through prefix links, so the stack is
			// emptied in reverse.
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) oldCode;
				suffix[avail] = (byte) first;
				avail++;
				if (avail == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			while (sp > 0 && op < pixelCount) {
				out[op++] = stack[--sp];
			}
			oldCode = inCode;
		}
		return out;
	}

	private int[] readColorTable(int n) {
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			// Alpha is forced to 0xff; transparency comes only from the transparent index.
			table[i] = 0xff000000 | readByte() << 16 | readByte() << 8 | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		// Masking gives 0 to 255; readShort builds little-endian values from two of these.
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | readByte() << 8;
	}
}
