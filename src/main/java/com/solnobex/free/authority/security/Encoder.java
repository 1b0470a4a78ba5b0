/*
 * Reversible character shift: encrypt adds seed to each char code and decrypt subtracts it, so
 * decrypt(encrypt(s)) returns s. getStringFromBytes turns a stream into one string, and
 * divideArray splits a stream into byte rows. log discards its messages.
 */
package com.solnobex.free.authority.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

/*
    This class is used to encrypt a text
        It does a char shift on char
        And can be de-coded to get the original Text
 */
public class Encoder {

    /**
     * Offset applied by shift and undone by restore; with 5, 'a' (97) becomes 'f' (102).
     */
    int seed = 5;

    public Encoder()
    {

    }

    public int toInt(char c)
    {
        return (int) c;
    }

    /**
     * The cast keeps only the low 16 bits, so a shift past 65535 wraps around, and restore's
     * subtraction wraps it back: 65534 + 5 gives 3, and 3 - 5 gives 65534.
     */
    public char toChar(int c)
    {
        return (char) c;
    }




    public char shift(char c)
    {
        int ch = toInt(c)+seed;
        return toChar(ch);
    }


    public char restore(char c)
    {
        int ch = toInt(c)-seed;

        return toChar(ch);
    }




    public String encrypt(String msg)
    {
        StringBuilder builder = new StringBuilder();
        char[] letters = msg.toCharArray();
        for(int i=0;i<letters.length;i++)
        {
            char k = letters[i];

            builder.append(shift(k));
        }

        return builder.toString();
    }



    /**
     * Restores each char in place, so the returned string has the same length as msg.
     */
    public String decrypt(String msg)
    {
        StringBuilder builder = new StringBuilder();
        char[] letters=null;
        try {
            letters = msg.toCharArray();
            for(int i=0;i<letters.length;i++)
            {
                letters[i] = restore(letters[i]);
            }
        }
        catch (Exception e)
        {
            log("Error encrypting "+e.getMessage()+" "+e.getCause());
        }


        return new String(letters);
    }


    public String getStringFromBytes(InputStream ins) throws UnsupportedEncodingException,IOException
    {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        String line;
        while((line = reader.readLine())!=null)
        {
            // Line breaks are dropped; each line is re-encoded with the platform charset and
            // decoded as UTF-8.
            builder.append(new String(line.getBytes(),"UTF-8"));
        }
        log("returning "+builder.toString());
        return builder.toString();

    }


    public byte[][] divideArray(InputStream inputStream,int size)throws IOException
    {
        // The row count is the rounded-up quotient of the bytes available now; 25 bytes with size
        // 10 give 3 rows.
        int no_of_parts = (int) Math.ceil( inputStream.available() / (double) size);

        // Each row holds size + 1 bytes, but each read fills at most the first size bytes, so the
        // last byte of every row stays 0; in the 25-byte example the third row gets 5 bytes
        // followed by zeros.
        byte[][] new_array = (byte[][]) Array.newInstance(byte.class, no_of_parts, size+1);
        int start = 0;
        for(int i=0;i<new_array.length;i++)
        {
            int end = start+ size;
            int len = end-start;
            log("available before "+inputStream.available()+" deducting "+len+" into "+new_array[i].length);
            // each chunk is read into the start of its own row
            inputStream.read(new_array[i],0,size);
            start+=size;
            log("read well "+start+" available now "+inputStream.available());
        }

        return new_array;
    }





    public void log(String msg)
    {
    }
}
