/*
 * Makes sure a printer has an entry in svf.cs.printers.properties and that an empty defaultprinter
 * setting names it. The properties-file argument only locates the directory: mainProc loads the
 * printers file beside it, updates the entries in memory and saves only if something changed. main
 * then reports the outcome through outputResult and exits with 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

/**
 * svf.cs.printers.properties に.NETのSvf用のプロパティを追加およびdefaultprinterを設定する
 */
public class DotNet_AddPrinterAndSetDefaultPrinterIfUndefined
{
	// constants
	protected static final String TARGETDIR_NAME = "properties";
	protected static final String SVF_PREFIX = "svf.cs.";
	protected static final String SVF_SUFFIX = ".properties";
	protected static final String SVF_PRINTERS_FILE = "svf.cs.printers.properties";

	// ready
	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;
	protected String fSep ;
	// variables for argument
	protected String fResultName = "";
	protected String fPropFile = "";
	protected String fDefaultPrn = "";
	protected String fPdl = "";
	// temporary variable
	protected EncodedVector fVector = null;

	public DotNet_AddPrinterAndSetDefaultPrinterIfUndefined()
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

        DotNet_AddPrinterAndSetDefaultPrinterIfUndefined ap = new DotNet_AddPrinterAndSetDefaultPrinterIfUndefined();

		// args
		if( args.length >= 4 )
		{
			ap.fResultName = args[0];
			ap.fPropFile = args[1];
			ap.fDefaultPrn = args[2];
			ap.fPdl = args[3];
			r = ap.mainProc();
		}
		ap.outputResult( r );
		ProductManager.waitForInput();
		System.exit( r ? 0 : 255 );
	}

	protected boolean mainProc()
	{
		boolean r = false;
		int n = 0;
		File fl = new File(fPropFile);
		// If the given file does not exist, or the printers file loads as null or empty, the
		// result is false and nothing is written.
		if ( fl.exists() )
		{
			// printers.propファイルを開く
			String s, file;
			file = fl.getAbsoluteFile().getParent();
			if ( ! file.endsWith( File.separator ) )
			{
				file += File.separator;
			}
			file += SVF_PRINTERS_FILE;
			if ( ( fVector = Utils.fileToEncodedVector( file ) ) != null &&
					fVector.size() > 0 )
			{
				// プリンタ設定をデフォルトプリンターを更新
				boolean ow = false;
				n = fVector.size();
				boolean af = true;
				for ( int i = 0; i < n; i++ )
				{
					s = (String)fVector.elementAt( i );
					// Only a defaultprinter line whose value is empty is filled in; an existing
					// default is left alone. This key is matched case-sensitively, the printer key
					// below case-insensitively.
					if ( s.startsWith( "defaultprinter=" ) )
					{
						int p = s.indexOf( "=" );
						String dp = s.substring( p + 1 ).trim();
						if ( Utils.isEmptyString( dp ) )
						{
							s += fDefaultPrn;
							fVector.setElementAt( s, i );
							ow = true;
						}
					}
					if ( s.toLowerCase().startsWith( fDefaultPrn.toLowerCase() + "=" ) )
					{
						// find the printer
						af = false;
					}
				}
				if ( af )
				{
					// add the printer
					fVector.addElement( fDefaultPrn + "=" + SVF_PREFIX + fDefaultPrn + "." + fPdl + SVF_SUFFIX );
					ow = true;
				}
				// No change counts as success without rewriting the file; otherwise the result is
				// whatever the save returns.
				r = true;
				if ( ow )
				{
					r = Utils.encodedVectorToFile( fVector, file );
				}
			}
		}
		return r;
	}

	protected void outputResult( boolean r )
	{
		boolean c = true;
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
