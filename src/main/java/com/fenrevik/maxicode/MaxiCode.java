/*
 * Draws a MaxiCode symbol on an AWT canvas through okapibarcode. Setters only store values; each
 * paint builds a fresh okapibarcode symbol from them, with the primary message formed from the
 * postal code padded to nine, the country and the service class. It then stretches the rendered
 * symbol over the canvas, turned about its centre.
 */
package com.fenrevik.maxicode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * MaxiCode symbol. okapibarcode encodes and draws it.
 */
public class MaxiCode extends Canvas {
	private int mode = 2;
	private String data = "";
	private int rotation = 0;
	private int resolution = 200;
	private String zipCode = "";
	private String country = "";
	private String serviceClass = "";
	private int numberOfCodes = 1;
	private int positionOfCode = 1;

	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
	public void setNumberOfCodes(int numberOfCodes) {
		this.numberOfCodes = numberOfCodes;
	}
	public void setPositionOfCode(int positionOfCode) {
		this.positionOfCode = positionOfCode;
	}

	/** The nominal 1.11 x 1.054 inches at the resolution, turned with the symbol. */
	public Dimension getPreferredSize() {
		// At the default 200 this gives 222 by 211 pixels, as 1.054 * 200 = 210.8 rounds up.
		int width = (int) Math.round(1.11 * resolution);
		int height = (int) Math.round(1.054 * resolution);
		if(rotation == 90 || rotation == 270)
			return new Dimension(height, width);
		return new Dimension(width, height);
	}

	public void paint(Graphics g) {
		uk.org.okapibarcode.backend.MaxiCode symbol = new uk.org.okapibarcode.backend.MaxiCode();
		symbol.setMode(mode);
		String primary = zipCode;
		// Postal codes shorter than nine are space-padded, so B1050 gains four spaces; longer ones
		// are kept whole.
		while(primary.length() < 9)
			primary += " ";
		symbol.setPrimary(primary + country + serviceClass);
		symbol.setStructuredAppendTotal(numberOfCodes);
		symbol.setStructuredAppendPosition(positionOfCode);
		symbol.setContent(data);

		// A copy, so the rotation and scaling never reach the caller's Graphics; it is disposed at
		// the end.
		Graphics2D g2d = (Graphics2D) g.create();
		int width = getSize().width, height = getSize().height;
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, width, height);
		// turn about the centre, then fill the unturned width and height
		g2d.rotate(Math.toRadians(rotation), width / 2.0, height / 2.0);
		if(rotation == 90 || rotation == 270) {
			// After a quarter turn about the centre, the box must take the unturned size, shifted
			// by half the difference: for 211 by 222, by (-5.5, 5.5).
			g2d.translate((width - height) / 2.0, (height - width) / 2.0);
			int t = width;
			width = height;
			height = t;
		}
		// Stretches the symbol's own size onto the box on each axis; the renderer's magnification
		// of 1 leaves all scaling to this.
		g2d.scale((double) width / symbol.getWidth(), (double) height / symbol.getHeight());
		new Java2DRenderer(g2d, 1, uk.org.okapibarcode.graphics.Color.WHITE, uk.org.okapibarcode.graphics.Color.BLACK).render(symbol);
		g2d.dispose();
	}
}
