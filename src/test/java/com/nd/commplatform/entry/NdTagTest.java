/*
 * Parses a message with two markup tags and checks that the pieces' display texts rebuild the
 * plain text and that none of them is an action.
 */
package com.nd.commplatform.entry;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/** 消息文字里的命令标记解析 */
public class NdTagTest {

	@Test
	public void aTagWithoutANumericIdKeepsItsTextAndIsNoAction() {
		// Joining every piece's display text must drop only the markup, giving "hiBob!Ann".
		List<NdTag> tags = NdTag.parse("hi<U>Bob</U>!<Ux|7>Ann</U>");
		StringBuilder text = new StringBuilder();
		for (NdTag tag : tags) {
			text.append(tag.getDisplayText());
			assertFalse(tag.isAction());
		}
		assertEquals("hiBob!Ann", text.toString());
	}
}
