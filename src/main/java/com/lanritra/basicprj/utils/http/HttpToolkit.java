/*
 * Sends HTTP GET and form-encoded POST requests through HttpURLConnection, returns the response
 * body as one string, and converts JSON text to objects with Gson. Each public request method
 * without a timeout wraps a timed variant in up to three attempts and turns repeated failure into
 * a PuddingException. The timed variants open a connection, set its properties, write any body,
 * then read the body only when the status is 200 and otherwise return an empty string.
 * doPostAllAndHeader skips retries and logging and also returns the response header map.
 */
package com.lanritra.basicprj.utils.http;

import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpToolkit {


    /**
     * Json数据转换成指定类型，转换失败时返回原字符串
     */
    public static Object dataSwitch(String data, Class<?> classes) {
        // Starts as the input so that a parse failure returns the raw String; callers get an
        // Object that may be either the target type or a String and must check with instanceof.
        Object d = data;
        try {
            d = new Gson().fromJson(data, classes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Json数据转换成指定类型，转换失败时返回原字符串
     */
    public static Object dataSwitch(String data, Type type) {
        // Same fallback as the Class overload, but a Type can carry generic parameters, for
        // example a list of a model class, which a plain Class cannot express.
        Object d = data;
        try {
            d = new Gson().fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String doGet(String url) throws PuddingException {
        /* 请求重试3次*/
        for (int i = 0; i < 3; i++) {
            // Any exception from the timed call is swallowed and the loop tries again, up to three
            // attempts. A non-200 status throws nothing, so it returns an empty string at once
            // without a retry.
            try {
                return doGet(url, DEFAULT_TIMEOUT);
            } catch (Exception e) {
            }
        }
        // Reached only after all three attempts threw; the original exceptions are not attached.
        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * @description GET方式请求
     * @param:timeOut 为连接及读取超时时间 单位为ms(毫秒)
     */
    public static String doGet(String url, int timeOut) throws Exception {
        // Logging sits in its own try so a logging failure cannot stop the request.
        try{
            LogUtil.i("Get请求地址：   "+ url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoInput(true);
        // No request body is written for GET, so output stays off.
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setConnectTimeout(timeOut);// 设置连接超时时间
        conn.setReadTimeout(timeOut);// 设置读取超时时间
        conn.setRequestMethod("GET");// 使用GET提交
        conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        conn.setRequestProperty("Charset", "UTF-8");

        BufferedReader reader = null;
        try {
            // getResponseCode sends the request and waits for the status line, so every property
            // must already be set above this point.
            int code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                // No charset is passed, so the body is decoded with the platform default charset
                // even though a UTF-8 Charset header was sent.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String lines = null;
                //循环读取流
                while ((lines = reader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body such as "a\nb" comes
                    // back as "ab".
                    sb.append(lines);
                }
            }
        } finally {
            // Runs on both success and exception, so the reader is closed and the connection
            // released even when reading fails.
            FileUtil.closeQuietly(reader);
            conn.disconnect();
        }
        String res = sb.toString();
        LogUtil.i( "  post请求返回：   " +  res );
        return res;
    }

    /**
     * 15000 ms, applied separately as the connect timeout and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * @description //以post方式发送请求 参数以List<NameValuePair>方式传入
     * NameValuePair 是健值对 ，构造时分别传入健值
     * @param:url 发送请求的URL
     * @param:nvps 请求参数内容
     * @return: 响应内容
     */
    public static String doPost(String url, List<NameValuePair> nvps) throws PuddingException {
        /* 请求重试3次*/
        for (int i = 0; i < 3; i++) {
            try {
                // Three attempts, as in doGet. Because doPost replaces every failure with a
                // fixed-message exception, the cause of the last attempt is lost here.
                return doPost(url, nvps,DEFAULT_TIMEOUT);
            } catch (Exception e) {

            }
        }
        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * @description //以post方式发送请求 参数以List<NameValuePair>方式传入
     * NameValuePair 是健值对 ，构造时分别传入健值
     * @param:url 发送请求的URL
     * @param: timeOut 为连接及读取超时时间 单位为ms(毫秒)
     * @param:nvps 请求参数内容
     * @return: 响应内容
     */
    public static String doPost(String url, List<NameValuePair> nvps, int timeOut) throws Exception{
        try {
            if(nvps != null){
                // Builds a copy of the URL for the log with names only, for example user and pwd
                // give url?user=***&pwd=***, so parameter values never reach the log.
                String uri = "" + url;
                //参数名拼接在url后面显示在log日志里，参数值不记录
                for(int i=0; i< nvps.size();i++){
                    if(i == 0){
                        uri = uri + "?" + nvps.get(i).getName() + "=***";
                    }else{
                        uri = uri + "&" + nvps.get(i).getName() + "=***";
                    }
                }
                try{
                    LogUtil.i("  post请求拼接地址：   "+uri);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try{
                    LogUtil.i("  post请求拼接地址：   "+url);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();


            //List集合数据拆解拼接，提交给服务器
            StringBuffer postbuff = new StringBuffer();
            // Builds the form body. Only values are percent-encoded, names are appended as given.
            // For example user=a and pwd=b&c give user=a&pwd=b%26c. A null list leaves the body
            // empty.
            for(int i=0; nvps != null && i< nvps.size();i++){
                if(i == 0){
                    postbuff.append(nvps.get(i).getName());
                    postbuff.append("=");
                    postbuff.append(URLEncoder.encode(nvps.get(i).getValue(), "UTF-8"));
                }else{
                    postbuff.append("&");
                    postbuff.append(nvps.get(i).getName());
                    postbuff.append("=");
                    postbuff.append(URLEncoder.encode(nvps.get(i).getValue(), "UTF-8"));
                }
            }

            // getBytes without a charset uses the platform default; encoded values are ASCII, but
            // names are not encoded.
            byte[] entity = postbuff.toString().getBytes();// 将生成的字符串转换为字节数组

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeOut);// 设置连接超时时间
            conn.setReadTimeout(timeOut);// 设置读取超时时间
            conn.setRequestMethod("POST");// 使用POST提交
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            //表单提交方式
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is set only when there is at least one parameter; with an empty body
            // the connection decides the header itself.
            if(nvps != null && nvps.size() > 0)
                conn.setRequestProperty("Content-Length",String.valueOf(entity.length));

            OutputStream os = null;
            BufferedReader reader = null;
            try {
                // Opening the output stream connects, after which request properties can no longer
                // be changed, so every header must be set before this call.
                os = conn.getOutputStream();

                os.write(entity);
                os.flush();
                // The stream is closed before getResponseCode so the whole body is sent first;
                // closing it again in finally does nothing harmful.
                os.close();
                int code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String lines = null;
                    //循环读取流
                    while ((lines = reader.readLine()) != null) {
                        sb.append(lines);
                    }
                }
            } finally {
                FileUtil.closeQuietly(os);
                FileUtil.closeQuietly(reader);
                conn.disconnect();
            }

            String res = sb.toString();
            LogUtil.i( "  post请求返回：   " +  res );
            return res;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }
    /**
     * @description //以post方式发送请求 加入自定义请求头
     * NameValuePair 是健值对 ，构造时分别传入健值
     * @param:url 发送请求的URL
     * @param:nvps 请求参数内容
     * @param:customHead 请求头参数内容
     * @return: 响应内容
     */
    public static String doPostAll(String url, List<NameValuePair> nvps, ArrayList<BasicHeader> customHead) throws PuddingException {
        /* 请求重试3次*/
        for (int i = 0; i < 3; i++) {
            try {
                // Same three-attempt wrapper as doPost, passing the custom headers through
                // unchanged on every attempt.
                return doPostAll(url, nvps, customHead, DEFAULT_TIMEOUT);
            } catch (Exception e) {

            }
        }
        throw new PuddingException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * @description //以post方式发送请求 加入自定义请求头
     * NameValuePair 是健值对 ，构造时分别传入健值
     * @param:url 发送请求的URL
     * @param: timeOut 为连接及读取超时时间 单位为ms(毫秒)
     * @param:nvps 请求参数内容
     * @param:customHead 请求头参数内容
     * @return: 响应内容
     */
    public static String doPostAll(String url, List<NameValuePair> nvps, ArrayList<BasicHeader> customHead, int timeOut) throws Exception{
        try {
            if(nvps != null){
                // Same masked log URL as in doPost: parameter names with *** in place of values.
                String uri = "" + url;
                //参数名拼接在url后面显示在log日志里，参数值不记录
                for(int i=0; i< nvps.size();i++){
                    if(i == 0){
                        uri = uri + "?" + nvps.get(i).getName() + "=***";
                    }else{
                        uri = uri + "&" + nvps.get(i).getName() + "=***";
                    }
                }
                try{
                    LogUtil.i("  post请求拼接地址：   "+uri);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try{
                    LogUtil.i("  post请求拼接地址：   "+url);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer sb = new StringBuffer();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();


            //List集合数据拆解拼接，提交给服务器
            StringBuffer postbuff = new StringBuffer();
            // Same body format as doPost: name=encodedValue pairs joined by &.
            for(int i=0; nvps != null && i< nvps.size();i++){
                if(i == 0){
                    postbuff.append(nvps.get(i).getName());
                    postbuff.append("=");
                    postbuff.append(URLEncoder.encode(nvps.get(i).getValue(), "UTF-8"));
                }else{
                    postbuff.append("&");
                    postbuff.append(nvps.get(i).getName());
                    postbuff.append("=");
                    postbuff.append(URLEncoder.encode(nvps.get(i).getValue(), "UTF-8"));
                }
            }

            byte[] entity = postbuff.toString().getBytes();// 将生成的字符串转换为字节数组

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeOut);// 设置连接超时时间
            conn.setReadTimeout(timeOut);// 设置读取超时时间
            conn.setRequestMethod("POST");// 使用POST提交
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            //表单提交方式
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // As in doPost, Content-Length is only set for a non-empty parameter list.
            if(nvps != null && nvps.size() > 0)
                conn.setRequestProperty("Content-Length",String.valueOf(entity.length));
            /**** 添加自定义请求头 ****/
            for(BasicHeader customheader : customHead){
                conn.setRequestProperty(customheader.getName(), customheader.getValue());
            }

            OutputStream os = null;
            BufferedReader reader = null;
            try {
                // From here the flow matches doPost: write the body, close, read the status, and
                // read the body only on 200.
                os = conn.getOutputStream();
                os.write(entity);
                os.flush();
                os.close();
                int code = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String lines = null;
                    //循环读取流
                    while ((lines = reader.readLine()) != null) {
                        sb.append(lines);
                    }
                }
            } finally {
                FileUtil.closeQuietly(os);
                FileUtil.closeQuietly(reader);
                conn.disconnect();
            }

            String res = sb.toString();
            LogUtil.i( "  post请求返回：   " +  res );
            return res;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }

    /**
     * @description //以post方式发送请求 加入自定义请求头，返回响应头与响应内容
     */
    public static Response doPostAllAndHeader(String url, List<NameValuePair> nvps, ArrayList<BasicHeader> customHead) throws Exception {
        // The ternary adds & before every pair except the first, giving a body such as a=1&b=2
        // with no leading separator.
        StringBuilder postbuff = new StringBuilder();
        for (NameValuePair nvp : nvps) {
            postbuff.append(postbuff.length() == 0 ? "" : "&").append(nvp.getName()).append("=").append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Unlike the other POST methods there is no retry loop, no logging and no message wrapping
        // here, so connection errors reach the caller unchanged.
        conn.setDoOutput(true);
        conn.setConnectTimeout(DEFAULT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        for (BasicHeader customheader : customHead) {
            conn.setRequestProperty(customheader.getName(), customheader.getValue());
        }
        OutputStream os = null;
        BufferedReader reader = null;
        try {
            os = conn.getOutputStream();
            // Encodes the body explicitly as UTF-8, unlike doPost and doPostAll, and omits a
            // Content-Length header.
            os.write(postbuff.toString().getBytes("UTF-8"));
            os.close();
            StringBuilder sb = new StringBuilder();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                // The response is decoded as UTF-8 here rather than with the platform default.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String lines;
                while ((lines = reader.readLine()) != null) {
                    sb.append(lines);
                }
            }
            // Headers are read whatever the status, so a non-200 reply still yields its header map
            // with an empty body. This happens before the finally block disconnects.
            Response response = new Response(conn.getHeaderFields(), sb.toString());
            return response;
        } finally {
            FileUtil.closeQuietly(os);
            FileUtil.closeQuietly(reader);
            conn.disconnect();
        }
    }

}
