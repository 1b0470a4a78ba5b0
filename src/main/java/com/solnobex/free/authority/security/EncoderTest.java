/*
 * Manual check that reads the asset c.bat through Encoder.getStringFromBytes, decrypts it and logs
 * the result, or logs the read error, under the EncoderTest tag.
 */
package com.solnobex.free.authority.security;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class EncoderTest {

    Encoder encoder = new Encoder();


    public void testEncoder(Context context)
    {
        AssetManager manager = context.getAssets();
        try {
            // The asset must be packaged with the app; a missing file surfaces as the IOException
            // caught below.
            InputStream in_p = manager.open("c.bat");

            String msg = encoder.getStringFromBytes(in_p);
            msg = encoder.decrypt(msg);

            log("Result " + msg);
        }
        catch (IOException e)
        {
            log("error reading "+e.getMessage()+" , "+e.getMessage());
        }

    }



    private void log(String msg)
    {
        Log.d("EncoderTest",msg);
    }


}
