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
//	svfID product count class
//
//-----------------------------------------------------------------------------

public class GetSvfCount
    extends DefaultHandler
{
	//-------------------------------------------------------------------------
	// Protected members
	//-------------------------------------------------------------------------

	protected boolean					fIsWindows = false;
	/**
	 * Created only when os.name starts with "windows"; on any other system this stays null.
	 */
	protected MainFrame					fMainFrame = null;
	protected String					fResultName = "";
	protected String					fFileName = "";
	protected String					fEncoding = "utf-8";
	protected NodeObject				fRoot = null;
	protected NodeObject				fCurNode = null;
	protected NodeObject				fProducts = null;
	protected NodeObject				fTarget = null;
	/**
	 * Maps each ID attribute value to its element; a later element with the same ID replaces the
	 * earlier entry.
	 */
	protected Hashtable					fIdTable = null;
	/**
	 * Stack of open elements; while an element is open, its last entry is always fCurNode.
	 */
	protected Vector					fNesting = null;

	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	/**
	 * コンストラクタ
	 *
	 */
	public GetSvfCount()
	{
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
		GetSvfCount			pm = new GetSvfCount();
		// Arguments are the result target and the product XML path, in that order; extra arguments
		// are ignored.
		if (args.length >= 2)
		{
			pm.fResultName = args[0];
			pm.fFileName = args[1];
			pm.outputResult(pm.mainProc());
			r = true;
		}

		// wait for input key .
		ProductManager.waitForInput();

		// 255 only when too few arguments are given; unreadable XML still exits with 0 after
		// writing a count of 0.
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
	 * Main Process.
	 *
	 * @param xml 	Product Menu XML file path.
	 * @return 		SVFID Product Count.
	 */
	public int mainProc(String xml)
	{
		// Overwrites the field that main sets, so one instance can be reused for another file.
		fFileName = xml;
		return mainProc();
	}

	/**
	 * Main Process.
	 *
	 * @return 		SVFID Product Count.
	 */
	protected int mainProc()
	{
		// Stays 0 when parsing fails, there is no products element, or no product ID has the
		// prefix.
		int	r = 0;
		// Runs before the parse; any failure here is silent and never stops the count.
		getEncoding();

		// Java SAXParser で解析を実行する、その成否
		if ((doParse() == true) && (fProducts instanceof NodeObject))
		{
			// products ノードがある場合
			// 配下に存在する全製品ノードを列挙
			Vector	children = fProducts.getChildren();
			int		n = children.size();
			// Only direct children of products are counted; nested elements are not visited.
			for (int i = 0; i < n; i++)
			{
				// 製品ノードを取得
				NodeObject	no = (NodeObject)children.elementAt(i);
				// Only the ID is lower-cased, so a match needs SVFID_PREFIX to be lower case
				// itself; IDs that differ only in letter case are counted alike.
				if (no.getAttribute("ID").toLowerCase().startsWith(ProductManager.SVFID_PREFIX) == true)
				{
					r++;
				}
			}
		}

		return r;
	}

	//-------------------------------------------------------------------------
	// Protected methods
	//-------------------------------------------------------------------------

	/**
	 * 結果格納ファイルに出力する。
	 *
	 * @param n								出力する件数。
	 */
	protected void outputResult(int n)
	{
		boolean			c = true;
		// The count is written as a decimal number: 3 gives "3\n" in a file, while the console
		// path relies on println for its line break.
		String			s = Integer.toString(n);
		// "console" in any letter case sends the result to standard output instead of a file.
		if (fResultName.equalsIgnoreCase("console") == false)
		{
			// コンソールへの出力ではない場合
			try
			{
				// Replaces any existing file and writes in the platform default charset.
				FileWriter	fw = new FileWriter(fResultName);
				fw.write(s + "\n");
				fw.close();
				c = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Also reached when the file write fails, so the count is printed rather than lost.
		if (c == true)
		{
			System.out.println(s);
		}
	}

	/**
	 * Get Encode from Product Menu XML file.
	 *
	 */
	protected void getEncoding()
	{
		try
		{
			// ISO-8859-1 maps every byte to one char, so any file can be read line by line without
			// decoding errors before its real encoding is known.
			BufferedReader	br = new BufferedReader(new InputStreamReader(new FileInputStream(fFileName), "8859_1"));

			String		enc = "encoding=";
			int			p;
			String		s;
			// The first line containing encoding= anywhere wins, not only the XML declaration; if
			// no line has it, or the file can't be read, fEncoding keeps its value and nothing is
			// reported.
			while (true)
			{
				s = br.readLine();
				if (s == null)
				{
					break;
				}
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

			br.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * PerformSAXParses.
	 *
	 * @return 		Sucess or Fault.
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
			// Both features are set before the parser is created; a factory that rejects either
			// one throws, and this method then returns false.
			SAXParser parser = spfactory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setContentHandler(this);
			try
			{
				xmlreader.parse(src);
			}
			finally
			{
				fi.close();
			}
			// True only when the whole document parsed without an exception.
			r = true;
		}
		catch (Exception e)
		{
			System.out.println("Could not manipulate Product Menu XML file.");
			e.printStackTrace();
		}

		return r;
	}

	//-------------------------------------------------------------------------
	// SAX DefaultHandler methods
	//-------------------------------------------------------------------------

	/**
	 * A event when start parsing.
	 *
	 */
	public void startDocument()
	{
		// Resets the tree state so a reused instance starts from an empty tree.
		fRoot = null;
		fCurNode = null;
		fProducts = null;
		fIdTable.clear();
		fNesting.removeAllElements();
	}

	/**
	 * A event when end parsing.
	 *
	 */
	public void endDocument()
	{
	}

	/**
	 * A event when element start.
	 *
	 * @param uri			URI namespace.
	 * @param localName		The local name(without prefix).
	 * @param qName			The qualified name (with prefix).
	 * @param attr			The specified or defaulted attributes.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attr)
	{
		// ノードの作成
		NodeObject	no = new NodeObject(qName, fCurNode);

		// 属性の設定
		int		n = attr.getLength();
		// Attributes are kept under their qualified names; an ID attribute in any letter case is
		// registered.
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

		// The first element opened is the document root.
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

		// A later element named products, in any letter case, replaces an earlier one.
		if (qName.equalsIgnoreCase("products") == true)
		{
			fProducts = no;
		}

		// Pushed after becoming current, so the stack top and fCurNode stay in step.
		fNesting.addElement(fCurNode);
	}

	/**
	 * A event when element end.
	 *
	 * @param uri			URI namespace.
	 * @param localName		The local name(without prefix).
	 * @param qName			The qualified name (with prefix).
	 */
	public void endElement(String uri, String localName, String qName)
	{
		// ネストより現在を削除
		fNesting.removeElementAt(fNesting.size() - 1);
		// After the root closes the stack is empty, and the current node falls back to the root.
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
	 * A event when text nodes.
	 *
	 * @param ch		the characters.
	 * @param start		the start position in the character array.
	 * @param length	the number of characters to use from the character array.
	 */
	public void characters(char[] ch, int start, int length)
	{
		String	s = new String(ch, start, length);
		// SAX may split one text run across several calls; each piece is trimmed on its own before
		// being appended, and whitespace-only pieces become empty strings.
		if (fCurNode instanceof NodeObject)
		{
			// 値設定
			// 改行を半角スペースに変換してトリム
			s = s.replace('\n', ' ').trim();
			fCurNode.appendValue(s);
		}
	}

	/**
	 * A event when Processing Instruction.
	 *
	 * @param target
	 * @param data
	 */
	public void processingInstruction(String target, String data)
    {
        // Printed to standard output, so with the "console" target this appears ahead of the
        // count.
        System.out.println("processingInstruction : " + target + " : " + data);
    }
}
