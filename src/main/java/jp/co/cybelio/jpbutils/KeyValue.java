/*
 * A mutable name/value pair that NodeObject uses for XML attributes; the no-argument constructor
 * starts both parts as "".
 */
package jp.co.cybelio.jpbutils;

public class KeyValue
{
	protected String fKey;
	protected String fVal;

	
public KeyValue()
{
	this("","");
}
public KeyValue(String key,String val)
{
	fKey = key;
	fVal = val;
}
public void setKey(String key)
{
	fKey = key;
}
public String getKey()
{
	return fKey;
}
public void setValue(String val)
{
	fVal = val;
}
public String getValue()
{
	return fVal;
}
public String toString()
{
	return "KeyValue : " + fKey + "=" + fVal;
}

}
