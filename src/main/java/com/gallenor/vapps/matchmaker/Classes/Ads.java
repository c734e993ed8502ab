/*
 * Downloads an XML document from Common.Add_URL on a background thread and pulls an ad's text and
 * link out of it. doInBackground walks the parser events and, for each HTInfo start tag, copies
 * its first attribute into addtext and its second into addlink, so the last HTInfo element wins.
 * Connection and parse failures are printed and leave the fields as they were. onPostExecute does
 * nothing and the TextView and Context are only stored, so callers read addtext and addlink
 * themselves once the task finishes.
 */
package com.gallenor.vapps.matchmaker.Classes;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Constant.Common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Ads extends AsyncTask<String, Void, String>
{
    TextView asynctext;
    Context tempcon;
    /**
     * Empty until an HTInfo tag is parsed; stays empty if the download or parse fails.
     */
    public String addtext = "";
    public String addlink = "";

    public Ads(TextView asynctext, Context tempcon)
    {
        this.asynctext = asynctext;
        this.tempcon = tempcon;
    }

    @Override
    protected String doInBackground(String... params)
    {
        int evntType;

        try
        {
            URL url = new URL(Common.Add_URL);

            XmlPullParserFactory xmlpfact = XmlPullParserFactory.newInstance();
            xmlpfact.setNamespaceAware(false);

            XmlPullParser parser = xmlpfact.newPullParser();
            InputStream is = getInputStream(url);
            // getInputStream returns null on any connection error, so a failed download skips
            // parsing and both fields keep their values.
            if (is != null)
            {
                parser.setInput(is, "UTF-8");
                evntType = parser.getEventType();
                while (evntType != XmlPullParser.END_DOCUMENT)
                {
                    switch (evntType)
                    {
                        case XmlPullParser.START_TAG:

                            if (parser.getName().equalsIgnoreCase("HTInfo"))
                            {
                                // Attributes are read by index, not by name, so their order in the
                                // tag decides which is text and which is link; a tag with fewer
                                // than two attributes throws IndexOutOfBoundsException.
                                addtext = parser.getAttributeValue(0);

                                addlink = parser.getAttributeValue(1);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equalsIgnoreCase("HTInfo"))
                            {
                            }
                            break;
                    }
                    evntType = parser.next();
                }
                is.close();
            }

        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Always returns null; results travel only through the public fields.
        return null;
    }

    public InputStream getInputStream(URL url)
    {
        try
        {
            URLConnection conn = url.openConnection();
            // Allows up to 5 seconds to connect and 4 seconds for each read before an IOException
            // ends the attempt.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(4000);
            return conn.getInputStream();
        } catch (IOException e)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result)
    {

    }

}
