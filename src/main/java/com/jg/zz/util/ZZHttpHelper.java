/*
 * Makes synchronous SOAP 1.1 calls to one service with ksoap2 and hands the reply to a callback.
 * On success, the first property of the response is passed as a string to callSucc; errors are
 * turned into text for callFail. The network call blocks, so Android forbids running it on the
 * main thread. The lazily created shared instance keeps no per-call state.
 */
package com.jg.zz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用所有的Web服务
 */
public class ZZHttpHelper {
    // The service address; the system property zz.service.url points the app at another server.
    private static final String URL = System.getProperty("zz.service.url",
            "http://www.service.example/Plugins/Misc.WebServices/Remote/NopService.svc");
    private static final String NAMESPACE = "Nop.Plugin.Misc.WebServices";
    private static final int REQUEST_TIMEOUT = 20 * 1000;
    /**
     * This 20,000 ms value is the timeout passed to HttpTransportSE.
     */
    private static final int SO_TIMEOUT = 20 * 1000;
    private static ZZHttpHelper httpHelper;
    private static final String INTERFACE_NAME = "INopService";

    private ZZHttpHelper() {
    }

    public static ZZHttpHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new ZZHttpHelper();
        }
        return httpHelper;
    }

    public void getSoap(String methodName, String paramsName, String params, HttpCallBack callBack) {
        // For example, methodName "AppGetNews" gives the action
        // "Nop.Plugin.Misc.WebServices/INopService/AppGetNews".
        String soupaction = NAMESPACE + "/" + INTERFACE_NAME + "/" + methodName;
        SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        // When paramsName is null or empty, the request body carries no parameters at all.
        if (!TextUtils.isEmpty(paramsName)) {
            soapObject.addProperty(paramsName, params);
        }

        HttpTransportSE transport = new HttpTransportSE(URL,SO_TIMEOUT);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = soapObject;
        // The dotNet flag makes ksoap2 encode the envelope the way .NET SOAP services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        try {
            transport.call(soupaction, envelope);
            // If the server answered with a fault, bodyIn holds a SoapFault and this cast throws;
            // the catch below then reports the fault's text.
            SoapObject response = (SoapObject) envelope.bodyIn;
            // A null body invokes neither callback, so the caller gets no answer at all.
            if (response != null) {
                String result = response.getProperty(0).toString();
                try {
                    callBack.callSucc(result);
                } catch (Exception e) {
                    // Anything thrown inside callSucc lands in the outer catch, so callFail also
                    // runs after callSucc has already started. Only the message is kept, not the
                    // original exception.
                    throw new RuntimeException(e.getMessage());
                }
            }
        } catch (Exception e) {
            // bodyIn may hold a normal response when the failure happened after the call
            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                callBack.callFail(fault.toString());
            } else {
                // Transport and parsing errors are logged, and their toString text is handed to
                // callFail.
                Log.e("exception log", e.toString());
                callBack.callFail(e.toString());
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network. Reading network state needs the
        // ACCESS_NETWORK_STATE permission.
        return connMgr.getActiveNetworkInfo() != null ? connMgr.getActiveNetworkInfo().isAvailable() : false;
    }

    /**
     * Both methods run on the thread that called getSoap.
     */
    public interface HttpCallBack {
        public void callSucc(String response);

        public void callFail(String error);
    }
}
