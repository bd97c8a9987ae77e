package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

//==============================================================================
//							Remove Path From Run File
//==============================================================================
public class RemovePathFromRunFile  {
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
	 * Run file to update
	 */
	protected String		fRunFile	= "";
	/**
	 * class path to be removed
	 */
	protected String		fClassPath	= "";

/*------------------------------------------------------------------------------
		Main or method
------------------------------------------------------------------------------*/
/**
 * Constructor.
 */
public RemovePathFromRunFile() {
	if ( System.getProperty("os.name", "").toLowerCase().startsWith("windows") ) {
		fIsWindows=true;
		fMainFrame = new MainFrame();
	}
	fSep = File.pathSeparator;
}
/**
 * args[0]	: result name
 * args[1]	: run file name.
 * args[2]	: class path to be removed.
 */
public static void main(String[] args) {
	boolean	r	= false;
	RemovePathFromRunFile	p	= new RemovePathFromRunFile();

	if ( args.length>=3 ) {
		p.fResultName = args[0];
		p.fRunFile = args[1];
		p.fClassPath = args[2];

		r = p.mainProc();
	}
	p.outputResult(r);
	System.exit(r?0:255);
}
/**
 * @param runfile	run file name
 * @param classpath	class path to be removed
 * @return	true/false
 */
public boolean mainProc(String runfile, String classpath) {
	fRunFile = runfile;
	fClassPath = classpath;
	return mainProc();
}
/**
 * Removes the class path from the classpath line and rewrites the file if changed.
 * @return	true/false
 */
protected boolean mainProc() {
	boolean	r	= false;

	try {
		boolean			ow	= false;
		String			txt	= "";
		// Reading and writing both use the platform default charset. Lines are rejoined with "\n".
		BufferedReader	br	= new BufferedReader(new InputStreamReader(new FileInputStream(fRunFile)));

		while ( true ) {
			String	s = br.readLine();
			if ( !(s instanceof String) )
				break;
			// The line must start with classpath=" in any case. Only a ';' right after the path is
			// removed, not fSep. Example: CLASSPATH="x.jar;y.jar" without x.jar becomes
			// CLASSPATH="y.jar". Entries are split at '"' and ';', so b.jar does not match ab.jar.
			int p = s.replace('"', ';').indexOf(";" + fClassPath + ";") + 1;
			// A line without the path is kept as it is.
			if ( s.toLowerCase().startsWith("classpath=\"") && p > 0 ) {
				String s1 = s.substring(0, p);
				String s2 = s.substring(p+fClassPath.length());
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
			FileWriter	fw = new FileWriter(fRunFile);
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
