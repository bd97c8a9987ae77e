/*
 * Rewrites the SvfDllPath and PropertiesDir settings in the SvfConfig properties files for the
 * ja-JP, en-US and zh-CN locales under a base directory. main needs exactly four arguments, stored
 * in fields that mainProc reads. mainProc runs once for each locale file, and the loop stops at
 * the first false, printing that file's path. The result is then reported,
 * ProductManager.waitForInput is called, and the process exits 0 or 255.
 */
package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;

/* ***************************************************************
	. SvfConfigのパス情報(インストール先)を書き換える。
		
	コマンドライン
	  引数１ : String 処理結果ファイル名
	              console 標準出力 / ファイル名 : 結果返却先ファイル
	  引数２ : String               ベースディレクトリ パス情報
	  引数３ : String  SvfDll       SvfDll のパス情報
	  引数４ : String  PropertiesDir SVF設定ディレクトリ のパス情報
		
	*************************************************************** */

public class DotNet_SetSvfConfigPath {

	protected static final String TARGETDIR_NAME = "properties";	// サブディレクトリ名
	protected static final String SVF_PREFIX = "SvfConfig.file.";
	protected static final String SVF_SUFFIX = ".properties";

	/**
	 * Appended directly to fConfigPath, e.g. \ja-JP\SvfConfig.file.ja-JP.properties on Windows.
	 */
	protected static final String SVFCONFIG_FILEPATH_JA_JP = File.separator + "ja-JP" + File.separator + SVF_PREFIX + "ja-JP" + SVF_SUFFIX;
	protected static final String SVFCONFIG_FILEPATH_EN_US = File.separator + "en-US" + File.separator + SVF_PREFIX + "en-US" + SVF_SUFFIX;
	protected static final String SVFCONFIG_FILEPATH_ZH_CN = File.separator + "zh-CN" + File.separator + SVF_PREFIX + "zh-CN" + SVF_SUFFIX;

	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;

	protected String fResultName     = "";
	protected String fConfigPath     = "";
	protected String fDllPath        = "";
	protected String fPropertiesPath = "";

	/**
	 * Holds the lines of the file being processed; each mainProc call replaces it.
	 */
	protected EncodedVector fVector = null;

	// *****************************************************************
	// public
	// *****************************************************************
	public DotNet_SetSvfConfigPath() {
		String osName = System.getProperty( "os.name", "" ).toLowerCase();
		if ( osName.startsWith( "windows" ) ) {
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
	}

	public static void main( String[] args ) {
		boolean r = false;
		int i = 0;

		String[] localefiles = { SVFCONFIG_FILEPATH_JA_JP, SVFCONFIG_FILEPATH_EN_US, SVFCONFIG_FILEPATH_ZH_CN };

		DotNet_SetSvfConfigPath ap = new DotNet_SetSvfConfigPath();

		// Any other argument count leaves the result false.
		if ( args.length == 4 ) {
			ap.fResultName     = args[0];
			ap.fConfigPath     = args[1];
			ap.fDllPath        = args[2];
			ap.fPropertiesPath = args[3];

			for (i=0; i<localefiles.length; i++) {
				r = ap.mainProc( localefiles[i] );
				if ( r == false ) {
					break;
				}
			}
			if ( r == false ) {
				System.out.println( "NG !!"+ localefiles[i] );
			}
		}

		ap.outputResult( r );
		ProductManager.waitForInput();
		System.exit( r ? 0 : 255 );
	}
	
	protected boolean mainProc( String path ) {
		boolean r = false;
		String s = "";
		int    n = 0;

		String file = fConfigPath + path;
		File fl = new File( file );
		// A missing or empty file gives false, which stops main's loop for the remaining locales.
		if ( fl.exists() ) {
			fVector = Utils.fileToEncodedVector( file );
			if ( fVector != null && fVector.size() > 0 ) {
				boolean ow = false;

				n = fVector.size();

				for ( int i = 0; i < n; i++ ) {
					s = (String)fVector.elementAt( i );

					// ------------------------------
					// SvfDllPath のパス設定
					// ------------------------------
					if ( s.startsWith( "SvfDllPath=" ) ) {
						// Backslashes become forward slashes, e.g. C:\svf\bin becomes C:/svf/bin;
						// every matching line is replaced, not only the first.
						s = "SvfDllPath=" + fDllPath.replace( '\\', '/' );
						fVector.setElementAt( s, i );
						ow = true;
					// ------------------------------
					// Properties のパス設定
					// ------------------------------
					} else if ( s.startsWith( "PropertiesDir=" ) ) {
						// 区切り文字を/に変換
						s = "PropertiesDir=" + fPropertiesPath.replace( '\\', '/' );
						// e.g. D:\svf\prop becomes PropertiesDir=D:/svf/prop/.
						if ( !s.endsWith( "/" ) )				// サフィックス "/" のチェック
						{
							s = s + "/";
						}

						fVector.setElementAt( s, i );
						ow = true;
					}
				}

				// A file with neither key is not rewritten and still counts as success.
				r = true;
				if ( ow ) {
					// A failed write makes the result false.
					r = UtilsforSvfMultiLanguage.encodedVectorToFile(fVector, file);
				}
			}
		}

		return r;
	}

	// -----------------------------------------
	// 外部への出力
	// -----------------------------------------
	protected void outputResult( boolean r ) {
		boolean c = true;
		// A failed write to the named file falls back to printing on standard output.
		if ( ! fResultName.equalsIgnoreCase( "console" ) ) {
			try {
				FileWriter fw = new FileWriter( fResultName );
				fw.write( "" + r + "\n" );
				fw.close();
				c = false;
			}
			catch( Exception e ) {
			e.printStackTrace();
			}
		}
		if ( c ) {
			System.out.println( "" + r );
		}
	}

}
