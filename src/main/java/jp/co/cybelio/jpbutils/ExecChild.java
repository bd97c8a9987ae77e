package jp.co.cybelio.jpbutils;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

/* ***************************************************************
	子プロセスを実行し、その終了コードを返す
			
		コマンドライン				
		  引数１ : String 結果ファイル名
		       console 標準出力 / ファイル名 : 結果返却先ファイル
		  引数２以降 : String 実行するコマンドとその引数
		*************************************************************** */

public class ExecChild {

	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame;

	protected String fSep;
	protected String fResultName = "";
	protected String fChild = "";
	protected int fResult = 0;		// 子プロセスの終了コード

	// *****************************************************************
	// public
	// *****************************************************************
	public ExecChild() {
		String osName = System.getProperty( "os.name", "" ).toLowerCase();
		if ( osName.startsWith( "windows" ) ) {
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}
		fSep = File.pathSeparator;
	}

	public static void main( String[] args ) {
		boolean r = false;

		ExecChild ap = new ExecChild();

		if ( args.length >= 2 ) {
			ap.fResultName = args[0];
			ap.fChild = args[1];

			String s = "";
			// Arguments after the command are joined with single spaces, e.g. "cmd", "/c", "dir"
			// gives "cmd /c dir". Runtime.exec(String) splits it again on whitespace.
			for (int i = 2; i < args.length; i++) {
				s += " " + args[i];
			}
			if (s.equals("") == false) {
				ap.fChild += s;
			}
			r = ap.mainProc();
		}

		ap.outputResult( r );
		// Passes on the child's exit code when it ran, and 255 when it could not be started. A
		// child that returns 255 itself looks the same.
		System.exit( r ? ap.fResult : 255 );
	}

	public boolean mainProc( String child ) {
		fChild = child;
		return mainProc();
	}

	protected boolean mainProc() {
		boolean r = false;

		Runtime rt = Runtime.getRuntime();
		if ( rt instanceof Runtime ) {
			Process p = null;
			try {
				p = rt.exec( fChild );
				if ( p instanceof Process ) {
					// The child's output and error output are read away, so that a full pipe does
					// not stop it; then this blocks until the child process ends.
					drain( p.getInputStream() );
					drain( p.getErrorStream() );
					fResult = p.waitFor();
					r = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return r;
	}

	// Reads the stream to its end on a thread of its own and drops what it reads.
	protected void drain( final InputStream in ) {
		Thread t = new Thread() {
			public void run() {
				try {
					byte[] buf = new byte[4096];
					while ( in.read( buf ) >= 0 ) {
					}
					in.close();
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon( true );
		t.start();
	}

	// -----------------------------------------
	// 外部への出力
	// -----------------------------------------
	protected void outputResult( boolean r ) {
		boolean c = true;
		String s = "" + r + "\n";
		// The exit code is written as a second line only when the child actually ran.
		if ( r ) {
			s += Integer.toString( fResult ) + "\n";
		}
		if ( ! fResultName.equalsIgnoreCase( "console" ) ) {
			try {
				FileWriter fw = new FileWriter( fResultName );
				fw.write( s );
				fw.close();
				c = false;
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		if ( c ) {
			System.out.println( s );
		}
	}

}
