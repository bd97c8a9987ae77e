/*
 * A Vector that also carries an encoding name, 8859_1 until setEncoding changes it; this class
 * only stores the name.
 */
package jp.co.cybelio.jpbutils;

import java.util.Vector;

/* ***************************************************************
	文字コードを内部キーとしてもつVector
	*************************************************************** */

public class EncodedVector extends Vector {

	protected String fEncoding = "8859_1";

	public EncodedVector() {
		super();
	}

	public void setEncoding(String s) {
		fEncoding = s;
	}

	public String getEncoding() {
		return fEncoding;
	}

}
