package com.nd.android.player.server;

import belvivik.ByteUtils;
import belvivik.DesEdeCipher;
import belvivik.TextCodec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the analytics upload server (api.ashx): unpacks each packet as its 16-byte header
 * says (byte 1: 1 gzip, 2 3DES, 3 gzip then 3DES; byte 2: the action), keeps the uploaded JSON by
 * action, and answers in the layout PayloadDecoder reads: type, key byte, result code (0 = ok),
 * then the body. Action 1 asks for the remote config and gets {@link #config}.
 */
public class AnalyticsHandler implements HttpHandler {
	// the request IV of PacketBuilder; the reply uses 8 zero bytes, both with the all-zero key
	private static final byte[] REQUEST_IV = {(byte) 0xfa, 0x32, (byte) 0xdc, (byte) 0x97, (byte) 0xd9, (byte) 0xc3, 0x4c, 0x6b};

	/** This app's remote config: sessions, events and errors are uploaded; its event ids are counted. */
	public volatile String config = "{\"PostUseLong\":1,\"PostFunction\":1,\"PostException\":1,\"PostChannel\":1,"
			+ "\"SendConfig\":1,\"SendValue\":1,\"Records\":[{\"FunctionId\":\"402\",\"StatType\":1},{\"FunctionId\":\"405\",\"StatType\":1}]}";
	/** Uploaded JSON texts by action. */
	public final Map<Integer, List<String>> received = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] packet = exchange.getRequestBody().readAllBytes();
		int mode = packet.length > 1 ? packet[1] : 0;
		int code = 0;
		String reply = "";
		try {
			String text = unpack(packet);
			received.computeIfAbsent((int) packet[2], k -> new CopyOnWriteArrayList<>()).add(text);
			if (packet[2] == 1) {
				reply = config;
			}
		} catch (Exception e) {
			code = 1;
		}
		byte[] out = pack(mode, code, reply);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The payload text of a PacketBuilder packet. */
	public static String unpack(byte[] packet) throws Exception {
		if (packet.length < 16 || packet[0] != 1) {
			throw new IOException("bad header");
		}
		byte[] body = Arrays.copyOfRange(packet, 16, packet.length);
		if (body.length > 0 && (packet[1] & 2) != 0) {
			body = new DesEdeCipher(new byte[24]).decryptRange(REQUEST_IV, body, 0, body.length);
		}
		if (body.length > 0 && (packet[1] & 1) != 0) {
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		}
		return TextCodec.bytesToString(body);
	}

	/** A reply of the given type (0 raw, 1 gzip, 2 3DES, 3 gzip then 3DES) and result code. */
	public static byte[] pack(int type, int code, String text) {
		byte[] body = TextCodec.toBytes(text);
		try {
			if (body.length > 0 && (type & 1) != 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
					gz.write(body);
				}
				body = bos.toByteArray();
			}
			if (body.length > 0 && (type & 2) != 0) {
				body = new DesEdeCipher(new byte[24]).encryptWithIv(new byte[8], body);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		byte[] out = Arrays.copyOf(new byte[] {(byte) type}, 16 + body.length);
		System.arraycopy(ByteUtils.intToBytesLE(code), 0, out, 2, 4);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}
}
