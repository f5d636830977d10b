/*
 * Parses plugin config.xml files with an XmlPullParser into PluginsDbBean objects. Both methods
 * run the same event loop: a device start tag opens a fresh bean, and the mid, version, iconpath,
 * iconpath2, statueJson and statueJson2 elements fill it from their text. The device end tag then
 * appends that bean to a list created at the document start. readPlugin reads one plugin's file
 * and returns its first device; readAllPlugins reads a folder's file and returns every device
 * found, in document order.
 */
package com.talveren.corelibrary;

import android.util.Xml;

import com.talveren.corelibrary.Bean.PluginsDbBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginConfigReader {
    /**
     * Reads folder/Plugins/<mId>/config.xml and returns the first device parsed from it; when the
     * file has no device element, get(0) on the empty list throws IndexOutOfBoundsException.
     */
    public static PluginsDbBean readPlugin(String mId,String folder) throws IOException, XmlPullParserException {

        final FileInputStream inputStream = new FileInputStream(folder+"/Plugins/"+mId+"/config.xml");
        PluginsDbBean device = null;
        List<PluginsDbBean> devices = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream,"UTF-8");

        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                // START_DOCUMENT is the first event the parser reports, so the list exists before
                // any device end tag adds to it.
                case XmlPullParser.START_DOCUMENT:devices = new ArrayList<>();
                    break;
                // Field tags are written into whichever bean the most recent device start tag
                // created.
                case XmlPullParser.START_TAG:if(parser.getName().equals("device")){
                    device = new PluginsDbBean();

                }else if(parser.getName().equals("mid")){
                    // Steps onto the text event inside the field element so getText returns its
                    // content; the loop's own next() then moves on to the field's end tag.
                    parser.next();
                    device.setMid(parser.getText());
                }
                else if(parser.getName().equals("version")){
                    parser.next();
                    device.setVersion(parser.getText());
                }
                else if(parser.getName().equals("iconpath")){
                    parser.next();
                    device.setIconpath(parser.getText());
                }
                else if(parser.getName().equals("iconpath2")){
                    parser.next();
                    device.setIconpath2(parser.getText());
                }
                else if(parser.getName().equals("statueJson")){
                    parser.next();
                    device.setStatueJson(parser.getText());
                }
                else if(parser.getName().equals("statueJson2")){
                    parser.next();
                    device.setStatueJson2(parser.getText());
                }
                    break;
                // Only the device end tag commits the bean; end tags of field elements fall
                // through with no effect.
                case XmlPullParser.END_TAG:if(parser.getName().equals("device")){
                    devices.add(device);
                    device = null;
                }
                    break;
            }
            eventType = parser.next();
        }

        return devices.get(0);
    }
    /**
     * Same parsing as readPlugin, applied to filePath/config.xml, returning every device in
     * document order; a file with no device element yields an empty list.
     */
    public static List<PluginsDbBean> readAllPlugins(String filePath) throws IOException, XmlPullParserException {

        FileInputStream inputStream = new FileInputStream(filePath+"/config.xml");
        PluginsDbBean device = null;
        List<PluginsDbBean> devices = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream,"UTF-8");

        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:devices = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:if(parser.getName().equals("device")){
                    device = new PluginsDbBean();

                }else if(parser.getName().equals("mid")){
                    parser.next();
                    device.setMid(parser.getText());
                }
                else if(parser.getName().equals("version")){
                    parser.next();
                    device.setVersion(parser.getText());
                }
                else if(parser.getName().equals("iconpath")){
                    parser.next();
                    device.setIconpath(parser.getText());
                }
                else if(parser.getName().equals("iconpath2")){
                    parser.next();
                    device.setIconpath2(parser.getText());
                }
                else if(parser.getName().equals("statueJson")){
                    parser.next();
                    device.setStatueJson(parser.getText());
                }
                else if(parser.getName().equals("statueJson2")){
                    parser.next();
                    device.setStatueJson2(parser.getText());
                }
                    break;
                case XmlPullParser.END_TAG:if(parser.getName().equals("device")){
                    devices.add(device);
                    device = null;
                }
                    break;
            }
            eventType = parser.next();
        }

        return devices;
    }
}
