/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the outgoing SoapObject as a
 * SOAP 1.1 envelope and reads the reply's first body element back into a SoapObject (or a
 * SoapFault) with XmlPullParser.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Never read here; in ksoap2 it changes how the envelope is written.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            xml.append('<').append(name).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the reply: the first element inside Body, its child elements' texts as properties. */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                break;
            }
        }
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP reply without a body element");
            }
        }
        SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
        int depth = parser.getDepth();
        String code = null;
        String message = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT && parser.getDepth() > depth - 1) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                // nextText throws on a property holding child elements, so replies nest only one
                // level here; ksoap2 builds nested SoapObjects.
                String text = parser.nextText();
                if ("faultcode".equals(name)) {
                    code = text;
                } else if ("faultstring".equals(name)) {
                    message = text;
                }
                reply.addProperty(name, text);
            }
        }
        bodyIn = "Fault".equals(reply.getName()) ? new SoapFault(code, message) : reply;
        // ksoap2 only stores a fault in bodyIn and getResponse throws it; this stub throws from
        // parse.
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
