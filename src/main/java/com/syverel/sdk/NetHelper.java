/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, decoded with the
 * given charset, or "utf-8" by the one-argument overload. Connection, timeout and read failures
 * propagate to the caller. Only an IOException while closing the reader is swallowed and logged.
 */
package com.syverel.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetHelper
{

    public static String httpStringGet(String path) throws Exception
    {
        return httpStringGet(path, "utf-8");
    }

    public static String httpStringGet(String path, String charset) throws Exception
    {
        // Returned as-is only when the body is empty; any exception skips the return entirely.
        String result = "";

        BufferedReader in = null;
        try
        {
            URL realUrl = new URL(path);

            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();

            // Throws ClassCastException for URLs whose connection is not HTTP or HTTPS, such as
            // file: URLs.
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            // If either timeout expires, a SocketTimeoutException reaches the caller through the
            // throws clause.
            httpURLConnection.setConnectTimeout(3000); // 设置连接主机超时（单位：毫秒）
            httpURLConnection.setReadTimeout(5000); // 设置从主机读取数据超时（单位：毫秒）

            // 建立实际的连接
            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream,charset);
            in = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            String line=null;
            String lineseparator = System.getProperty("line.separator");
            // readLine strips terminators and each line gets the platform separator appended. So
            // "a\r\nb" comes back as "a\nb\n" on Android, always ending in a separator when the
            // body is non-empty.
            while((line=in.readLine()) != null){
                sb.append(line).append(lineseparator);
            }
            // The finally block closes the reader again; a second close of a BufferedReader has no
            // effect.
            in.close();
            result = sb.toString();

            Log.i("page", result);
            System.out.println(result+"page");
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            } catch (IOException ex)
            {
                Log.d("BBB", ex.toString());
            }
        }
        return result;
    }

}
