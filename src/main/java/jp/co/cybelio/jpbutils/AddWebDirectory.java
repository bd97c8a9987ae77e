/*
 * Sets or adds one key=value entry in a properties file named on the command line, then reports
 * "true" or "false". main fills the argument fields and calls mainProc, which rewrites the whole
 * file. outputResult then sends the result to a named file or to the console, and the exit code is
 * 0 on success and 255 otherwise.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * プロパティファイルにWebディレクトリの設定(key=value)を書き込む
 */
public class AddWebDirectory
{
	// ready
	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;
	protected String fSep ;
	// variables for argument
	protected String fResultName = "";
	protected String fPropFile = "";
	protected String fWebDirPath = "";

	public AddWebDirectory()
	{
		if ( System.getProperty( "os.name", "" ).toLowerCase().startsWith( "windows" ) )
		{
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
		fSep = File.pathSeparator;
	}

	public static void main( String[] args )
	{
        boolean r = false;

		AddWebDirectory ap = new AddWebDirectory();

		// args
		if( args.length >= 3 )
		{
			ap.fResultName = args[0];
			ap.fPropFile = args[1];
			ap.fWebDirPath = args[2];
			r = ap.mainProc();
		}
		ap.outputResult( r );
		ProductManager.waitForInput();
		System.exit( r ? 0 : 255 );
	}

	public boolean mainProc( String propfile, String webdirpath )
	{
		fPropFile = propfile;
		fWebDirPath = webdirpath;
		return mainProc();
	}

	protected boolean mainProc()
	{
		boolean r = false;

		try
		{
			String cr = "\n";
			String key, s, txt = "";
			boolean append = true;
			// The argument must contain "="; without one nothing is read or written and the result
			// stays false.
			int n = fWebDirPath.indexOf( "=" );
			if ( n >= 0 )
			{
				// The key keeps its "=", so "webdir=/srv" gives "webdir=": a line "WebDir=old"
				// matches, since case is ignored, but "webdir2=x" does not.
				key = fWebDirPath.substring( 0, n + 1 );
				try
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fPropFile)));
					while ( (s = br.readLine()) instanceof String )
					{
						if ( s.toLowerCase().startsWith( key.toLowerCase() ) )
						{
							// Every matching line is replaced, not just the first, and any match
							// stops the entry from also being appended at the end.
							append = false;
							s = fWebDirPath;
						}
						s += cr;
						txt += s;
					}
					br.close();
				}
				catch(FileNotFoundException e)
				{
					// A missing file is created with the entry; any other read error fails.
				}
				if ( append )
				{
					txt += fWebDirPath + cr;
				}
				// Backslashes and the platform separator all become "/" across the whole file
				// text, so "C:\web" is written as "C:/web".
				txt = txt.replace( '\\', File.separatorChar ).replace( File.separatorChar, '/' );
				FileWriter fw = new FileWriter( fPropFile );
				fw.write( txt );
				fw.close();
				r = true;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return r;
	}

	protected void outputResult( boolean r )
	{
		boolean c = true;
		// A failed write to the result file falls back to printing on the console.
		if ( ! fResultName.equalsIgnoreCase( "console" ) )
		{
			try
			{
				FileWriter fw = new FileWriter( fResultName );
				fw.write( r + "\n" );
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
			System.out.println( r + "" );
		}
	}

}
