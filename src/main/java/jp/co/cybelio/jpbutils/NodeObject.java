/*
 * A node of a simple mutable tree for XML elements: each node keeps its tag name, parent, ordered
 * children, ordered attributes and accumulated text, plus a copy of its ID attribute. Parsers
 * create one node per element, add attributes and text chunks to it, and link it under the current
 * parent with appendChild.
 */
package jp.co.cybelio.jpbutils;

import java.util.Vector;

public class NodeObject
{
	protected String fTagName;	// TagName
	/**
	 * Set only by appendAttribute, when the key is "ID" in any case; it starts as "".
	 */
	protected String fId;		// ID Attribute
	protected NodeObject fParent;
	protected Vector fChildren;
	protected Vector fAttributes;
	protected String fValue;	// Textnode

	
public NodeObject()
{
	this("");
}
public NodeObject(String tag)
{
	this(tag,null);
}
public NodeObject(String tag, NodeObject parent)
{
	fTagName = tag;
	fId = "";
	fParent = parent;
	fChildren = new Vector();
	fAttributes = new Vector();
	fValue = "";
	
}
public boolean isRoot()
{
	boolean r = false;
	if (fParent == null)
		r = true;
	return r;
}
public boolean hasChild()
{
	boolean r = false;
	if (fChildren.size()>0)
		r = true;
	return r;
}
public String getTagName()
{
	return fTagName;
}
public NodeObject getParent()
{
	return fParent;
}
public void setParent(NodeObject parent)
{
	fParent = parent;
}
/**
 * Returns the node's own Vector, so changes made through it alter this node's children.
 */
public Vector getChildren()
{
	return fChildren;
}
/**
 * Returns the first child whose tag matches ignoring case, or null when no child matches.
 */
public NodeObject getChildByTagName(String s)
{
	NodeObject r = null;
	int n=fChildren.size();
	for (int i=0;i<n;i++) {
		NodeObject no = (NodeObject)fChildren.elementAt(i);
		if (no.getTagName().equalsIgnoreCase(s)) {
			r = no;
			break;
		}
	}
	return r;
}
public Vector getAttributes()
{
	return fAttributes;
}
public void appendChild(NodeObject c)
{
	fChildren.addElement(c);
	c.setParent(this);
}
public void insertChildAt(NodeObject c, int p)
{
	// A position at or past the end appends the child; a negative position makes insertElementAt
	// throw.
	if (p>= fChildren.size())
		appendChild(c);
	else
		fChildren.insertElementAt(c, p);
}
public void removeChild(NodeObject c)
{
	int p = fChildren.indexOf(c);
	if (p>=0)
		fChildren.removeElementAt(p);
}
public void appendAttribute(KeyValue a)
{
	fAttributes.addElement(a);
	if (a.getKey().equalsIgnoreCase("ID"))
		fId = a.getValue();
}
public void replaceAttribute(KeyValue a)
{
	int n=fAttributes.size();
	boolean f = true;
	for (int i=0;i<n;i++) {
		KeyValue kv = (KeyValue)fAttributes.elementAt(i);
		if (kv.getKey().equalsIgnoreCase(a.getKey())) {
			kv.setValue(a.getValue());
			f = false;
			break;
		}
	}
	if (f)
		appendAttribute(a);
}
/**
 * Matches the key ignoring case and returns "" when it is absent, so callers can use string
 * methods on the result without a null check.
 */
public String getAttribute(String key)
{
	String r = "";
	int n=fAttributes.size();
	for (int i=0;i<n;i++) {
		KeyValue kv = (KeyValue)fAttributes.elementAt(i);
		if (kv.getKey().equalsIgnoreCase(key)) {
			r = kv.getValue();
			break;
		}
	}
	return r;
}
public String getValue()
{
	return fValue;
}
public void setValue(String val)
{
	fValue = val;
}
public void appendValue(String val)
{
	fValue += val;
}
public void removeFromParent()
{
	if (fParent instanceof NodeObject)
		fParent.removeChild(this);
}
public String toString()
{
	return	"TagName [" + fTagName + "] " +
			"Value [" + fValue + "] " +
			"Attributes [" + fAttributes + "]";
}

}
