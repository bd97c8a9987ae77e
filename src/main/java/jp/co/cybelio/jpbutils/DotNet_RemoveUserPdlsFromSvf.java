/*
 * Removes the listed PDLs from the SVF printers properties file in a directory and, if asked,
 * deletes their per-PDL settings files. main passes the directory, the comma-separated PDL list
 * and the yes flag to mainProc, which stores them in fSvfDir, fPDLs and fRemove for the
 * no-argument mainProc to read. Each printers line whose value ends in "." + PDL + ".properties"
 * is dropped, defaultprinter is reset if its entry went, and the file is rewritten. outputResult
 * then reports true or false, and the exit code is 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

/* ***************************************************************
	指定PDLの情報をprinters.propertiesから削除し、
	PDL個別設定ファイルを削除する。
		
		コマンドライン				
		  引数１ : String 処理結果ファイル名
		  引数２ : String 対象ディレクトリ
		  引数３ : String 設定値類似PDLsのリスト
		  引数４ : String ファイル削除フラグ(yes/その他)
		   (in)			 対象ディレクトリ ＆ PDLリスト
		*************************************************************** */

public class DotNet_RemoveUserPdlsFromSvf {

	public static String PDL_SEPARATOR	= ",";
	
	protected static String SVF_PREFIX = "svf.cs.";
	protected static final String SVF_SUFFIX	= ".properties";
	protected static final String KEY_DEFAULTPRINTER = "defaultprinter";

	/**
	 * Built from SVF_PREFIX when the class loads, giving svf.cs.printers.properties; changing
	 * SVF_PREFIX later does not alter it.
	 */
	public static String PRINTERS_PROPERTIES = SVF_PREFIX + "printers" + SVF_SUFFIX;

	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;
	protected boolean fRemove = false;

	protected String fSvfDir = "";
	protected String fResultName = "";
	protected Vector fPDLs;
	protected String fSep;

	// *****************************************************************
	// public
	// *****************************************************************
	public DotNet_RemoveUserPdlsFromSvf() {
		String osName = System.getProperty( "os.name", "" ).toLowerCase();
		if ( osName.startsWith( "windows" ) ) {
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
		fSep = File.separator;
	}

	public static void main( String[] args ) {
		boolean r = false;

		DotNet_RemoveUserPdlsFromSvf ap = new DotNet_RemoveUserPdlsFromSvf();

		// With fewer than three arguments the result stays false and the exit code is 255;
		// deletion is on only when the fourth argument equals yes, ignoring case.
		if ( args.length >= 3 ) {
			// ---------------------------------------------------
			// ファイル削除フラグ
			// ---------------------------------------------------
			boolean remove = false;		// PDL個別設定ファイルも削除する。
			if ( args.length >= 4 ) {
				if ( args[3].equalsIgnoreCase( "yes" ) ) {
					remove = true;
				}
			}

			ap.fResultName = args[0];
			r = ap.mainProc(
				 args[1],
				 args[2],
				 remove );
		}

		ap.outputResult( r );
		System.exit( r ? 0 : 255 );
	}

	public boolean mainProc( String dir, String pdls, boolean remove ) {
		fSvfDir = dir;
		fPDLs = Utils.stringToVector( pdls, PDL_SEPARATOR );
		fRemove = remove;
		return mainProc();
	}

	protected boolean mainProc() {
		boolean r = false;
		if ( fSvfDir != null && fSvfDir.length() > 0 ) {
			// The trailing separator lets file names be appended directly, e.g. C:\svf becomes
			// C:\svf\ on Windows.
			if ( fSvfDir.endsWith( fSep ) == false ) {
				fSvfDir = fSvfDir + fSep;
			}
			String prp = fSvfDir + PRINTERS_PROPERTIES;
			
			EncodedVector v = Utils.fileToEncodedVector( prp );
			// A missing or empty printers file gives false; otherwise the result is true unless
			// the rewrite below fails.
			if ( v != null && v.size() > 0 ) {
				r = true;

				boolean dirty = false;
				boolean def = false;

				EncodedProperties ep = UtilsforSvfMultiLanguage.encodedVectorToEncodedProperties( v );
				String cp = ep.getProperty( KEY_DEFAULTPRINTER, "" );				

				int n = fPDLs.size();
				for ( int i = 0; i < n; i++ ) {
					String s = fPDLs.elementAt( i ).toString();
					s = Utils.toSafeString( s );
					if ( !s.equals( "" ) ) {
						String fn = "." + s + SVF_SUFFIX;

						int x = v.size();
						// Walking backwards keeps the indexes still to visit valid while
						// removeElementAt shifts later lines down.
						for ( int j = x - 1; j >= 0; j-- ) {
							String key = "";
							s = v.elementAt ( j ).toString();
							int p = s.indexOf( "=" );
							if ( p >= 0 ) {
								key = s.substring( 0, p );
								s = s.substring( p + 1 );
							}
							// Matches the text after the first '=', or the whole line if it has
							// none; e.g. PDL abc matches printer1=svf.cs.abc.properties, and with
							// deletion on that file under fSvfDir is removed too.
							if ( s.endsWith( fn ) ) {
								v.removeElementAt( j );
								dirty = true;
								if ( fRemove ) {
									s = fSvfDir + s;
									Utils.removeFile( s );
								}
								// cp is the defaultprinter value read before any removal.
								if ( key.equalsIgnoreCase( cp ) ) {
									def = true;
								}
							}
						}
					}
				}

				if ( dirty ) {
					if ( def ) {
						resetDefaultPrinter( v );	// defaultprinterが削除されている場合リセット
					}
					r = Utils.encodedVectorToFile( v, prp );
				}
				
				// Second pass over the directory: files ending in "." + PDL + ".properties" are
				// deleted, except one named exactly svf.cs.<PDL>.properties, ignoring case.
				if ( fRemove ) {
					File f = new File(fSvfDir);
					if( f.isDirectory() ) {
						String[] files = f.list();
						n = files.length;
						for ( int i = 0; i < n; i++ ) {
							String file = fSvfDir + files[i];
							int x = fPDLs.size();
							for ( int j = 0; j < x; j++ ) {
								String s = fPDLs.elementAt( j ).toString();
								s = Utils.toSafeString( s );
								if ( !s.equals( "" ) ) {
									String fn = "." + s + SVF_SUFFIX;
									String pf = SVF_PREFIX + s + SVF_SUFFIX;
									if ( ! files[i].equalsIgnoreCase(pf) ) {
										if ( file.endsWith( fn ) ) {
											Utils.removeFile( file );
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return r;
	}

	// =================================================================================
	// 先頭のプリンタをdefaultprinterに設定する ＜defaultprinterが削除されている場合＞
	// =================================================================================
	protected EncodedVector resetDefaultPrinter( EncodedVector v ) {
		EncodedVector r = v;

		String prn = "";
		int n = r.size();
		// Takes the key of the first line that has '=' and is not blank, a # or ; comment, the
		// defaultprinter or encoding entry, or an ImagePrint.EMF or SVF_PREVIEW.PREVIEW entry; if
		// none qualifies, prn stays empty.
		for (int i = 0; i < n; i++) {
			String key = r.elementAt( i ).toString();
			boolean pr = true;
			if ( key.equals( "" ) ) {
				pr = false;
			} else if ( key.startsWith( "#" ) ) {
				pr = false;
			} else if ( key.startsWith( ";" ) ) {
				pr = false;
			} else if ( key.startsWith( "defaultprinter=" ) ) {
				pr = false;
			} else if ( key.startsWith( "encoding=" ) ) {
				pr = false;
			} else if ( key.indexOf( ".ImagePrint.EMF." ) > -1 ) {
				pr = false;
			} else if ( key.indexOf( ".SVF_PREVIEW.PREVIEW." ) > -1 ) {
				pr = false;
			}
			if ( pr ) {
				int p = key.indexOf( "=" );
				if ( p >= 0 ) {
					prn = key.substring( 0, p );
					break;
				}
			}
		}

		r = Utils.updateEncodedVectorKeyValue( r, KEY_DEFAULTPRINTER, prn );
		return r;
	}

	// -----------------------------------------
	// 外部への出力
	// -----------------------------------------
	protected void outputResult( boolean r ) {
		boolean c = true;
		String s = "" + r + "\n";
		// Any name other than console, ignoring case, is a file to write into; if writing fails
		// the result goes to standard output.
		if ( ! fResultName.equalsIgnoreCase( "console" ) ) {
			try {
				FileWriter fw = new FileWriter( fResultName );
				fw.write( s );
				fw.close();
				c = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ( c ) {
			System.out.println( s );
		}
	}

}
