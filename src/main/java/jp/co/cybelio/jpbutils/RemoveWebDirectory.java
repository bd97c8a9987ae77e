/*
 * Deletes from a settings file each line whose key matches a given folder path, then reports true
 * or false. main takes the result target, the settings file and the folder from the arguments.
 * mainProc rewrites the file only when a line was removed. outputResult writes the result to the
 * named file, or to standard output for "console" or when that write fails. The exit code is 0 on
 * success and 255 otherwise.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * 「Webフォルダ」の値行を削除する
 */
public class RemoveWebDirectory {
  /** ターゲットはＷｉｎｄｏｗｓかどうか */
  protected boolean fIsWindows = false;
  /** ウィンドウフレーム */
  protected MainFrame fMainFrame;
  /** パス区切り文字 */
  protected String fSep;

  /** 結果ファイル名 */
  protected String fResultName = "";
  /** 設定ファイル名 */
  protected String fPropFile = "";
  /** 対象のＷｅｂフォルダ */
  protected String fWebDirPath = "";

  /**
   * コンストラクタ
   */
  public RemoveWebDirectory() {
    // ターゲットはＷｉｎｄｏｗｓかどうか
    if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
      fIsWindows = true;
      // ウィンドウフレーム
      fMainFrame = new MainFrame();
    } else {
      fIsWindows = false;
    }
    // パス区切り文字
    fSep = File.pathSeparator;
  }

  /**
   * エントリポイント
   *
   * @param args String[] 第一引数 (結果ファイル名)
   * @param args String[] 第二引数 (設定ファイル名)
   * @param args String[] 第三引数 (除外するディレクトリ)
   */
  public static void main(String[] args) {
    boolean r = false;
    RemoveWebDirectory ap = new RemoveWebDirectory();
    // With fewer than three arguments no file is touched, the run reports false and the exit code
    // is 255.
    if (args.length >= 3) {
      ap.fResultName = args[0];
      ap.fPropFile = args[1];
      ap.fWebDirPath = args[2];
      // メイン処理へ
      r = ap.mainProc();
    }
    // 結果を出力する
    ap.outputResult(r);
    // 処理が完了したことをバッチルーチンに通知する
    ProductManager.waitForInput();
    System.exit( (r) ? 0 : 255);
  }

  /**
   * 設定ファイルから対象のＷｅｂフォルダの行を削除する
   *
   * @param propfile 設定ファイル名
   * @param webdirpath 対象のＷｅｂフォルダ
   * @return 処理結果
   */
  public boolean mainProc(String propfile, String webdirpath) {
    fPropFile = propfile;
    fWebDirPath = webdirpath;
    return this.mainProc();
  }

  /**
   * 設定ファイルから対象のＷｅｂフォルダの行を削除する
   *
   * @return 処理結果
   */
  protected boolean mainProc() {
    // 処理結果
    boolean r = false;
    try {
      String txt = "";
      String s;
      String key = fWebDirPath + "=";
      // n is never negative because key ends in '=', so the next step cuts key at its first '=': a
      // path "a=b" gives "a=b=", n is 1 and the key becomes "a=".
      int n = key.indexOf("=");
      if (n >= 0) {
        key = key.substring(0, n + 1);
        BufferedReader br = new BufferedReader(new InputStreamReader(
          new FileInputStream(fPropFile)));
        boolean ow = false;
        while (true) {
          s = br.readLine();
          // readLine returns null at end of file, and null fails the instanceof test.
          if (!(s instanceof String)) {
            break;
          }
          // Matching ignores case, and each kept line is re-joined with "\n" whatever its original
          // line ending was.
          if (s.toLowerCase().startsWith(key.toLowerCase())) {
            // 変更あり
            ow = true;
          } else {
            s += "\n";
            txt += s;
          }
        }
        br.close();
        if (ow) {
          // After both replacements every backslash is '/': on Windows it becomes the separator
          // and then '/', and elsewhere the separator is already '/'.
          txt = txt.replace('\\', File.separatorChar).replace(File.separatorChar, '/');
          FileWriter fw = new FileWriter(fPropFile);
          fw.write(txt);
          fw.close();
        }
        // 正常終了なのだ
        r = true;        
      }
    } catch (Exception e) {
      // 異常終了なのだ
      e.printStackTrace();
    }
    // 結果を返す
    return r;
  }

  /**
   * 結果を返す
   *
   * @param r 処理結果
   */
  protected void outputResult(boolean r) {
    boolean c = true;
    // "console" is matched ignoring case; a failed file write leaves c true, so the result still
    // reaches standard output.
    if (!fResultName.equalsIgnoreCase("console")) {
      try {
        FileWriter fw = new FileWriter(fResultName);
        fw.write(r + "\n");
        fw.close();
        // ファイルに出力し終わったのでコンソールには出力しない
        c = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (c) {
      System.out.println(r + "");
     }
  }
}
