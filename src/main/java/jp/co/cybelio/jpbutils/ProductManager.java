package jp.co.cybelio.jpbutils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

//==============================================================================
//                             Manipulate Menu XML
//==============================================================================
/**
 * Manipulate Menu XML.
 */
public class ProductManager extends DefaultHandler {
	public static boolean fDebug = false;
	/**
	 * Blocks for one byte of standard input only when fDebug is true, so a console window stays
	 * open before exit. Read errors are printed and ignored.
	 */
	public static void waitForInput() {
		if ( fDebug ) {
			try {
				System.in.read();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final static String  JOB_APPEND 					= "append";
	public final static String  JOB_APPEND_FROM_FILE			= "appendfromfile";
	public final static String  JOB_REPLACE 				= "replace";
	public final static String  JOB_REPLACE_FROM_FILE		= "replacefromfile";
	public final static String  JOB_REMOVE 				= "remove";
	public static String		CONTENT_TAG						= "content";
	public static String		INSDIR_TAG						= "directory";
	public static String		SVFID_PREFIX					= "svfjpd_";
	public static String		UNICONX_PREFIX					= "uniconx_";
	/**
	 * Main or method.
	 */
	protected boolean		fMain		= false;
	/**
	 * Whether running on Windows.
	 */
	protected boolean		fIsWindows	= false;
	protected MainFrame		fMainFrame	= null;
	/**
	 * Result file name. If this is "console", this output to console.
	 */
	protected String		fResultName = "";
	/**
	 * Product Menu XML name to write
	 */
	protected String		fFileName	= "";
	/**
	 * Job kind
	 */
	protected String		fJobKind	= "";
	/**
	 * ElementID to append
	 */
	protected String		fElementID	= "";
	/**
	 * Product name
	 */
	protected String		fProductName=  "";
	/**
	 * Product content
	 */
	protected String		fContent		= "";
	protected String		fInsDir		= "";
	protected String		fEncoding	= "utf-8";
	/**
	 * Root node
	 */
	protected NodeObject	fRoot		= null;
	/**
	 * Current node at parsing
	 */
	protected NodeObject	fCurNode	= null;
	/**
	 * Node Which name is "products"
	 */
	protected NodeObject	fProducts	= null;
	/**
	 * Node which element ID is fElementID
	 */
	protected NodeObject	fTarget		= null;
	/**
	 * ID-Node table
	 */
	protected Hashtable		fIdTable	= null;
	/**
	 * NodeObject stack
	 */
	protected Vector		fNesting	= null;

/*------------------------------------------------------------------------------
		Main or method
------------------------------------------------------------------------------*/
/**
 * Constructor.
 */
public ProductManager() {
	// The os.name check is case-insensitive. A MainFrame is created only on Windows; elsewhere
	// fMainFrame stays null.
	if ( System.getProperty("os.name", "").toLowerCase().startsWith("windows") ) {
		fIsWindows=true;
		fMainFrame = new MainFrame();
	}

	fIdTable = new Hashtable();
	fNesting = new Vector();
}
/**
 * args[0]	: result name
 * args[1]	: XML file name to be updated.
 * args[2]	: job kind.
 * args[3]	: product element ID.
 * args[4]	: product name.
 * args[5]	: content.
 * args[6]	: product installed directory.
 */
public static void main(String[] args) {
	boolean				r	= false;
	ProductManager	pm	= new ProductManager();

	pm.fMain = true;
	// If the arguments are incomplete, only the usage text is printed, r stays false and the
	// process exits with 255.
	if ( pm.getCommandLine(args) ) {
		r = pm.mainProc();
		pm.outputResult(r);
	}
	else {
		pm.printUsage();
	}
	waitForInput();
	// Exit code 0 means the job and the file rewrite succeeded; 255 covers every failure.
	System.exit(r?0:255);
}
/**
 * Output result for each mode
 * @param r
 */
protected void outputResult(boolean r) {
	boolean c = true;

	// Any result name other than "console" (any case) is treated as a file path. If writing that
	// file fails, c stays true and the result falls back to standard output.
	if ( !fResultName.equalsIgnoreCase("console") ) {
		try {
			FileWriter fw = new FileWriter(fResultName);
			fw.write(new StringBuffer().append(r).append("\n").toString());
			fw.close();
			c = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	if ( c ) System.out.println(new StringBuffer().append(r).toString());
}
/**
 * Print usage.
 */
protected void printUsage() {
	System.out.println("usage : jp.co.cybelio.jpbutils.ProductManager file-name job-kind element-id content directory");
	System.out.println("        result-name  : Specify file name to write job result.");
	System.out.println("        file-name    : Specify target XML file to manipulate.");
	System.out.println("        job-kind     : Specify job-kind of manipulation listed below.");
	System.out.println("                       append          - append content as a child element of specified element by element-id.");
	System.out.println("                       appendfromfile  - append content from specified file as a child element of specified element by element-id.");
	System.out.println("                       remove          - remove specified element by element-id.");
	System.out.println("                       replace         - replace content of specified element by element-id.");
	System.out.println("                       replacefromfile - replace content from specified file of specified element by element-id.");
	System.out.println("        product-id   : target or should be assigned product ID (element-id).");
	System.out.println("        product-name : Specify product name at append or replace.");
	System.out.println("        content      : HTML content at append or replace.");
	System.out.println("        directory    : Product installed directory.");
}
/**
 * Get command line parameter.
 * @param	args	command line parameter.
 */
protected boolean getCommandLine(String[] args) {
	boolean	r	= false;

	// Required argument counts: remove needs 4, replace and replacefromfile need 6, the append
	// kinds need 7. With fewer, the method returns false.
	if ( args.length >= 1 ) {
		fResultName = args[0];
		if ( args.length >= 2 ) {
			fFileName = args[1];
			if ( args.length >= 3 ) {
				fJobKind = args[2];
				if ( args.length >= 4 ) {
					fElementID = args[3];
					if ( fJobKind.equalsIgnoreCase(JOB_REMOVE) ) {
						r = true;
					}
					else if ( args.length >= 5 ) {
						fProductName = args[4];
						if ( args.length >= 6 ) {
							fContent = args[5];
							// One pair of double quotes is stripped, then one pair of single
							// quotes. For example "'abc'" becomes abc.
							if ( fContent.startsWith("\"") && fContent.endsWith("\"") ) {
								fContent = fContent.substring(1, fContent.length() -1);
							}
							if ( fContent.startsWith("\'") && fContent.endsWith("\'") ) {
								fContent = fContent.substring(1, fContent.length() -1);
							}
							// The replace kinds never read args[6], so fInsDir stays "".
							if ( fJobKind.equalsIgnoreCase(JOB_REPLACE)
							  || fJobKind.equalsIgnoreCase(JOB_REPLACE_FROM_FILE) ) {
								r = true;
							}
							else if ( args.length >= 7 ) {
								fInsDir = args[6];
								r = true;
							}
						}
					}
				}
			}
		}
	}

	return r;
}
/**
 * Main procedure.
 * @param	filename	Product Menu XML file name to update.
 * @param	jobkind		Product job kind
 * @param	elementid	Product element ID
 * @param	productname	Product name
 * @param	content		Product content - may be content of file.
 * @param	insdir		Product installed directory
 * @return	true/false
 */
public boolean mainProc(
		String	filename,
		String	jobkind,
		String	elementid,
		String	productname,
		String	content,
		String	insdir) {
	boolean	r	= false;

	fFileName	= filename;
	fJobKind = jobkind;
	fElementID	= elementid;
	fProductName= productname;
	fContent	= content;
	fInsDir	= insdir;

	if ( fContent.startsWith("\"") && fContent.endsWith("\"") ) {
		fContent = fContent.substring(1, fContent.length() -1);
	}
	if ( fContent.startsWith("\'") && fContent.endsWith("\'") ) {
		fContent = fContent.substring(1, fContent.length() -1);
	}
	r = mainProc();

	return r;
}
protected boolean mainProc() {
	boolean	r	= false;

	// The encoding is read before parsing so that updateMenu can write the same declaration back.
	getEncoding();
	if ( doParse() ) {
		// fTarget is null when no element carried this ID.
		fTarget = (NodeObject) fIdTable.get(fElementID);

		// Appending an ID that already exists only updates its PN attribute, so no duplicate item
		// is created. r is true either way.
		if ( fJobKind.equalsIgnoreCase(JOB_APPEND) ) {
			if ( fTarget instanceof NodeObject ) {
				jobReplace();
			}
			else {
				jobAppend();
			}
			r = true;
		}
		else if ( fJobKind.equalsIgnoreCase(JOB_APPEND_FROM_FILE) ) {
			if ( fTarget instanceof NodeObject ) {
				r = jobReplaceFromFile();
			}
			else {
				r = jobAppendFromFile();
			}
		}
		else {
			// remove and replace need an existing target. Otherwise r stays false, and the message
			// is printed only when run from main.
			if ( fTarget instanceof NodeObject ) {
				if ( fJobKind.equalsIgnoreCase(JOB_REMOVE) ) {
					jobRemove();
					r = true;
				}
				else if ( fJobKind.equalsIgnoreCase(JOB_REPLACE) ) {
					jobReplace();
					r = true;
				}
				else if ( fJobKind.equalsIgnoreCase(JOB_REPLACE_FROM_FILE) ) {
					r = jobReplaceFromFile();
				}
			}
			else if ( fMain ) {
				System.out.println(new StringBuffer("Could not find specified node [")
							.append(fElementID).append("].").toString());
			}
		}
	}
	// The file is rewritten only after a job succeeded.
	if ( r ) {
		r = updateMenu();
	}

	return r;
}
/**
 * Get encoding information
 */
protected void getEncoding() {
	try {
		// ISO-8859-1 maps every byte to a character, so lines can be scanned before the real
		// encoding is known. If no line holds "encoding=", fEncoding stays "utf-8".
		BufferedReader	br = new BufferedReader(new InputStreamReader(new FileInputStream(fFileName), "8859_1"));
		String			s;
		String			enc= "encoding=";
		int				p;

		while ( true ) {
			s = br.readLine();
			if ( s == null ) {
				br.close();
				return;
			}
			p = s.toLowerCase().indexOf(enc);
			if ( p >= 0 )
				break;
		}
		// Example: encoding="UTF-8"?> gives UTF-8?> after the leading quote, double or single, is
		// dropped, then UTF-8 after the cut at the closing quote.
		s = s.substring(p+enc.length());
		if ( s.startsWith("\"") || s.startsWith("\'") )
			s = s.substring(1);
		if ( (p = s.indexOf("\"")) >= 0 )
			s = s.substring(0, p);
		if ( (p = s.indexOf("\'")) >= 0 )
			s = s.substring(0, p);
		if ( (p = s.indexOf(">")) >= 0 )
			s = s.substring(0, p);
		if ( (p = s.indexOf("\n")) >= 0 )
			s = s.substring(0, p);
		if ( (p = s.indexOf("\t")) >= 0 )
			s = s.substring(0, p);
		if ( (p = s.indexOf(" ")) >= 0 )
			s = s.substring(0, p);
		fEncoding = s;

		br.close();
	}
	catch(Exception e) {}
}
/**
 * Update menu XML file
 */
protected boolean updateMenu() {
	boolean	r	= false;

	try {
		// The whole file is overwritten in fEncoding. The declaration is rebuilt from fEncoding,
		// and the original prolog is not kept. The charset is looked up before the file is
		// opened, so an unknown encoding leaves the file as it was.
		Charset cs = Charset.forName(fEncoding);
		Writer fw = new OutputStreamWriter(new FileOutputStream(fFileName), cs);

		fw.write(new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(fEncoding).append("\" ?>").append("\n").toString());
		toXml(fw, fRoot, 0);
		fw.close();
		r = true;
	}
	catch (Exception e) {
		e.printStackTrace();
	}

	return r;
}
/**
 * A failed write is passed on, so that updateMenu reports false.
 * @param fw
 * @param no
 */
protected void toXml(Writer fw, NodeObject no, int level) throws IOException {
	String	m = "";
	// Each level is indented by two spaces.
	for ( int i=0; i<level; ++i ) m += "  ";

	String	s = m + "<" + no.getTagName();

	Vector v = no.getAttributes();
	int n = v.size();
	for ( int i=0; i<n; ++i ) {
		KeyValue kv = (KeyValue) v.elementAt(i);
		s += " " + kv.getKey() + "=" + "\"" + escapeAttribute(kv.getValue()) + "\"";
	}
	s += ">";

	// Element text is always written as CDATA. Empty text writes no CDATA section.
	String	txt	= no.getValue();
	if ( txt.length() > 0 ) {
		s += "<![CDATA["+txt+"]]>";
	}

	// An element with children gets its closing tag on its own indented line. Leaf elements
	// close on the same line.
	if ( no.hasChild() ) {
		s += "\n";
		fw.write(s);

		Vector	child = no.getChildren();
		n = child.size();
		for ( int i=0; i<n; ++i ) {
			NodeObject cn = (NodeObject) child.elementAt(i);
			toXml(fw, cn, level+1);
		}
		s  = m + "</" + no.getTagName() + ">" + "\n";
	}
	else {
		s += "</" + no.getTagName() + ">" + "\n";
	}
	fw.write(s);
}
/**
 * Escape markup characters of an attribute value.
 */
private static String escapeAttribute(Object value) {
	String v = String.valueOf(value);
	// & must be replaced first; otherwise the & of &lt; and &quot; would be escaped again.
	// Example: a<"b becomes a&lt;&quot;b.
	return v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
}
/**
 * Append
 */
protected void jobAppend() {
	// The new item goes under fProducts, so the parsed file must contain a products element. The
	// item holds ID and PN attributes and a directory child that carries fInsDir.
	NodeObject		no = new NodeObject("item");
	no.appendAttribute(new KeyValue("ID", fElementID));
	no.appendAttribute(new KeyValue("PN", fProductName));
	fProducts.appendChild(no);

	NodeObject	ce = new NodeObject(INSDIR_TAG);
	ce.setValue(fInsDir);
	no.appendChild(ce);
}
/**
 * Append and insert contents
 */
protected boolean jobAppendFromFile() {
	// Makes the same tree change as jobAppend and always returns true.
	boolean			r = false;

	NodeObject		no = new NodeObject("item");
	no.appendAttribute(new KeyValue("ID", fElementID));
	no.appendAttribute(new KeyValue("PN", fProductName));
	fProducts.appendChild(no);

	NodeObject	ce = new NodeObject(INSDIR_TAG);
	ce.setValue(fInsDir);
	no.appendChild(ce);
	r = true;

	return r;
}
protected void jobRemove() {
	NodeObject	parent = fTarget.getParent();
	parent.removeChild(fTarget);
}
protected void jobReplace() {
	fTarget.replaceAttribute(new KeyValue("PN", fProductName));
}
/**
 * Only PN is replaced; the directory child is left as it was. Always returns true.
 */
protected boolean jobReplaceFromFile() {
	boolean			r = false;

	fTarget.replaceAttribute(new KeyValue("PN", fProductName));
	r = true;

	return r;
}
/**
 * parse Product Menu XML file.
 */
protected boolean doParse() {
	boolean			r = false;

	try {
		FileInputStream	fi	= new FileInputStream(fFileName);
		InputSource		src	= new InputSource(fi);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// External entities are turned off so parsing never loads outside resources.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser		sp	= spf.newSAXParser();
		XMLReader		xmlreader = sp.getXMLReader();

		xmlreader.setContentHandler(this);
		try {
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
/************************************************************

					SAX Parsing

*************************************************************/
/**
 * Start document.
 */
public void startDocument() {
	// Clears state so that reusing the handler starts from an empty tree and ID table.
	fRoot = null;
	fCurNode = null;
	fProducts = null;
	fIdTable.clear();
	fNesting.removeAllElements();
}
/**
 * End document.
 */
public void endDocument() {
}
/**
 * Start element
 */
public void startElement(
		String			uri,
		String			localName,
		String			qName,
		Attributes		attr) {
	// The node is created with the current node as its parent, and below it is also added to that
	// parent's children.
	NodeObject no = new NodeObject(qName, fCurNode);
	int n = attr.getLength();
	for ( int i=0; i<n; ++i ) {
		String	key	= attr.getQName(i);
		String	val	= attr.getValue(i);
		KeyValue kv	= new KeyValue(key, val);

		no.appendAttribute(kv);
		// ID is matched in any case. With duplicate IDs, the last element wins in fIdTable.
		if ( key.equalsIgnoreCase("ID") ) {
			fIdTable.put(val, no);
		}
	}

	// The first element seen becomes the root.
	if ( !(fRoot instanceof NodeObject) ) {
		fRoot	 = no;
	}

	if ( fCurNode instanceof NodeObject ) {
		fCurNode.appendChild(no);
	}

	fCurNode	= no;

	// If several elements are named products (any case), the last one is used for appends.
	if ( qName.equalsIgnoreCase("products") ) {
		fProducts = no;
	}

	// fNesting mirrors the open elements; endElement pops it to restore the parent.
	fNesting.addElement(fCurNode);
}
/**
 * End element
 */
public void endElement(
		String			uri,
		String			localName,
		String			qName) {

	// The text of the element is trimmed once it is complete.
	fCurNode.setValue(fCurNode.getValue().trim());
	fNesting.removeElementAt(fNesting.size()-1);
	int n = fNesting.size();
	if ( n > 0 ) {
		fCurNode = (NodeObject) fNesting.elementAt(n-1);
	}
	else {
		fCurNode = fRoot;
	}
}
/**
 * Characters
 */
public void characters(char[] ch, int start, int length) {
	String	s = new String(ch, start, length);
	if ( fCurNode instanceof NodeObject ) {
		// The parser may split text across calls, so chunks are joined untrimmed; endElement
		// trims the whole text.
		s = s.replace('\n', ' ');
		fCurNode.appendValue(s);
	}
}
/**
 * Processing Instruction
 */
public void processingInstruction(String target, String data) {
	// Processing instructions are only printed. They are not stored in the tree, so updateMenu
	// does not write them back.
	System.out.println(new StringBuffer("processingInstruction : ")
				.append(target).append(" : ").append(data).toString());
}
}
