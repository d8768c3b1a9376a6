/*
 * Paints MaxiCode canvases into images of their preferred size and reads them back with zxing's
 * MaxiCodeReader, covering modes 3, 4 and 5, structured append, and the size swap on rotation.
 */
package com.fenrevik.maxicode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.maxicode.MaxiCodeReader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MaxiCodeTest {

	public static String read(BufferedImage img) throws Exception {
		// PURE_BARCODE tells the reader the image holds just the symbol.
		return new MaxiCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(img))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	private static BufferedImage paint(MaxiCode mxc) {
		Dimension d = mxc.getPreferredSize();
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		// paint reads getSize, so the canvas is sized to the image first.
		mxc.setSize(d);
		mxc.paint(img.createGraphics());
		return img;
	}

	@Test
	public void modes3And5ReadBack() throws Exception {
		MaxiCode mxc = new MaxiCode();
		mxc.setMode(3);
		mxc.setZipCode("B1050");
		mxc.setCountry("056");
		mxc.setServiceClass("999");
		mxc.setData("Hello");
		assertEquals("B1050 \u001d056\u001d999\u001dHello", read(paint(mxc)));
		mxc.setMode(5);
		assertEquals("Hello", read(paint(mxc)));
	}

	@Test
	public void structuredAppendChangesTheSymbol() throws Exception {
		MaxiCode mxc = new MaxiCode();
		mxc.setMode(4);
		mxc.setData("Hello");
		BufferedImage single = paint(mxc);
		mxc.setNumberOfCodes(3);
		mxc.setPositionOfCode(2);
		BufferedImage second = paint(mxc);
		// 222 by 211 is the whole image at the default resolution 200; the pixels must differ once
		// structured append is set.
		assertFalse(Arrays.equals(single.getRGB(0, 0, 222, 211, null, 0, 222),
				second.getRGB(0, 0, 222, 211, null, 0, 222)));
		String text = read(second);
		// Two characters besides Hello are expected.
		assertEquals(7, text.length());
		assertTrue(text.endsWith("Hello"));
	}

	@Test
	public void rotationSwapsThePreferredSize() {
		MaxiCode mxc = new MaxiCode();
		assertEquals(new Dimension(222, 211), mxc.getPreferredSize());
		mxc.setRotation(90);
		assertEquals(new Dimension(211, 222), mxc.getPreferredSize());
	}
}
