/*
 * A Properties table that also carries an encoding name, 8859_1 until setEncoding changes it; this
 * class only stores the name.
 */
package jp.co.cybelio.jpbutils;

import java.util.Properties;

/* ***************************************************************
	文字コードを内部キーとしてもつProperties
	*************************************************************** */

public class EncodedProperties extends Properties {

	protected String fEncoding = "8859_1";

	public EncodedProperties() {
		super();
	}

	public void setEncoding(String s) {
		fEncoding = s;
	}

	public String getEncoding() {
		return fEncoding;
	}

}
