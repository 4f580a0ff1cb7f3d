package org.objectweb.area.lib;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * Reads a configuration file of areas. Each &lt;area name="" description="" limit=""&gt; builds
 * an area of the default area class, the child of the enclosing area if any; each
 * &lt;package name=""/&gt; maps a class name, a package prefix ending in '.' or "" to the
 * enclosing area.
 *
 */
public class SAXHandler
    extends DefaultHandler
{
    protected AreaProvider areaProvider_;
    protected Alarm defaultAlarm_;
    protected String defaultAreaClassName_;

    /**
     * The areas enclosing the current element, the innermost last.
     */
    protected ArrayList enclosingAreas_ = new ArrayList();

    /**
     * Reads the file and adds its areas and packages to the area provider. Any failure is thrown
     * as an Error.
     */
    public void readConfigurationFile(String configurationFile,
                                      AreaProvider areaProvider,
                                      Alarm defaultAlarm,
                                      String defaultAreaClassName)
    {
        areaProvider_ = areaProvider;
        defaultAlarm_ = defaultAlarm;
        defaultAreaClassName_ = defaultAreaClassName;
        try {
            SAXParserFactory.newInstance().newSAXParser()
                .parse(new File(configurationFile), this);
        }
        catch (Throwable t) {
            throw new Error(t);
        }
    }

    /**
     * Builds an area, or maps a package to the enclosing area
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes)
    {
        Area enclosing = enclosingAreas_.isEmpty() ? null
            : (Area)enclosingAreas_.get(enclosingAreas_.size() - 1);
        if(qName.equals("area")) {
            Area area;
            try {
                area = (Area)Class.forName(defaultAreaClassName_, true,
                    Thread.currentThread().getContextClassLoader()).newInstance();
            }
            catch (Exception e) {
                throw new Error(e);
            }
            area.setName(attributes.getValue("name"));
            area.setDescription(attributes.getValue("description"));
            // the limit is set before the parent, see DefaultArea's constructor
            area.setLimit(Integer.parseInt(attributes.getValue("limit")));
            area.setAlarm(defaultAlarm_);
            if(enclosing != null) {
                area.setParent(enclosing);
                enclosing.setChild(area);
            }
            areaProvider_.addArea(area);
            enclosingAreas_.add(area);
        }
        else if(qName.equals("package")) {
            areaProvider_.addArea(attributes.getValue("name"), enclosing);
        }
    }

    /**
     * Leaves an area
     */
    public void endElement(String uri, String localName, String qName)
    {
        if(qName.equals("area"))
            enclosingAreas_.remove(enclosingAreas_.size() - 1);
    }
}
