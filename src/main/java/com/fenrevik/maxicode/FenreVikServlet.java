/*
 * Renders a MaxiCode barcode as a JPEG image for HTTP requests. doPost hands off to doGet, which
 * builds the barcode with getBarcode from request parameters, paints it onto an image of its
 * preferred size and streams the encoded JPEG to the response. getBarcode copies only the
 * parameter values it recognises, so anything else leaves the MaxiCode's own setting in place.
 * Failures while rendering or encoding are rethrown wrapped in ServletException.
 */
package com.fenrevik.maxicode;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FenreVikServlet extends HttpServlet {
    public static void main(String args[]){

	}
	public void init()
        throws ServletException
    {
    }
	/**
	 * Maps request parameters onto a new MaxiCode, one parameter at a time; each missing or
	 * unmatched parameter is skipped rather than rejected.
	 */
	public MaxiCode getBarcode(HttpServletRequest request){
		MaxiCode result = new MaxiCode();
		// A null request yields a fixed mode 4 code carrying a placeholder message, so the image
		// is still produced.
		if(request == null){

			result.setMode(4);

			result.setData("NO DATA ENTERED");

			return result;
		}
		String sData = request.getParameter("DATA");
		if(sData!= null){


			result.setData(sData);
		}

		String sMode = request.getParameter("MODE");
		// Only the exact strings "3" to "6" change the mode; for example "7" or " 4" leave it as
		// the MaxiCode had it.
		if(sMode != null) {
			if(sMode.compareTo("3") == 0)
	    		result.setMode(3);
			if(sMode.compareTo("4") == 0)
	    		result.setMode(4);
			if(sMode.compareTo("5") == 0)
	    		result.setMode(5);
			if(sMode.compareTo("6") == 0)
	    		result.setMode(6);
		}

		String sRotation = request.getParameter("ROTATION");
		// Rotation is reset to 0 first, so any value other than "90", "180" or "270" renders
		// unrotated.
		result.setRotation(0);
		if(sRotation != null){
			if(sRotation.compareTo("90") == 0 )
	    		result.setRotation(90);
			if(sRotation.compareTo("180") == 0 )
	    		result.setRotation(180);
			if(sRotation.compareTo("270") == 0 )
	    		result.setRotation(270);
		}
		String sResolution = request.getParameter("RESOLUTION");
		if(sResolution != null) {
	    	// A value that fails to parse stays 0 and so fails the 72 to 600 range check; "300" is
	    	// applied, while "abc" or "700" are ignored.
	    	int iResolution = 0;
	    	try {
	    		iResolution = Integer.parseInt(sResolution);
			}
	    	catch(Exception exception) { }
			if(iResolution >= 72 && iResolution <= 600)

				result.setResolution(iResolution);
		}

		String sZipCode = request.getParameter("POSTALCODE");
		if(sZipCode != null)
	    	result.setZipCode(sZipCode);

		String sServiceClass = request.getParameter("SERVICE");
		if(sServiceClass != null)
	    	result.setServiceClass(sServiceClass);

		String sCountry = request.getParameter("COUNTRY");
		if(sCountry != null)
	    	result.setCountry(sCountry);

		String sNumberOfCodes = request.getParameter("NUMBER");
		// Only "2" to "8" are applied, so "1" or "9" leave the MaxiCode's own count unchanged.
		if(sNumberOfCodes != null) {
			if(sNumberOfCodes.compareTo("2") == 0)
	    		result.setNumberOfCodes(2);
			if(sNumberOfCodes.compareTo("3") == 0)
	    		result.setNumberOfCodes(3);
			if(sNumberOfCodes.compareTo("4") == 0)
	    		result.setNumberOfCodes(4);
			if(sNumberOfCodes.compareTo("5") == 0)
	    		result.setNumberOfCodes(5);
			if(sNumberOfCodes.compareTo("6") == 0)
	    		result.setNumberOfCodes(6);
			if(sNumberOfCodes.compareTo("7") == 0)
	    		result.setNumberOfCodes(7);
			if(sNumberOfCodes.compareTo("8") == 0)
	   			result.setNumberOfCodes(8);
		}

		String sPositionOfCode = request.getParameter("POSITION");
		// Accepts the same "2" to "8" range as NUMBER.
		if(sPositionOfCode != null) {
			if(sPositionOfCode.compareTo("2") == 0)
	    		result.setPositionOfCode(2);
			if(sPositionOfCode.compareTo("3") == 0)
	    		result.setPositionOfCode(3);
			if(sPositionOfCode.compareTo("4") == 0)
	    		result.setPositionOfCode(4);
			if(sPositionOfCode.compareTo("5") == 0)
	    		result.setPositionOfCode(5);
			if(sPositionOfCode.compareTo("6") == 0)
	    		result.setPositionOfCode(6);
			if(sPositionOfCode.compareTo("7") == 0)
	    		result.setPositionOfCode(7);
			if(sPositionOfCode.compareTo("8") == 0)
	   			result.setPositionOfCode(8);
		}


		return result;

	}
	public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
		response.setContentType("image/jpeg");
		ServletOutputStream output = response.getOutputStream();

		// These headers stop caches from reusing an image, since the same URL path can carry
		// different parameters.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0L);
		MaxiCode mxc = getBarcode(request);
		try
		{
	    	// The image is sized from the preferred size, and setSize applies that same size to
	    	// the component so the painting fills the image exactly.
	    	BufferedImage img = new BufferedImage(mxc.getPreferredSize().width, mxc.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
	    	Graphics2D g2d = img.createGraphics();
	    	mxc.setSize( mxc.getPreferredSize() );
	    	mxc.paint(g2d);
	    	g2d.dispose();
	    	// The encoder writes straight into the response stream obtained above.
	    	JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
			encoder.encode(img);
		}
		catch(Exception exception)
		{
	    	// Any rendering or encoding failure surfaces to the container as a ServletException.
	    	throw new ServletException(exception);
		}

    }
	public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException{
		try {
     		// A POST is served exactly like a GET; its IOException is also wrapped, since this
     		// method declares only ServletException.
     		doGet(request, response);
		}
		catch(Exception exception) {
	    	throw new ServletException(exception);
		}

    }

}
