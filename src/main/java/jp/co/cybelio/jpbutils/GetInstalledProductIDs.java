/*
 * Lists every product in a product XML file as "ID:PN" lines and writes them to a result file or
 * to the console. main fills the result name and XML path, then mainProc runs getEncoding and
 * doParse. doParse drives SAX callbacks on this object, which build a NodeObject tree in the
 * shared fields and keep the products element. mainProc turns each child of that element into one
 * string, and outputResult joins the strings with line ends. startDocument resets the tree at the
 * start of each parse.
 */
package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

//-----------------------------------------------------------------------------
//
//	conveyor  製品管理情報出力メインクラス
//
//-----------------------------------------------------------------------------

public class GetInstalledProductIDs
    extends DefaultHandler
{
	//-------------------------------------------------------------------------
	// Protected members
	//-------------------------------------------------------------------------

	protected boolean					fIsWindows = false;
	/**
	 * Created only when os.name starts with "windows"; otherwise it stays null.
	 */
	protected MainFrame					fMainFrame = null;
	/**
	 * A file path for the result, or "console" in any case to print to standard output.
	 */
	protected String					fResultName = "";
	protected String					fFileName = "";
	/**
	 * Overwritten by getEncoding when the file declares an encoding; otherwise it keeps "utf-8".
	 */
	protected String					fEncoding = "utf-8";
	/**
	 * The document element, which is the first element the parse opens.
	 */
	protected NodeObject				fRoot = null;
	protected NodeObject				fCurNode = null;
	/**
	 * The last element named "products" in any case; while it is null, mainProc returns an empty
	 * Vector.
	 */
	protected NodeObject				fProducts = null;
	protected NodeObject				fTarget = null;
	/**
	 * Maps each "ID" attribute value to its node; for a repeated ID, the later node replaces the
	 * earlier one.
	 */
	protected Hashtable					fIdTable = null;
	/**
	 * Stack of open elements; the top is where the next element is attached.
	 */
	protected Vector					fNesting = null;

	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	/**
	 * コンストラクタ
	 *
	 */
	public GetInstalledProductIDs()
	{
		// The "" default keeps toLowerCase safe when os.name is absent.
		String	osName = System.getProperty("os.name", "").toLowerCase();
		if (osName.startsWith("windows"))
		{
			fIsWindows = true;
			fMainFrame = new MainFrame();
		}

		fIdTable = new Hashtable();
		fNesting = new Vector();
	}

	/**
	 * メイン
	 *
	 * @param	args		引数
	 */
	public static void main(String[] args)
	{
		boolean					r = false;
		GetInstalledProductIDs	pm = new GetInstalledProductIDs();
		// With fewer than two arguments nothing is parsed or written and the exit status is 255.
		if (args.length >= 2)
		{
			pm.fResultName = args[0];
			pm.fFileName = args[1];
			pm.outputResult(pm.mainProc());
			// Status 0 follows any run that reached this point, even when the list was empty.
			r = true;
		}

		// wait for input key .
		ProductManager.waitForInput();

		int exitStatus = 255;
		if (r == true)
		{
			exitStatus = 0;
		}
    	System.exit(exitStatus);
	}

	//-------------------------------------------------------------------------
	// Public methods
	//-------------------------------------------------------------------------

	/**
	 * メイン処理
	 *
	 * @param	xml			製品定義XMLパス名
	 * @return				解析結果のVectorを返す。
	 */
	public Vector mainProc(String xml)
	{
		// Stores the path in fFileName, where the protected mainProc and its helpers read it.
		fFileName = xml;
		return mainProc();
	}

	/**
	 * メイン処理
	 *
	 * @return				解析結果のVectorを返す。
	 */
	protected Vector mainProc()
	{
		// An empty Vector is returned when parsing fails or when there is no products element.
		Vector	v = new Vector();

		getEncoding();

		// Java SAXParser で解析を実行する、その成否
		if ((doParse() == true) && (fProducts instanceof NodeObject))
		{
			// products ノードがある場合
			// 配下に存在する全製品ノードを列挙
			Vector	children = fProducts.getChildren();
			// Every direct child of products is listed in document order, whatever its tag name.
			int		n = children.size();
			for (int i = 0; i < n; i++)
			{
				// 製品ノードを取得
				NodeObject	no = (NodeObject)children.elementAt(i);
				// Example: a child with ID="p1" and PN="Sample" yields "p1:Sample".
				String	s = no.getAttribute("ID") + ":" + no.getAttribute("PN");
				v.addElement(s);
			}
		}

		return v;
	}

	//-------------------------------------------------------------------------
	// Protected methods
	//-------------------------------------------------------------------------

	/**
	 * 結果格納ファイルに出力する。
	 *
	 * @param v								出力する内容のVector。
	 */
	protected void outputResult(Vector v)
	{
		boolean			c = true;
		String			s = "";
		for (int i = 0, n = v.size(); i < n; i++)
		{
			// Each entry gets a trailing "\n": "a:x" and "b:y" give "a:x\nb:y\n", and an empty
			// Vector gives "".
			s += v.elementAt(i) + "\n";
		}
		if (fResultName.equalsIgnoreCase("console") == false)
		{
			// コンソールへの出力ではない場合
			try
			{
				FileWriter	fw = new FileWriter(fResultName);
				try
				{
					fw.write(s);
				}
				finally
				{
					// Closing in finally releases the writer even when write throws.
					fw.close();
				}
				// Set only after a successful write; a failure leaves c true, so the text falls
				// back to the console.
				c = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (c == true)
		{
			System.out.println(s);
		}
	}

	/**
	 * XMLに書かれたエンコード文字列を取得する
	 *
	 */
	protected void getEncoding()
	{
		try
		{
			// Reading as ISO-8859-1 gives one character per byte, so the ASCII declaration
			// survives whatever the file's real encoding is.
			BufferedReader	br = new BufferedReader(new InputStreamReader(new FileInputStream(fFileName), "8859_1"));

			String		enc = "encoding=";
			int			p;
			String		s;
			while (true)
			{
				s = br.readLine();
				if (s == null)
				{
					break;
				}
				// The lower-cased search also matches "Encoding="; the first line containing it
				// ends the loop.
				p = s.toLowerCase().indexOf(enc);
				if (p >= 0)
				{
					// Example: <?xml version="1.0" encoding="UTF-8"?> leaves "UTF-8"?> here;
					// dropping the leading quote, double or single, and cutting at the next quote
					// gives UTF-8.
					s = s.substring(p + enc.length());
					if (s.startsWith("\"") == true || s.startsWith("'") == true)
					{
						s = s.substring(1);
					}
					if ((p = s.indexOf("\"")) >= 0)
					{
						s = s.substring(0, p);
					}
					if ((p = s.indexOf("'")) >= 0)
					{
						s = s.substring(0, p);
					}
					// Cuts at ">", a tab or a space end a value that was written without quotes.
					if ((p = s.indexOf(">")) >= 0)
					{
						s = s.substring(0, p);
					}
					if ((p = s.indexOf("\n")) >= 0)
					{
						s = s.substring(0, p);
					}
					if ((p = s.indexOf("\t")) >= 0)
					{
						s = s.substring(0, p);
					}
					if ((p = s.indexOf(" ")) >= 0)
					{
						s = s.substring(0, p);
					}

					fEncoding = s;
					break;
				}
			}

			// Any exception, such as a missing file, is ignored, and fEncoding keeps its previous
			// value.
			br.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 解析実行
	 *
	 * @return				解析処理の成否を返す。
	 */
	protected boolean doParse()
	{
		boolean	r = false;

		try
		{
			FileInputStream	fi = new FileInputStream(fFileName);
			InputSource src = new InputSource(fi);
	  		SAXParserFactory spfactory = SAXParserFactory.newInstance();
			// 外部エンティティを解決しない
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spfactory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// Parse events go to this object's callbacks, which fill the tree fields that mainProc
			// reads.
			xmlreader.setContentHandler(this);
			try
			{
				xmlreader.parse(src);
			}
			finally
			{
				// Released in finally, so the stream closes even when the parse fails.
				fi.close();
			}
			r = true;
		}
		catch (Exception e)
		{
			// Every failure ends here, and the method returns false, so mainProc returns an empty
			// list.
			System.out.println("Could not manipulate Product Menu XML file.");
			e.printStackTrace();
		}

		return r;
	}

	//-------------------------------------------------------------------------
	// SAX DefaultHandler methods
	//-------------------------------------------------------------------------

	/**
	 * startDocument
	 *
	 */
	public void startDocument()
	{
		// Clears the previous tree, so one instance can parse again.
		fRoot = null;
		fCurNode = null;
		fProducts = null;
		fIdTable.clear();
		fNesting.removeAllElements();
	}

	/**
	 * endDocument
	 *
	 */
	public void endDocument()
	{
	}

	/**
	 * startElement
	 *
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param attr
	 */
	public void startElement(String uri, String localName, String qName, Attributes attr)
	{
		// ノードの作成
		NodeObject	no = new NodeObject(qName, fCurNode);

		// 属性の設定
		int		n = attr.getLength();
		// The name "ID" is matched in any case and is registered in fIdTable.
		for (int i = 0; i < n; i++)
		{
			// Key
			String	key = attr.getQName(i);
			// Value
			String	val = attr.getValue(i);
			// Attribute
			KeyValue	kv = new KeyValue(key, val);
			no.appendAttribute(kv);

			// ID属性の場合
			if (key.equalsIgnoreCase("ID") == true)
			{
				// ID登録
				fIdTable.put(val, no);
			}
		}

		// Only the first element opened becomes the root.
		if ((fRoot instanceof NodeObject) == false)
		{
			// ルートの保存
			fRoot = no;
		}

		if (fCurNode instanceof NodeObject)
		{
			fCurNode.appendChild(no);
		}

		// 自身をカレントに
		fCurNode = no;

		// A later "products" element overrides an earlier one.
		if (qName.equalsIgnoreCase("products") == true)
		{
			fProducts = no;
		}

		// Pushed after it becomes current, so the matching endElement can restore its parent.
		fNesting.addElement(fCurNode);
	}

	/**
	 * endElement
	 *
	 * @param uri
	 * @param localName
	 * @param qName
	 */
	public void endElement(String uri, String localName, String qName)
	{
		// ネストより現在を削除
		fNesting.removeElementAt(fNesting.size() - 1);
		// The top left after the pop is the parent; when the stack is empty, fCurNode goes back to
		// fRoot.
		int		n = fNesting.size();
		if (n > 0)
		{
			// カレント更新
			fCurNode = (NodeObject)fNesting.elementAt(n - 1);
		}
		else
		{
			fCurNode = fRoot;
		}

	}

	/**
	 * characters
	 *
	 * @param ch
	 * @param start
	 * @param length
	 */
	public void characters(char[] ch, int start, int length)
	{
		String	s = new String(ch, start, length);
		if (fCurNode instanceof NodeObject)
		{
			// 値設定
			// 改行を半角スペースに変換してトリム
			s = s.replace('\n', ' ').trim();
			// Each chunk is trimmed on its own, so whitespace-only chunks, such as indentation
			// between elements, add nothing to the value.
			fCurNode.appendValue(s);
		}
	}

	/**
	 * processingInstruction
	 *
	 * @param target
	 * @param data
	 */
	public void processingInstruction(String target, String data)
    {
        // Prints the target and data of each processing instruction to standard output; the tree
        // is not changed.
        System.out.println("processingInstruction : " + target + " : " + data);
    }
}
