/*
 * Splits one delimited text line into fields, honouring double- or single-quoted sections in which
 * the separator is literal. csvLineToVector scans the line once, keeping its quote state in
 * instance fields, and passes each raw field to addField. addField trims the field and strips one
 * enclosing quote pair via toCanonicalCsvValue. Every call resets the shared fields through
 * initVariables, so one instance must not parse two lines at once.
 */
package jp.co.cybelio.jpbutils;

import java.util.Vector;

public class CsvResolver
{
	public static char DEFAULT_SEP_CHAR = ',';
	public static char QUOTE_CHAR1 = '"';
	public static char QUOTE_CHAR2 = '\'';
	public static String DEFAULT_SEP_STRING = ",";
	public static String QUOTE_STRING1 = "\"";
	public static String QUOTE_STRING2 = "'";

	protected String fString = "";
	protected int fLen = 0;
	protected boolean fQuoteSequence = false;
	protected char fQuoteChar = '"';
	protected char fSepChar = ',';
	protected Vector fVector = null;
	protected boolean fDoTrim = true;

	public CsvResolver()
	{
	}

	public String[] csvLineToStringArray( String csv )
	{
		return csvLineToStringArray( csv, DEFAULT_SEP_STRING, -1 );
	}

	public String[] csvLineToStringArray( String csv, int count )
	{
		return csvLineToStringArray( csv, DEFAULT_SEP_STRING, count );
	}

	/**
	 * A count of zero or less returns every field; otherwise the array has exactly count entries,
	 * so "a,b" with count 4 gives "a","b","","".
	 */
	public String[] csvLineToStringArray( String csv, String sep, int count )
	{
		Vector v = csvLineToVector( csv, sep );
		if ( count <= 0 )
		{
			count = v.size();
		}
		String r[] = new String[count];
		int vn = v.size();
		for ( int i = 0; i < count; i++ )
		{
			if ( i < vn )
			{
				r[i] = v.elementAt( i ).toString();
			}
			else
			{
				r[i] = "";
			}
		}
		return r;
	}

	public Vector csvLineToVector( String csv )
	{
		return csvLineToVector( csv, DEFAULT_SEP_CHAR );
	}

	public Vector csvLineToVector( String csv, String sep )
	{
		char c = sepStringToSepchar( sep );
		return csvLineToVector( csv, c );
	}

	public Vector csvLineToVector( String csv, char sep )
	{
		initVariables( csv, sep );

		String s = "";
		char c = 0; // make compiler happy
		for ( int i = 0; i < fLen; i++ )
		{
			c = fString.charAt( i );
			// Quote characters stay in the raw field text; a doubled quote closes and at once
			// reopens the sequence, so the comma in "x""," is still literal.
			if ( fQuoteSequence )
			{
				if ( c == fQuoteChar )
				{
					// finish quote sequence
					fQuoteSequence = false;
				}
				s += c;
			}
			else
			{
				// not quote sequence
				if ( c == QUOTE_CHAR1 || c == QUOTE_CHAR2 )
				{
					// set quote sequence
					fQuoteSequence = true;
					fQuoteChar = c;
					s += c;
				}
				else
				{
					if ( c == fSepChar )
					{
						// next field
						addField( s );
						s = "";
					}
					else
					{
						// same field
						s += c;
					}
				}
			}
		}
		// A trailing field is added when it has text, or as an empty field when the line ends on
		// the separator, so "a," gives two fields while an empty line gives none.
		if ( s.length() > 0 )
		{
			addField( s );
		}
		else if ( c == fSepChar )
		{
			addField( s );
		}
		return fVector;
	}

	protected void addField( String s )
	{
		String v = s;
		// Trimming runs before quote removal, so spaces inside quotes survive: ` " a " ` becomes "
		// a ".
		if ( fDoTrim )
		{
			v = v.trim();
		}
		v = toCanonicalCsvValue( v );
		fVector.addElement( v );
	}

	/**
	 * Copies the value, collapsing each doubled quote inside a quoted section to one and counting
	 * completed sections in qn. The outer quotes are dropped only when there was exactly one
	 * section and the value starts and ends with its quote. "x""y" becomes x"y, while 'a' 'b' (two
	 * sections) or "a" b (not ending in a quote) come back unchanged.
	 */
	protected String toCanonicalCsvValue( String s )
	{
		String r = "";

		char qc = 0;
		boolean q = false;
		int qn = 0;
		int len = s.length();
		for ( int i = 0; i < len; i++ )
		{
			char c = s.charAt( i );
			if ( q )
			{
				if ( c == qc )
				{
					if ( i + 1 < len )
					{
						// there is next char
						char nc = s.charAt( i + 1 );
						if ( nc == qc )
						{
							// escaped quote char: keep one of the pair
							r += c;
							i++;
						}
						else
						{
							// it is off the quote sequence
							r += c;
							q = false;
							qn++;
						}
					}
					else
					{
						// there is not next char
						// it is off the quote sequence
						r += c;
						q = false;
						qn++;
					}
				}
				else
				{
					r += c;
				}
			}
			else
			{
				if ( c == QUOTE_CHAR1 || c == QUOTE_CHAR2 )
				{
					q = true;
					qc = c;
				}
				r += c;
			}
		}
		if ( qn == 1 && r.startsWith( qc + "" ) &&
				r.endsWith( qc + "" ) )
		{
			len = r.length();
			r = r.substring( 1, len - 1);
		}
		return r;
	}

	protected String removeQuoteChar( String s, char q )
	{
		String r = s;
		String qs = q + "";
		if ( r.startsWith( qs ) && r.endsWith( qs ) )
		{
			String v = r.substring( 1, r.length() - 1 );
			r = "";
			int n = v.length();
			for ( int i = 0; i < n; i++ )
			{
				char c = v.charAt( i );
				if ( c == q )
				{
					// check next char
					if ( i + 1 < n )
					{
						// there is next char
						char nc = v.charAt( i + 1 );
						if ( nc == q )
						{
							// escape existing qc
							i++;
						}
					}
				}
				r += c;
			}
		}
		return r;
	}

	protected boolean isNextCharQuoteChar( int n )
	{
		boolean r = false;
		n++;
		if ( n < fString.length() )
		{
			char c = fString.charAt( n );
			if ( c == fQuoteChar )
			{
				r = true;
			}
		}
		return r;
	}

	/**
	 * An empty separator string falls back to the comma; only the first character of a longer
	 * string is used.
	 */
	protected char sepStringToSepchar( String s )
	{
		char r = DEFAULT_SEP_CHAR;
		if ( s.length() > 0 )
		{
			r = s.charAt( 0 );
		}
		return r;
	}

	protected void initVariables( String csv, char sep )
	{
		fString = csv;
		fLen = fString.length();
		fQuoteSequence = false;
		fQuoteChar = 0;
		fSepChar = sep;
		// A fresh vector per call means a vector already returned is not changed by later parses.
		fVector = new Vector();
	}

	public void setDoTrim( boolean b )
	{
		fDoTrim = b;
	}

}
