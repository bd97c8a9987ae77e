/*
 * Removes the entries for the named PDLs from svf.cs.defaults.properties in an SVF directory and,
 * when asked, deletes each PDL's properties and UI properties files. main takes the result target,
 * the directory, a comma-separated PDL list and an optional fourth argument "yes" that enables
 * deletion. mainProc edits the loaded entries and rewrites the defaults file only when one was
 * removed. The outcome goes through outputResult and sets exit code 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

/**
 * 引数で指定したPDLの設定をdefaultsから外し、指定によりプロパティファイルを削除する
 */
public class DotNet_RemoveSystemPdlsFromSvf
{
	// constants
	public static String PDL_SEPARATOR = ",";
	protected static String SVF_PREFIX = "svf.cs.";
	protected static final String SVF_SUFFIX = ".properties";
	protected static final String SVF_UI_SUFFIX = "UI.properties";
	public static String DEFAULTS_PROPERTIES = SVF_PREFIX + "defaults" + SVF_SUFFIX;

	// ready
	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;
	// variables for argument
	protected boolean fRemove = false;
	protected String fSvfDir = "";
	protected String fResultName = "";
	// temporary variables
	protected Vector fPDLs;
	protected String fSep;

	public DotNet_RemoveSystemPdlsFromSvf()
	{
		if ( System.getProperty( "os.name", "" ).toLowerCase().startsWith( "windows" ) )
		{
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
		fSep = File.separator;
	}

	public static void main( String[] args )
	{
        boolean r = false;

        DotNet_RemoveSystemPdlsFromSvf ap = new DotNet_RemoveSystemPdlsFromSvf();

		// args
		if( args.length >= 3 )
		{
			boolean remove = false;
			if ( args.length >= 4 && args[3].equalsIgnoreCase( "yes" ) )
			{
				remove = true;
			}
			ap.fResultName = args[0];
			r = ap.mainProc( args[1], args[2], remove );
		}
		ap.outputResult( r );
		System.exit( r ? 0 : 255 );
	}

	public boolean mainProc( String dir, String pdls, boolean remove )
	{
		fSvfDir = dir;
		fRemove = remove;
		fPDLs = Utils.stringToVector( pdls, PDL_SEPARATOR );
		return mainProc();
	}

	protected boolean mainProc()
	{
		if ( fSvfDir == null ||
				fSvfDir.length() <= 0 )
		{
			// no SVF directory
			return false;
		}
		if ( ! fSvfDir.endsWith( fSep ) )
		{
			// append separator
			fSvfDir += fSep;
		}

		String s, fn, uifn;
		boolean r = false;
		String prp = fSvfDir + DEFAULTS_PROPERTIES;
		EncodedVector v = Utils.fileToEncodedVector( prp );
		// A missing or empty defaults file gives false, and then no properties files are deleted
		// either.
		if ( v != null && v.size() > 0 )
		{
			// remove entries of the given PDLs
			r = true;
			boolean dirty = false;
			int n = fPDLs.size();
			int x;
			for ( int i = 0; i < n; i++ )
			{
				s = fPDLs.elementAt( i ).toString();
				s = Utils.toSafeString( s );
				if ( ! s.equals( "" ) )
				{
					fn = SVF_PREFIX + s + SVF_SUFFIX;
					uifn = SVF_PREFIX + s + SVF_UI_SUFFIX;
					x = v.size();
					// Walking backwards keeps indices valid after removeElementAt; every matching
					// entry is removed, not just the first.
					for ( int j = x - 1; j >= 0; j-- )
					{
						s = v.elementAt( j ).toString().trim();
						int p = s.indexOf( "=" );
						if ( p >= 0 )
						{
							// Only the part after the first "=" is compared, ignoring case, so for
							// PDL "PDF" the line "pdf=svf.cs.PDF.properties" is removed.
							s = s.substring( p + 1 );
						}
						if ( s.equalsIgnoreCase( fn ) )
						{
							// found
							v.removeElementAt( j );
							dirty = true;
						}
					}
					// Files are deleted whether or not a matching entry was found, e.g.
					// svf.cs.PDF.properties and svf.cs.PDFUI.properties.
					if ( fRemove )
					{
						// remove properties file
						Utils.removeFile( fSvfDir + fn );
						Utils.removeFile( fSvfDir + uifn );
					}
				}
			}
			if ( dirty )
			{
				r = Utils.encodedVectorToFile( v, prp );
			}
		}

		return r;
	}

	protected void outputResult( boolean r )
	{
		boolean c = true;
		String s = r + "\n";
		if ( ! fResultName.equalsIgnoreCase( "console" ) )
		{
			try
			{
				FileWriter fw = new FileWriter( fResultName );
				fw.write( s );
				fw.close();
				c = false;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		if ( c )
		{
			// s already ends in a newline, so println leaves a blank line after the result.
			System.out.println( s );
		}
	}

}
