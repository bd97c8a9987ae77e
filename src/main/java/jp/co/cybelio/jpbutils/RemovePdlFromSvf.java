package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

//==============================================================================
//								Remove PDL
//==============================================================================
/**
 * Remove PDL from listing.properties file.
 */
public class RemovePdlFromSvf {
	/**
	 * Whether running on Windows.
	 */
	protected boolean		fIsWindows	= false;
	protected MainFrame		fMainFrame;
	protected String		fSep;
	/**
	 *  Result file name. If this is "console", this output to console.
	 */
	protected String		fResultName = "";
	/**
	 * listing.properties
	 */
	protected String		fPropFile	= "";
	/**
	 * PDL a-la "pdl=a"
	 */
	protected String		fPDLString	= "";

/*------------------------------------------------------------------------------
		Main or method
------------------------------------------------------------------------------*/
/**
 * Constructor.
 */
public RemovePdlFromSvf() {
	if ( System.getProperty("os.name", "").toLowerCase().startsWith("windows") ) {
		fIsWindows=true;
		fMainFrame = new MainFrame();
	}
	fSep = File.pathSeparator;
}
/**
 * args[0]	: result name
 * args[1]	: listing properties file name.
 * args[2]	: PDL string to be removed.
 */
public static void main(String[] args) {
	boolean	r	= false;
	RemovePdlFromSvf	p	= new RemovePdlFromSvf();

	if ( args.length>=3 ) {
		p.fResultName	= args[0];
		r = p.mainProc(args[1], args[2]);
	}
	p.outputResult(r);
	System.exit(r?0:255);
}
/**
 * @param propfile	listing.properties
 * @param pdlstring	a-la "pdl=XXX"
 * @return	true/false
 */
public boolean mainProc(String propfile, String pdlstring) {
	fPropFile = propfile;
	fPDLString = pdlstring;
	// Only the text after the first '=' is kept: "pdl=a" gives a. Input without '=' is used whole.
	int n = fPDLString.indexOf("=");
	if ( n >= 0 )
		fPDLString = fPDLString.substring(n+1);
	return mainProc();
}
/**
 * Removes every line whose value equals the PDL and rewrites the file.
 * @return	true/false
 */
protected boolean mainProc() {
	boolean	r	= false;

	EncodedVector v = Utils.fileToEncodedVector(fPropFile);
	// When no vector is returned, nothing is written and the result is false.
	if ( v instanceof EncodedVector ) {
		int	n = v.size();
		// The loop runs backwards so that removeElementAt does not shift entries not yet checked.
		for ( int i=n-1; i>=0; --i ) {
			String s = v.elementAt(i).toString();
			// Every line is compared by its value after the first '=', ignoring case and key. Both
			// pdl=A and x=a are removed for a. Lines without '=' are compared whole.
			int p = s.indexOf("=");
			if ( p >= 0 ) {
				s = s.substring(p+1);
			}
			if ( s.equalsIgnoreCase(fPDLString) ) {
				v.removeElementAt(i);
			}
		}

		r = Utils.encodedVectorToFile(v, fPropFile);
	}

	return r;
}
/**
 * Output result for each mode
 * @param r
 */
protected void outputResult(boolean r) {
	boolean c = true;
	// s already ends in "\n", so console output is followed by a blank line.
	String s = new StringBuffer().append(r).append("\n").toString();
	if ( !fResultName.equalsIgnoreCase("console") ) {
		try {
			FileWriter fw = new FileWriter(fResultName);
			fw.write(s);
			fw.close();
			c = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	if ( c ) System.out.println(s);
}
}
