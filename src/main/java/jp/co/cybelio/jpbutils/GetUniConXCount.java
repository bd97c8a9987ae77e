/*
 * Counts the products in a product-list XML file whose ID starts with
 * ProductManager.UNICONX_PREFIX and writes the count. main takes a result target and the XML path,
 * and mainProc runs getEncoding and then doParse. The SAX callbacks build a NodeObject tree during
 * doParse, and they track the current node, a stack of open elements and the last "products"
 * element in fields. mainProc counts the matching direct children of that element, and
 * outputResult prints or writes the number.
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

public class GetUniConXCount extends DefaultHandler
{
	// for running platform setting
	protected boolean fIsWindows = false;
	protected MainFrame fMainFrame = null;
	
	protected String fResultName= "";
	protected String fFileName  = "";
	/**
	 * Stays "utf-8" unless getEncoding finds an "encoding=" value.
	 */
	protected String fEncoding  = "utf-8";
	
	protected NodeObject fRoot    = null;
	protected NodeObject fCurNode = null;
	/**
	 * The last element named "products" (any case) in the parse; only its direct children are
	 * counted.
	 */
	protected NodeObject fProducts= null;
	protected NodeObject fTarget  = null;
	
	/**
	 * Maps each ID attribute value to its node; a repeated ID replaces the earlier entry.
	 */
	protected Hashtable fIdTable  = null;
	/**
	 * Stack of the open elements whose top is the parent of the next element.
	 */
	protected Vector fNesting     = null;

	
/**
 * コンストラクター
 */
public GetUniConXCount()
{
	if (System.getProperty("os.name","").toLowerCase().startsWith("windows")) {
		fIsWindows = true;
		fMainFrame = new MainFrame();
	}
	fIdTable = new Hashtable();
	fNesting = new Vector();
}

/**
 * main method
 *
 * @param args : <result file> <xml file>
 */
public static void main(String[] args)
{
	boolean r = false;
	GetUniConXCount pm = new GetUniConXCount();
	// Fewer than two arguments means no parse, no output and exit status 255; otherwise the status
	// is 0 even for a count of 0.
	if (args.length >= 2) {
		pm.fResultName = args[0];
		pm.fFileName = args[1];
		pm.outputResult(pm.mainProc());
		r = true;
	}
	ProductManager.waitForInput();
	System.exit(r ? 0 : 255);
}

/**
 * @param xml xml file
 * @return installed uniconx product count
 */
public int mainProc(String xml)
{
	// set xml file
	fFileName = xml;
	return mainProc();
}
/**
 * @return installed uniconx product count
 */
protected int mainProc()
{
	int r = 0;
	getEncoding();

	if (doParse()) {
		if (fProducts instanceof NodeObject) {
			Vector v = fProducts.getChildren();
			int n = v.size();
			NodeObject no;
			for (int i=0;i<n;i++) {
				no = (NodeObject)v.elementAt(i);
				// Every match is counted, with no early exit; a missing ID reads as "" and never
				// matches. A failed parse or a file with no "products" element gives 0.
				if (no.getAttribute("ID").toLowerCase().startsWith(ProductManager.UNICONX_PREFIX)) {
					r++;
				}
			}
		}
	}
	return r;
}

/**
 * output result to system console or specified file.
 * @param n : result 
 */
protected void outputResult(int n)
{
	boolean c = true;
	String s = Integer.toString(n);
	// "console" in any case prints the number; if writing the named file fails, the trace is
	// printed and c stays true, so the number is printed instead.
	if (!fResultName.equalsIgnoreCase("console")) {
		try {
			FileWriter fw = new FileWriter(fResultName);
			fw.write(s + "\n");
			fw.close();
			c = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	if (c) System.out.println(s);
}

/**
 * get xml encoding description.
 */
protected void getEncoding()
{
	// Errors such as an unreadable file are ignored and leave fEncoding unchanged.
	try {
		// Lines are read as ISO-8859-1 so any bytes decode. From encoding='UTF-8'?> the opening
		// quote is dropped and the cut at the next quote leaves UTF-8.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fFileName),"8859_1"));
		String s;
		int p;
		String enc = "encoding=";
		// If no line contains "encoding=", the scan ends at the end of the file, leaving "utf-8".
		do {
			s = br.readLine();
			if (s == null) {
				br.close();
				return;
			}
			p = s.toLowerCase().indexOf(enc);
		} while (p<0);
		s = s.substring(p + enc.length());
		if (s.startsWith("\"") || s.startsWith("'")) s = s.substring(1);
		if ((p=s.indexOf("\""))>=0) s = s.substring(0,p);
		if ((p=s.indexOf("'"))>=0) s = s.substring(0,p);
		if ((p=s.indexOf(">"))>=0) s = s.substring(0,p);
		if ((p=s.indexOf("\n"))>=0) s = s.substring(0,p);
		if ((p=s.indexOf("\t"))>=0) s = s.substring(0,p);
		if ((p=s.indexOf(" "))>=0) s = s.substring(0,p);
		fEncoding = s;
		br.close();
	}
	catch (Exception e) {
	}
}

/**
 * parse input xml
 * 
 * @return true for success
 */
protected boolean doParse()
{
	boolean r = false;
	try {
		FileInputStream fi = new FileInputStream(fFileName);
		InputSource src = new InputSource(fi);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// do not resolve external entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser sp = spf.newSAXParser();
		XMLReader xmlreader = sp.getXMLReader();
		xmlreader.setContentHandler(this);
		try {
			// parse calls the callbacks below on this object; an exception skips r = true, and
			// mainProc then returns 0.
			xmlreader.parse(src);
		}
		finally {
			fi.close();
		}
		r = true;
	}
	catch (Exception e) {
		System.out.println("Could not manipulate Product Menu XML file.");
		e.printStackTrace();
	}
	return r;
}

/////////////////////////////////////////////////////////////////////////
// override methods from superclass org.xml.sax.helpers.DefaultHandler. //
/////////////////////////////////////////////////////////////////////////

public void startDocument()
{
	// The reset lets the same instance parse another file through mainProc(String).
	fRoot = null;
	fCurNode = null;
	fProducts = null;
	
	fIdTable.clear();
	fNesting.removeAllElements();
}

public void endDocument()
{
}

public void startElement(String uri,String localName,String qName,Attributes attr)
{
	// The new node's parent is the current element, which is null for the first element, and that
	// first node becomes fRoot.
	NodeObject no = new NodeObject(qName,fCurNode);
	int n = attr.getLength();
	String key;
	String val;
	KeyValue kv;
	for (int i=0;i<n;i++) {
		key = attr.getQName(i);
		val = attr.getValue(i);
		kv = new KeyValue(key,val);
		no.appendAttribute(kv);
		if (key.equalsIgnoreCase("ID"))
			fIdTable.put(val,no);
	}
	if (!(fRoot instanceof NodeObject))
		fRoot = no;
	if (fCurNode instanceof NodeObject)
		fCurNode.appendChild(no);
	fCurNode = no;
	
	if (qName.equalsIgnoreCase("products")) {
		fProducts = no;
	}
	fNesting.addElement(fCurNode);
}

public void endElement(String uri,String localName,String qName)
{
	// Popping the stack and reading its new top returns to the enclosing element; an empty stack
	// means the root closed, and fCurNode reverts to fRoot.
	fNesting.removeElementAt(fNesting.size()-1);
	int n = fNesting.size();
	if (n>0) {
		fCurNode = (NodeObject)fNesting.elementAt(n-1);
	}
	else {
		fCurNode = fRoot;
	}
}

public void characters(char[] ch, int start, int length)
{ 
	String s = new String(ch, start, length);
	if (fCurNode instanceof NodeObject) {
		// Each chunk has its newlines turned into spaces and is trimmed on its own before it is
		// appended, so chunks "a " and "b" are stored as "ab"; endElement does no further
		// trimming.
		s = s.replace('\n',' ').trim();
		fCurNode.appendValue(s);
	}
}

public void processingInstruction(String target, String data)
{
	// Processing instructions are only printed and are not stored in the tree.
	System.out.println("processingInstruction : " + target + " : " + data);
}
}
