/*
 * Rearranges a string with a series of prefix reversals. Encry reverses prefixes of length len
 * down to 1, and RevEncry reverses them from 1 up to len, which undoes Encry because each reversal
 * is its own inverse. Example: Encry("abc") gives "cba", then "bca"; RevEncry("bca") gives "cba",
 * then "abc".
 */
package com.zalvoro.faidi.software.Data_Manager;

public class MyEncryp {


    public static String RevEncry(String data)
    {
        int len=data.length();
        for(int i=0;i<1;i++)
        {
            for(int j=1;j<=len;j++)
            {
                data=inverse(data,j);
            }
        }
        return data;
    }

    public static String Encry(String data)
    {
        int len=data.length();
        for(int i=0;i<1;i++)
        {
            for(int j=len;j>0;j--)
            {
                data=inverse(data,j);
            }
        }
        return data;
    }

    // reverses the first n characters of data
    private static String inverse(String data,int n) {
        String S1=data.substring(n);
        for(int i=0;i<n;i++)
        {S1=data.charAt(i)+S1 ;
        }
        return S1;
    }


}
