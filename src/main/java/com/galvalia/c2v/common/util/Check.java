/*
 * Static checks on strings: blank text, length limits, and whether text parses as an integer or a
 * double.
 */
package com.galvalia.c2v.common.util;

/**
 * Check methods.
 */
public class Check
{
	/**
	 * @comments 判断字符串是否为空
	 * @param str
	 * @return boolean
	 */
	public static boolean isNull( String str )
	{
		// Whitespace-only text counts as null, so "  " gives true.
		return ( str == null || str.equals( "" ) || str.trim().equals( "" ) ) ? true : false;
	}
	
	/**
	 * 判断maxlength属性
	 * @param str
	 * @param max
	 * @return
	 */
	public static boolean maxLength(String str,int max){
        if(Check.lenOf(str) <= max) return true;
        return false;

    }
    
    /**
     * 计算文字长度
     * @param str
     * @return
     */
    public static int lenOf(String str){
        // Blank text measures 0, so maxLength accepts null or whitespace for any max of 0 or more.
        return (isNull(str) ? 0 : str.length());
    }
    
 	public static boolean isInt( final String value )
    {
		return ( StringUtil.formatInteger( value ) != null );
    }
    
	public static boolean isDouble( final String str )
	{
		boolean flag = true;
		// When StringUtil.isEmpty reports the string empty, parsing is skipped and flag stays
		// true.
		if( !StringUtil.isEmpty( str ) )
		{
			try
			{
				Double.valueOf( Double.parseDouble( str ) );
			}
			catch( Exception exception )
			{
				flag = false;
			}
		}
	return flag;
}
}
