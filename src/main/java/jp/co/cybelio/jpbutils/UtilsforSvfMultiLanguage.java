package jp.co.cybelio.jpbutils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class UtilsforSvfMultiLanguage
{
    /**
     * 空白および !"#$%&'()-~^+@[]{} 等の記号文字の一覧<br>
     */
    public static final String fANMark = " _!\"#$%&'()-~^+@[]{}";

    /**
     * エンコーディング名の既定値を ISO-8859-1 とします.<br>
     */
    public static final String DEF_ENCODING = "8859_1";

    /**
     * 排他用オブジェクト.<br>
     */
    public static Object fSync = new Object();

    /**
     * 
     * <b>utilities for SVF/VMM <br>
     * <i>概要</i><br>
     * EncodedVector のテキスト情報を EncodedProperties のテキスト情報に変換する <br>
     */
    public static EncodedProperties encodedVectorToEncodedProperties(EncodedVector vec)
    {
        EncodedProperties r = new EncodedProperties();
        String enc = vec.getEncoding();
        if (enc.equals(""))
        {
            enc = DEF_ENCODING;
        }
        int line = vec.size();
        try
        {
            for (int i = 0; i < line; i++)
            {
                String s = (String) vec.elementAt(i);
                if (s == null)
                {
                    // A null row ends the scan, so any rows after it are ignored.
                    break;
                }
                else if (s.equals(""))
                {
                    continue;
                }
                char c = s.charAt(0);
                if ((c == ';') || (c == '#'))
                {
                    continue;
                }
                // Splits at the first '=', so the value may itself contain '='. Rows without '='
                // are dropped.
                int n = s.indexOf("=");
                String k, v;
                if (n >= 0)
                {
                    k = s.substring(0, n);
                    v = s.substring(n + 1);
                    // The key is matched case-insensitively and is not stored as a property. A
                    // later encoding row overrides an earlier one.
                    if (k.equalsIgnoreCase("encoding"))
                    {
                        enc = v;
                        continue;
                    }
                    r.put(k, v);
                }
            } // of process rows
            // Set only after all rows are read, so an encoding row anywhere in the vector applies.
            r.setEncoding(enc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * <b>utilities for SVF/VMM <br>
     * <i>概要</i><br>
     * EncodedVector の内容をファイルに出力します<br>
     * <br>
     */
    public static boolean encodedVectorToFile(final EncodedVector v, final String file)
    {
        boolean r = false;
        try
        {
            // An empty encoding means the default, as in encodedVectorToEncodedProperties.
            String enc = v.getEncoding();
            if (enc.equals(""))
            {
                enc = DEF_ENCODING;
            }
            int n = v.size();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < n; i++)
            {
                // Every row, including the last, ends with "\n". A null element throws before the
                // file is opened, and the method returns false.
                sb.append(v.elementAt(i).toString() + "\n");
            }
            // Looked up before the file is opened, so an unknown encoding leaves the file as it was.
            Charset cs = Charset.forName(enc);
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, cs);
            BufferedWriter bw = new BufferedWriter(osw);
            try
            {
                bw.write(sb.toString());
            }
            finally
            {
                bw.close();
            }
            osw.close();
            fos.close();
            // Reached only after every close succeeds.
            r = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return r;
    }

}
