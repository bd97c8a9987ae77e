package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

//==============================================================================
//						remove prefix from listing.properties
//==============================================================================
public class RemoveClassPrefix  {
	/**
	 * Whether running on Windows.
	 */
	protected boolean		fIsWindows	= false;
	protected MainFrame		fMainFrame;
	/**
	 *  Result file name. If this is "console", this output to console.
	 */
	protected String		fResultName = "";
	/**
	 * Properties file to update
	 */
	protected String		fPropFile	= "";
	/**
	 * package name to be removed
	 */
	protected String		fPackage	= "";

/*------------------------------------------------------------------------------
		Main or method
------------------------------------------------------------------------------*/
/**
 * Constructor.
 */
public RemoveClassPrefix() {
	if ( System.getProperty("os.name", "").toLowerCase().startsWith("windows") ) {
		fIsWindows=true;
		fMainFrame = new MainFrame();
	}
}
/**
 * args[0]	: result name
 * args[1]	: listing properties file name.
 * args[2]	: package name to be removed.
 */
public static void main(String[] args) {
	boolean	r	= false;
	RemoveClassPrefix	p	= new RemoveClassPrefix();

	// With fewer than 3 arguments, mainProc is skipped, but a false result is still reported and
	// the exit code is 255.
	if ( args.length>=3 ) {
		p.fResultName = args[0];
		p.fPropFile = args[1];
		p.fPackage = args[2];

		r = p.mainProc();
	}
	p.outputResult(r);
	ProductManager.waitForInput();
	System.exit(r?0:255);
}
/**
 * @param propfile		properties file name
 * @param packagename	package name to be removed
 * @return	true/false
 */
public boolean mainProc(String propfile, String packagename) {
	fPropFile = propfile;
	fPackage = packagename;
	return mainProc();
}
/**
 * Removes the package from the classprefix line and rewrites the file if changed.
 * @return	true/false
 */
protected boolean mainProc() {
	boolean	r	= false;

	try {
		boolean			ow	= false;
		String			txt	= "";
		// Reading and writing both use the platform default charset. Lines are rejoined with "\n",
		// whatever the original line ends were.
		BufferedReader	br	= new BufferedReader(new InputStreamReader(new FileInputStream(fPropFile)));

		while ( true ) {
			String	s = br.readLine();
			if ( !(s instanceof String) )
				break;
			// The first entry equal to the package on a classprefix= line (any case) is removed,
			// along with one following ';'. Example: classprefix=a.b;c.d without a.b becomes
			// classprefix=c.d. Entries are split at '=' and ';', so a.b does not match a.b.c.
			int p = (s.replace('=', ';') + ";").indexOf(";" + fPackage + ";") + 1;
			// A line without the package is kept as it is.
			if ( s.toLowerCase().startsWith("classprefix=") && p > 0 ) {
				String s1 = s.substring(0, p);
				String s2 = s.substring(p+fPackage.length());
				if ( s2.startsWith(";") )
					s2 = s2.substring(1);

				s = s1 + s2;
				ow = true;
			}

			s += "\n";
			txt += s;
		}
		br.close();

		// The file is rewritten only when a line changed.
		if ( ow ) {
			FileWriter	fw = new FileWriter(fPropFile);
			fw.write(txt);
			fw.close();
		}

		r = true;
	}
	catch(Exception e) {
		e.printStackTrace();
	}

	return r;
}
/**
 * Output result for each mode
 * @param r
 */
protected void outputResult(boolean r) {
	boolean c = true;

	if ( !fResultName.equalsIgnoreCase("console") ) {
		try {
			FileWriter fw = new FileWriter(fResultName);
			fw.write(new StringBuffer().append(r).append("\n").toString());
			fw.close();
			c = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	if ( c ) System.out.println(new StringBuffer().append(r).toString());
}
}
